/*
 * Robolectric checks of the two web screens, each started with its address in the "url" extra
 * built by withUrl. WebActivity is checked for the loaded address, its WebSettings, back presses
 * that walk the page history before finishing, and a fallback address when the extra is empty or
 * absent. WebViewActivity is checked only for its address and JavaScript.
 */
package com.example.xapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivitiesTest {

    private static Intent withUrl(Class<?> activity, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("url", url);
    }

    @Test
    public void webActivityLoadsItsUrlAndStepsBackThroughHistory() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                withUrl(WebActivity.class, "https://example.org/a")).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // The two entries are pushed onto the shadow's history by hand, so canGoBack is true for
        // the first back press. That press must call goBack once and keep the activity open, and
        // the second press must then finish it.
        shadowOf(webView).pushEntryToHistory("https://example.org/a");
        shadowOf(webView).pushEntryToHistory("https://example.org/b");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webActivityFallsBackToDefaultPage() {
        // An empty string and a missing extra must both load the same fixed default address.
        for (Intent intent : new Intent[] {withUrl(WebActivity.class, ""),
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)}) {
            WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.web_view);
            assertEquals("https://www.baidu.com", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void webViewActivityLoadsItsUrlWithJavaScript() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                withUrl(WebViewActivity.class, "https://example.org/c")).setup().get();
        // This screen uses its own view id, web_view_content.
        WebView webView = activity.findViewById(R.id.web_view_content);
        assertEquals("https://example.org/c", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
