package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;

/**
 * 隐私政策
 * Opened from the consent dialog of ActivityStart and from the login screen, without extras. It
 * shows the privacy text packaged with the app (assets/yinsi.html), so it can be read before any
 * server address is set and without a network.
 */
public class YinSiWebActivity extends BaseActivity {

    private static final String YINSI_URL = "file:///android_asset/yinsi.html";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi_web);
        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.yinsi_web_title);
        mWebView = (WebView) findViewById(R.id.wv_yinsi);
        // Links in the page open inside this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(YINSI_URL);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
