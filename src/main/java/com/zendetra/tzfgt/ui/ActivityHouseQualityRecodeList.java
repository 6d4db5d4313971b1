/*
 * Lists the current user's house quality inspection records in a pull-to-refresh list with paging
 * and an address keyword search. Every fetch runs HouseQualityThread on a worker thread, which
 * posts the request and passes the response to houseQualityHandler. That handler appends rows to
 * mList, the list the adapter displays. Search, refresh and load-more reset or advance page and
 * maxPage before fetching, and the handler signals the end of the data by disabling pull-to-load.
 * Tapping a row opens ActivityHouseQualityDetail with the record's id and address.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.HouseQuality;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouseQuality;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseQualityListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseQualityRecodeList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityHouseQualityRecodeList mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	private List<HouseQuality> mList = new ArrayList<>();
	private HouseQualityListAdapter mHouseQualityListAdapter;
	/**
	 * A plain handler used only to delay the refresh and load-more callbacks by one second.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout rl_top;
	private EditText ed_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_list_view);
		BaseApplication.getInstance().addActivity(this);
		initTitle("房屋质量检查");

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
		ed_keyword = (EditText) findViewById(R.id.et_keyword);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rl_top
				.getLayoutParams();
		// The banner height keeps a 524:1920 ratio to the screen width. For a 1080px-wide screen,
		// 1080*524/1920 gives 294 after integer division.
		layoutParams.height = width * 524 / 1920;
		rl_top.setLayoutParams(layoutParams);

		init();
	}

	private void init() {
		// The adapter wraps mList itself, so rows appear by appending to mList and calling
		// notifyDataSetChanged.
		mHouseQualityListAdapter = new HouseQualityListAdapter(mContext, mList);
		mListView.setAdapter(mHouseQualityListAdapter);
		mHouseQualityListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions are shifted by one to skip the leading header row. The bounds check
				// drops taps that fall outside mList, such as on the header itself.
				position--;
				if (position >= 0 && position < mList.size()) {
					Bundle bundle = new Bundle();
					HouseQuality houseQuality = mList.get(position);
					// These are the keys ActivityHouseQualityDetail reads from its extras.
					bundle.putString("id", houseQuality.getId());
					bundle.putString("address", houseQuality.getAddress());
					ChangeActivityFunc.enter_activity_slide(mContext,
							ActivityHouseQualityDetail.class, bundle);
				}
			}
		});

		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search starts again at page 1 with an empty list and load-more re-enabled, the
				// same reset handler_search performs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					maxPage = false;
					page = 1;
					mList.clear();
					mListView.setPullLoadEnable(true);
					LoadDialog.show(ActivityHouseQualityRecodeList.this);
					new Thread(new HouseQualityThread()).start();
					return true;
				}
				return false;
			}
		});

		LoadDialog.show(ActivityHouseQualityRecodeList.this);
		new Thread(new HouseQualityThread()).start();
	}


	/**
	 * The public signature with a View argument matches what Android requires of an
	 * android:onClick handler.
	 */
	public void handler_search(View view) {
		maxPage = false;
		page = 1;
		mList.clear();
		mListView.setPullLoadEnable(true);
		LoadDialog.show(ActivityHouseQualityRecodeList.this);
		new Thread(new HouseQualityThread()).start();
	}



	@Override
	public void onRefresh() {
		// After a one-second delay, this records the refresh time, resets paging and calls onLoad.
		// onLoad raises page from 0 to 1, so a refresh reloads the first page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						format.format(new Date()));
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Load-more also waits one second; onLoad then advances page by one and fetches that page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Stops both list animations before fetching, so the header and footer close while the request
	 * runs. When maxPage is set, no fetch is made.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (!maxPage) {
			page++;
			new Thread(new HouseQualityThread()).start();
		}
	}




	Handler houseQualityHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = data.getString("result");
					ResHouseQuality resHouseQuality = (ResHouseQuality) BaseActivity.stringToJsonObject(result,
							new TypeToken<ResHouseQuality>() {
							}.getType());
					// A non-empty page is appended. A page shorter than pagesize is taken as the
					// last, so with a pagesize of 10 a 7-row response disables pull-to-load.
					if(resHouseQuality != null && resHouseQuality.getData() != null && resHouseQuality.getData().size() > 0){
						List<HouseQuality> houseQualities = resHouseQuality.getData();
						mList.addAll(houseQualities);
						mHouseQualityListAdapter.notifyDataSetChanged();
						if(houseQualities != null
								&& houseQualities.size() < pagesize) {
							mListView.setPullLoadEnable(false);
						}
					}else{
						// Empty or missing data still triggers a notify, so a list cleared by a
						// search or refresh redraws empty; further loading is then disabled.
						mHouseQualityListAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
			}
		}

	};




	/**
	 * Reads the keyword on the worker thread and sends it as the address filter only when it is
	 * non-blank, along with the user id as addUser, under request code 400302. With no stored user
	 * id, no request is sent.
	 */
	class HouseQualityThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null
						&& StringUtils.isNotBlank(userdata.getUserid())) {
					HouseQuality houseQuality = new HouseQuality();
					String keyword = ed_keyword.getText().toString();
					if (StringUtils.isNotBlank(keyword)) {
						houseQuality.setAddress(keyword);
					}
					houseQuality.setAddUser(userdata.getUserid());
					StringBuilder params = createRequestParameter("400302", houseQuality);
					String rsCode = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
					handlerCallback(houseQualityHandler, rsCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
