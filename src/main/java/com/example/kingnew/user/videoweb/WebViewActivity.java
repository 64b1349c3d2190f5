/*
 * A full-screen WebView page. open packs the url and title extras into the intent, and onCreate
 * reads them back and loads the page once.
 */
package com.example.kingnew.user.videoweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;

/**
 * Shows a web page: extras "url" (absolute, or relative to the backend) and "title".
 */
public class WebViewActivity extends BaseActivity {

    public static void open(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        // NumberFormatUtils.toAbsoluteUrl combines the url extra with AppConfig.API_URL before
        // loading. The WebView is created in code with default settings, so JavaScript stays
        // disabled.
        webView.loadUrl(NumberFormatUtils.toAbsoluteUrl(getIntent().getStringExtra("url"), AppConfig.API_URL));
    }
}
