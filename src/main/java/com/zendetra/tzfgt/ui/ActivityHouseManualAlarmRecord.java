/*
 * Lists the manual-alarm records for a house or for one alarm, a page at a time, with
 * pull-to-refresh and load-more. init reads the house id and alarm id from the intent and fetches
 * the first page only if one of them is set. ManualAlarmRecordThread posts request "013007" and
 * passes the reply to manualAlarmRecordHandler. The handler pulls the "data" array out of the
 * JSON, appends it to mList, decides from a 10-row page size whether load-more stays on, and stops
 * both pull indicators. Tapping a row opens its detail screen with the record attached.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;
import com.zendetra.tzfgt.entity.ManualAlarmRecordBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ManualAlarmRecordAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseManualAlarmRecord extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	/**
	 * Intent extra key under which callers pass the alarm id that filters the records.
	 */
	public static final String MANUAL_ALARM_INFO_ID = "MANUAL_ALARM_INFO_ID";
	
	ActivityHouseManualAlarmRecord mContext = this;

	private PullToRefreshSwipeMenuListView mListView;
	private ManualAlarmRecordAdapter adapter;
	private List<ManualAlarmRecordBean> mList = new ArrayList<ManualAlarmRecordBean>();
	/**
	 * Starts empty but becomes null if the bundle lacks the key; every later check uses
	 * isNotBlank, which treats both alike.
	 */
	private String houseId = ""; // 住所Id
	private String manualAlarmInfoId = ""; // 手动报警器Id
	private android.os.Handler mHandler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_smoke_alarm_record);
		BaseApplication.getInstance().addActivity(this);

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.plv_alarm_record);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The cast to LinearLayout.LayoutParams depends on rl_top sitting in a LinearLayout in
		// this layout; with another parent it throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		params.height = mScreenWidth * 524 / 1920;
		rl_top.setLayoutParams(params);

		initTitle("手动报警器报警记录");
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			houseId = bundle.getString("houseId");
			manualAlarmInfoId = bundle.getString(MANUAL_ALARM_INFO_ID);
		}
		
		adapter = new ManualAlarmRecordAdapter(mContext, mList);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's pull header, so rows are shifted by one and header taps
				// give -1 and are ignored.
				position = position - 1;
				if (position < 0 || position >= mList.size())
					return;

				ManualAlarmRecordBean alarm = mList.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, HouseManualAlarmRecordDetailActivity.class);
				intent.putExtra("ALARM_BEAN", alarm);
				startActivity(intent);
			}
		});
		adapter.notifyDataSetChanged();

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// With neither id present nothing is fetched and the list stays empty until a refresh or
		// load-more.
		if (StringUtils.isNotBlank(houseId)||StringUtils.isNotBlank(manualAlarmInfoId)) {
			new Thread(new ManualAlarmRecordThread()).start();
		}
	}


	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Refresh keeps the house and alarm id filters.
				// Setting page to 0 here makes it 1 after onLoad.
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
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}

	/**
	 * The pull indicators are stopped in the handler when a 200 or 300 reply arrives, not here.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		// When maxPage is true nothing is fetched and page is left unchanged.
		if (!maxPage) {
			page += 1;
			new Thread(new ManualAlarmRecordThread()).start();
		}
	}

	Handler manualAlarmRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String jsonStr = data.getString("result");
				JsonParser parser = new JsonParser();
				// The reply must be a JSON object whose "data" member is an array; only that array
				// is turned into records.
				JsonObject jsonObject = parser.parse(jsonStr).getAsJsonObject();
				String dataJson = jsonObject.get("data").getAsJsonArray().toString();

				List<ManualAlarmRecordBean> recordList = (List<ManualAlarmRecordBean>) stringToJsonObject(dataJson, new TypeToken<List<ManualAlarmRecordBean>>() {
				}.getType());

				if (ObjectUtil.isNotEmpty(recordList)) {
					mList.addAll(recordList);
					adapter.notifyDataSetChanged();
				}
				// Ten rows per page is assumed: a reply of 10 keeps load-more on, 6 turns it off,
				// and a null list leaves it on.
				if (recordList != null && recordList.size() < 10) { // 最后一页
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			// An error reply only shows its message; the list and page number are left as they
			// were.
			case 300: {
				toast(data.getString("msg"));
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			}
			}
		}
	};

	class ManualAlarmRecordThread implements Runnable {

		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user != null && StringUtils.isNotBlank(user.getUserid())) {
					ManualAlarmInfo vo = new ManualAlarmInfo();
					// Either id, or both, can be sent; blank ones are left off the request.
					if (StringUtils.isNotBlank(houseId)) {
						vo.setHouseId(houseId);
					}
					if (StringUtils.isNotBlank(manualAlarmInfoId)) {
						vo.setManualinfoid(manualAlarmInfoId);
					}
					
					StringBuilder parame = createRequestParameter("013007", vo);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parame);
					handlerCallback(manualAlarmRecordHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
