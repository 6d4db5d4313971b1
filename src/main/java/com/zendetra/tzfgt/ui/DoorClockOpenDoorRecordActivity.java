/*
 * Shows a paged list of open-door records for one door-access device passed in as a
 * DoorClockInfoBean, with an address keyword filter, pull to refresh and load more. Search from
 * the button or the keyboard, and pull refresh, all reset page and maxPage, clear recordList and
 * call postRecordData; pull-up goes through a one-second delay into onLoad, which moves to the
 * next page. Each response appends its rows, and a page of fewer than 10 rows turns load-more off.
 * The response handler always ends by stopping the list indicators and closing the loading dialog.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorClockInfoBean;
import com.zendetra.tzfgt.entity.DoorClockOpenDoorRecordBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.DoorClockOpenDoorRecordAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁的卡开门记录列表
 */

public class DoorClockOpenDoorRecordActivity extends BaseActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener {
	private EditText ed_keyword;
	private DoorClockOpenDoorRecordAdapter adapter;
	private List<DoorClockOpenDoorRecordBean> recordList;
	private PullToRefreshSwipeMenuListView doorClockRecordView;
	private Activity mContext;
	/**
	 * Main-thread handler used only to delay pull refresh and load-more by one second.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Extras key for the device bean; postRecordData reads its id, so the bean has to be supplied.
	 */
	public static final String DOOR_CLOCK_INFO = "DOOR_CLOCK_INFO";
	private DoorClockInfoBean doorClockInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_door_clock_record);
		//添加到堆栈
		BaseApplication.getInstance().addActivity(this);
		mContext = this;
		getIntentData();
		initView();
	}

	private void getIntentData(){
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.doorClockInfoBean = (DoorClockInfoBean)bundle.getSerializable(DOOR_CLOCK_INFO);
		}
	}

	private void initView() {
		this.initTitle("开门记录");
		ed_keyword = (EditText) findViewById(R.id.et_keyword);
		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					maxPage = false;
					// Keyboard search turns load-more back on and restarts from page 1, the same
					// as onSearchEvent.
					doorClockRecordView.setPullLoadEnable(true);
					page = 1;
					recordList.clear();
					adapter.notifyDataSetChanged();
					// Shows the loading dialog here because postRecordData does not show one; its
					// response handler dismisses it.
					LoadDialog.show(mContext);
					postRecordData();
					return true;
				}
				return false;
			}
		});

		//根据屏幕尺寸进行高宽比例调整
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		// Keeps the header at a 520:1920 height-to-width ratio; for a 720 px wide screen, 720 *
		// 520 / 1920 = 195.
		lp.height = width * 520 / 1920;
		rl_top.setLayoutParams(lp);

		doorClockRecordView = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_clock);
		// The bind button is hidden; records cannot be bound from this screen.
		findViewById(R.id.tv_bind).setVisibility(View.GONE);
		recordList = new ArrayList<DoorClockOpenDoorRecordBean>();
		adapter = new DoorClockOpenDoorRecordAdapter(mContext, recordList);
		doorClockRecordView.setAdapter(adapter);

		doorClockRecordView.setPullRefreshEnable(true);
		doorClockRecordView.setPullLoadEnable(true);
		doorClockRecordView.setXListViewListener(this);

		this.adapter.notifyDataSetChanged();
		// First request, sent once the list and adapter are set up.
		postRecordData();
	}

	/**
	 * 开门记录搜索
	 * @param v
	 */
	public void onSearchEvent(View v) {
		maxPage = false;
		doorClockRecordView.setPullLoadEnable(true);
		page = 1;
		recordList.clear();
		adapter.notifyDataSetChanged();
		LoadDialog.show(mContext);
		postRecordData();
	}

	/**
	 * 获得开门记录数据
	 */
	public void postRecordData() {
		Map<String, String> bizParams = new HashMap<String, String>();
		// Sends address only when the keyword is not blank, and always sends the device's id.
		String address = ed_keyword.getText().toString();
		if(StringUtils.isNotBlank(address)){
			bizParams.put("address", address);
		}
		bizParams.put("id", this.doorClockInfoBean.getId());
		// The handler receives 200 on success, with the body under "result", and 300 on failure,
		// with the message under "msg".
		startNetworkRequest("010010", bizParams, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
					case 200:
						try {
							String result = bundle.getString("result");
							JSONObject robj = new JSONObject(result);
							// The list sits in the response's "data" field and is turned into
							// beans by Gson through the type token.
							String dataJson = robj.getString("data");
							List<DoorClockOpenDoorRecordBean> data = (List<DoorClockOpenDoorRecordBean>) stringToJsonObject(dataJson, new TypeToken<List<DoorClockOpenDoorRecordBean>>() {}.getType());
							if (data != null && data.size() != 0) {
								recordList.addAll(data);
								adapter.notifyDataSetChanged();
								// Fewer than 10 rows marks the last page; a page of 4 rows turns
								// load-more off, while an empty page leaves it on.
								if(data.size() < 10){
									doorClockRecordView.setPullLoadEnable(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 300:
						String msg_fail = bundle.getString("msg");
						toast(msg_fail);
						break;
				}
				// Runs after every outcome, including a JSON error, because the catch falls
				// through to break.
				doorClockRecordView.stopRefresh();
				doorClockRecordView.stopLoadMore();
				LoadDialog.dismiss();
			}

		});
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Set to 0 because onLoad increments it to 1 before requesting.
				page = 0;
				recordList.clear();
				adapter.notifyDataSetChanged();
				maxPage = false;
				doorClockRecordView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000L);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
			}
		}, 1000L);
	}

	private void onLoad() {
		// The saved refresh time is shown even when no further page is requested.
		doorClockRecordView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		if (!maxPage) {
			page++;
			this.postRecordData();
		}
	}
}
