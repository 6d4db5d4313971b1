/*
 * Shows a single notification, whose id comes from the intent extras. NotifyDetailThread sends
 * request "300002" with that id, provided a user with an id is stored. notifyDetailHandler then
 * sets the title and renders the HTML body in the WebView after rewriting its image paths. Links
 * in tel: form open through the system, and all other links load inside the same WebView.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.NotifyDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.MyWebChromeClient;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

public class ActivityNotifyDetail extends BaseActivity {
	ActivityNotifyDetail mContext = this;

	private TextView tv_notify_title;
	private WebView wv_news;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_detail);
		BaseApplication.getInstance().addActivity(this);
		initTitle(R.string.title_notify);
		tv_notify_title = (TextView) findViewById(R.id.tv_notify_title);
		wv_news = (WebView) findViewById(R.id.wv_news);
		init();
	}
	
	private void init() {
		Bundle bundle = getIntent().getExtras();
		// With no extras or a blank id, nothing is fetched and the screen stays empty.
		if(bundle != null) {
			String id = bundle.getString("id");
			if (StringUtils.isNotBlank(id)) {
				NotifyDetailThread thread = new NotifyDetailThread();
				thread.id = id;
				new Thread(thread).start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView here releases it together with the activity; the null check
		// covers a destroy that happens before onCreate has assigned it.
		if(wv_news != null) {
			wv_news.destroy();
		}
	}
	//消息详情获取
	Handler notifyDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			switch (msg.what) {
			case 200:
				// These settings are applied before the result is parsed, so they take effect even
				// when parsing yields null; JavaScript is enabled for the loaded content.
				WebSettings settings = wv_news.getSettings();
				settings.setBuiltInZoomControls(true);
				settings.setDisplayZoomControls(true);
				settings.setJavaScriptEnabled(true);
				NotifyDetail notifyDetail = (NotifyDetail) stringToJsonObject(result, new TypeToken<NotifyDetail>(){}.getType());
				if (notifyDetail == null) {
					break;
				}
				tv_notify_title.setText(notifyDetail.getTitle());
				// Relative image paths that start with /upload or /Upload, in double or single
				// quotes, are made absolute against the file server, so src="/upload/a.jpg"
				// becomes the file URL followed by /upload/a.jpg. Every img also gets a width of
				// 100%.
				String content = notifyDetail.getContent()
						.replaceAll("src=\"/upload", "src=\"" + Constant.getHTTP_FILE_URL() + "/upload")
						.replaceAll("src='/upload", "src='" + Constant.getHTTP_FILE_URL() + "/upload")
						.replaceAll("src=\"/Upload", "src=\"" + Constant.getHTTP_FILE_URL() + "/Upload")
						.replaceAll("src='/Upload", "src='" + Constant.getHTTP_FILE_URL() + "/Upload")
						.replaceAll("<img", "<img style=\"width:100%;\" ");
				// The HTML is loaded from a string with an empty base URL, which is why the image
				// paths above had to be made absolute first.
				wv_news.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
				wv_news.setWebChromeClient(new MyWebChromeClient());
				wv_news.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// tel: links are handed to an ACTION_VIEW intent, and all other URLs load
						// in this same WebView; returning true means the WebView does no default
						// handling.
						if (url.startsWith("tel:")) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} else {
							view.loadUrl(url);
						}
						return true;
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Toast.makeText(mContext, "有错误! " + description, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// Any non-200 code shows the bundle's "result" entry as a toast.
			default:
				toast(result);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class NotifyDetailThread implements Runnable {
		public String id;
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// With no stored user id, the thread returns without posting to the handler, so no
				// message is shown.
				if (user==null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
				NotifyDetail newsSearch = new NotifyDetail();
				newsSearch.setId(id);
				StringBuilder builder = createRequestParameter("300002", newsSearch);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				handlerCallback(notifyDetailHandler, result);
			} catch (Exception e) {
				// Exceptions are only logged; the handler gets no message, so the user sees no
				// error.
				e.printStackTrace();
			}
		}
	}
}
