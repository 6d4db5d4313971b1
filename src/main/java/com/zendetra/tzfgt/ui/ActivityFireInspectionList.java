/*
 * Shows a pull-to-refresh list of houses for fire inspection and lets the user narrow it by
 * address keyword and by a district, town and village picker. Background Runnables post requests
 * to the server, and Handlers on the main thread turn the replies into rows appended to mList or
 * into the picker lists. A tapped row's index is kept in location, which later drives either a QR
 * scan check or a headcount option dialog before the inspection screen opens. orgType and the
 * city, district and town codes decide which level's children OrgListThread fetches. code decides
 * which organisation's houses InvestigationListThread lists.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.enums.FirePointOptionNumUpEnums;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zxing.activity.CaptureActivity;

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
 * 类说明：消防检查列表
 */
public class ActivityFireInspectionList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	/**
	 * Self reference so the anonymous listeners, the Handlers and the inner Runnables can pass the
	 * activity as a Context.
	 */
	ActivityFireInspectionList mContext = this;

	private HouseListAdapter mHouseListAdapter;
	private PullToRefreshSwipeMenuListView mListView;
	/**
	 * Rows shown by mHouseListAdapter; search and refresh clear it, investigationListHandler
	 * appends to it, and tapped positions index into it.
	 */
	private List<HouseDetail> mList = new ArrayList<HouseDetail>();
	
	private Userdata data;
	/**
	 * code, when not blank, is the department filter sent with the list request; it comes from the
	 * launching intent or from a village pick and takes priority over the user's own organisation
	 * code.
	 */
	private String userType,districtCode,townCode,cityCode,code,
		           orgCode;
	
    private LinearLayout ll_org;
	private TextView tv_area,tv_district,tv_town;
	
	/**
	 * Created on the main thread along with the activity, so the delayed runnables in onRefresh
	 * and onLoadMore run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private EditText ed_keyword;
	/**
	 * Index into mList of the last tapped row; onCheckFirePeopleNumEvent, queryDetailByQrcode and
	 * the request 69 result all read it, so a row must be tapped first.
	 */
	private int location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fire_inspection_list);
		BaseApplication.getInstance().addActivity(this);
		initTitle(R.string.title_investigation);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.investigation_list);
		ed_keyword = (EditText) findViewById(R.id.ed_keyword);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int display_width = getWindowManager().getDefaultDisplay().getWidth();
	    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
	    // Scales the header to 524/1920 of the screen width; multiplying first keeps integer
	    // division from giving 0, e.g. a width of 1080 gives 565920/1920 = 294.
	    mLayoutParams.height = display_width*524/1920;
	    rl_top.setLayoutParams(mLayoutParams);
	    // init must run before init_area because it reads the code extra that init_area then uses.
	    init();
	    init_area();
	}
	
	public void onSearchEvent(View view){
		// Starts again from the first page with the current keyword; the list is cleared first so
		// the results replace the rows rather than being added to them.
		maxPage = false;
		page = 1;
		mList.clear();
		LoadDialog.show(mContext);
		new Thread(new InvestigationListThread()).start();
	}
	
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			code = bundle.getString("code");
		}
		page = 1;
		mHouseListAdapter = new HouseListAdapter(mContext,mList);
		mListView.setAdapter(mHouseListAdapter);
		mHouseListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from mList, so position 0 maps to -1 and is
				// ignored.
				int index = position - 1;
				if(index>=0&&index<mList.size()){
					location = index;
					
					Userdata userdata = getUserDataForSharedPreferences(mContext);
					String isOnlyScan = userdata.getIsOnlyScan();
					// When the user's isOnlyScan flag is "1" the row must be confirmed by a QR
					// scan (request 0) before inspection; otherwise the headcount dialog opens
					// directly.
					if("1".equals(isOnlyScan)){
						Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
						startActivityForResult(openCameraIntent, 0);
					}else{
						showPeopleNumView();
					}
					
				}
			}
		});
		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)  
		    {  
		        //搜索功能
		        if(actionId == EditorInfo.IME_ACTION_SEARCH )  
		        {  
		        	maxPage = false;
		    		page = 1;
		    		mList.clear();
		    		LoadDialog.show(mContext);
		    		new Thread(new InvestigationListThread()).start();
		            return true;  
		        }  
		        return false;
		    }
		 });
		data = User.getUserDataForSharedPreferences(this);
		// An explicit code loads at once; without one, the list loads only for organisation codes
		// longer than 9 characters or for area managers, while shorter codes wait for a village
		// pick in the picker.
		if(!TextUtils.isEmpty(code)){
			LoadDialog.show(mContext);
			new Thread(new InvestigationListThread()).start();
		}else{
			if(data!=null){
				String userCode = data.getOrgCode();//获取用户机构编码
				String userType = data.getUserType();//获取用户类型
				if((StringUtils.isNotBlank(userCode)&&userCode.length()>9)||SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)){
					LoadDialog.show(mContext);
					new Thread(new InvestigationListThread()).start();
				}
			}
		}
	}

	/**
	 * Kept in a field so the option click handler can dismiss it.
	 */
	protected Dialog showFirePeopleNumDialog;
	protected void showPeopleNumView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_people_num, null);
		showFirePeopleNumDialog = new Dialog(mContext, R.style.AlertDialog);  
		showFirePeopleNumDialog.setContentView(view);
		showFirePeopleNumDialog.setCancelable(true);
		showFirePeopleNumDialog.show();
	}
	
	public void onCheckFirePeopleNumEvent(View view){
		showFirePeopleNumDialog.dismiss();
		// The clicked view's tag holds the option key; a key unknown to FirePointOptionNumUpEnums
		// closes the dialog and does nothing more.
		String firePeopleNumType = (String) view.getTag();
		//判断点击的选项是否为人数选项，有就继续，否则不做操作
		FirePointOptionNumUpEnums firePointOptionNumUpEnums = FirePointOptionNumUpEnums.getByKey(firePeopleNumType);
		if(firePointOptionNumUpEnums != null){
			Bundle bundle  = new Bundle();
			HouseDetail detail = mList.get(location);
			bundle.putString("houseId",detail.getId());//房屋id
			bundle.putString("address",detail.getAddress());//房屋地址
			bundle.putString("mobile",detail.getMobile());//负责人手机号
			bundle.putString("name",detail.getHouseOwner());//负责人姓名
			bundle.putString("checkFirePeopleNumType", firePeopleNumType);//检查的人数的类型
			String lgtCheckInNum = detail.getLgtCheckInNum();
			// The check-in count is added only when the text is not blank, so the inspection
			// screen sees no lgtCheckInNum in that case.
			if(StringUtils.isNotBlank(lgtCheckInNum))bundle.putInt("lgtCheckInNum",Integer.parseInt(lgtCheckInNum));
			Intent intent = new Intent(mContext,ActivityFireInspectionSub.class);
			intent.putExtras(bundle);
			// Request 69 is answered in onActivityResult, where RESULT_OK reloads the list.
			startActivityForResult(intent, 69);
		}
	}
	
	public void handler_mobile(View view){
		// The view's tag holds the row's index in mList.
		int location = (Integer) view.getTag();
		HouseDetail shop = mList.get(location);
		if(StringUtils.isNotBlank(shop.getMobile())){
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+shop.getMobile()));
        	startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(true);
		// Resets the list after a one second delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// page is set to 0 because onLoad increments it before fetching, so the reload
				// asks for page 1.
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
		// Fetches the next page after a one second delay, unless maxPage is set.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}
	
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		// Stops both indicators before any new request starts.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page++;
			new Thread(new InvestigationListThread()).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the QR scanner started from a row tap; its "result" extra holds the scanned
		// text.
		if(requestCode==0){
			if(resultCode==RESULT_OK){
                Bundle bundle = data.getExtras();
                String code = bundle.getString("result");
                if(StringUtils.isNotBlank(code)){
                  queryDetailByQrcode(code);
                }
            }
		}else if(requestCode==69){
			if(resultCode==RESULT_OK){
				onRefresh();
			}else if(resultCode==69){
				HouseDetail house = null;
				if(location>=0&&location<mList.size()){
					house = mList.get(location);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", house);
					mList.remove(location);
					mHouseListAdapter.notifyDataSetChanged();
					ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseDetail.class, bundle);
				}
			}
		}else if(requestCode==121&&resultCode==RESULT_OK){
    	   if(data!=null){
			   FGTOrgDataBean id = (FGTOrgDataBean) data.getSerializableExtra("code");
			   int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
			   switch(launchMode){
			      case SelectedOrgItemActivity.MODE_DISTRICT:
			    	  code = id.getCode();
						tv_district.setText(id.getName());
						tv_town.setText("乡镇街道");
						tv_area.setText("村居选择");
						mTownList.clear();
						mAreaList.clear();
						orgType = "town";
						districtCode = id.getCode();
	    		   break;
			      case SelectedOrgItemActivity.MODE_TOWN:
			    	  code = id.getCode();
						 tv_town.setText(id.getName());
						 tv_area.setText("村居选择");
						 orgType = "area";
						 townCode = id.getCode();
						 mAreaList.clear();
	    				 mHouseListAdapter.notifyDataSetChanged();
	    			break;
			      case SelectedOrgItemActivity.MODE_AREA:
			    	  mListView.setPullLoadEnable(true);
						tv_area.setText(id.getName());
						// A village pick reloads the list only when its code differs from the
						// current filter.
						if(!id.getCode().equals(code)){
							code = id.getCode();
							mList.clear();
		    				mHouseListAdapter.notifyDataSetChanged();
		    				LoadDialog.show(mContext);
		    				onRefresh();
						}
	    			break;
			   }
		   }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化行政区域
	 */
	private void init_area() {
		ll_org = (LinearLayout) findViewById(R.id.ll_org);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_town = (TextView) findViewById(R.id.tv_town);
		data = User.getUserDataForSharedPreferences(mContext);
		if(!TextUtils.isEmpty(code)){
			orgCode = code;
		}else{
			if(data!=null){
				orgCode = data.getOrgCode();//获取用户机构编码
				userType = data.getUserType();//获取用户类型
			}
		}
		// Codes of 9 characters or fewer show the picker bar; longer codes hide it and are used as
		// they are.
		if(StringUtils.isNotBlank(orgCode) 
				&&(orgCode.length()<=9)){
			ll_org.setVisibility(View.VISIBLE);
			//判断用户选取的行政区域
			if(orgCode.length()==4){
				cityCode = orgCode;
			}
			if(orgCode.length()==6){
				districtCode = orgCode;
			}
			if(orgCode.length()>=6){
				TzareaEnums t = TzareaEnums.getByKey(orgCode.substring(0,6));
				if(t!=null){
					tv_district.setText(t.getValue());
				}
			}
			if(orgCode.length()==9){
				townCode = orgCode;
			}
			if(orgCode.length()>=9){
				tv_town.setText(data.getOrgName());
			}
			// The checks run from coarse to fine, so the finest code that is set decides which
			// level's children are fetched.
			if(StringUtils.isNotBlank(cityCode)){//根据选取不同的区域，查询不同的行政区域
				orgType = "district";
			}
			if(StringUtils.isNotBlank(districtCode)){
				orgType = "town";
			}
			if(StringUtils.isNotBlank(townCode)){
				orgType = "area";
			}
			// Loads the children of the chosen level so the picker has entries.
			new Thread(new OrgListThread()).start();
		}else{
			ll_org.setVisibility(View.GONE);
		}
	}
	/**
	 * 跳转至区域选择
	 * @param view
	 */
	public void handler_district(View view){
		// The district picker opens only when a city code is known; town and village work the same
		// way with their parent code.
		if(StringUtils.isNotBlank(cityCode)){
			SelectedOrgItemActivity.launchDistrict(this,cityCode);
		}
	}
	public void handler_town(View view){
		if(StringUtils.isNotBlank(districtCode)){
			SelectedOrgItemActivity.launchTown(this, districtCode);
		}
	}
	public void handler_area(View view){
		if(StringUtils.isNotBlank(townCode)){
			SelectedOrgItemActivity.launchArea(this, townCode);
		}
	}
	
	public void handler_list_item_select(View view){
		dialog_show_areaList.dismiss();
		// The tag is an index into the list named by selectmode.
		int location = (Integer)view.getTag();
		switch(selectmode){
		case "district":
			FGTOrgDataBean orgDataBean = mDistrictList.get(location);
			code = orgDataBean.getCode();
			tv_district.setText(orgDataBean.getName());
			tv_town.setText("乡镇街道");
			tv_area.setText("村居选择");
			mTownList.clear();
			mAreaList.clear();
			orgType = "town";
			districtCode = orgDataBean.getCode();
			// Fetches the towns of the chosen district; orgType "town" routes the reply into
			// mTownList.
			new Thread(new OrgListThread()).start();
			break;
		case "town":
			orgDataBean = mTownList.get(location);
			code = orgDataBean.getCode();
			tv_town.setText(orgDataBean.getName());
			tv_area.setText("村居选择");
			orgType = "area";
			townCode = orgDataBean.getCode();
			mAreaList.clear();
			mHouseListAdapter.notifyDataSetChanged();
			new Thread(new OrgListThread()).start();
			break;
		case "area":
			mListView.setPullLoadEnable(true);
			orgDataBean = mAreaList.get(location);
			tv_area.setText(orgDataBean.getName());
			// Reloads only when the village differs from the current filter; picking the same one
			// again keeps the list.
			if(!orgDataBean.getCode().equals(code)){
				code = orgDataBean.getCode();
				mList.clear();
				mHouseListAdapter.notifyDataSetChanged();
				LoadDialog.show(mContext);
				onRefresh();
			}
			break;
		}
	}
    /**
     * 扫码查询 <br>
     *
     * @param qrCode
     */
    private void queryDetailByQrcode(String qrCode) {
        Map<String, Object> map = new HashMap<>();
        // The scanned text goes to request 014003, with the last known location added when there
        // is one.
        map.put("qrCodeUrl", qrCode);
        if (mLatLng != null) {
            map.put("locationLat ", mLatLng.latitude);
            map.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:// 成功
                        String json = data.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A reply without a "type" key is ignored.
                            if (jsonObject.has("type")) {
                                String type = jsonObject.getString("type");
                                switch (type) {
                                    case "enterprise":
                                        toast("该二维码不是出租房或房间二维码，请确认后重试");
                                        break;
                                    case "house":
                                        if (jsonObject.has("data")) {
                                            HouseDetail detail = (HouseDetail) stringToJsonObject(jsonObject.getString("data"),
                                                    new TypeToken<HouseDetail>(){}.getType());
                                            if (detail != null) {
                                                // The scanned house must match the tapped row; a
                                                // match opens its detail marked as scanned in, under
                                                // request 69.
                                                if(detail.getId().equals(mList.get(location).getId())){
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("data", detail);
                                                    bundle.putBoolean("IS_SCAN_IN_HOUSE",true);
                                                    ChangeActivityFunc.enter_activity_slide_result(mContext, ActivityHouseDetail .class,69,bundle);
                                                }else{
                                                    // The alert is built inside runOnUiThread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new AlertDialog.Builder(mContext).setMessage("当前扫码房屋与实际出租房屋不一致，请确认该二维码是否正确")
                                                                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    })
                                                                    .create().show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        break;
                                    case "room":
                                        if (jsonObject.has("data")) {
                                            RoomDetail detail = (RoomDetail) stringToJsonObject(jsonObject.getString("data"),
                                                    new TypeToken<RoomDetail>(){}.getType());
                                            if (detail != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", detail.getId());
                                                bundle.putString("houseId",detail.getHouseId());
                                                // A room code opens the room detail under request
                                                // 69, with no check against the tapped row.
                                                ChangeActivityFunc.enter_activity_slide_result(mContext, ActivityRoomDetail.class,69,bundle);
                                            }
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; the user gets no message.
                            e.printStackTrace();
                        }
                        break;
                    case 300:// 失败
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }
	/**
	 * Which level the next OrgListThread request fetches and orgListHandler fills: "district",
	 * "town" or "area"; empty means none.
	 */
	private String orgType = "";
	private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();
	
	Handler orgListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// The loading dialog is dismissed for both success and error replies.
			LoadDialog.dismiss();
			switch (msg.what) {
			// 连接服务器成功
			case 200:
				String json = data.getString("result");
				
				List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(json,new TypeToken<List<FGTOrgDataBean>>(){}.getType());
				// A null or empty reply leaves every picker list as it was.
				if(ObjectUtil.isNotEmpty(list)){
					// Uses orgType as it is when the reply arrives, so a level change made in the
					// meantime sends the list to the newer level.
					if("district".equals(orgType)){
						mDistrictList.clear();
						mDistrictList.addAll(list);
					}
					if("town".equals(orgType)){
						mTownList.clear();
						mTownList.addAll(list);
					}
					if("area".equals(orgType)){
						mAreaList.clear();
						mAreaList.addAll(list);
					}
				}
				break;

			case 300:// 接口错误提示
				String msgs = data.getString("msg");
				toast(msgs);
				break;
			}
		}

	};
	
	private String selectmode = "";
	/**
	 * Fetches the children of the current level with request 200002; it blocks on the network
	 * call, so it is started on its own thread.
	 */
	class OrgListThread implements Runnable {
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// Without a user id no request is sent and orgListHandler is never called.
				if (userdata != null&&StringUtils.isNotBlank(userdata.getUserid())) {
					FGTOrgDataBean bean = new FGTOrgDataBean();
					if("district".equals(orgType)){
						bean.setCode(cityCode);
					}
					if("town".equals(orgType)){
						bean.setCode(districtCode);
					}
					if("area".equals(orgType)){
						// Only the village level also sends the user type.
						bean.setUserType(userType);
						bean.setCode(townCode);
					}
					StringBuilder param = createRequestParameter("200002", bean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					handlerCallback(orgListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Handles one page of the house list from InvestigationListThread, appending it to mList.
	 */
	Handler investigationListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			// 连接服务器成功
			case 200:
				String json = data.getString("result");
				ResHouse resList = (ResHouse) stringToJsonObject(json,new TypeToken<ResHouse>(){}.getType());
				// Rows are appended; a short page means the end was reached, e.g. if pagesize were
				// 10, a reply of 7 rows turns off load more.
				if(resList!=null&&resList.getData()!=null&&resList.getData().size()>0){
					mList.addAll(resList.getData());
					mHouseListAdapter.notifyDataSetChanged();
					if(resList.getData().size()<pagesize){
	    				mListView.setPullLoadEnable(false);
	    			}
				}else{
					// An empty or unparsable reply also turns off load more.
					mListView.setPullLoadEnable(false);
				}
				mHouseListAdapter.notifyDataSetChanged();
				break;
				
			case 300:// 接口错误提示
				String msgs = data.getString("msg");
				toast(msgs);
				break;
			}
		}

	};
	/**
	 * Posts request 500001 for the house list and hands the reply to investigationListHandler.
	 */
	class InvestigationListThread implements Runnable {
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null&&StringUtils.isNotBlank(userdata.getUserid())) {
					InvestigationDetail investigationDetail = new InvestigationDetail();
					// The keyword is read at request time, so it applies to refresh and load more
					// as well as to search.
					String keyword = ed_keyword.getText().toString();
					if(StringUtils.isNotBlank(keyword))investigationDetail.setAddress(keyword);
					// A set code takes priority; otherwise the user's own organisation code is the
					// filter.
					if(StringUtils.isNotBlank(code)){
						investigationDetail.setDepartmentCode(code);
					}else{
						investigationDetail.setDepartmentCode(userdata.getOrgCode());
					}
					StringBuilder param = createRequestParameter("500001", investigationDetail);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					handlerCallback(investigationListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
