package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.ui.application.BaseApplication;

/**
 * 消防安全承诺书
 * Opened from the fire inspection form (ActivityFireInspectionSub.onAgreementEvent) without
 * extras, so the inspector can show the landlord the commitment that goes with the inspection.
 * The text is packaged with the app (assets/agreement.html).
 */
public class AgreementActivity extends BaseActivity {

    private static final String AGREEMENT_URL = "file:///android_asset/agreement.html";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.agreement_activity_title);
        mWebView = (WebView) findViewById(R.id.wv_agreement);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(AGREEMENT_URL);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
