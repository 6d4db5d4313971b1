/*
 * Shows one operation manual entry as HTML in a WebView. The bean passed by either manual list
 * supplies a first title and the id. Request "011007" with that id returns the full entry, whose
 * title replaces the first one and whose content is loaded after its image paths are rewritten. A
 * loading dialog covers both the request and the page rendering.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class APPOperationManualDetailActivity extends BaseActivity {

    /**
     * Both manual list screens pass the tapped bean under this key.
     */
    public static final String BEAN = "BEAN";

    private Activity mContext;
    private WebView mWebView;
    private APPVersionAndOperationBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        mContext = this;
        BaseApplication.getInstance().addActivity(APPOperationManualDetailActivity.this);
        // Must come before initView, which uses bean for the first title and the request id.
        getIntentData();
        initView();
    }

    /**
     * 获取数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bean = (APPVersionAndOperationBean) bundle.getSerializable(BEAN);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitle(bean.getTitle());
        mWebView = (WebView) findViewById(R.id.wv_agreement);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

        // Progress 0 shows the dialog again and 100 closes it, so rendering after the request has
        // its own indicator.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    LoadDialog.dismiss();
                }

                if (newProgress == 0) {
                    LoadDialog.show(mContext);
                }
            }
        });

        // Covers the request; the handler dismisses it whatever code comes back.
        LoadDialog.show(mContext);

        Map<String, Object> param = new HashMap<>();
        param.put("id", bean.getId());
        startNetworkRequest("011007", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        APPVersionAndOperationBean bean = (APPVersionAndOperationBean) stringToJsonObject(data.getString("result"), new TypeToken<APPVersionAndOperationBean>() {}.getType());
                        if (bean != null) {
                            // Replaces the title taken from the passed bean with the server's
                            // copy.
                            initTitle(bean.getTitle());
                            showContent(bean.getContent());
                        } else {
                            // A reply that parses to null is reported with the server's message.
                            toast(data.getString("msg"));
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 显示图文
     *
     * @param text 文本
     */
    private void showContent(String text) {
        // Turns src="/upload..." into an absolute address under the file URL, because the HTML is
        // loaded with a null base URL and these relative paths are not resolved against any
        // server.
        text = text.replaceAll("src=\"/upload", "src=\"" + Constant.getHTTP_FILE_URL() + "upload");
        mWebView.loadDataWithBaseURL(null, changeImgWidth(text), "text/html", "utf-8", null);
    }

}
