/*
 * Lists the cameras bound to one house in a pull-to-refresh list and lets the user bind new
 * cameras or unbind existing ones. The house id and org code from the launching intent feed the
 * list request. Its results fill mList, which the adapter shows and which device status callbacks
 * mark online or offline. Binding goes one of two ways. A QR scan appends the chosen device type
 * code to the scanned text. A WiFi quick configuration chain configures WiFi, logs in with an
 * empty password, sets a new password and then binds. Unbinding runs on a worker thread and
 * reports back through cameraUnbindHandler.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.funsdk.support.FunDevicePassword;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceListener;
import com.lib.funsdk.support.OnFunDeviceOptListener;
import com.lib.funsdk.support.OnFunDeviceWiFiConfigListener;
import com.lib.funsdk.support.config.ModifyPassword;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevType;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.utils.DeviceWifiManager;
import com.lib.funsdk.support.utils.MyUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.DeviceBean;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.CameraAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the SDK listener for device status, WiFi configuration and device option events, though
 * many of the callbacks have empty bodies.
 */
public class ActivityCameras360List extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener, OnFunDeviceListener, OnFunDeviceWiFiConfigListener, OnFunDeviceOptListener {

	/**
	 * Extra keys read by getIntentData; HOUSE_ID is also passed on when opening the alarm record
	 * screen.
	 */
	public static final String HOUSE_ID = "HOUSE_ID";

	public static final String ORG_CODE = "ORG_CODE";

	public static final String SMOKE_ALARM = "SMOKE_ALARM";

	private String TAG = "ActivityCameras360List";

	private String houseId = "";

	private String orgCode = "";

	private PullToRefreshSwipeMenuListView cameraView;

	ActivityCameras360List mContext = this;

	private List<CameraBean> mList = new ArrayList<>();

	private CameraAdapter cameraAdapter;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Row index picked for unbinding. handler_unbind sets it, handler_enter reads it to send the
	 * request, and the 200 reply removes that same row.
	 */
	private int location = 0;
	private Handler mHandler = new Handler();

	/**
	 * Receives the unbind result from CameraUnbindThread: what 200 drops the row at location from
	 * mList, 300 shows the server message; the loading dialog is dismissed in every case.
	 */
	Handler cameraUnbindHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundleMsg = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					mList.remove(location);
					cameraAdapter.notifyDataSetChanged();
					break;
				case 300:
					String rspMsg = bundleMsg.getString("msg");
					toast(rspMsg);
					break;

