/*
 * Loads the address from the "url" extra into a WebView with JavaScript on, keeping link
 * navigation inside the view.
 */
package com.example.xapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view_content);

        // 获取从上一个页面传来的 URL
        String url = getIntent().getStringExtra("url");

        // 配置 WebView
        webView.getSettings().setJavaScriptEnabled(true);
        // With this client set, clicked links stay in the view. Back is not overridden, so it
        // closes the screen rather than stepping through page history.
        webView.setWebViewClient(new WebViewClient());

        // 加载网址
        webView.loadUrl(url);
    }

}
