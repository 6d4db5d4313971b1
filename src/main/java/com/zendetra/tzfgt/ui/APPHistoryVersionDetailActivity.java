/*
 * Shows the content of one history version entry in a WebView. The list screen passes the entry as
 * a Serializable extra, and onCreate reads it. initView then sets up the page, shows the loading
 * dialog and sends request "011005" with the entry's id. The handler parses the reply into a fresh
 * bean and hands its content to showContent, which rewrites image paths before loading the HTML.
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

public class APPHistoryVersionDetailActivity extends BaseActivity {

    /**
     * Extra key under which the caller puts the APPVersionAndOperationBean;
     * APPHistoryVersionListActivity uses this constant, so both sides read and write the same key.
     */
    public static final String APP_VERSION_BEAN = "BEAN";

    private Activity mContext;
    private WebView mWebView;
    private APPVersionAndOperationBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        mContext = this;
        BaseApplication.getInstance().addActivity(APPHistoryVersionDetailActivity.this);
        // Must run before initView, which reads bean for the title and the request id.
        getIntentData();
        initView();
    }

    /**
     * 获取数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bean = (APPVersionAndOperationBean) bundle.getSerializable(APP_VERSION_BEAN);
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
        mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The loading dialog follows page-load progress: it is shown again when progress is
        // reported as 0 and dismissed at 100, so rendering after the request has its own
        // indicator.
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

        LoadDialog.show(mContext);

        Map<String, Object> param = new HashMap<>();
        param.put("id", bean.getId());
        startNetworkRequest("011005", param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                // Only codes 200 and 300 produce a visible result; any other code just closes the
                // dialog above.
                switch (msg.what) {
                    case 200:
                        // This local bean shadows the field and holds the server's copy, whose
                        // content is shown instead of anything from the passed-in entry.
                        APPVersionAndOperationBean bean = (APPVersionAndOperationBean) stringToJsonObject(data.getString("result"), new TypeToken<APPVersionAndOperationBean>() {}.getType());
                        if (bean != null) {
                            showContent(bean.getContent());
                        } else {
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
        // Makes server-relative image paths absolute, e.g. src="/upload/a.png" becomes src="
        // followed by the file URL and then upload/a.png; the base URL given to
        // loadDataWithBaseURL is null, so these paths are not resolved any other way.
        text = text.replaceAll("src=\"/upload", "src=\"" + Constant.getHTTP_FILE_URL() + "upload");
        mWebView.loadDataWithBaseURL(null, changeImgWidth(text), "text/html", "utf-8", null);
    }

}
