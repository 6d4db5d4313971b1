/*
 * Shows a paged, pull-to-refresh list of smoke alarm records for a house or a single smoke device,
 * chosen by the ids passed in the starting intent. A background SmokeAlarmRecordThread posts a
 * request and hands the raw response to smokeAlarmRecordHandler, which appends the parsed records
 * on the main thread and decides whether more pages may be loaded. Refresh and load-more gestures
 * go through onLoad, which shares the page counter and maxPage flag with the refresh reset.
 * Tapping a row opens its detail screen with the record attached.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.SmokeAlarmRecordBean;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.SmokeAlarmRecordAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***
 * 烟感报警记录页
 */
public class ActivityHouseSmokeAlarmRecord extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener  {

	ActivityHouseSmokeAlarmRecord mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	private SmokeAlarmRecordAdapter adapter;
	/**
	 * Backing list shared by the adapter, the handler that appends to it and onRefresh that clears
	 * it; it must only be changed on the main thread.
	 */
	private List<SmokeAlarmRecordBean> mList = new ArrayList<SmokeAlarmRecordBean>();
	private String houseId = "";
	private String smokeInfoId = "";
	public static final String SMOKE_INFO_ID = "SMOKE_INFO_ID";	//烟感设备ID
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_smoke_alarm_record);
		BaseApplication.getInstance().addActivity(this);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.plv_alarm_record);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_top);
		int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
		// Keeps the header at a 524:1920 height-to-width ratio; a 1080 px wide screen gives
		// 1080*524/1920 = 294 px after integer division.
		layoutParams.height = 524*widthPixels/1920;
		rl.setLayoutParams(layoutParams);
		initTitle("烟感报警记录");
		init();

	}
	private void init(){
		Bundle bundle = getIntent().getExtras(); //接收传值
		if(bundle != null){
			  // Missing keys leave these null, which the isNotBlank checks below treat as blank.
			  houseId = bundle.getString("houseId");
			  smokeInfoId = bundle.getString(SMOKE_INFO_ID);
		}
		adapter = new SmokeAlarmRecordAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of mList indexes, so position 1 maps to record 0;
				// positions outside the data range are ignored.
				int count = position -1;
				if(count >=0 && count < mList.size()){
					SmokeAlarmRecordBean serializableBean = mList.get(count);
					Intent intent = new Intent();
					intent.setClass(mContext,HouseSmokeAlarmRecordDetailActivity.class);
					intent.putExtra("ALARM_BEAN", serializableBean);
					startActivity(intent);
				}
			}
		});
		adapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The first page is only requested when at least one id is known, and page is not
		// incremented for this first request.
		if(StringUtils.isNotBlank(houseId) || StringUtils.isNotBlank(smokeInfoId)) {
			new Thread(new SmokeAlarmRecordThread()).start();
		}
	}

	/***
	 * 获得烟感记录
	 */
	Handler smokeAlarmRecordHandler=new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The loading dialog is dismissed for every result code, including errors.
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					JsonElement elements = new JsonParser().parse(result);
					JsonObject jsonObject = elements.getAsJsonObject();
					// Assumes a successful response always carries a "data" array; a missing key
					// would throw here on the main thread.
					String data = jsonObject.get("data").getAsJsonArray().toString();
					List<SmokeAlarmRecordBean> listData = (List<SmokeAlarmRecordBean>) BaseActivity
							.stringToJsonObject(data, new TypeToken<List<SmokeAlarmRecordBean>>() {
							}.getType());
					if (ObjectUtil.isNotEmpty(listData)) {
						mList.addAll(listData);
						adapter.notifyDataSetChanged();
					}
					// A page of fewer than 10 records is taken as the last one, so 7 results
					// disable load-more while 10 keep it on.
					if (listData != null && listData.size() < 10) {//当返回的数据没有超过10条，则表示下次不请求数据
						mListView.setPullLoadEnable(false);
					}else {//继续请求数据
						mListView.setPullLoadEnable(true);
					}
					// Both spinners are stopped only for code 200, so a 300 error leaves any
					// active refresh or load-more indicator running.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					break;
				case 300:
					String msgStr = bundle.getString("msg");
					toast(msgStr);
					break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The one-second delay runs on the main looper, so the reset below cannot race the
		// handler's appends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// After a refresh, requests filter only by smokeInfoId when one is set, because
				// houseId is cleared here in that case.
				if(StringUtils.isNotBlank(smokeInfoId)) {
					houseId = "";
				}
				// Reset to 0 so that onLoad's increment makes the refreshed request page 1.
				page = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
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
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		// No request is started once maxPage is true; onRefresh clears it before calling here.
		if(!maxPage){
			page++;
			new Thread(new SmokeAlarmRecordThread()).start();
		}
	}

	/***
	 * 获取烟感报警记录数据
	 */
	class SmokeAlarmRecordThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata mudata = getUserDataForSharedPreferences(mContext); //获取 userId
				// Without a stored user id the request is skipped silently, so the list simply
				// stays as it was.
				if (mudata == null || StringUtils.isBlank(mudata.getUserid())) {
					return ;
				}
				SmokeInfo smokeInfo = new SmokeInfo();
				// Only non-blank ids are set, so the filter sent uses whichever of houseId and
				// smokeInfoId are present.
				if(StringUtils.isNotBlank(houseId)){
					smokeInfo.setHouseId(houseId);
				}
				if(StringUtils.isNotBlank(smokeInfoId)){
					smokeInfo.setSmorkInfoId(smokeInfoId);
				}

				StringBuilder builder = createRequestParameter("003008",smokeInfo);
				String rs = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				// The response is passed to the handler, which receives code 200 with "result" or
				// 300 with "msg".
				handlerCallback(smokeAlarmRecordHandler, rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
