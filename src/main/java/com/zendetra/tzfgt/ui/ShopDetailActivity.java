/*
 * Shows one shop's details and health-code counts, loaded over the network for the ShopInfo passed
 * in the "data" extra, and offers actions on that shop: binding or unbinding a scanned QR code,
 * deregistering it, navigating to it, dialling a number, and opening staff lists or an edit
 * screen. Each request goes through startNetworkRequest with a Handler, where what 200 carries a
 * result and 300 a message that is toasted. The loaded ShopDetail is kept in mUnitDetail, and the
 * later actions read it, so most of them refuse or do nothing until the detail load has succeeded.
 * A scanner result (request code 0) triggers a bind, and an edit-screen result (request code 1)
 * reloads both the detail and the counts.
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
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.jkm.ShopStaffJKMListActivity;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class ShopDetailActivity extends BaseActivity
{
	ShopDetailActivity mContext = this;
	/**
	 * Assigned only when a detail reply parses to a non-null entity, so it is null until the first
	 * successful load and keeps its old value if a reload fails.
	 */
	ShopDetail mUnitDetail;
	TextView tv_green,tv_yellow,tv_red,tv_none;
	TextView tvUnitName, tvUnitCode, tvUnitPhone, tvUnitAddress,tvUnitFZRName,tvUnitFZRPhone,tvStaff,tvStaffHome,tvStreet,tvArea;
	/**
	 * Cleared before each scan, filled from the scanner's "result" extra, and sent as the QR code
	 * value when binding.
	 */
	String scanResult;
	String scanmode;
	/**
	 * Only its id is used, as the key for both loads.
	 */
	ShopInfo unitInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop_detail);
		// Without this extra unitInfo stays null and no load starts, so mUnitDetail stays null and
		// the guarded actions only toast.
		unitInfo = (ShopInfo) getIntent().getSerializableExtra("data");
		// Views are bound before any request starts, so the reply handlers always have labels to
		// write to.
		initView();
		if (unitInfo != null)
		{	
			queryUnitDetail();		
			queryJKMTongji();
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the scanner started by handler_scanqrcode; 1 is the edit screen
		// started by handler_info_change.
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			scanResult = data.getExtras().getString("result");
			// A blank or whitespace-only result does not bind anything.
			if (StringUtils.isNotBlank(scanResult))
			{
				//执行绑定二维码到单元
				bindQrCode2Unit();
			}
		}else if (resultCode == RESULT_OK && requestCode == 1)
		{
			queryUnitDetail();//重新加载单元数据
			queryJKMTongji();
			
		}
	}
	
	private void initView()
	{
		initTitle("店铺详情");
		tv_green = (TextView) findViewById(R.id.tv_green);
		tv_yellow = (TextView) findViewById(R.id.tv_yellow);
		tv_red = (TextView) findViewById(R.id.tv_red);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tvUnitName = (TextView) findViewById(R.id.tv_address);
		tvUnitCode = (TextView) findViewById(R.id.tv_hosuerowner);
		tvUnitPhone = (TextView) findViewById(R.id.tv_file_no);
		tvUnitAddress = (TextView) findViewById(R.id.tv_qydz);
		tvUnitFZRName =  (TextView) findViewById(R.id.tv_czfbh_2);
		tvUnitFZRPhone =  (TextView) findViewById(R.id.tv_czfbh);
		tvStaff =  (TextView) findViewById(R.id.tv_fjs);
		tvStaffHome =  (TextView) findViewById(R.id.tv_yzrs);
		tvStreet =   (TextView) findViewById(R.id.tv_qy);
		tvArea  =  (TextView) findViewById(R.id.tv_cj);
	}
	
	//健康码情况
	public void queryJKMTongji() 
	{
		// Sends the shop id as "sid". This method never shows the load dialog, but its reply
		// dismisses it, so it can close the dialog opened by queryUnitDetail, which onCreate
		// starts first.
		Map<String, String> param = new HashMap<String, String>();
		param.put("sid", unitInfo.getId());
		startNetworkRequest("017005", param, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle bundle = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what)
				{
					case 200:
							// If parsing gives null, the four labels keep their previous text.
							Statistics entity = (Statistics) stringToJsonObject(bundle.getString("result"), new TypeToken<Statistics>(){}.getType());
							if (entity != null) 
							{
								tv_green.setText(String.valueOf(entity.getGreen())+"人");
								tv_yellow.setText(String.valueOf(entity.getYellow())+"人");
								tv_red.setText(String.valueOf(entity.getRed())+"人");
								tv_none.setText(String.valueOf(entity.getNohealth())+"人");
							}
						break;
					case 300:
						toast(bundle.getString("msg"));
						break;
				}
			}
		});
	}
	
	/**
	 * 查询店铺详情
	 */
	private void queryUnitDetail()
	{
		// Whichever of this reply or the count reply arrives first dismisses the dialog.
		LoadDialog.show(mContext);
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", unitInfo.getId());
		startNetworkRequest("016002", param, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle bundle = msg.getData();
				switch (msg.what)
				{
					case 200:
						ShopDetail entity = (ShopDetail) stringToJsonObject(bundle.getString("result"), new TypeToken<ShopDetail>(){}.getType());
						if (entity != null)
						{
							mUnitDetail = entity;
							fillUnitDtae2View(entity);
						}
						break;
					case 300:
						toast(bundle.getString("msg"));
					break;
				}
			}
		});
	}
	
	//健康码跳转
	public void onJKMTongji(View view)
	{
		// The clicked view's tag is forwarded as "mzt", so each count view can reuse this handler
		// and choose which list to open.
		String mzt=(String) view.getTag();
		if (mUnitDetail == null)
		{
			toast("数据异常，请重试");
			return;
		}
		Intent intent= new Intent(this, ShopStaffJKMListActivity.class);
		intent.putExtra("mzt", mzt);
		intent.putExtra("data", mUnitDetail);
		startActivity(intent);
	}
	
	/**
	 * 绑定二维码到单元
	 */
	private void bindQrCode2Unit()
	{
		Map<String, String> param = new HashMap<String, String>();
		// Reached only after a scan started by handler_scanqrcode, which requires mUnitDetail to
		// be loaded. The coordinates sent come from the stored shop detail, not from a fresh
		// location fix.
		param.put("id", mUnitDetail.getId());
		param.put("qrCodeUrl", scanResult);
		param.put("type", "shop");   	
		//GPS定位信息纬度
		param.put("locationLat ",mUnitDetail.getLat());
		//GPS定位信息经度
		param.put("locationLng ",mUnitDetail.getLng());
		
		startNetworkRequest("014001", param, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String m = msg.getData().getString("msg");
				switch (msg.what)
				{
					case 200:
						toast(m);
						// Reloads only the detail so the QR code field shows the new binding; the
						// counts are not refetched.
						queryUnitDetail();// 重新加载最新店铺数据
						break;
					case 300:
						toast(m);
						break;
				}
			}

		});
	}
	
	/**
	 * 解绑二维码
	 */
	private void unBindQrUnitCode()
	{
		Map<String, String> param = new HashMap<String, String>();
		// Sends the same id, type and stored coordinates as a bind, but without a QR value.
		param.put("id", mUnitDetail.getId());
		param.put("type", "shop");
		//GPS定位信息纬度
		param.put("lat ", mUnitDetail.getLat());
		//GPS定位信息经度
		param.put("lng ", mUnitDetail.getLng());
		startNetworkRequest("014002", param, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String m = msg.getData().getString("msg");
				switch (msg.what)
				{
					case 200:
						toast(m);
						queryUnitDetail();// 重新加载最新店铺数据
					
						break;
					case 300:
						toast(m);
						break;
				}
			}

		});
	}
	
	/**
	 * 注销店铺接口
	 */
	private void deleteShop()
	{
		// The whole ShopDetail object is passed as the request body instead of a parameter map. On
		// success, RESULT_OK is set before finish so the calling screen can tell that the shop was
		// removed.
		startNetworkRequest("016005", mUnitDetail, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
			    super.handleMessage(msg);
				Bundle bundle = msg.getData();
				switch (msg.what)
				{
					case 200:
						toast(bundle.getString("msg"));
						setResult(RESULT_OK);
						finish();
						
						break;
					case 300:
						toast(bundle.getString("msg"));
					break;
				}
			
			}
		});
	}

	public void onDeleteHouseEvent(View view)
	{
		new AlertDialog.Builder(this)
		.setMessage("是否注销该店铺")
		.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteShop();
			}
		}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onCallEvent(View view)
	{
		// The number is read from the tapped TextView itself. Only text that isInteger accepts
		// opens the dialer, and ACTION_DIAL fills in the number without placing the call.
		String phone=((TextView)view).getText().toString();
		if (isInteger(phone))
		{
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));  
			startActivity(intent);
		}
	}

	/**
	 * 填充数据到界面
	 * @param unit
	 */
	private void fillUnitDtae2View(ShopDetail unit)
	{
		// When the flag is "1", only the deregistration notice and its update time are shown, and
		// the detail labels keep whatever text they had.
		if ("1".equals(unit.getZxbz()))
		{
			findViewById(R.id.tv_delete_apply).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_delete_apply)).setText("该房屋申请注销成功。时间：" + unit.getUpdateDate());
		}
		else
		{
			 //店铺名称
			tvUnitName.setText(unit.getDpmc());
			 //二维码值
			tvUnitCode.setText(TextUtils.isEmpty(unit.getQrcode()) ? "" : unit.getQrcode());
			 //店铺地址
			tvUnitAddress.setText(unit.getDpdz());
			 //姓名
			tvUnitFZRName.setText(unit.getLxrxm());
			 //手机号码
			tvUnitFZRPhone.setText(unit.getLxrdh());
			// Both counts get "人" appended; for example, a num of 3 shows "3人".
			tvStaff.setText(unit.getNum()+"人");
			tvStaffHome.setText(unit.getOuNum()+"人");
			 //区域
			tvArea.setText(unit.getOrgName());
			 //街道
			tvStreet.setText(unit.getStreetName());
		}
		
	}
	
	//启动导航
	public void handler_startnavi(View view)
	{
		if (mUnitDetail != null)
		{
			Double lat = ObjectUtil.strToDouble(mUnitDetail.getLat());
			Double lng = ObjectUtil.strToDouble(mUnitDetail.getLng());
			// Rejects a missing value and any value that is not strictly positive. For example, a
			// lat of "0" becomes 0.0, so !(0.0 > 0) is true and the toast shows. NaN is also
			// rejected, because every comparison with NaN is false.
			if (lat == null || lng == null || !(lng > 0) || !(lat > 0))
			{
				toast("该企业没有定位地理坐标");
				return;
			}
			LatLng endLatLng = new LatLng(lat, lng);
			// The route starts from mLatLng and ends at the shop's stored coordinates.
			startNavi(mLatLng, endLatLng, mContext);
		}
		else
		{
		toast("企业信息加载中，请稍后");
		}
	}
	
	public void handler_scanqrcode(View view)
	{
		// Gives no feedback when the detail has not loaded yet.
		if (mUnitDetail != null)
		{
			scanmode = "qrcode";
			scanResult = "";
			Intent intent = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	public void handler_undbind(View view)
	{
		if (mUnitDetail == null)
		{
			toast("数据异常，请重试");
			return;
		}
		// Asks for confirmation before unbinding; cancel only closes the dialog.
		new AlertDialog.Builder(this)
		.setMessage("是否解绑该二维码")
		.setPositiveButton("解绑", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				unBindQrUnitCode();
			}
		})
		.setNegativeButton("取消", null)
		.create()
		.show();
	}
	
	public void handler_staff_search(View view)
	{
		if (mUnitDetail == null)
		{
			toast("数据异常，请重试");
			return;
		}
		Intent intent = new Intent(this, ShopIncumbencyOrQuitStaffListActivity.class);
		// This method and handler_quit_staff_search open the same screen and differ only in
		// search_mode, 0 here and 1 there.
		intent.putExtra("search_mode", 0);
		intent.putExtra("data", mUnitDetail);
		startActivity(intent);
	}
	
	public void handler_quit_staff_search(View view)
	{
		if (mUnitDetail == null)
		{
			toast("数据异常，请重试");
			return;
		}
		Intent intent = new Intent(this, ShopIncumbencyOrQuitStaffListActivity.class);
		intent.putExtra("search_mode", 1);
		intent.putExtra("data", mUnitDetail);
		startActivity(intent);
	}
	
	//修改信息
	public void handler_info_change(View view)
	{
		// Started for request code 1, so returning RESULT_OK reloads both the detail and the
		// health-code counts.
		Intent intent = new Intent(this, ShopInfoChangeActivity.class);
		intent.putExtra("data", mUnitDetail);
		startActivityForResult(intent, 1);
	}
	

}
