/*
 * Shows one enterprise whose summary arrives in the launching intent under "data", then fetches
 * its latest detail and a health-code status count from the server. The detail response is stored
 * in mUnitDetail, which most action handlers (navigation, QR scan and bind, unbind, staff and
 * dormitory lists) need and check before acting. Network replies come back through Handlers keyed
 * on msg.what: 200 means success and 300 carries a server message shown as a toast. The scanner
 * returns with request code 0 and triggers binding, while screens started with request code 1
 * cause both queries to rerun on RESULT_OK.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.jkm.UnitStaffJKMListActivity;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @title 单位详情
 */
public class UnitDetailActivity extends BaseActivity {
	UnitDetailActivity mContext = this;

	/**
	 * Only its id is used, as the key for both server queries; if the extra is missing, neither
	 * query runs and the screen stays empty.
	 */
	UnitInfo unitInfo;
	/**
	 * Stays null until request 014005 succeeds, and is replaced on each later successful refresh.
	 */
	UnitDetail mUnitDetail;

	TextView tv_green, tv_yellow, tv_red, tv_none, tvUnitName, tvUnitCode,
			tvUnitPhone, tvUnitAddress, tvUnitFZRName, tvUnitFZRPhone,
			tvStaff, tvStaffHome, tvStreet, tvArea;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_unit_detail);
		
		// The cast yields null when no "data" extra was passed, which the check below relies on.
		unitInfo = (UnitInfo) getIntent().getSerializableExtra("data");

		// Views must be bound before the queries start, because both response handlers write into
		// these TextViews.
		initView();
		if (unitInfo != null) {
			queryUnitDetail();
			queryJKMTongji();
		}
	};

	/**
	 * Decoded text from the scanner, cleared before each scan and read by bindQrCode2Unit.
	 */
	String scanResult;
	String scanmode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the QR scanner; a blank or missing "result" skips the bind request.
		if (resultCode == RESULT_OK && requestCode == 0) { // 返回参数
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			if (StringUtils.isNotBlank(scanResult)) {
				bindQrCode2Unit();
			}
		
		} else if (resultCode == RESULT_OK && requestCode == 1) { // 返回参数
			// Request code 1 comes from the info-change or dormitory screens, so both the detail
			// and the counts are reloaded.
			queryUnitDetail();
			queryJKMTongji();
		}
	}

	private void initView() {
		initTitle("企业详情");

		tv_green = (TextView) findViewById(R.id.tv_green);
		tv_yellow = (TextView) findViewById(R.id.tv_yellow);
		tv_red = (TextView) findViewById(R.id.tv_red);
		tv_none = (TextView) findViewById(R.id.tv_none);

		// Field names and layout ids differ here, for example tvUnitName is bound to
		// R.id.tv_address; the field name says what is shown in it.
		tvUnitName = (TextView) findViewById(R.id.tv_address);
		tvUnitCode = (TextView) findViewById(R.id.tv_hosuerowner);
		tvUnitPhone = (TextView) findViewById(R.id.tv_file_no);
		tvUnitAddress = (TextView) findViewById(R.id.tv_qydz);

		tvUnitFZRName = (TextView) findViewById(R.id.tv_czfbh_2);
		tvUnitFZRPhone = (TextView) findViewById(R.id.tv_czfbh);

		tvStaff = (TextView) findViewById(R.id.tv_fjs);
		tvStaffHome = (TextView) findViewById(R.id.tv_yzrs);
		tvStreet = (TextView) findViewById(R.id.tv_qy);
		tvArea = (TextView) findViewById(R.id.tv_cj);
	}

	/**
	 * 统计人员健康码状态
	 */
	public void queryJKMTongji() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("eid", unitInfo.getId());
		// No dialog is shown here; the dismiss below hides the one queryUnitDetail shows, so
		// whichever of the two replies arrives first hides it.
		startNetworkRequest("017004", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
				case 200:
					Statistics s = (Statistics) stringToJsonObject(data.getString("result"),
							new TypeToken<Statistics>() {
							}.getType());
					if (s != null) {
						// Each count is shown with a person suffix, e.g. a green count of 12
						// becomes "12人".
						tv_green.setText(String.valueOf(s.getGreen())+"人");
						tv_yellow.setText(String.valueOf(s.getYellow())+"人");
						tv_red.setText(String.valueOf(s.getRed())+"人");
						tv_none.setText( String.valueOf(s.getNohealth())+"人");
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
				}
			}
		});
	}

	/**
	 * 从服务器端取出该企业最新信息
	 */
	private void queryUnitDetail() {
		// Shown before the request and dismissed on any reply, success or failure.
		LoadDialog.show(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",unitInfo.getId());
		startNetworkRequest("014005", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle data = msg.getData();
				switch (msg.what) {
				case 200:
					UnitDetail ud = (UnitDetail) stringToJsonObject(
							data.getString("result"),
							new TypeToken<UnitDetail>() {
							}.getType());
					// If parsing yields null, the previous mUnitDetail and view contents are kept.
					if (ud != null) {
						mUnitDetail = ud;
						fillUnitDtae2View(ud);
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
				}
			}
		});
	}

	/**
	 * 健康码核对统计>查看
	 */
	public void onJKMTongji(View w) {
		// The clicked view's tag string is forwarded as "mzt", so one method serves several status
		// buttons.
		String mzt = (String) w.getTag();
		if (mUnitDetail == null) {
			toast("数据异常，请重试");
			return;
		}
		Intent mIntent = new Intent(this, UnitStaffJKMListActivity.class);
		mIntent.putExtra("mzt", mzt);
		mIntent.putExtra("data", mUnitDetail);
		startActivity(mIntent);
	}

	/**
	 * 企业绑定二维码
	 */
	private void bindQrCode2Unit() {
		Map<String, String> map = new HashMap<String, String>();
		// No null check is made here; this is reached only after handler_scanqrcode, which opens
		// the scanner only when mUnitDetail is set.
		map.put("id", mUnitDetail.getId());
		map.put("qrCodeUrl", scanResult);
		map.put("type", "enterprise");
		map.put("locationLat ", mUnitDetail.getLat());
		map.put("locationLng ", mUnitDetail.getLng());
		startNetworkRequest("014001", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String tip = data.getString("msg");
				switch (msg.what) {
				case 200:
					toast(tip);
					// Reloading after a successful bind lets tvUnitCode show the newly bound code.
					queryUnitDetail();
					break;
				case 300:
					toast(tip);
					break;
				}
			}
		});
	}

	/**
	 * 企业解绑二维码
	 */
	private void unBindQrUnitCode() {
		if (mUnitDetail == null) {
			toast("数据异常，请重试");
			return;
		}
		Map map = new HashMap();
		map.put("id", mUnitDetail.getId());
		map.put("type", "enterprise");
		map.put("lat ", mUnitDetail.getLat());
		map.put("lng ", mUnitDetail.getLng());

		startNetworkRequest("014002", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String tip = data.getString("msg");
				switch (msg.what) {
				case 200:
					toast(tip);
					// As with binding, a successful unbind refreshes the detail so the code field
					// is updated.
					queryUnitDetail();
					break;
				case 300:
					toast(tip);
					break;
				}
			}
		});
	}

	// 电话拨号
	@Override
	public void onCallEvent(View w) {
		String phone_number = ((TextView) w).getText().toString();
		// Only text that passes isInteger is dialled; the intent opens the dialer with the number
		// rather than placing the call.
		if (isInteger(phone_number)) {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone_number));
			startActivity(intent);
		}
	}

	private void fillUnitDtae2View(UnitDetail ud) {
		// A "1" flag shows the deregistration notice with its update time and returns early, so
		// the other fields keep whatever text they had.
		if ("1".equals(ud.getZxbz())) {
			findViewById(R.id.tv_delete_apply).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_delete_apply))
					.setText("该房屋申请注销成功。时间："+ud.getUpdateDate());
			return;
		}
		tvUnitName.setText(ud.getQymc());
		// Null or empty codes are shown as an empty string.
		tvUnitCode.setText(TextUtils.isEmpty(ud.getQrcode()) ? "" : ud
				.getQrcode());
		tvUnitPhone.setText(ud.getQylxdh());
		tvUnitAddress.setText(ud.getQydz());

		tvUnitFZRName.setText(ud.getQyfzrxm());
		tvUnitFZRPhone.setText(ud.getQyfzrlxdh());

		tvStaff.setText(ud.getNum() + "人");

		// Two dormitory figures are joined, e.g. 3 and 10 give "3户 ，10间".
		tvStaffHome.setText(ud.getQyssfws() + "户 ，" + ud.getQyssfjs() + "间");

		tvArea.setText(ud.getOrgName());

		tvStreet.setText(ud.getStreetName());
	}

	/**
	 * 导航
	 */
	public void handler_startnavi(View w) {
		if (mUnitDetail != null) {
			Double dLat = ObjectUtil.strToDouble(mUnitDetail.getLat());
			Double dLng = ObjectUtil.strToDouble(mUnitDetail.getLng());
			// Both coordinates must parse and be positive, so zero or negative values are treated
			// as having no location.
			if (dLat != null && dLng != null && dLng > 0 && dLat > 0) {
				LatLng ll = new LatLng(dLat, dLng);
				startNavi(mLatLng, ll, mContext);
			} else {
				toast("该企业没有定位地理坐标");
			}
		} else {
			toast("企业信息加载中，请稍后");
		}
	}

	/**
	 * 扫描二维码
	 */
	public void handler_scanqrcode(View w) {
		if (mUnitDetail != null) {
			// Clearing scanResult keeps an earlier scan from being bound again if this scan
			// returns nothing.
			scanmode = "qrcode";
			scanResult = "";
			startActivityForResult(new Intent(mContext, CaptureActivity.class),
					0);
		}
	}

	/**
	 * 解绑二维码
	 */
	public void handler_undbind(View w) {
		// Unbinding runs only after confirmation; the cancel button just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage("是否解绑该二维码")
				.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unBindQrUnitCode();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 在职人员搜索按钮事件
	 */
	public void handler_staff_search(View w) {
		if (mUnitDetail == null) {
			toast("数据异常，请重试");
			return;
		}
		Intent mIntent = new Intent(this, IncumbencyOrQuitStaffListActivity.class);
		// Mode 0 lists current staff and mode 1 (below) lists departed staff, both in the same
		// list screen.
		mIntent.putExtra("search_mode", 0);
		mIntent.putExtra("data", mUnitDetail);
		startActivity(mIntent);
	}

	/**
	 * 离职人员搜索按钮事件
	 */
	public void handler_quit_staff_search(View w) {
		if (mUnitDetail == null) {
			toast("数据异常，请重试");
			return;
		}
		Intent mIntent = new Intent(this, IncumbencyOrQuitStaffListActivity.class);
		mIntent.putExtra("search_mode", 1);
		mIntent.putExtra("data", mUnitDetail);
		startActivity(mIntent);
	}

	/**
	 * 信息变更
	 */
	public void handler_info_change(View w) {
		Intent mIntent = new Intent(this, UnitInfoChangeActivity.class);
		mIntent.putExtra("data", mUnitDetail);
		// Request code 1 makes onActivityResult reload both queries when the change screen returns
		// RESULT_OK.
		startActivityForResult(mIntent, 1);
	}

	/**
	 * 查看企业宿舍
	 */
	public void handler_qyss(View w) {
		if (mUnitDetail == null) {
			toast("数据错误，请重试");
			return;
		}

		Intent mIntent = new Intent(this, StaffQuarterListActivity.class);
		mIntent.putExtra("data", mUnitDetail);
		// Started for result with code 1 as well, so changes made in the dormitory list refresh
		// this screen.
		startActivityForResult(mIntent, 1);
	}
}
