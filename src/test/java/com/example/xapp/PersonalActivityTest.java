/*
 * Robolectric checks of PersonalActivity, always started through the package's launcher Intent.
 * Each test seeds one of three preference stores before launching: "xapp_prefs" holds the chat
 * handle, "app_prefs" the history and favorites lists, and "gg_calc_prefs" the jump formula. The
 * tests then click the page's buttons and assert on the started Intents, dialogs, toasts,
 * broadcasts and stored values. They idle the main looper wherever a click's effect is posted
 * rather than run at once.
 */
package com.example.xapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the page the way the launcher does: from the manifest's MAIN/LAUNCHER entry. */
    static ActivityController<PersonalActivity> launch() {
        // The launch Intent is resolved from the manifest's launcher entry, and the assert fails
        // first if that entry names another activity. HistoryListActivityTest reuses this method
        // to reach its own screen.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PersonalActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalActivity.class, launcher).setup();
    }

    private AlertDialog click(PersonalActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Idling runs the work the click posted, so the dialog it shows is the latest one when
        // fetched. The cast assumes the androidx AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherEntryOpensPersonalPageAndBackLeavesIt() {
        PersonalActivity activity = launch().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void telegramHandleInEachFormIsShownAndOpensTelegram() {
        for (String raw : new String[] {"@some_name", "tg://resolve?domain=some_name",
                "https://t.me/some_name", "some_name"}) {
            prefs("xapp_prefs").edit().putString("tg_handle", raw).commit();
            PersonalActivity activity = launch().get();
            TextView handle = activity.findViewById(R.id.tg_handle);
            assertEquals(raw, "@some_name", handle.getText().toString());
            assertTrue(handle.isEnabled());
            handle.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("tg://resolve?domain=some_name", opened.getDataString());
        }
    }

    @Test
    public void telegramFallsBackToWebWhenNothingHandlesTg() {
        prefs("xapp_prefs").edit().putString("tg_handle", "some_name").commit();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/some_name"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        PersonalActivity activity = launch().get();
        activity.findViewById(R.id.tg_handle).performClick();
        assertEquals("https://t.me/some_name", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void invalidHandleStaysUnconfiguredUntilAValidOneIsReadOnResume() {
        // A handle with hyphens is rejected: the page shows the placeholder text and disables the
        // view so it cannot be tapped.
        prefs("xapp_prefs").edit().putString("tg_handle", "a-b-c-d").commit();
        ActivityController<PersonalActivity> controller = launch();
        TextView handle = controller.get().findViewById(R.id.tg_handle);
        assertEquals("@未配置", handle.getText().toString());
        assertFalse(handle.isEnabled());

        // Changing the store between pause and resume shows that the handle is read again on
        // resume, and that the URL form is cut down to @other_name.
        controller.pause();
        prefs("xapp_prefs").edit().putString("tg_handle", "https://t.me/other_name").commit();
        controller.resume();
        assertEquals("@other_name", handle.getText().toString());
        assertTrue(handle.isEnabled());
    }

    @Test
    public void historyAndFavoritesButtonsOpenTheList() {
        PersonalActivity activity = launch().get();
        activity.findViewById(R.id.history_button).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryListActivity.class.getName(), history.getComponent().getClassName());
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assert.
        assertTrue(history.getBooleanExtra("isHistory", false));

        activity.findViewById(R.id.favorites_button).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isHistory", true));
    }

    @Test
    public void clearEmptiesHistoryAndFavoritesOnlyWhenConfirmed() {
        prefs("app_prefs").edit().putString("history_list", "[{\"title\":\"a\",\"url\":\"https://a\"}]")
                .putString("favorite_list", "[{\"title\":\"b\",\"url\":\"https://b\"}]").commit();
        PersonalActivity activity = launch().get();

        click(activity, R.id.clear_button).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("app_prefs").contains("history_list"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        click(activity, R.id.clear_button).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs("app_prefs").contains("history_list"));
        assertFalse(prefs("app_prefs").contains("favorite_list"));
        // After confirming, both keys are gone, one broadcast asks to clear the web view cache,
        // and a toast confirms the clearing. get(0) is that broadcast, since cancelling sent none.
        assertEquals("com.example.xapp.ACTION_CLEAR_WEBVIEW_CACHE",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("已清理历史和收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formulaDialogSavesAValidFormulaAndResetsToDefault() {
        PersonalActivity activity = launch().get();
        AlertDialog dialog = click(activity, R.id.formula_button);
        TextView current = dialog.findViewById(R.id.formula_current);
        // With nothing stored, the dialog shows the default formula 2+6=8.
        assertEquals("当前：2+6=8", current.getText().toString());

        ((EditText) dialog.findViewById(R.id.formula_input)).setText("(1+2)*3=9");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("(1+2)*3=9", prefs("gg_calc_prefs").getString("jumpFormula", null));

        dialog = click(activity, R.id.formula_button);
        // The neutral button writes the default 2+6=8 back as a stored value rather than removing
        // the key, because getString with a null default returns it.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2+6=8", prefs("gg_calc_prefs").getString("jumpFormula", null));
    }

    @Test
    public void formulaDialogStaysOpenOnBadFormatOrCharacter() {
        PersonalActivity activity = launch().get();
        AlertDialog dialog = click(activity, R.id.formula_button);
        EditText input = dialog.findViewById(R.id.formula_input);

        // 2+6 has no equals sign, so it fails the format check, while a+b=8 has the right shape
        // but contains letters, so it fails the character check. Each time the dialog stays open
        // and nothing is saved.
        input.setText("2+6");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("格式错误"));

        input.setText("a+b=8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("仅允许"));
        assertFalse(prefs("gg_calc_prefs").contains("jumpFormula"));
    }
}
