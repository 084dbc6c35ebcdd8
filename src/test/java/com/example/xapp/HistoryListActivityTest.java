package com.example.xapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.web.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    /** Opens the list from the personal page's button, as a user does. */
    private static HistoryListActivity openFromPersonalPage(int buttonId) {
        PersonalActivity personal = PersonalActivityTest.launch().get();
        personal.findViewById(buttonId).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private static void store(String history, String favorites) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putString("history_list", history).putString("favorite_list", favorites).commit();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(ResourceIds.itemTitle)).getText().toString();
    }

    @Test
    public void historyListsStoredRowsAndTapOpensWebActivity() {
        store("[{\"title\":\"H1\",\"url\":\"https://h1\"},{\"title\":\"H2\",\"url\":\"https://h2\"}]",
                "[{\"title\":\"F1\",\"url\":\"https://f1\"},{\"title\":\"F2\",\"url\":\"https://f2\"}]");
        HistoryListActivity activity = openFromPersonalPage(ResourceIds.historyButton);
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        assertEquals("历史记录", activity.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("H1", title(list, 0));
        assertEquals("H2", title(list, 1));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h2", opened.getStringExtra("url"));
    }

    @Test
    public void favoritesListsStoredFavorites() {
        store("[{\"title\":\"H1\",\"url\":\"https://h1\"}]",
                "[{\"title\":\"F1\",\"url\":\"https://f1\"},{\"title\":\"F2\",\"url\":\"https://f2\"}]");
        HistoryListActivity activity = openFromPersonalPage(ResourceIds.favoritesButton);
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        assertEquals("网址收藏", activity.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("F2", title(list, 1));
    }

    @Test
    public void emptyStoreShowsAnEmptyList() {
        RecyclerView list = openFromPersonalPage(ResourceIds.historyButton).findViewById(ResourceIds.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
