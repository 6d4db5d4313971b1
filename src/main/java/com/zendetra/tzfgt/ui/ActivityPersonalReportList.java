/*
 * Lists the user's problem reports in a pull-to-refresh list, fetched page by page with function
 * code "700002" and narrowed by an address keyword. Search, refresh and load-more change the
 * inherited page counter and mList on the main thread. A ReportListThread posts the request in the
 * background, and reportListHandler appends the returned page.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ProblemReport;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResReport;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ReportListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的问题上报列表
 * 
 */
public class ActivityPersonalReportList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityPersonalReportList mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	private ReportListAdapter mReportListAdapter;
	/**
	 * The adapter holds this same instance; the handler appends to it and each reset clears it.
	 */
	private List<ProblemReport> mList = new ArrayList<ProblemReport>();

	private Handler mHandler = new Handler();

	private EditText et_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		BaseApplication.getInstance().addActivity(this);

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.apply_list);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		initTitle("我的问题上报");

		init();
	}

	private void init() {
		mReportListAdapter = new ReportListAdapter(mContext, mList);
		mListView.setAdapter(mReportListAdapter);
		mReportListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions run one ahead of mList indexes, so position 0 and positions past the
				// end return early.
				int index = position - 1;
				if (index < 0 || index >= mList.size()) {
					return;
				}
			}
		});

		
			et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// The keyboard search starts again at page 1 with an empty list and
						// load-more enabled.
						maxPage = false;
						mListView.setPullLoadEnable(true);
						page = 1;
						mList.clear();
						mReportListAdapter.notifyDataSetChanged();
						LoadDialog.show(mContext);
						new Thread(new ReportListThread()).start();
						return true;
					}
					return false;
				}
			});
		
		// The first request runs without showing LoadDialog, unlike searches; the handler still
		// calls dismiss when the response arrives.
		new Thread(new ReportListThread()).start();
	}

	/**
	 * Button form of the keyboard search, with the same reset steps.
	 */
	public void handler_search(View v) {
		maxPage = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		mList.clear();
		mReportListAdapter.notifyDataSetChanged();
		LoadDialog.show(mContext);
		new Thread(new ReportListThread()).start();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Page 0 here lets onLoad's increment request page 1 into the emptied list.
				page = 0;
				mList.clear();
				mReportListAdapter.notifyDataSetChanged();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Ends both refresh and load-more. It stops the indicators, then advances page and starts a
	 * fetch unless maxPage is set, so each load-more asks for the next page.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (maxPage) {
			return;
		} else {
			page++;
			new Thread(new ReportListThread()).start();
		}
	}
	
	class ReportListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata mUserdata = ActivityPersonalReportList.this.getUserDataForSharedPreferences(mContext);
				// No request is made without stored user data holding a non-blank user id.
				if (mUserdata!= null && StringUtils.isNotBlank(mUserdata.getUserid())) {
					ProblemReport mReport = new ProblemReport();
					String keyword = et_keyword.getText().toString();
					if (StringUtils.isNotBlank(keyword)) {
						// The keyword filters only by address and is left out of the request when
						// blank.
						mReport.setAddress(keyword);
					}
					
					
					// The request body is built from the function code and the filter object; the
					// POST blocks this worker thread.
					StringBuilder result = ActivityPersonalReportList.this.createRequestParameter("700002", mReport);
					String url = Constant.getHTTP_POST_URL();
					String results = HttpUtil.doPost(url, result);
					ActivityPersonalReportList.this.handlerCallback(reportListHandler, results);
				}
			} catch (Exception e) {
				// Failures are only logged; the handler gets no message.
				e.printStackTrace();
			}
		}
	}
	
	Handler reportListHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Dismissed before the switch, so every response code closes the dialog.
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:

				ResReport res = (ResReport) ActivityPersonalReportList.this.stringToJsonObject(b.getString("result"), new TypeToken<ResReport>() {}.getType());

				if (res != null && res.getData() != null && res.getData().size() > 0) {
					mList.addAll(res.getData());
					mReportListAdapter.notifyDataSetChanged();
					// A short page means there is no more data. With a pagesize of 10, a 4-row
					// reply turns load-more off.
					if (res.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					}
				} else {
					// A null or empty data list also ends paging.
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				// Error replies carry their text under "msg", which is shown as a toast; the list
				// is left as it was.
				String err = b.getString("msg");
				ActivityPersonalReportList.this.toast(err);
				break;
			}
		}
	};

}
