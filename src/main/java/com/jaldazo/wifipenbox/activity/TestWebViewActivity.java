package com.jaldazo.wifipenbox.activity;

import android.net.Uri;
import android.webkit.WebView;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseActivity;

/**
 * Test screen that shows in its web view the page named by the starting intent's data.
 */
public class TestWebViewActivity extends BaseActivity {
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_web_view;
    }

    @Override
    protected void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        Uri page = getIntent().getData();
        if (page != null) {
            webView.loadUrl(page.toString());
        }
    }
}