				default:
					break;
			}
		}

		;
	};

	/**
	 * When true, init hides the bind button so this screen only views cameras.
	 */
	private boolean isSmokeAlarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameras360_list);
		BaseApplication.getInstance().addActivity(this);
		cameraView = findViewById(R.id.plv_camera);

		findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_bind2).setVisibility(View.GONE);

		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		// Scales the header height to the screen width at a 524:1920 ratio, e.g. width 1080 gives
		// 524*1080/1920 = 294.75, truncated to 294.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		layoutParams.height = (523 + 1) * width / 1920;
		rl_top.setLayoutParams(layoutParams);


		initTitle("摄像头查看");
		// Intent data must be read before init, because init checks isSmokeAlarm and requestData
		// needs houseId.
		getIntentData();
		init();
		// Registered here so status replies to getAllDeviceStatus reach onDeviceStatusChanged.
		FunSupport.getInstance().registerOnFunDeviceListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WiFi config and option listeners are only registered later in the binding flow; all
		// three are removed here regardless of which were added.
		FunSupport.getInstance().removeOnFunDeviceWiFiConfigListener(this);
		FunSupport.getInstance().removeOnFunDeviceListener(this);
		FunSupport.getInstance().removeOnFunDeviceOptListener(this);
	}

	private void getIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			houseId = bundle.getString(HOUSE_ID);
			orgCode = bundle.getString(ORG_CODE);
			isSmokeAlarm = bundle.getBoolean(SMOKE_ALARM, false);
		}
	}

	public void handler_unbind(View v) {
		// The unbind button carries its row index as an int tag; the confirmation dialog's buttons
		// route to handler_cancel or handler_enter.
		location = (int) v.getTag();
		enter_cancel_dialog(mContext, "是否确定解绑该摄像头");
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
		// Looks up the camera by the index stored in handler_unbind and hands only its id to the
		// worker thread, since the network call cannot run on the main thread.
		CameraBean cameraBean = mList.get(location);
		CameraUnbindThread cameraUnbindThread = new CameraUnbindThread();
		cameraUnbindThread.id = cameraBean.getId();

		Thread thread = new Thread(cameraUnbindThread);
		thread.start();
	}

	private void init() {
		if (isSmokeAlarm) {
			findViewById(R.id.tv_bind).setVisibility(View.GONE);
		}

		cameraAdapter = new CameraAdapter(mContext, mList);
		cameraView.setAdapter(cameraAdapter);
		cameraAdapter.notifyDataSetChanged();

		cameraView.setPullRefreshEnable(true);
		cameraView.setPullLoadEnable(true);
		cameraView.setXListViewListener(this);
		cameraView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view's click position is one past the index into mList, e.g. position 3
				// maps to index 2; out-of-range results are ignored.
				position = position - 1;
				if (position >= 0 && position < mList.size()) {
					CameraBean cameraBean = mList.get(position);
					// Converts the list bean into a DeviceBean before handing it to the video
					// screen logic.
					DeviceBean cameraDetailBean = modelA2B(cameraBean, DeviceBean.class);
					getCameraDataToVideo(cameraDetailBean);
				}

			}
		});

		requestData();
	}

	private void getAllDeviceStatus() {
		// Status requests are sent per camera IMEI; replies arrive asynchronously in
		// onDeviceStatusChanged.
		for (CameraBean cameraBean : mList) {
			//获取设备状态
			FunSupport.getInstance().requestDeviceStatus(FunDevType.EE_DEV_NORMAL_MONITOR, cameraBean.getImei());

		}
	}

	private void requestData() {
		// With a blank houseId no request is made and the list stays as it is.
		if (StringUtils.isNotBlank(houseId)) {
			LoadDialog.show(mContext);
			HouseDetail data = new HouseDetail();
			data.setHouseId(houseId);
			data.setOrgCode(orgCode);

			startNetworkRequest("005006", data, new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					Bundle bundleMsg = msg.getData();
					LoadDialog.dismiss();
					switch (msg.what) {
						case 200:
							//解析返回结果
							Type type = new TypeToken<List<CameraBean>>() {
							}.getType();
							String result = bundleMsg.getString("result");
							// The result is appended, not replacing mList, so callers that want a
							// fresh list clear it first, as onRefresh and the bind success path
							// do.
							List<CameraBean> list = (List<CameraBean>) stringToJsonObject(result, type);
							if (ObjectUtil.isNotEmpty(list)) {
								mList.addAll(list);
								cameraAdapter.notifyDataSetChanged();
								getAllDeviceStatus();
								// A short page ends paging, e.g. 7 items disables pull-to-load; an
								// empty or null result does the same.
								if (list.size() < 10) {
									cameraView.setPullLoadEnable(false);
								}
							} else {
								cameraView.setPullLoadEnable(false);
							}
							break;
						case 300:
							// On failure the page counter is stepped back so the next load asks
							// for the same page again.
							if (page > 1) page--;
							String msg2 = bundleMsg.getString("msg");
							toast(msg2);
							break;

						default:
							break;
					}
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Waits one second before resetting, so the refresh animation stays visible.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				String time = format.format(new Date());
				RefreshTime.setRefreshTime(getApplicationContext(), time);
				// Resets paging and empties the list, then onLoad raises page to 1 and requests
				// the data again.
				page = 0;
				mList.clear();
				maxPage = false;
				cameraView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Waits one second, then onLoad advances the page and requests more.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		cameraView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		cameraView.stopRefresh();
		cameraView.stopLoadMore();
		// Both refresh and load-more go through here; nothing is requested once maxPage is set.
		if (!maxPage) {
			page++;
			requestData();
		}


	}

	@Override
	public void onDeviceStatusChanged(FunDevice funDevice) {
		Log.d(TAG, "onDeviceStatusChanged: ");
		for (int i = 0; i < mList.size(); i++) {
			// Matches the camera IMEI against the device MAC reported by the SDK. Only online or
			// offline ends the search; any other status leaves the flag unchanged and keeps
			// scanning.
			if (mList.get(i).getImei().equals(funDevice.devMac)) {
				if (funDevice.devStatus == FunDevStatus.STATUS_ONLINE) {
					mList.get(i).setOnline(true);
					break;
				} else if (funDevice.devStatus == FunDevStatus.STATUS_OFFLINE) {
					mList.get(i).setOnline(false);
					break;
				}
			}
		}

		// The adapter is refreshed even when no camera matched.
		cameraAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLanDeviceListChanged() {
		Log.d(TAG, "onLanDeviceListChanged: ");
	}

	//设备wifi连接回调事件
	@Override
	public void onDeviceWiFiConfigSetted(FunDevice funDevice) {
		// Reached after startQuickSetting succeeds; the option listener is registered so the login
		// and password change callbacks below arrive.
		if (funDevice != null) {
			toast("[" + funDevice.getDevSn() + "]Wifi配置成功,正在初始化登录密码");
			FunSupport.getInstance().registerOnFunDeviceOptListener(this);
			// The empty admin password is cached in FunDevicePassword and set locally in the SDK
			// before login, so login uses the same value.
			String defaultPassword = "";
			FunDevicePassword.getInstance().saveDevicePassword(funDevice.getDevSn(), defaultPassword);
			FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", defaultPassword);
			funDevice.loginName = "admin";
			funDevice.loginPsw = defaultPassword;
			//连上设备后，开始登录设备
			FunSupport.getInstance().requestDeviceLoginByDefault(funDevice);
		}
	}

	//设备登录成功回调事件
	@Override
	public void onDeviceLoginSuccess(FunDevice funDevice) {
		// After login, asks the device to change the admin password from empty to a fixed value;
		// the reply arrives in onDeviceSetConfigSuccess or onDeviceSetConfigFailed.
		ModifyPassword modifyPassword = new ModifyPassword();
		modifyPassword.PassWord = "";
		modifyPassword.NewPassWord = "DEVICE_PASSWORD";
		FunSupport.getInstance().requestDeviceSetConfig(funDevice, modifyPassword);
	}

	@Override
	public void onDeviceLoginFailed(FunDevice funDevice, Integer integer) {
		// Ends the WiFi binding chain and clears the loading dialog shown in startQuickSetting.
		toast("配置失败，将设备恢复出厂设置后重新执行WiFi配置操作");
		LoadDialog.dismiss();
	}

	@Override
	public void onDeviceSetConfigSuccess(FunDevice funDevice, String s) {
		// Closes the loading dialog and the WiFi input dialog for every config reply, whichever
		// config it was.
		LoadDialog.dismiss();
		if (dialog != null) {
			dialog.dismiss();
		}

		// Only the ModifyPassword reply continues: it caches the new password, then binds using
		// the serial number plus a fixed suffix as the QR code text.
		if ("ModifyPassword".equals(s)) {
			FunDevicePassword.getInstance().saveDevicePassword(funDevice.getDevSn(), "DEVICE_PASSWORD");
			FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", "DEVICE_PASSWORD");
			toast("登录密码设置成功");
			scanResult = funDevice.getDevSn() + ";zjyc";
			//绑定摄像头
			bindCameraNetwork();
		}
	}

	@Override
	public void onDeviceSetConfigFailed(FunDevice funDevice, String s, Integer integer) {
		// Turns the SDK error code into a readable message; the loading dialog stays as it is
		// here.
		toast(FunError.getErrorStr(integer));
	}

	/**
	 * These callbacks only satisfy the listener interfaces and do nothing on this screen.
	 */
	@Override
	public void onDeviceAddedSuccess() {
	}

	@Override
	public void onDeviceAddedFailed(Integer integer) {
	}

	@Override
	public void onAPDeviceListChanged() {

	}

	@Override
	public void onDeviceListChanged() {

	}

	@Override
	public void onDeviceGetConfigSuccess(FunDevice funDevice, String s, int i) {

	}

	@Override
	public void onDeviceGetConfigFailed(FunDevice funDevice, Integer integer) {

	}

	@Override
	public void onDeviceRemovedSuccess() {

	}

	@Override
	public void onDeviceRemovedFailed(Integer integer) {

	}

	@Override
	public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

	}

	@Override
	public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer integer) {

	}

	@Override
	public void onDeviceFileListChanged(FunDevice funDevice) {

	}

	@Override
	public void onDeviceFileListGetFailed(FunDevice funDevice) {

	}

	@Override
	public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] h264_dvr_file_datas) {

	}

	@Override
	public void onDeviceOptionSuccess(FunDevice funDevice, String s) {

	}

	@Override
	public void onDeviceOptionFailed(FunDevice funDevice, String s, Integer integer) {

	}

	Dialog cDialog;

	/**
	 * Builds the bind-method dialog once and reuses it; onSelectRecTypevent tells the two choices
	 * apart by their view tag.
	 */
	public void onBindEvent(View view) {

		if (cDialog == null) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_show_rectype, null);
			TextView btn_1 = (TextView) inflate.findViewById(R.id.btn_1);
			TextView btn_2 = (TextView) inflate.findViewById(R.id.btn_2);

			btn_1.setText("WIFI快速配置");
			btn_2.setText("扫一扫");

			cDialog = new Dialog(this, R.style.AlertDialog);
			cDialog.setContentView(inflate);
			cDialog.setCancelable(true);
		}
		cDialog.show();
	}

	public void onSelectRecTypevent(View v) {
		if (cDialog != null)
			cDialog.dismiss();

		// Tag "1" opens WiFi quick configuration, "2" starts device type selection for QR binding;
		// both need a non-blank houseId.
		String tag = (String) v.getTag();
		switch (tag) {
			case "1":
				if (StringUtils.isNotBlank(houseId)) {
					showEtDialog();
				}
				break;
			case "2":
				if (StringUtils.isNotBlank(houseId)) {
					getDeviceTypeData("camera");
				}
				break;
			default:
				break;
		}
	}

	Dialog dialog;

	public void onBindEvent2(View view) {
		if (StringUtils.isNotBlank(houseId)) {
			showEtDialog();
		}
	}

	/**
	 * 获取连接的WiF名称
	 *
	 * @return
	 */
	private String getConnectWifiSSID() {
		try {
			WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Strips the quotes Android puts around SSIDs, e.g. "\"Home\"" becomes Home; any
			// exception yields an empty string.
			String ssid = info.getSSID().replace("\"", "");
			return ssid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 输入wifi名称密码
	 */
	public void showEtDialog() {
		LayoutInflater factory2 = LayoutInflater.from(this);
		final View wifiConfigView = factory2.inflate(R.layout.dialog_device_wifi_config, null);
		final EditTextLinearLayout etll_sn = (EditTextLinearLayout) wifiConfigView.findViewById(R.id.etll_sn);
		// The SSID field is prefilled from the current connection and locked, so the quick config
		// targets the network the phone is on.
		etll_sn.setEnable(false);
		etll_sn.setText(getConnectWifiSSID());
		final EditTextLinearLayout etll_name = (EditTextLinearLayout) wifiConfigView.findViewById(R.id.etll_name);
		dialog = new AlertDialog.Builder(this).setTitle("请输入WiFi信息").setIcon(null).setView(wifiConfigView).setPositiveButton("WiFi配置绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String ssid = etll_sn.getText().toString();
				// A failed check only shows a toast; AlertDialog buttons dismiss the dialog by
				// default, so the user has to reopen it.
				if (TextUtils.isEmpty(ssid)) {
					toast("请输入WiFi名称");
					return;
				}
				String pwd = etll_name.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					toast("请输入WiFi密码");
					return;
				}
				startQuickSetting(pwd);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Wifi快速配置
	 *
	 * @param pwd
	 */
	private void startQuickSetting(String pwd) {
		// Must be registered before starting, otherwise onDeviceWiFiConfigSetted never fires.
		FunSupport.getInstance().registerOnFunDeviceWiFiConfigListener(this);
		try {
			WifiManager wifimanage = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifimanage.getConnectionInfo();
			DhcpInfo di = wifimanage.getDhcpInfo();

			// Each early return shows the same message: no connection info, blank SSID, or the
			// SSID not found in the scan results.
			if (wifiInfo == null) {
				toast("当前Wifi信息有误");
				return;
			}
			String wifiName = wifiInfo.getSSID().replace("\"", "");
			if (com.lib.funsdk.support.utils.StringUtils.isStringNULL(wifiName)) {
				toast("当前Wifi信息有误");
				return;
			}
			DeviceWifiManager deviceWifiManager = DeviceWifiManager.getInstance(this);
			ScanResult curScanResult = deviceWifiManager.getCurScanResult(wifiName);
			if (curScanResult == null) {
				toast("当前Wifi信息有误");
				return;
			}
			// The encryption type comes from the scanned network's capabilities; a nonzero type
			// requires a non-blank password after trimming.
			int authType = MyUtils.getEncrypPasswordType(curScanResult.capabilities);
			pwd = pwd.trim();
			if (authType != 0 && com.lib.funsdk.support.utils.StringUtils.isStringNULL(pwd)) {
				toast("当前Wifi信息有误");
				return;
			}
			StringBuffer stringBuffer = new StringBuffer();
			// Builds the network string in S/P/T form, e.g. SSID Home, password abc123 and auth
			// type 3 give S:HomeP:abc123T:3.
			stringBuffer.append("S:").append(wifiName)
					.append("P:").append(pwd).append("T:").append(authType);

			String submask;
			// A zero netmask from DHCP falls back to 255.255.255.0.
			if (di.netmask == 0) {
				submask = "255.255.255.0";
			} else {
				submask = MyUtils.formatIpAddress(di.netmask);
			}
			String mac = wifiInfo.getMacAddress();
			StringBuffer stringBuffer2 = new StringBuffer();
			// Collects gateway, IP, mask, DNS servers and the phone MAC into one space-separated
			// string for the SDK.
			stringBuffer2.append("gateway:").append(MyUtils.formatIpAddress(di.gateway))
					.append(" ip:").append(MyUtils.formatIpAddress(di.ipAddress))
					.append(" submask:").append(submask).append(" dns1:")
					.append(MyUtils.formatIpAddress(di.dns1)).append(" dns2:")
					.append(MyUtils.formatIpAddress(di.dns2)).append(" mac:").append(mac).append(" ");
			// Shown before the config starts; it is dismissed later by onDeviceLoginFailed or
			// onDeviceSetConfigSuccess.
			LoadDialog.show(this);

			FunSupport.getInstance().startWiFiQuickConfig(
					wifiName, stringBuffer.toString(), stringBuffer2.toString(),
					MyUtils.formatIpAddress(di.gateway),
					authType, 0, mac, -1
			);
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the user sees no message.
			e.printStackTrace();
		}

	}


	private DeviceTypeBean currentDeviceType;

	//设备选择
	public void handler_list_item_select(View view) {
		// The clicked row carries its DeviceTypeBean as a tag. The type is kept so
		// onActivityResult can append its code to the scan result.
		currentDeviceType = (DeviceTypeBean) view.getTag();
		deviceTypeDialogDismiss();
		if (currentDeviceType != null) {
			Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
			openCameraIntent.putExtra("SHOW_INPUT_NUM_VIEW", true);
			// Request code 0; onActivityResult does not check it, only the result code.
			startActivityForResult(openCameraIntent, 0);
		}
	}

	private String scanResult = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			// Joins the scanned text and the device type code with a semicolon, e.g. ABC123 and
			// type code XY give ABC123;XY.
			scanResult += ";" + currentDeviceType.getCode();
			if (StringUtils.isNotBlank(scanResult)) {
				//绑定摄像头
				bindCameraNetwork();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads scanResult, set by either onActivityResult or onDeviceSetConfigSuccess. Location is
	 * attached only when mLatLng is available.
	 */
	private void bindCameraNetwork() {
		LoadDialog.show(mContext);
		CameraBean cameraBean = new CameraBean();
		cameraBean.setQrCode(scanResult);
		cameraBean.setHouseId(houseId);
		cameraBean.setType("00");
		if (mLatLng != null) {
			cameraBean.setLat(mLatLng.latitude + "");
			cameraBean.setLng(mLatLng.longitude + "");
		}

		startNetworkRequest("005002", cameraBean, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Bundle bundleMsg = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
					case 200:
						//解析返回结果
						Type type = new TypeToken<CameraBean>() {
						}.getType();
						String result = bundleMsg.getString("result");
						CameraBean cameraBean = (CameraBean) stringToJsonObject(result, type);
						// A parsed camera opens its detail screen, but the success toast and the
						// list reload happen either way.
						if (cameraBean != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("CAMERA_BEAN", cameraBean);
							ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, bundle);
						}
						toast("绑定成功！");

						// Resets paging and empties the list so requestData reloads it including
						// the new camera.
						page = 0;
						mList.clear();
						maxPage = false;
						cameraView.setPullLoadEnable(true);
						requestData();
						break;
					case 300:
						String msg2 = bundleMsg.getString("msg");
						toast(msg2);
						break;

					default:
						break;
				}
			}
		});
	}

	public void onRecordEvent(View view) {
		// The record button carries its row index as an int tag; the camera's IMEI selects whose
		// alarm records are shown.
		int position = (int) view.getTag();
		CameraBean cameraBean = mList.get(position);
		if (cameraBean != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, CameraAlarmRecordListActivity.class);
			intent.putExtra(HOUSE_ID, houseId);
			intent.putExtra("IMEI", cameraBean.getImei());
			startActivity(intent);
		}


	}

	//解绑摄像头
	class CameraUnbindThread implements Runnable {

		/**
		 * Server id of the camera to unbind, set by handler_enter before the thread starts.
		 */
		public String id;

		@Override
		public void run() {
			try {
				// The request is sent only when the stored user data has a non-blank user id;
				// otherwise nothing is posted back to cameraUnbindHandler.
				Userdata userDataForSharedPreferences = getUserDataForSharedPreferences(mContext);
				if (userDataForSharedPreferences != null && StringUtils.isNotBlank(userDataForSharedPreferences.getUserid())) {
					CameraBean cameraBean = new CameraBean();
					cameraBean.setId(id);
					StringBuilder stringBuilder = createRequestParameter("005003", cameraBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), stringBuilder);
					// The raw response goes to handlerCallback together with cameraUnbindHandler,
					// which handles what codes 200 and 300.
					handlerCallback(cameraUnbindHandler, result);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	;//end CameraUnbindThread

}
