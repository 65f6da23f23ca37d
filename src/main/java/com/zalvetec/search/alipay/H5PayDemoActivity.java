/*
 * Builds a WebView in code with JavaScript on, and loads the page named by the intent's "url"
 * extra. If the extras bundle or the "url" value is missing, the view stays blank.
 */
package com.zalvetec.search.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付宝H5支付: shows the page of the "url" extra; links open in the same view.
 */
public class H5PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a followed link would be handed off to another app instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        // Both checks are needed, because getExtras can return null when the intent has no extras.
        if (extras != null && extras.getString("url") != null) {
            webView.loadUrl(extras.getString("url"));
        }
    }
}
