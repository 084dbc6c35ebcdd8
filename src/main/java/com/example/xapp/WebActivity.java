/*
 * Shows a web page inside the app. The address comes from the "url" extra, or a default page when
 * that is missing or empty. JavaScript and DOM storage are on, and wide-viewport settings scale
 * desktop layouts to fit. Back steps through the page history before leaving the screen.
 */
package com.example.xapp;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when no earlier
        // page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.web_view);

        // 从 Intent 中取出网址
        String url = getIntent().getStringExtra("url");
        // A null or empty extra falls back to the default address, so loadUrl always receives a
        // URL.
        if (url == null || url.isEmpty()) {
            url = "https://www.baidu.com"; // 保底
        }

        // =============== WebView 基本配置 ===============
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);

        // 对于电脑版适配：启用宽视口 + 概览模式
        s.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so a desktop-width page fits the screen
        // width on load.
        s.setLoadWithOverviewMode(true);

        // https 页面不加载 http 混合内容
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links load inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(url);
    }
}
