/*
 * Lists the smoke detectors attached to one house and lets the user bind new ones by scanning a
 * code or unbind existing ones. Each server call runs on a plain background thread that posts its
 * reply to one of three handlers, which update mList and the adapter on the main thread. The house
 * and example ids come from the launching intent and are sent with every list and bind request.
 * Paging state, the row chosen for unbinding and the selected device type are kept in fields, so
 * each reply handler reads the state that was set before its request started.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.SmokeListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseSmokeList extends BaseActivity implements
		PullToRefreshSwipeMenuListView.IXListViewListener {

	/**
	 * Reference to this activity, used as the context by the anonymous and inner classes below.
	 */
	ActivityHouseSmokeList mContext = ActivityHouseSmokeList.this;
	private PullToRefreshSwipeMenuListView mListView;
	private SmokeListAdapter mSmokeListAdapter;
	/**
	 * Backing list shared with the adapter; it is changed only on the main thread, in the handlers
	 * and the delayed refresh runnable, each followed by notifyDataSetChanged.
	 */
	private List<SmokeInfo> mList = new ArrayList<SmokeInfo>();
	
	/**
	 * Filled from the intent extras in init; when blank, no list request is sent at start and
	 * onBindEvent does nothing.
	 */
	private String houseId = "";
	private String exampleId = "";
	private DeviceTypeBean currentDeviceType;
	/**
	 * Position in mList of the row the user asked to unbind; set in handler_unbind and read again
	 * when the unbind reply arrives, so it must still point to the same row then.
	 */
	private int location = 0;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_smoke_list);
		BaseApplication.getInstance().addActivity(this);

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.smoke_list);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		Display dis = getWindowManager().getDefaultDisplay();
		View tv_bind = findViewById(R.id.tv_bind);
		tv_bind.setVisibility(View.VISIBLE);

		int w = dis.getWidth();
		LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams) rl_top.getLayoutParams();
		// Sets the header height to 524/1920 of the screen width, multiplying before dividing to
		// keep integer precision, e.g. a width of 1080 gives 1080 * 524 / 1920 = 294 pixels.
		l.height = w * 524 / 1920;
		rl_top.setLayoutParams(l);

		initTitle("烟感查看");
		init();
	}

	/**
	 * 解绑烟感
	 */
	public void handler_unbind(View v) {
		// The view's tag must hold an Integer, or the cast throws; the index waits in location
		// until handler_enter confirms the unbind.
		location = (Integer) v.getTag();
		enter_cancel_dialog(mContext, "是否确定解绑该烟感");
	}

	public void handler_cancel(View v) {
		if (dialog_enter_cancel != null) {
			dialog_enter_cancel.dismiss();
		}
	}

	public void handler_enter(View v) {
		if (dialog_enter_cancel != null) {
			dialog_enter_cancel.dismiss();
		}
		LoadDialog.show(mContext);
		// The id is copied into the runnable before the thread starts, so the request itself does
		// not depend on later changes to mList.
		SmokeInfo smoke = mList.get(location);
		SmokeUnbindThread smokeUnbindThread = new SmokeUnbindThread();
		smokeUnbindThread.id = smoke.getId();
		new Thread(smokeUnbindThread).start();
	}

	private void init() {
		// 获取传进的参数
		Bundle bundle = this.getIntent().getExtras();
		// Without extras both ids stay empty strings.
		if (bundle != null) {
			this.houseId = bundle.getString("houseId");
			this.exampleId=bundle.getString("exampleId");
		}

		mSmokeListAdapter = new SmokeListAdapter(mContext, mList);
		mListView.setAdapter(mSmokeListAdapter);
		mSmokeListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 去掉列表头占用的位置
				int index = position - 1;
				// The bounds check skips the header (position 0 gives -1) and any row past the
				// last item; position 1 opens mList.get(0).
				if (index >= 0 && index < mList.size()) {
					Intent intent = new Intent(mContext, SmokeInfoActivity.class);
					intent.putExtra("SMOKE_INFO", (Serializable) mList.get(index));
					startActivity(intent);
				}
			};
		});
		// The first page is requested right away only for a known house; later pages come from the
		// pull gestures.
		if(StringUtils.isNotBlank(houseId)){
			new Thread(new SmokeListThread()).start();
		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay page is set to 0 and the list is emptied, and onLoad then
		// raises page to 1 and requests again, so a refresh always restarts from the first page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm", Locale.getDefault());
				String format = dateFormat.format(new Date());
				RefreshTime.setRefreshTime(getApplicationContext(), format);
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

	private void onLoad() {
		mListView.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// When maxPage is set no request is made, though the pull indicators are still stopped
		// above.
		if (!maxPage) {
			page += 1;
			new Thread(new SmokeListThread()).start();
		}
	}

	/**
	 * 绑定烟感
	 * 
	 * @param v
	 */
	public void onBindEvent(View v) {
		if (StringUtils.isNotBlank(houseId)) {
			getDeviceTypeData("smoke");
		}
	}

	/**
	 * 异步回调返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			// The scanner's text under "result" gets the selected device type's code appended
			// after a semicolon, e.g. scan "ABC" with code "X1" gives "ABC;X1"; currentDeviceType
			// is set in handler_list_item_select before the scanner opens.
			scanResult = data.getExtras().getString("result");
			scanResult = scanResult + ";" + currentDeviceType.getCode();
			if (StringUtils.isNotBlank(scanResult)) {
				LoadDialog.show(mContext);
				new Thread(new SmokeBindThread()).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页面请求后台数据
	 */
	private void requestSmokeListData() {
		new Thread(new SmokeListThread()).start();
	}

	/**
	 * 烟感列表请求
	 */
	class SmokeListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// Without a stored user id the thread ends without posting any message.
				if (user != null && StringUtils.isNotBlank(user.getUserid())) {
					SmokeInfo info = new SmokeInfo();
					if (StringUtils.isNotBlank(houseId)) {
						info.setHouseId(houseId);
					}
					if (StringUtils.isNotBlank(exampleId)) {
						info.setExampleId(exampleId);
					}
					StringBuilder postParams = createRequestParameter("003012",
							info);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							postParams);
					handlerCallback(smokeListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler smokeListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The loading dialog is dismissed for every reply, whatever its what code.
			LoadDialog.dismiss();
			switch (msg.what) {
			// A 200 reply carries a JSON array under "result"; a 300 reply carries text to show
			// under "msg".
			case 200:
				String resultData = bundle.getString("result");
				Type type = new TypeToken<List<SmokeInfo>>() {
				}.getType();
				List<SmokeInfo> querylist = (List<SmokeInfo>) BaseActivity.stringToJsonObject(resultData, type);
				
				if (ObjectUtil.isNotEmpty(querylist)) {
					// 加载数据
					mList.addAll(querylist);
					mSmokeListAdapter.notifyDataSetChanged();
					
					// A page shorter than ten items is treated as the last one, e.g. 7 results add
					// 7 rows and turn pull-to-load off, while a full page of 10 leaves it on.
					if(querylist.size()<10){
						mListView.setPullLoadEnable(false);
					}
				}else{
					// An empty or unparsable reply also turns loading off, so the list stops
					// asking for more pages.
					mSmokeListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			case 300:
				String errorMessage = bundle.getString("msg");
				toast(errorMessage);
				break;
			}
		}
	};

	/**
	 * 烟感绑定回调
	 */
	Handler smokeBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String resultData = bundle.getString("result");
				Type type = new TypeToken<SmokeInfo>() {
				}.getType();
				SmokeInfo info = (SmokeInfo) BaseActivity.stringToJsonObject(resultData, type);
				// A parsed device opens its detail screen; the success toast and list reload below
				// run even when parsing gives null.
				if(info!=null){
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("data", info);
					ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeDetail.class, bundle1);
				}
				toast("绑定成功！");
				// Resets paging the same way onRefresh does, then fetches the list again so the
				// new device appears.
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				requestSmokeListData();
				break;
			case 300:
				String errorMessage = bundle.getString("msg");
				toast(errorMessage);
				break;
			}
		}
	};

	/**
	 * 扫描结果
	 */
	private String scanResult = "";

	class SmokeBindThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user != null && StringUtils.isNotBlank(user.getUserid())) {
					SmokeInfo info = new SmokeInfo();
					// Coordinates are sent only when a location is known; otherwise lat and lng
					// stay unset.
					if(mLatLng!=null){
						info.setLat(mLatLng.latitude+"");
						info.setLng(mLatLng.longitude+"");
					}
					info.setHouseId(houseId);
					info.setExampleId(exampleId);
					info.setQrCode(scanResult);
					info.setType("00");
					StringBuilder postParams = createRequestParameter("003011",
							info);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							postParams);
					handlerCallback(smokeBindHandler, result);
				} else {
					// Message 0 matches neither case in smokeBindHandler, so it only dismisses the
					// loading dialog.
					smokeBindHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				smokeBindHandler.sendEmptyMessage(0);
			}
		}
	}

	class SmokeUnbindThread implements Runnable {
		public String id;

		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user != null && StringUtils.isNotBlank(user.getUserid())) {
					SmokeInfo info = new SmokeInfo();
					info.setId(id);
					StringBuilder postParams = createRequestParameter("003007",
							info);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(),
							postParams);
					handlerCallback(smokeUnbindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(smokeUnbindHandler, getString(R.string.http_exception));
			}
		}
	}

	/**
	 * 烟感卸载回调
	 */
	Handler smokeUnbindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				// Removes by the index saved in handler_unbind rather than by id, so the list must
				// not have been reloaded between the request and this reply.
				mList.remove(location);
				mSmokeListAdapter.notifyDataSetChanged();
				break;
			case 300:
				String errorMessage = bundle.getString("msg");
				toast(errorMessage);
				break;
			}
		}
	};

	public void handler_list_item_select(View v) {
		// The tag must hold a DeviceTypeBean; a null tag closes the dialog without opening the
		// scanner.
		currentDeviceType = (DeviceTypeBean) v.getTag();
		deviceTypeDialogDismiss();
		if (currentDeviceType != null) {
			Intent intent = new Intent(mContext, CaptureActivity.class);
			intent.putExtra("SHOW_INPUT_NUM_VIEW", true);
			// Request code 0 is not checked in onActivityResult, which acts on any RESULT_OK
			// result.
			startActivityForResult(intent, 0);
		}
	}
}
