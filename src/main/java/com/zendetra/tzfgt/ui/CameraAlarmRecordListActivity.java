/*
 * Shows a paged list of camera alarm records for a house or device IMEI, both passed in as extras.
 * init binds the adapter to mList and starts the first fetch on a background
 * CameraAlarmRecordThread. Its JSON reply reaches cameraAlarmRecordHandler on the UI thread, which
 * appends records and turns load-more on or off. Pull-to-refresh and load-more both go through
 * onLoad, which advances the page counter before each fetch. Tapping a row opens
 * CameraAlarmRecordDetailActivity with that record's id.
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
import com.zendetra.tzfgt.entity.CameraAlarmRecordBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.CameraAlarmRecordAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CameraAlarmRecordListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	CameraAlarmRecordListActivity mContext = this;
	private PullToRefreshSwipeMenuListView 	mListView;
	private List<CameraAlarmRecordBean> mList = new ArrayList<>();
	private CameraAlarmRecordAdapter adapter;

	private String houseId = "";
	private String imei = "";
	private Handler mHandler = new Handler();
	public static final String HOUSE_ID 	=	"HOUSE_ID";
	public static final String IMEI 	=	"IMEI";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_smoke_alarm_record);
		BaseApplication.getInstance().addActivity(this);
		mListView					=	(PullToRefreshSwipeMenuListView)findViewById(R.id.plv_alarm_record);
		RelativeLayout rl_top	=	(RelativeLayout)findViewById(R.id.rl_top);
		int w = getWindowManager().getDefaultDisplay().getWidth() ;
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)rl_top.getLayoutParams();
		// Sets the header height to 524/1920 of the screen width, using integer division. For
		// example, a width of 1080 gives 1080*524/1920 = 294 pixels.
		layoutParams1.height = (w*524/1920);
		rl_top.setLayoutParams(layoutParams1);
		initTitle("摄像头报警记录");
		init();
	}
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			houseId = bundle.getString(HOUSE_ID);
			imei = bundle.getString(IMEI);
		}
		adapter = new CameraAlarmRecordAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Shifts the row position down by one so that position 1 maps to mList index 0.
				// Positions outside the list range, such as 0, open nothing.
				int pos = position - 1;
				if(pos >= 0 && pos < mList.size()) {
					Intent intent = new Intent();
					intent.setClass(mContext, CameraAlarmRecordDetailActivity.class);
					intent.putExtra("ID",mList.get(pos).getId());
					startActivity(intent);
				}
			}
		});
		// The first fetch runs only if at least one filter value was supplied. Otherwise the list
		// stays empty until a pull gesture.
		if(StringUtils.isNotBlank(houseId)||StringUtils.isNotBlank(imei)){
			Thread t = new Thread(new CameraAlarmRecordThread());
			t.start();
		}
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());     
				RefreshTime.setRefreshTime(getApplicationContext(), sDateFormat.format(new Date()));
				// The page is reset to 0 here because onLoad increments it before fetching. A
				// refresh therefore requests page 1 into an emptied list.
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
		if (maxPage == false) {
			page++;
			Thread t = new Thread(new CameraAlarmRecordThread());
			t.start();
		}
	}
	Handler cameraAlarmRecordHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Dismisses the loading dialog for every reply code, including ones the switch
			// ignores.
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					try {
						String values = bundle.getString("result");
						JsonParser jp = new JsonParser();
						JsonObject jsonObject = jp.parse(values).getAsJsonObject();
						String json_data = jsonObject.get("data").getAsJsonArray().toString();
						List<CameraAlarmRecordBean> list = (List<CameraAlarmRecordBean>) stringToJsonObject(json_data,new TypeToken<List<CameraAlarmRecordBean>>() {}.getType());
						// Appends the new page's records rather than replacing the list, so pages
						// accumulate until the next refresh clears mList.
						if(ObjectUtil.isNotEmpty(list)) {
							mList.addAll(list);
							adapter.notifyDataSetChanged();
						}
						// A page shorter than 10 records is taken as the last one and disables
						// load-more. For example, 7 records disables it, while exactly 10 keeps it
						// on.
						if(list != null && list.size() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						mListView.stopRefresh();
						mListView.stopLoadMore();
					} catch (Exception e) {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						toast("暂无数据");
					}
					break;
				case 300:
					String msg200 = bundle.getString("msg");
					toast(msg200);
					break;
			}
		}
		
	};

	/**
	 * Runs off the UI thread. It posts the house id and IMEI with request code "003023" and passes
	 * the raw response to handlerCallback with cameraAlarmRecordHandler. A thrown exception is
	 * only printed, so no message reaches the handler.
	 */
	class CameraAlarmRecordThread implements Runnable{

		@Override
		public void run() {
			try {
				Map<String,String> map = new HashMap<>();
				map.put("houseId", houseId);
				map.put("imei", imei);
				StringBuilder parameter = createRequestParameter("003023", map);
				String json = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameter);
				handlerCallback(cameraAlarmRecordHandler, json);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
