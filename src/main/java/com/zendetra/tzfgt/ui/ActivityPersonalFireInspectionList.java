/*
 * Shows the user's fire inspection records in a pull-to-refresh list, loaded from the server page
 * by page and filtered by an address keyword. Each load runs the same way. A UI action resets or
 * advances the inherited page counter. A FirecheckListThread then posts the request in the
 * background, and firecheckListHandler appends the returned rows on the main thread. mList is
 * shared by the adapter, the click listener and the handler. An optional "code" extra switches the
 * request to an organisation-scoped query.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResInvestigation;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FireCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的消防检查列表
 * 
 */
public class ActivityPersonalFireInspectionList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	public static final String CODE = "CODE";
	ActivityPersonalFireInspectionList mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	private FireCheckListAdapter mFireCheckListAdapter;
	/**
	 * The adapter holds this same instance, so rows are only cleared from or added to it, followed
	 * by notifyDataSetChanged.
	 */
	private List<InvestigationDetail> mList = new ArrayList<InvestigationDetail>();
	private Handler mHandler = new Handler();
	
	/**
	 * Set from the "code" extra; when non-blank, requests filter by this code and statisticsid
	 * instead of the user's own org code.
	 */
	private String code;
	private String statisticsid;
	private EditText et_keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_list);
		BaseApplication.getInstance().addActivity(this);

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.apply_list);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_top);
		// Keeps the banner at a 524:1920 height-to-width ratio; a 1080-pixel-wide screen gives
		// 1080 * 524 / 1920 = 294 after integer division.
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
		params.height = screenWidth * 524 / 1920;
		rl.setLayoutParams(params);
		initTitle("我的消防检查");
		// Runs after the default title so a non-blank "title" extra replaces it, and before init()
		// so code and statisticsid are set before the first request starts.
		getIntentData();

		init();
	}

	private void getIntentData() {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				this.code  = bundle.getString("code", "");
				this.statisticsid = bundle.getString("statisticsid");
				String title = bundle.getString("title", "");
				if (StringUtils.isNotBlank(title)) {
					initTitle(title);
				}
			}
	}

	private void init() {
		mFireCheckListAdapter = new FireCheckListAdapter(mContext, mList);
		mListView.setAdapter(mFireCheckListAdapter);
		mFireCheckListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of mList indexes (position 1 is index 0), so position 0
				// and anything past the end are ignored.
				int index = position - 1;
				if (index < 0 || index >= mList.size()) {
					return;
				}
				InvestigationDetail detail = mList.get(index);
				String key_id = detail.getId();
				Bundle bundle = new Bundle();
				bundle.putString("id", key_id);
				bundle.putString("houseId", detail.getHouseId());
				bundle.putString("address", detail.getAddress());
				ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionDetail.class, bundle);
			}
		});

		
			et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// A search starts over at page 1 with an empty list and turns load-more
						// back on, because an earlier short page may have switched it off.
						maxPage = false;
						page = 1;
						mList.clear();
						mFireCheckListAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(true);
						LoadDialog.show(mContext);
						new Thread(new FirecheckListThread()).start();
						return true;
					}
					return false;
				}
			});
		
		LoadDialog.show(mContext);
		new Thread(new FirecheckListThread()).start();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Page 0 rather than 1, because onLoad increments before fetching, so the emptied
				// list is filled from page 1.
				page = 0;
				mList.clear();
				mFireCheckListAdapter.notifyDataSetChanged();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);
	}

	public void onSearchEvent(View v){
		maxPage = false;
		page = 1;
		mList.clear();
		mFireCheckListAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		LoadDialog.show(mContext);
		new Thread(new FirecheckListThread()).start();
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
	 * Shared end step of refresh and load-more. It stops both indicators and then, unless maxPage
	 * is set, moves page on by one and fetches it. After a refresh this turns page 0 into 1; after
	 * a load-more, page 2 becomes 3.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (maxPage) {
			return;
		} else {
			page++;
			new Thread(new FirecheckListThread()).start();
		}
	}
	
	public void handler_search(View v) {
		maxPage = false;
		page = 1;
		mList.clear();
		mFireCheckListAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		LoadDialog.show(mContext);
		new Thread(new FirecheckListThread()).start();
	}
	
	class FirecheckListThread implements Runnable {
		@Override
		public void run() {
			try {
				// No request is sent unless stored user data with a non-blank user id exists;
				// otherwise the handler gets no message.
				Userdata mUserdata = ActivityPersonalFireInspectionList.this.getUserDataForSharedPreferences(mContext);
				if (mUserdata!= null && StringUtils.isNotBlank(mUserdata.getUserid())) {
					InvestigationDetail detail = new InvestigationDetail();
					String address = et_keyword.getText().toString();
					if (StringUtils.isNotBlank(address)) {
						detail.setAddress(address);
					}
					// With a code extra, the query carries that code plus statisticsid under
					// function code "500016". Otherwise it uses the user's org code as the
					// department under "500101".
					String funcCode = "";
					if (StringUtils.isNotBlank(ActivityPersonalFireInspectionList.this.code)) {
						detail.setOrgCode(ActivityPersonalFireInspectionList.this.code);
						detail.setStatisticsid(ActivityPersonalFireInspectionList.this.statisticsid);
						funcCode = "500016";
					} else {
						detail.setDepartmentCode(mUserdata.getOrgCode());
						funcCode = "500101";
					}
					StringBuilder result = ActivityPersonalFireInspectionList.this.createRequestParameter(funcCode, detail);
					String url = Constant.getHTTP_POST_URL();
					// The POST blocks this worker thread; the raw response goes through
					// handlerCallback to firecheckListHandler.
					String results = HttpUtil.doPost(url, result);
					ActivityPersonalFireInspectionList.this.handlerCallback(firecheckListHandler, results);
				}
			} catch (Exception e) {
				// Failures are only logged, so no message reaches the handler.
				e.printStackTrace();
			}
		}

	}
	Handler firecheckListHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Dismissed before the code check, so any response code closes the dialog.
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				ResInvestigation res = (ResInvestigation) stringToJsonObject(b.getString("result"), new TypeToken<ResInvestigation>() {
				}.getType());

				if (res != null && res.getData() != null && res.getData().size() > 0) {
					mList.addAll(res.getData());
					mFireCheckListAdapter.notifyDataSetChanged();
					// A page shorter than pagesize is taken as the last one. With a pagesize of
					// 10, a 7-row page turns load-more off, while 10 rows keep it on.
					if (res.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					}
				} else {
					// A null or empty data list also ends paging.
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String err = b.getString("msg");
				toast(err);
				break;
			}
		}
	};

}
