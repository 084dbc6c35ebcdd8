/*
 * Robolectric checks of the list screen, reached the way a user reaches it: the personal page is
 * launched, its history or favorites button is clicked, and the Intent it started is replayed into
 * HistoryListActivity. Rows are seeded straight into the "app_prefs" store that FavoritesHistory
 * reads. They are then checked by order, by title and by the address a tap sends.
 */
package com.example.xapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    /** Opens the list from the personal page's button, as a user does. */
    private static HistoryListActivity openFromPersonalPage(int buttonId) {
        PersonalActivity personal = PersonalActivityTest.launch().get();
        personal.findViewById(buttonId).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        // Building from the captured Intent keeps whatever isHistory extra the personal page set,
        // so the title and the list follow the clicked button.
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring with zero specs and laying out in a 480x800 box makes the RecyclerView create
        // its child views. Before layout, getChildCount is 0 and getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void historyAndFavoritesListTheirStoredRowsAndATapOpensWebActivity() {
        // commit writes synchronously, so both lists are stored before the activity reads them in
        // onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putString("history_list", "[{\"title\":\"H1\",\"url\":\"https://h1\"},{\"title\":\"H2\",\"url\":\"https://h2\"}]")
                .putString("favorite_list", "[{\"title\":\"F1\",\"url\":\"https://f1\"},{\"title\":\"F2\",\"url\":\"https://f2\"}]")
                .commit();
        HistoryListActivity history = openFromPersonalPage(R.id.history_button);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals("历史记录", history.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("H1", title(list, 0));
        assertEquals("H2", title(list, 1));
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h2", opened.getStringExtra("url"));

        HistoryListActivity favorites = openFromPersonalPage(R.id.favorites_button);
        list = favorites.findViewById(R.id.recycler_view);
        assertEquals("网址收藏", favorites.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("F1", title(list, 0));
        assertEquals("F2", title(list, 1));
    }

    @Test
    public void emptyStoreShowsAnEmptyList() {
        RecyclerView list = openFromPersonalPage(R.id.history_button).findViewById(R.id.recycler_view);
        // Nothing is seeded here, so the "[]" default gives zero rows. The adapter count is
        // checked because an empty list lays out no children.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
