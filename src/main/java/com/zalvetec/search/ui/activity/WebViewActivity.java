/*
 * Shows the page given by the intent's "url" string extra in the layout's WebView. initView finds
 * the view, initListener sets its client, and bindDataToView loads the address, so those calls
 * need the view to be found first.
 */
package com.zalvetec.search.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvetec.search.R;
import com.zalvetec.search.ui.base.BaseActivity;

/**
 * 显示 "url" 所指的网页
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Assigned in initView; initListener and bindDataToView both need it to be set.
     */
    private WebView webView;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        webView = getView(R.id.web_view);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // 链接在本界面内打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void bindDataToView() {
        // The value is read at bind time; no check is made here that the "url" extra exists.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
