/*
 * Shows one rental house's detail screen. The house id comes from the launching intent's "data"
 * extra. A background HouseDetailThread posts a detail request, and houseDetailHandler parses the
 * reply into mHouseDetail and redraws the text fields, the four-per-row configuration grid, the
 * image pager with its radio indicator and the three-per-row room grid. Most button handlers act
 * only once houseId or mHouseDetail is set; they then open another screen or send a bind, unbind,
 * open/close or delete request. Replies arrive on Handlers that read what 200 as success, and
 * those that handle 300 toast its "msg" text. onActivityResult routes scan results and re-runs
 * HouseDetailThread after child screens change data.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.LeavePeopleBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.SmokeInfo;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.DangerousEnums;
import com.zendetra.tzfgt.enums.FirePointOptionNumUpEnums;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ImagePagerAdapter;
import com.zendetra.tzfgt.ui.adapter.MenuAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.ui.door_lock.DoorLockListActivity;
import com.zendetra.tzfgt.ui.jkm.HousePersonJKMListActivity;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;
import com.zendetra.tzfgt.view.ImageViewRelativeLayout;
import com.zendetra.tzfgt.view.MenuPopwindow;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出租屋详情
 */
public class ActivityHouseDetail extends BaseActivity {
	/**
	 * Intent extra key read in init into isScanInHouse; when true, an account whose isOnlyScan is
	 * "1" may still start the fire inspection in handler_investigation.
	 */
	public final static String IS_SCAN_IN_HOUSE = "IS_SCAN_IN_HOUSE";// 是否为扫一扫
	/**
	 * Filled by queryJKMTongji with each health-code count followed by "人"; they keep their layout
	 * text until that reply arrives.
	 */
	TextView tv_green,tv_yellow,tv_red,tv_none;//健康码
	ActivityHouseDetail mContext = this;
	private TextView tv_hosuerowner;
	private TextView tv_mobile;
	private TextView tv_address;
	private TextView tv_czfbh;
	private TextView tv_yzrs;
	private TextView tv_fjs;
	private TextView tv_sfwf;
	private TextView tv_xfpd;
	private TextView tv_qy;
	private TextView tv_cj;
	private TextView tv_switch;
	private TextView houseFileNoView;
	private ViewPager mViewPager;
	private RadioGroup rg_nav_content;
	private AppCompatCheckBox ic_checkbox;
	/**
	 * Index of the image page shown; the pager listener updates it, and houseDetailHandler
	 * re-checks that radio button after rebuilding the pager, so a reload stays on the same page.
	 */
	private int mCheckedId;
	private LinearLayout ll_room_list;
	private LinearLayout ll_structure;
	private ImageViewRelativeLayout my_stars;
	private ImageViewRelativeLayout my_hquality;
	private RelativeLayout rl_other;
	/**
	 * Latest detail parsed in houseDetailHandler; null until the first successful load, and most
	 * handlers then do nothing or only toast.
	 */
	private HouseDetail mHouseDetail;
	private String address;
	/**
	 * Set in init from the intent's HouseDetail id; while it is blank, no detail request carries a
	 * real id and the guarded handlers return without acting.
	 */
	private String houseId;
	/**
	 * Holds "house", "room" or "unbind"; handler_enter dispatches on it, and "room" also needs
	 * location to point at the long-pressed entry of roomList.
	 */
	private String mode; // 用于标记在删除dialog回调的时候所做的操作根据
	/**
	 * Index into roomList of the room last pressed; handler_enter and roomInfoSaveHandler both use
	 * it, so it must still match roomList when the delete reply arrives.
	 */
	private int location;
	private String mobile;
	private String houseOwner;
	/**
	 * Local copy of the loaded rooms; houseDetailHandler clears and refills it on each reply, and
	 * initRoom draws the grid from it.
	 */
	private List<RoomDetail> roomList = new ArrayList<>();
	/**
	 * Filled with addAll from each loaded detail's fire records; handler_investigationdetail opens
	 * only its first entry.
	 */
	private List<InvestigationDetail> ffihList = new ArrayList<>();
	/**
	 * Image files of the last load, passed to ActivityHouseChange only when non-empty.
	 */
	private List<FileDetail> fileList = new ArrayList<>();
	private List<FGTBaseDataBean> mHouseTypeList = new ArrayList<>();
	private LayoutInflater mInflater;
	/**
	 * Left pixel position of the last checked indicator button, used as the start x of the next
	 * indicator animation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Stays false until the first detail reply has set ic_checkbox, so the setChecked made from
	 * server data on that first pass sends no open/close request; after that, every change of the
	 * checkbox sends one.
	 */
	private boolean flag = false;
	private List<FGTBaseDataBean> mConfigurationList = new ArrayList<>();
	private MenuAdapter adapter;
	private MenuPopwindow menuPopwindow;
	private List<String> menuOperations = new ArrayList<>();
	/**
	 * Set when a delete was tapped before delete reasons were cached, so houseDeleteReasonHandler
	 * knows to re-run onDeleteHouseEvent once the reasons arrive.
	 */
	private boolean clickHouseDelete = false;
	private AlertDialog houseDeleteRemarkDialog;
	/**
	 * Code of the "其它" reason, kept while the remark dialog is open so its OK button can send it
	 * with the typed remark.
	 */
	private String otherReasonCode = "";
	private boolean isScanInHouse;
	/**
	 * Assigned only in show(); handler_know writes to it, so show() must run before that button
	 * can be used.
	 */
	private SharedPreferences preferences;
	/**
	 * Limits the archive-number prompts in checkHouseFileNo to the first detail load of this
	 * activity instance; later reloads only update the label.
	 */
	private boolean isFirstIn = true;


	/**
	 * 出租屋详情
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds the views, builds the overflow menu list, then starts data loading. The order
		// matters: menuOperations must be complete before initMenuPopWindow wraps it, and init_1
		// runs before init so a cached configuration list is already in place when the first
		// detail reply marks its checked items.
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		setContentView(R.layout.activity_house_detail);
		BaseApplication.getInstance().addActivity(this);
		findViewById(R.id.iv_menu).setVisibility(View.VISIBLE);
		tv_green = findViewById(R.id.tv_green);
		tv_yellow = findViewById(R.id.tv_yellow);
		tv_red = findViewById(R.id.tv_red);
		tv_none = findViewById(R.id.tv_none);
		tv_hosuerowner = findViewById(R.id.tv_hosuerowner);
		tv_mobile = findViewById(R.id.tv_mobile);
		tv_address = findViewById(R.id.tv_address);
		houseFileNoView = findViewById(R.id.tv_file_no);
		tv_czfbh = findViewById(R.id.tv_czfbh);
		tv_xfpd = findViewById(R.id.tv_xfpd);
		tv_fjs = findViewById(R.id.tv_fjs);
		tv_qy = findViewById(R.id.tv_qy);
		tv_yzrs = findViewById(R.id.tv_yzrs);
		tv_cj = findViewById(R.id.tv_cj);
		tv_switch = findViewById(R.id.tv_switch);
		tv_sfwf = findViewById(R.id.tv_sfwf);
		ll_room_list = findViewById(R.id.ll_room_list);
		mViewPager = findViewById(R.id.image_pager);
		rg_nav_content = findViewById(R.id.rg_nav_content);
		ic_checkbox = findViewById(R.id.ic_checkbox);
		ll_structure = findViewById(R.id.ll_structure);
		my_stars = findViewById(R.id.my_stars);
		my_hquality = findViewById(R.id.my_hquality);
		rl_other = findViewById(R.id.rl_other);
		initTitle("出租房详情");
		initHouseDeleteRemarkDialog();		
		Userdata userdata = getUserDataForSharedPreferences(mContext);
		// Menu entries are added in a fixed order because initMenuPopWindow's switch maps
		// positions 0 to 5 to these six entries; reordering or inserting entries means changing
		// that switch too.
		menuOperations.add("烟感查看");
		menuOperations.add("摄像头查看");
		menuOperations.add("门禁查看");
		menuOperations.add("智慧用电");
		menuOperations.add("手动报警器");
		menuOperations.add("门锁查看");
		// The org-specific entries need both a user id and an org code; otherwise both rating
		// views keep their layout visibility and the menu holds only the six base entries.
		if(userdata!=null&& StringUtils.isNotBlank(userdata.getUserid()) && StringUtils.isNotBlank(userdata.getOrgCode())){
			boolean baol = userdata.getOrgCode().startsWith("331021");
			boolean baol1 = userdata.getOrgCode().startsWith("331004");
			// Both views are hidden first, so at most the one matching the org prefix is shown.
			// For example, an org code starting with "331021" shows my_stars and adds "五星评定" as
			// menu position 6.
			my_stars.setVisibility(View.GONE);
			my_hquality.setVisibility(View.GONE);
			if(baol){// 显示五星评定
				my_stars.setVisibility(View.VISIBLE);
				my_hquality.setVisibility(View.GONE);
				menuOperations.add("五星评定");
			}
			if(baol1){// 显示房屋质检
				my_stars.setVisibility(View.GONE);
				my_hquality.setVisibility(View.VISIBLE);
				menuOperations.add("房屋质检");
			}

		}
		initMenuPopWindow();
		init_1();
		init();
	}

	/**
	 * Creates the drop-down menu that onMenuEvent shows; the adapter and the switch below both
	 * index into menuOperations.
	 */
	private void initMenuPopWindow() {
		adapter = new MenuAdapter(mContext, menuOperations);
		menuPopwindow = new MenuPopwindow(mContext, adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 5 always hold the six base entries, so they dispatch by index
				// alone.
				switch (position) {
					case 0: // 烟感查看
						handler_smokelist(null);
						break;
					case 1: // 摄像头查看
						cameraList();
						break;
					case 2: // 门禁查看
						onDoorClockEvent(null);
						break;
					case 3: // 智慧用电
						onElectricityEvent(null);
						break;
					case 4: // 手动报警
						handler_Alarmlist(null);
						break;
					// Position 5 is always "门锁查看". Position 6 exists only when onCreate appended
					// an org-specific entry, so the text of the entry decides which screen opens.
					case 5:
					case 6: // 五星评定 / 房屋质检, appended after 门锁查看
						if ("五星评定".equals(menuOperations.get(position))) {
							handler_stars(null);
						}
						if("房屋质检".equals(menuOperations.get(position))){
							handler_hquality(null);
						}
						if (TextUtils.equals("门锁查看", menuOperations.get(position))) {
							onDoorLockEvent(null);	
						}
						break;
					default:
						break;
				}
				// Runs after every position, including unmatched ones, so any tap closes the menu.
				menuPopwindow.dismiss();
			}
		});		
	}

	/**
	 * Does nothing until both houseId and the loaded detail exist; the whole HouseDetail goes to
	 * the next screen as a serializable extra.
	 */
	public void onElectricityEvent(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, ElectricityListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			startActivity(intent);
		}
	}

	/**
	 * Records which scan was started: "flowBind", "smoke" or "qrcode". onActivityResult checks
	 * only "smoke" by name; flow-machine and camera scans are told apart by request code instead.
	 */
	String scanmode = "";
	/**
	 * Cleared before each scan and filled from the scanner's "result" extra; the bind requests and
	 * threads read it later, so a new scan replaces the value they send.
	 */
	private String scanResult;

	/**
	 * Request code 83 makes onActivityResult send the scanned code to bindFlowMachineNetwork.
	 */
	private void flowMachineBind() {
		scanmode = "flowBind";
		if (StringUtils.isNotBlank(houseId)) {
			scanResult = "";
			startActivityForResult(new Intent(mContext, CaptureActivity.class), 83);
		}
	}

	/**
	 * Shares request code 0 with the house QR scan; scanmode "smoke" is what sends this result to
	 * SmokeBindThread instead of bindQrCode2Unit.
	 */
	public void handler_smokebind(View mView) {
		scanmode = "smoke";
		if (StringUtils.isNotBlank(houseId)) {
			scanResult = "";
			startActivityForResult(new Intent(mContext, CaptureActivity.class), 0x0);
		}
	}

	public void onPeopleLedgerEvent(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, PeopleLedgerActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			startActivity(intent);
		}
	}

	/**
	 * Shows the menu built in initMenuPopWindow, anchored below the tapped view.
	 */
	public void onMenuEvent(View view) {
		menuPopwindow.showAsDropDown(view);
	}
	
	/**
	 * The tapped view's tag carries the health-code status passed on as "mzt", so each count view
	 * must have its tag set in the layout.
	 */
	public void onJKMTongji(View view) {
		String mzt = (String) view.getTag();
		if(mHouseDetail == null){
			toast("数据异常，请重试");
			return ;
		}
		Intent intent = new Intent(this, HousePersonJKMListActivity.class);
		intent.putExtra("mzt", mzt);
		intent.putExtra("data", mHouseDetail);
		startActivity(intent);
	}
	
	/**
	 * Passes the house id and the loaded detail's org code; nothing happens before the detail is
	 * loaded.
	 */
	private void cameraList() {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("HOUSE_ID", houseId);
			bundle.putString("ORG_CODE", mHouseDetail.getOrgCode());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityCameras360List.class, bundle);
		}
	}

	private void onFlowListEvent() {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("HOUSE_ID", houseId);
			bundle.putString("ORG_CODE", mHouseDetail.getOrgCode());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityFlowList.class, bundle);
		}
	}

	/**
	 * The house id is sent under both "houseId" and "exampleId"; the smoke alarm screens below
	 * send the same pair.
	 */
	public void handler_smokelist(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("exampleId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeList.class, bundle);
		}
	}
	
	
	public void handler_Alarmlist(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("exampleId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseAlarmList.class, bundle);
		}
	}
	
	public void onDoorLockEvent(View view) {
		if (mHouseDetail != null) {
			Intent intent = new Intent(mContext, DoorLockListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			startActivity(intent);
		}
	}

	/**
	 * Sends only the detail's id; on 200 it toasts the reply text and reloads the detail so the
	 * screen shows the updated data. Other reply codes are ignored.
	 */
	public void onUpdataEvent(View mView) { 
		if (mHouseDetail != null) {
			Map<String, String> requestParams = new HashMap<>();
			requestParams.put("id", mHouseDetail.getId());
			startNetworkRequest("400801", requestParams, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					int what = msg.what;
					switch (what) {
						case 200:
							String result = data.getString("msg");
							toast(result);
							new Thread(new HouseDetailThread()).start();
							break;
						default:
							break;
					}
				}
			});
		} 
	}

	/**
	 * Navigates from the current position mLatLng to the house's stored coordinates. Both must
	 * parse and be positive; a null, zero or negative value, for example lat "0", shows the
	 * no-location toast instead.
	 */
	public void handler_startnavi(View mView) {
		if(mHouseDetail!=null){			
			Double lat = ObjectUtil.strToDouble(mHouseDetail.getLat()); 
			Double lng = ObjectUtil.strToDouble(mHouseDetail.getLng());
			if(lat!=null&& lng!=null && lng>0 && lat>0){
				LatLng pt1 = new LatLng(lat, lng);
				startNavi(mLatLng, pt1,mContext);
			}else{
				toast("该出租房没有定位地理坐标");
			}
		}else{
			toast("出租房信息加载中，请稍后");
		}
		
	}

	/**
	 * 获取出租屋房屋配置信息
	 */
	private void init_1() {
		// Reads the cached "configuration" list; only when it is empty is it fetched in the
		// background, and configurationHandler then draws the grid.
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if (ObjectUtil.isEmpty(mConfigurationList)) {
			new Thread(new ConfigurationThread()).start();
		} else {
			initConfiguration();
		}
	}
	/**
	 * Deletion needs a loaded detail with a check-in count; otherwise the detail is reloaded and
	 * the user must tap again.
	 */
	public void onDeleteHouseEvent(View view) {
		if(mHouseDetail==null||!StringUtils.isNotBlank(mHouseDetail.getLgtCheckInNum())){
			toast("房屋信息错误，重新获取中...");
			new Thread(new HouseDetailThread()).start();
			return;
		}
		int roomNum = Integer.parseInt(mHouseDetail.getLgtCheckInNum());
		// A house can only be deleted when its check-in count is zero.
		if (roomNum > 0) {
			toast("该房屋人员未离开,请先离开！");
			return;
		}
		// Reasons come from the local cache. If the cache is empty, the reasons are fetched and
		// clickHouseDelete makes the reply handler retry this method automatically.
		final List<FGTBaseDataBean> deleteReason = CommonInfo.getCommonSortList(mContext, "housedeletereason");
		if (ObjectUtil.isEmpty(deleteReason)) {
			clickHouseDelete = true;
			toast("获取基础数据错误，请稍等...");
			new Thread(new HouseDeleteReasonThread()).start();
			return;
		}
		// The names array is built in the same order as deleteReason, so the dialog's which index
		// picks the matching code from both.
		final String[] houseDeleteStr = new String[deleteReason.size()];
		for (int i = 0; i < deleteReason.size(); i++) {
			FGTBaseDataBean bean = deleteReason.get(i);
			houseDeleteStr[i] = bean.getName();
		}
		new AlertDialog.Builder(mContext).setTitle("注销出租房并选择理由").setItems(houseDeleteStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing "其它" does not send yet; it stores that reason's code and opens the
				// remark dialog, whose OK button sends code and remark together.
				if ("其它".equals(houseDeleteStr[which])) {
					otherReasonCode = deleteReason.get(which).getCode();
					LoadDialog.dismiss();
					houseDeleteRemarkDialog.show();
				} else {
					String reasonCode = deleteReason.get(which).getCode();
					houseDeleteNetwork(reasonCode,"");
					LoadDialog.dismiss();
				}
			}
		}).setCancelable(true).show();
	}
	/**
	 * Posts the delete request with the reason code and house id; a remark is set only when it is
	 * non-blank. Both 200 and 300 only toast the reply text, and the screen is neither reloaded
	 * nor closed.
	 */
	private void houseDeleteNetwork(String reasonCode,String remark){
		HouseDeleteBean bean = new HouseDeleteBean();
		bean.setReason(reasonCode);
		bean.setHouseId(mHouseDetail.getId());
		if(StringUtils.isNotBlank(remark)){
			bean.setRemark(remark);
		}
		startNetworkRequest("400010", bean, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
					case 200:
						String message = data.getString("msg");
						toast(message);
						break;
					case 300:
						String errorMsg = data.getString("msg");
						toast(errorMsg);
						break;
				}
			}
		});
	}
	/**
	 * Built once in onCreate with a single EditText, so text typed earlier is still there when the
	 * dialog is opened again. A blank remark only toasts, and no request is sent.
	 */
	private void initHouseDeleteRemarkDialog(){
		final EditText et = new EditText(this);
		houseDeleteRemarkDialog = new AlertDialog.Builder(this)
		    .setTitle("请填写删除房屋原因")
		    .setIcon(null)
		    .setView(et)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            String info = et.getText().toString();
		            if(StringUtils.isBlank(info)){
		            	toast("请填写删除房屋原因");
		            	return;
		            }
		            LoadDialog.dismiss();
		            houseDeleteNetwork(otherReasonCode,info);
		        }
		    })

		    .setNegativeButton("取消", new DialogInterface.OnClickListener() { //设置取消按钮
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	LoadDialog.dismiss();
		        }
		    })
		    .create();
	}

	/**
	 * 初始化房屋配置Checkbox
	 */
	private void initConfiguration() {
		// Draws the configuration items as rows of four equal-weight checkboxes. Row count is the
		// ceiling of size over four: 10 items give (10+3)/4 = 3 rows and 12 slots, and the last
		// two slots stay invisible so every row keeps four equal widths.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clears the old grid first because this runs again after configurationHandler and after
		// each detail reply.
		ll_structure.removeAllViews();
		if (ObjectUtil.isNotEmpty(mConfigurationList)) {
			for (int i = 0; i < ((mConfigurationList.size() + 3) / 4); i++) {
				int mm = i * 4;
				LinearLayout ll_item = new LinearLayout(this);
				ll_item.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				));
				ll_item.setOrientation(LinearLayout.HORIZONTAL);
				for (int n = 0; n < 4; n++) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1
					);
					final AppCompatCheckBox configuration_Tv = (AppCompatCheckBox)mInflater.inflate(R.layout.configuration_checkbox_item, null);
					configuration_Tv.setLayoutParams(lp);
					if ((mm + n) < mConfigurationList.size()) {
						final FGTBaseDataBean model = mConfigurationList.get(mm + n);
						int resID = 0;
						if(StringUtils.isNotBlank(model.getSpell())){
							// The icon is the drawable resource named by the item's spell; a blank
							// spell or a missing drawable leaves resID at 0 and the slot
							// invisible.
							resID = getResources().getIdentifier(model.getSpell(),"drawable", getPackageName());
						}
						if (resID <= 0) {
							configuration_Tv.setVisibility(View.INVISIBLE);
						} else {
							// Checkboxes are display-only. The listener still mirrors any
							// programmatic check change back into the model's isCheck.
							configuration_Tv.setClickable(false);
							configuration_Tv.setEnabled(false);
							configuration_Tv.setVisibility(View.VISIBLE);
							configuration_Tv.setButtonDrawable(getResources().getDrawable(resID));
							configuration_Tv.setText(model.getName());
							// Only a value matching YesNoEnums.YES shows as checked; anything
							// else, including an unknown key, shows unchecked.
							if(YesNoEnums.getByKey(model.getIsCheck()) == YesNoEnums.YES){
								configuration_Tv.setChecked(true);
							} else {
								configuration_Tv.setChecked(false);
							}
							configuration_Tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										model.setIsCheck(YesNoEnums.YES.getKey());
									} else {
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					} else {
						configuration_Tv.setVisibility(View.INVISIBLE);
					}
					ll_item.addView(configuration_Tv);
				}
				ll_structure.addView(ll_item);
			}
		}
	}

	/**
	 * 控件功能设置及参数提取初始化
	 */
	private void init() {		
		// Wires the open/close switch and the pager/indicator sync, then reads the launching
		// intent and starts the first detail load.
		ic_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
				// The label names the opposite action: checked means the house is open, so the
				// text offers closing it.
				String ispulic = null;
				if (arg1 == true) {
					ispulic = YesNoEnums.YES.getKey();
					tv_switch.setText("是否关闭出租房");
				} else {
					ispulic = YesNoEnums.NO.getKey();
					tv_switch.setText("是否开启出租房");
				}
				// Programmatic changes made before the first detail reply are not sent; see flag.
				if (flag) {
					OpenCloseThread openCloseThread = new OpenCloseThread();
					openCloseThread.ispublic = ispulic;
					new Thread(openCloseThread).start();
				}
			}
		});
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the id and address of the passed HouseDetail are used; the full record is always
		// fetched again, and the address shows until the reply replaces it.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			HouseDetail mDetail = (HouseDetail) b.getSerializable("data");
			isScanInHouse = b.getBoolean(IS_SCAN_IN_HOUSE, false);
			if (mDetail != null) {
				houseId = mDetail.getId();
				address = mDetail.getAddress();
				tv_address.setText(address);
				// The detail load and the health-code statistics request run side by side; neither
				// waits for the other.
				new Thread(new HouseDetailThread()).start();
				queryJKMTongji();
			}
		}
		Userdata userdata= getUserDataForSharedPreferences(mContext);
		if (userdata!=null && StringUtils.isNotBlank(userdata.getUserid())) {
		}
		// Keeps pager and indicator in step: swiping selects a page, which clicks the radio button
		// of the same index, whose check listener then moves the pager to that same page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}		

			// title监听
			@Override
			public void onPageSelected(int position) {
				// The radio group may have fewer buttons than pages while it is being rebuilt, so
				// out-of-range positions are ignored.
				if (rg_nav_content == null || rg_nav_content.getChildCount() <= position) {
					return;
				}
				
				mCheckedId = position;

				rg_nav_content.getChildAt(position).performClick();
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Radio button ids are set to their index in houseDetailHandler, so checkedId is
				// both the child index and the page number.
				if (rg_nav_content.getChildAt(checkedId)!=null) {
					// 位移动画
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(),
							0f, 0f
					);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换

					// 记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 根据出租屋ID查询健康码统计数据
	 */
	public void queryJKMTongji() {
		// Shows the loading dialog, which the reply handler dismisses whatever code comes back. A
		// reply that parses to null leaves the four counts unchanged.
		LoadDialog.show(this);
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("houseId", houseId);
		startNetworkRequest("017003", requestParams, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				int what = msg.what;
				switch (what) {
					case 200: // 正常返回
						String result = data.getString("result");
						Statistics mStatistics = (Statistics) stringToJsonObject(result,
								new TypeToken<Statistics>() {
								}.getType()
						);
						if (mStatistics != null) {
							tv_green.setText(mStatistics.getGreen()+"人");
							tv_yellow.setText(mStatistics.getYellow()+"人");
							tv_red.setText(mStatistics.getRed()+"人");
							tv_none.setText(mStatistics.getNohealth()+"人");
						}
						break;
					case 300:
						String errorMsg = data.getString("msg");
						toast(errorMsg);
						break;
				}
			}
		});
	}

	/**
	 * Does nothing for a null or empty list. The detail button passes both the list and the
	 * current house detail on to the next screen.
	 */
	private void showLeavePeopleDialog(List<LeavePeopleBean> leavePeopleList) {
		if(leavePeopleList != null && leavePeopleList.size() > 0) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("当前出租房有" + leavePeopleList.size() + "个流动人口被自动注销")
					.setPositiveButton("查看明细", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, LeavePeopleListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("LEVEL_PEOPLE_DATA", (Serializable) leavePeopleList);
							bundle.putSerializable("HOUSE_DETAIL", mHouseDetail);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					})
					.setNeutralButton("取消", null)
					.setCancelable(true)
					.show();
		}
	}

	/**
	 * Called on each successful detail load. A non-empty reply is posted to dialogHandler with a
	 * 500 ms delay instead of being shown at once.
	 */
	private void requestLeavePeopleData() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("houseId", mHouseDetail.getId());
		startNetworkRequest("400202", requestParams, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
					case 200: // 正常返回
						String result = data.getString("result");
						List<LeavePeopleBean> leavePeopleList = (List<LeavePeopleBean>) stringToJsonObject(result,
								new TypeToken<List<LeavePeopleBean>>() {
								}.getType()
						);
						if(ObjectUtil.isNotEmpty(leavePeopleList)) {
							Message msg1 = Message.obtain();
							msg1.what = DIALOG;
							msg1.obj = leavePeopleList;
							dialogHandler.sendMessageDelayed(msg1, 500);
						}
						break;
					case 300:
						String errorMsg = data.getString("msg");
						toast(errorMsg);
						break;
				}
			}
		});
	}
	/**
	 * Message what used only for the delayed auto-deregistered-people prompt.
	 */
	final private static int DIALOG = 0x9999;
	/**
	 * 处理消息队列
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DIALOG: // 自动注销人员提示
					if (mContext == null || mContext.isFinishing()) {
						return;
					} else {
						List<LeavePeopleBean> leavePeopleList = (List<LeavePeopleBean>) msg.obj;
						showLeavePeopleDialog(leavePeopleList);
					}
					break;
			}
		}
	};
	/**
	 * Called from houseDetailHandler on each load. A blank archive number shows the "add" text and
	 * prompts to bind; a zxbz of "1" shows the "change" text and prompts to change. Each prompt
	 * appears only on the first load.
	 */
	private void checkHouseFileNo() {
		findViewById(R.id.tv_file_no_change).setVisibility(View.VISIBLE);
		if(StringUtils.isBlank(mHouseDetail.getArchiveNumber())) {
			((TextView) findViewById(R.id.tv_file_no_change)).setText(getResources().getString(R.string.file_no_add));
			if(isFirstIn) {
				new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("检测到该房屋未与流管通绑定，请去绑定。")
						.setPositiveButton("去绑定", new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onChangeFileNoEvent(null);
							}
						})
						.setNeutralButton("取消", null)
						.setCancelable(true)
						.show();
				isFirstIn = false;
			}
		} else if(StringUtils.isNotBlank(mHouseDetail.getZxbz()) && "1".equals(mHouseDetail.getZxbz())) {
			((TextView) findViewById(R.id.tv_file_no_change)).setText(getResources().getString(R.string.file_no_change));
			if(isFirstIn) {
				new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("检测到该房屋在流管通已注销，请去变更档案号")
						.setPositiveButton("去变更档案号", new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onChangeFileNoEvent(null);
							}
						})
						.setNeutralButton("取消", null)
						.setCancelable(true)
						.show();
				isFirstIn = false;
			}
		}
	}

	/**
	 * Searches by the house's area and owner name and opens the result screen for result code 0x2
	 * with the found list. The loading dialog is dismissed on any reply.
	 */
	private void requestHouseSearchData() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("area", mHouseDetail.getArea());
		requestParams.put("name", mHouseDetail.getHouseOwner());
		LoadDialog.show(mContext);
		startNetworkRequest("400702", requestParams, new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				int what = msg.what;
				switch (what) {
					case 200: // 正常返回
						String result = data.getString("result");
						List<HouseSearchInfoBean> houseOwnerList = (List<HouseSearchInfoBean>) stringToJsonObject(result,
								new TypeToken<List<HouseSearchInfoBean>>() {
								}.getType()
						);
						if(mHouseDetail != null) {
							Intent intent = new Intent();
							intent.setClass(mContext, HouseInfoSearchResultActivity.class);
							intent.putExtra("NAME", mHouseDetail.getHouseOwner());
							intent.putExtra("HOUSE_DETAIL", mHouseDetail);
							intent.putExtra("RESULT_LIST", (Serializable) houseOwnerList);
							startActivityForResult(intent, 0x2);
						}
						break;
					case 300:
						String errorMsg = data.getString("msg");
						toast(errorMsg);
						break;
				}
			};
		});
	}

	/**
	 * Prompts only when there are unregistered people and the per-house flag is still true. For
	 * houseId "H1" the key is "migrantH1"; "不再提醒" stores false under it, so that house is never
	 * prompted again on this device.
	 */
	private void checkIsMigrantPeople() {
		if (mHouseDetail.getUnrrmList() != null && mHouseDetail.getUnrrmList().size() > 0
				&& SharedPreferenceUtils.getBoolean(mContext, "data", "migrant" + mHouseDetail.getHouseId(), true)
				) {
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("该出租房有" + mHouseDetail.getUnrrmList().size() + "人未登记到流管通")
					.setPositiveButton("查看详情", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The check-message dialog may also be open, so it is closed before
							// the next screen starts.
							if(ActivityHouseDetail.this.dialog_check_msg != null) {
								ActivityHouseDetail.this.dialog_check_msg.dismiss();
							}
							Intent intent = new Intent(mContext, LGTMigrantActivity.class);
							intent.putExtra("HOUSE_DETAIL", mHouseDetail);
							startActivityForResult(intent, 99);
						}
					})
					.setNeutralButton("不再提醒", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferenceUtils.saveBoolean(mContext, "data", "migrant" + mHouseDetail.getHouseId(), false);
						}
					})
					.setCancelable(true)
					.show();
		}
	}

	/**
	 * Only an isApplyDelete of "1" shows the notice; otherwise the view keeps its layout
	 * visibility.
	 */
	private void handlerHouseDeleteApply() {
		if(StringUtils.equals("1", mHouseDetail.getIsApplyDelete())){
			findViewById(R.id.tv_delete_apply).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_delete_apply)).setText("该房屋申请注销成功。时间：" + mHouseDetail.getApplyDeleteTime());
		}
	}
	
	/**
	 * Uses the cached "houseattr" list when present; otherwise houseTypeHandler fills the label
	 * after fetching.
	 */
	private void checkHouseType() {
		mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
		if (ObjectUtil.isEmpty(mHouseTypeList)) {
			new Thread(new HouseTypeThread()).start();
		} else {
			String houseType = mHouseDetail.getHouseAttr();
			getAndSetHouseTypeStr(houseType);
		}
	}
	
	/**
	 * Prefetches delete reasons after each load so onDeleteHouseEvent usually finds them cached.
	 */
	private void getHouseDeleteReason() {
		List<FGTBaseDataBean> deleteReason = CommonInfo.getCommonSortList(mContext, "housedeletereason");
		if (ObjectUtil.isEmpty(deleteReason)) {
			new Thread(new HouseDeleteReasonThread()).start();
		}
	}

	/**
	 * Builds the label from every list entry whose code occurs anywhere in houseAttr, joined by
	 * commas in list order. Matching is by substring, so with codes "1" and "3", houseAttr "1,3"
	 * yields both names. A blank houseAttr shows "无".
	 */
	private void getAndSetHouseTypeStr(String houseType) {
		if(StringUtils.isBlank(houseType)){
			((TextView) findViewById(R.id.tv_house_type)).setText("无");
			return;
		}
		String houseTypeStr = "";
		for (FGTBaseDataBean model : mHouseTypeList) {
			if (houseType.contains(model.getCode())) {
				if (StringUtils.isEmpty(houseTypeStr)) {
					houseTypeStr += model.getName();
				} else {
					houseTypeStr += "," + model.getName();
				}
			}
		}
		((TextView) findViewById(R.id.tv_house_type)).setText(houseTypeStr);
	}

	/**
	 * 初始化房间列表
	 */
	private void initRoom() {
		// Draws the rooms as rows of three followed by an add tile. Rows are (size+3)/3, which
		// always leaves at least one free slot: 4 rooms give 2 rows, with slot 4 as the add tile
		// and slot 5 invisible filler; 0 rooms give one row with only the add tile.
		ll_room_list.removeAllViews(); // 清除原布局
		/**
		 * n个一行的自适应布局
		 */
		int num = 3; // 每行初始数量
		for (int row = 0; row < ((roomList.size()+num)/num); row++) {
			LinearLayout ll_item = new LinearLayout(mContext);
			ll_item.setOrientation(LinearLayout.HORIZONTAL);
			ll_item.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_item.setLayoutParams(lp);
			for (int column = 0; column < num; column++) {
				final int  roomIndex = row*num+column;// 获取下标
				if(roomIndex<roomList.size()){				
					LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_list, null);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
					itemView.setLayoutParams(lp1);
					ll_item.addView(itemView);
					final RoomDetail roomDetail = roomList.get(roomIndex);
					TextView tv_roomname = (TextView) itemView.findViewById(R.id.tv_roomname);			
					TextView tv_checkin = (TextView) itemView.findViewById(R.id.tv_checkin);
					TextView tv_ful = (TextView) itemView.findViewById(R.id.tv_ful);
					Integer roomCheckInNum = roomDetail.getRoomCheckInNum();
					// A missing check-in count is shown as 0.
					tv_checkin.setText(""+(roomCheckInNum==null?0:roomCheckInNum));
					tv_ful.setText(""+roomDetail.getRoomGalleryFul());
					tv_roomname.setText(roomDetail.getRoomNum());
					// Long press records this room's index and mode "room", then asks for
					// confirmation; handler_enter performs the delete.
					itemView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							location = roomIndex;
							mode = "room";
							enter_cancel_dialog(mContext, "是否删除当前房间");
							return false;
						}
					});
					// Opens the room detail for result 0x46; onActivityResult then clears roomList
					// and reloads the house.
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (StringUtils.isNotBlank(houseId)) {
								location = roomIndex;
								if (mHouseDetail != null && roomDetail != null) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", roomDetail);
									bundle.putString("houseId", houseId);
									bundle.putSerializable("houseDetail", mHouseDetail);
									bundle.putString("id", roomDetail.getId());
									Intent intent = new Intent(mContext, ActivityRoomDetail.class);
									intent.putExtras(bundle);
									startActivityForResult(intent, 0x46);
								}
							}
						}
					});
				}else{// 房间之后添加加号布局
					// The slot right after the last room holds the add tile; later slots get
					// invisible fillers so the row keeps three equal widths.
					if(roomList.size()==roomIndex){
						LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_add, null);
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
						itemView.setLayoutParams(lp1);
						ll_item.addView(itemView);
					}else{// 补位
						LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_house_room_list, null);
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
						itemView.setLayoutParams(lp1);
						ll_item.addView(itemView);
						itemView.setVisibility(View.INVISIBLE);
					}
				}
			}
			ll_room_list.addView(ll_item);
		}
	}

	/**
	 * 房东信息登记
	 * 
	 * @param mView
	 */
	public void handler_owner_register(View mView) {
		// Sends only the house id; does nothing until the detail is loaded.
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseOwnerRegistration.class, bundle);
		}
	}

	/**
	 * 消防记录
	 * 
	 * @param mView
	 */
	public void handler_firerecord(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseFireRecordList.class, bundle);
		}
	}

	// 消防排查历史
	public void handler_investigationdetail(View mView) {
		// Opens the first fire inspection record of ffihList, using that record's own house id and
		// address.
		if (ObjectUtil.isNotEmpty(ffihList)) {
			InvestigationDetail mInvestigationDetail = ffihList.get(0);
			String id = mInvestigationDetail.getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("houseId", mInvestigationDetail.getHouseId());// 出租屋关联需要
			bundle.putString("address", mInvestigationDetail.getAddress());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionDetail.class, bundle);
		}
	}

	/**
	 * 烟感报警
	 */
	public void onSmokeAlarmEvent(View view) {
		// Opens the smoke alarm records with the house id sent under both keys.
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("exampleId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeAlarmRecord.class, bundle);
		}
	}
	
	private Dialog showFirePeopleNumDialog;
	
	/**
	 * Builds a new dialog on every call and stores it in showFirePeopleNumDialog.
	 * onCheckFirePeopleNumEvent dismisses that field, so this method must have run first.
	 */
	protected void showPeopleNumView() {		
		View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_people_num, null);
		/**
		 * 自定义Dialog
		 */
		showFirePeopleNumDialog = new Dialog(mContext, R.style.AlertDialog);
		showFirePeopleNumDialog.setContentView(customView);
		showFirePeopleNumDialog.show();
	}

	/**
	 * The tapped view's tag must be a key known to FirePointOptionNumUpEnums; an unknown tag
	 * closes the dialog without opening anything. The inspection screen is started for result
	 * 0x45, which onActivityResult passes up as RESULT_OK.
	 */
	public void onCheckFirePeopleNumEvent(View view) {
		showFirePeopleNumDialog.dismiss();
		String parameter = (String) view.getTag();
		FirePointOptionNumUpEnums firePointOptionNumUpEnums = FirePointOptionNumUpEnums.getByKey(parameter);
		if(firePointOptionNumUpEnums != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			bundle.putString("address", address);
			bundle.putString("mobile", mobile);
			bundle.putString("name", houseOwner);
			bundle.putString("checkFirePeopleNumType", parameter);
			ChangeActivityFunc.enter_activity_slide_result(mContext, ActivityFireInspectionSub.class, 0x45, bundle);
		}
	}

	/**
	 * Cancel button of the shared confirm dialog; the pending mode is left as it was.
	 */
	public void handler_cancel(View view) {
		dialog_enter_cancel.dismiss();
	}

	/**
	 * OK button of the shared confirm dialog; the action depends on mode, which the code that
	 * opened the dialog set.
	 */
	public void handler_enter(View view) {
		dialog_enter_cancel.dismiss();
		if ("house".equals(mode)) { // 删除出租房
			LoadDialog.show(mContext);
			new Thread(new DeleteHouseThread()).start();
		} else if ("room".equals(mode)) { // 删除房间
			// Uses the index stored by the long-press, so roomList must not have changed since
			// then.
			RoomDetail roomDetail = roomList.get(location);
			if (roomDetail != null) {
				DeleteRoomThread drt = new DeleteRoomThread();
				drt.roomId = roomDetail.getId();
				new Thread(drt).start();
			}
		} else if ("unbind".equals(mode)) {
			unBindQrUnitCode();
		}
	}

	/**
	 * 五星评定
	 * @param view
	 */
	public void handler_stars(View view) {
		// Sends id, address, owner and phone taken from the loaded detail, not from the fields
		// filled in houseDetailHandler.
		if (mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", mHouseDetail.getId());
			bundle.putString("address", mHouseDetail.getAddress());
			bundle.putString("houseOwner", mHouseDetail.getHouseOwner());
			bundle.putString("mobile", mHouseDetail.getMobile());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityStarsSub.class, bundle);
		}
	}

	private Dialog showCheckinTypeDialog;
	
	/**
	 * Prepares a cancelable custom dialog from the check-in-type layout without showing it.
	 */
	private void initCheckInTypeDialog() {
		View customView = LayoutInflater.from(this).inflate(R.layout.dialog_show_check_in_type, null);
		/**
		 * 自定义Dialog
		 */
		showCheckinTypeDialog = new Dialog(this, R.style.AlertDialog);
		showCheckinTypeDialog.setContentView(customView);
		showCheckinTypeDialog.setCancelable(true);
	}
	
	/**
	 * Started for result 0x54; onActivityResult reloads the house for that request code whatever
	 * the result.
	 */
	public void handler_peopleregistration(View mView) {
		if (mHouseDetail != null) {
			Intent intent = new Intent(mContext,  ActivityPeopleRegistration.class);
			intent.putExtra("houseDetail", mHouseDetail);
			intent.putExtra("houseId", houseId);
			startActivityForResult(intent, 0x54);
		}
	}

	/**
	 * 流管通入住人员信息查询
	 */
	public void onLGTCheckInEvent(View mView) {
		// Started for result 0x1; the house is reloaded only when the result code is also 0x1.
		if (mHouseDetail != null) {
			Intent intent = new Intent(mContext,  LGTCheckInListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			startActivityForResult(intent, 0x1);
		}
	}
	
	/**
	 * Opens the edit screen for result 0x44. The image list is attached only when non-empty, so
	 * the edit screen must handle a missing "list" extra.
	 */
	public void handler_changeinfo(View mView) {
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("houseDetail", mHouseDetail);
			bundle.putString("houseId", houseId);
			bundle.putString("address", address);
			if (ObjectUtil.isNotEmpty(fileList)) {
				bundle.putSerializable("list", (Serializable) fileList);
			}
			Intent intent = new Intent(mContext, ActivityHouseChange.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0x44);
		}
	}

	// 消防排查
	public void handler_investigation(View mView) {
		// Accounts whose isOnlyScan is "1" may only start the inspection when this screen was
		// opened from a scan.
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Userdata userdata = getUserDataForSharedPreferences(mContext);
			if("1".equals(userdata.getIsOnlyScan())&&!isScanInHouse) {
				toast("该账号只能用扫一扫进行消防检查");
				return;
			}
			if (StringUtils.isNotBlank(houseId)) {
				showPeopleNumView();
			}
		}
	}

	
	/**
	* 日常巡查
	* @param mView
	*/
	public void handler_dailyaudit(View mView) {
		// Needs only the house id, so it works before the detail finishes loading.
		if (StringUtils.isNotBlank(houseId)) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", houseId);
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityDailyaudit.class, bundle);
		}
	}

	// 扫一扫绑定二维码
	public void handler_scanqrcode(View mView) {
		// Uses request code 0 with scanmode "qrcode", which makes onActivityResult fall through to
		// bindQrCode2Unit.
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			scanmode = "qrcode";
			if (StringUtils.isNotBlank(houseId)) {
				scanResult = "";
				startActivityForResult(new Intent(mContext, CaptureActivity.class), 0x0);
			}
		}
	}

	/**
	 * Asks for confirmation only when a QR code is bound; handler_enter then calls
	 * unBindQrUnitCode.
	 */
	public void handler_undbind(View mView) {
		if (mHouseDetail != null && StringUtils.isNotBlank(mHouseDetail.getQrcode())) {
			mode = "unbind";
			enter_cancel_dialog(mContext, "是否解绑二维码");
		} else {
			toast("该出租房未绑定二维码");
		}
	}

	/**
	 * Started for result 0x42; the house is reloaded when the room screen returns 0x42.
	 */
	public void handler_addroom(View mView) {
		if (StringUtils.isNotBlank(houseId)) {			
			Bundle bundle = new Bundle();
			bundle.putString("title", "房间添加");
			bundle.putString("houseId", houseId);
			Intent intent = new Intent(mContext, ActivityRoomInfo.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0x42);
		} else {
			toast("数据加载中...");
		}
	}

	/**
	 * 批量添加房间
	 * 
	 * @param mView
	 */
	public void onBatchAddRoomEvent(View mView) {
		// Shares request code 0x42 with single-room adding, so the same reload follows.
		if (StringUtils.isNotBlank(houseId) && mHouseDetail != null) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(mContext, BatchAddRoomActivity.class);
			bundle.putString("HOUSE_ID", houseId);
			bundle.putString("code", mHouseDetail.getOrgCode());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0x42);
		} else {
			toast("数据加载中...");
		}
	}
	
	/**
	 * Sends only id and address from the loaded detail.
	 */
	public void handler_hquality(View mView) {
		if (mHouseDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putString("houseId", mHouseDetail.getId());
			bundle.putString("address", mHouseDetail.getAddress());
			ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseQualitySub.class, bundle);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The checks below are independent ifs, so one result can trigger several branches; each
		// branch tests its own codes.
		super.onActivityResult(requestCode, resultCode, data);
		
		// A completed fire inspection returning 0x45 is passed on to this screen's caller as
		// RESULT_OK.
		if (requestCode == 0x45 && resultCode == 0x45) {
			this.setResult(RESULT_OK);
		}

		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK result carrying a non-blank "result" extra counts as a scan. Request
			// code 82 binds a camera, 83 a flow machine, scanmode "smoke" a smoke detector, and
			// anything else binds the house QR code.
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			if (StringUtils.isNotBlank(scanResult)) {
				if (82 == requestCode) {
					bindCameraNetwork();
				} else if (83 == requestCode) {
					bindFlowMachineNetwork();
				} else if ("smoke".equals(scanmode)) {
					LoadDialog.show(mContext);
					new Thread(new SmokeBindThread()).start();
				} else {
					bindQrCode2Unit();
				}
			}
		}

		// 添加房间返回
		if (requestCode == 0x42 && resultCode == 0x42) {
			new Thread(new HouseDetailThread()).start();
		}

		// 修改出租房信息返回
		if (resultCode == 0x44 && requestCode == 0x44) {
			new Thread(new HouseDetailThread()).start();
		}

		// 房间详情返回
		if (resultCode == 0x46 && requestCode == 0x46) {
			// Clears the old rooms and shows the loading dialog, which houseDetailHandler
			// dismisses.
			roomList.clear();
			LoadDialog.show(mContext);
			new Thread(new HouseDetailThread()).start();
		}

		if (requestCode == 0x54) {
			new Thread(new HouseDetailThread()).start();
		}
		if (requestCode == 99 && resultCode == 0x1) {
			new Thread(new HouseDetailThread()).start();
		}
		if (requestCode == 0x1 && resultCode == 0x1) {
			new Thread(new HouseDetailThread()).start();
		}
	}

	/**
	 * Binds the scanned code to this house with type "house" and the house's stored coordinates.
	 * On 200 the detail is reloaded so the new code shows.
	 */
	private void bindQrCode2Unit() {
		Map<String, String> param = new HashMap<>();
		param.put("id", mHouseDetail.getId());
		param.put("qrCodeUrl", scanResult);
		param.put("type", "house");
		param.put("locationLat ", mHouseDetail.getLat());
		param.put("locationLng ", mHouseDetail.getLng());
		LoadDialog.show(this);
		startNetworkRequest("014001", param, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				LoadDialog.dismiss();
				String message = data.getString("msg");
				int what = msg.what;
				switch (what) {
					case 200:
						toast(message);
						new Thread(new HouseDetailThread()).start();
						break;
					case 300:
						toast(message);
						break;
				}
			}
		});
	}

	/**
	 * Removes the house's QR binding. On 200 the detail is reloaded so the code label updates.
	 */
	private void unBindQrUnitCode() {
		Map<String, String> param = new HashMap<>();
		param.put("id", mHouseDetail.getId());
		param.put("type", "house");
		param.put("lat ", mHouseDetail.getLat());
		param.put("lng ", mHouseDetail.getLng());
		LoadDialog.show(this);
		startNetworkRequest("014002", param, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialog.dismiss();
				Bundle data = msg.getData();
				String message = data.getString("msg");
				int what = msg.what;
				switch (what) {
					case 200:
						toast(message);
						new Thread(new HouseDetailThread()).start();
						break;
					case 300:
						toast(message);
						break;
				}
			}
		});
	}

	/**
	 * 绑定摄像头网络请求
	 */
	private void bindCameraNetwork() {
		// Binds the scanned camera code to this house with type "00", adding the current
		// coordinates only when a location is known. On 200 the camera detail opens if the reply
		// parses, and the success toast shows either way.
		CameraBean infoBean = new CameraBean();
		infoBean.setQrCode(scanResult);
		infoBean.setHouseId(houseId);
		infoBean.setType("00");
		if (mLatLng != null) {
			infoBean.setLat(mLatLng.latitude + "");
			infoBean.setLng(mLatLng.longitude + "");
		}
		startNetworkRequest("005002", infoBean, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
				case 200: // 正常返回
					String result = data.getString("result");
					CameraBean infoBean = (CameraBean) stringToJsonObject(result,
							new TypeToken<CameraBean>() {
							}.getType());
					if (infoBean != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("CAMERA_BEAN", infoBean);
						ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, bundle);
					} 
					toast("绑定成功！");
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
				}
			}
		});
	}
	
	/**
	 * 绑定流量机网络请求
	 */
	private void bindFlowMachineNetwork() {
		// Same request body as the camera bind but a different request code. The reply is also
		// read as a CameraBean and opens the camera detail screen.
		CameraBean infoBean = new CameraBean();
		infoBean.setQrCode(scanResult);
		infoBean.setHouseId(houseId);
		infoBean.setType("00");
		if (mLatLng != null) {
			infoBean.setLat(mLatLng.latitude + "");
			infoBean.setLng(mLatLng.longitude + "");
		}
		startNetworkRequest("006002", infoBean, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
				case 200: // 正常返回
					String result = data.getString("result");
					CameraBean infoBean = (CameraBean) stringToJsonObject(result,
							new TypeToken<CameraBean>() {
							}.getType());
					if (infoBean != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("CAMERA_BEAN", infoBean);
						ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, bundle);
					} 
					toast("绑定成功！");
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
				}
			}
		});
	}

	/**
	 * Shows the check-in reminder unless a marker is already stored in the "checkinnum_msg"
	 * preferences, which handler_know writes.
	 */
	private void show(String msg) {
		preferences = getSharedPreferences("checkinnum_msg", Context.MODE_PRIVATE);
		String data = preferences.getString("checkinnum_msg", "");
		if (StringUtils.isBlank(data)) {
			check_msg_dialog(mContext, "出租房入住人数提醒", msg);
		}
	}

	/**
	 * Storing the marker when the box is ticked makes show() skip the reminder from then on; the
	 * dialog closes either way.
	 */
	public void handler_know(View mView) {
		if (cb_msg != null && cb_msg.isChecked()) {
			SharedPreferences.Editor ed = preferences.edit();
			ed.putString("checkinnum_msg", "checkinnum_msg");
			ed.commit();
		}
		dialog_check_msg.dismiss();
	}

	/**
	 * Fetches the "configuration" list in the background. On an exception nothing is sent to the
	 * handler, so the grid simply stays empty.
	 */
	class ConfigurationThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("configuration");
				StringBuilder sb = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
				handlerCallback(configurationHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Handles the open/close reply; the checkbox keeps its new state even when the server returns
	 * 300.
	 */
	Handler openCloseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int what = msg.what;
			switch (what) {
			case 200: // 正常返回
				toast("操作成功");
				break;
			case 300:
				String errorMsg = data.getString("msg");
				toast(errorMsg);
				break;
			}
		}
	};

	/**
	 * Main render of a detail reply, running on the main thread. It replaces mHouseDetail, fills
	 * the text fields, runs the follow-up checks, marks the configuration items, rebuilds the
	 * image pager and finally redraws the rooms.
	 */
	Handler houseDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					ll_room_list.removeAllViews();
					String result = data.getString("result");
					// If the reply does not parse, mHouseDetail becomes null and only the room
					// grid is redrawn, showing just the add tile.
					mHouseDetail = (HouseDetail)stringToJsonObject(result, new TypeToken<HouseDetail>(){}.getType());
					roomList.clear();
					if (mHouseDetail != null) {
						// Each successful load also asks for people who were deregistered
						// automatically.
						requestLeavePeopleData();
						mobile = mHouseDetail.getOwnerMobile();
						houseOwner = mHouseDetail.getHouseOwner();
						int checkInNum = 0;
						if(StringUtils.isNotBlank(mHouseDetail.getLgtCheckInNum())){
							checkInNum = Integer.parseInt(mHouseDetail.getLgtCheckInNum());
						}
						int bednum = 0;
						if(StringUtils.isNotBlank(mHouseDetail.getBedNum())){
							bednum = ObjectUtil.strToInt(mHouseDetail.getBedNum(),0);
						}
						String notice = "";
						if (checkInNum >= 10 || bednum >= 10 || checkInNum > (bednum * 2)) {
							notice = "\t\t\t\t该出租房当前入住人数为" + checkInNum + "人,\n床位数为" + bednum + ",";
							if (checkInNum > (bednum * 2)) {
								notice = notice + "入住人数已超过床位数两倍,";
							}
						}
						// Owner and phone are overwritten only when present, so blank values leave
						// the previous text on screen.
						if(StringUtils.isNotBlank(houseOwner)){
							tv_hosuerowner.setText(houseOwner);
						}
						if (StringUtils.isNotBlank(mobile)) {
							tv_mobile.setText(mobile);
						}

						if (ObjectUtil.isNotEmpty(mHouseDetail.getFfihList())) {
							ffihList.addAll(mHouseDetail.getFfihList());// 消防记录
						}
						
						String houseType = mHouseDetail.getHouseType();
						String typeName = "";
						// Maps the house type code to a suffix for the address, so "2" shows the
						// address followed by "(企业宿舍)". Null or unknown codes show the plain
						// address.
						switch (houseType == null ? "" : houseType) {
							case "0":
								typeName = "(租赁房屋)";
								break;
							case "1":
								typeName = "(集体户)";
								break;
							case "2":
								typeName = "(企业宿舍)";
								break;
							case "3":
								typeName = "(自购房屋)";
								break;
							default:
								break;
						}

						if (TextUtils.isEmpty(typeName)) {
							tv_address.setText(mHouseDetail.getAddress());
						} else {
							tv_address.setText(mHouseDetail.getAddress() + typeName);
						}
						// Only "0" shows "无"; any other value, including null, shows "有".
						if("0".equals(mHouseDetail.getIsHaveChargeArea())){
							((TextView)findViewById(R.id.tv_is_charging_park)).setText("无");
						} else {
							((TextView)findViewById(R.id.tv_is_charging_park)).setText("有");
						}
						// These run in this order on every load, and checkHouseFileNo's label text
						// may be replaced a few lines below when an archive number exists.
						checkHouseType();
						checkHouseFileNo();
						getHouseDeleteReason();
						handlerHouseDeleteApply();
						// The option string is a comma-separated list of configuration ids; for
						// "3,7" the beans with id 3 and 7 are set to YES and the grid is redrawn.
						// Beans not named keep their previous state, and nothing is marked if the
						// configuration list has not loaded yet.
						String configurate = mHouseDetail.getConfigurateOption();
						if (StringUtils.isNotBlank(configurate)) {
							String[] nums = configurate.split(",");
							if (ObjectUtil.isNotEmpty(mConfigurationList)) {
								if (nums != null && nums.length > 0) {
									for (FGTBaseDataBean bean : mConfigurationList) {
										for (int i2 = 0; i2 < nums.length; i2++) {
											if (bean.getId().equals(nums[i2])) {
												bean.setIsCheck(YesNoEnums.YES.getKey());
											}
										}
									}
									initConfiguration();
								}
							}
						}
						// Only an explicit NO unchecks the switch; any other value, including an
						// unknown one, checks it. flag is set afterwards, so on the first load
						// this sends no request.
						if(YesNoEnums.getByKey(mHouseDetail.getIsPublic()) == YesNoEnums.NO) {
							tv_switch.setText("是否开启出租房");
							ic_checkbox.setChecked(false);
						} else {
							ic_checkbox.setChecked(true);
							tv_switch.setText("是否关闭出租房");
						}
						flag = true;
						String qrcode = mHouseDetail.getQrcode();
						if(StringUtils.isNotBlank(qrcode)) {
							// Shows only the value after "ewm=", up to the next "&" or the end.
							// "...?ewm=AB12&t=1" shows "AB12". Without "ewm=", the whole string is
							// shown.
							int indexOfStart = qrcode.indexOf("ewm=");
							if(indexOfStart > -1) {
								int indexOfEnd = qrcode.indexOf("&", indexOfStart);
								if(indexOfEnd <= -1) {
									indexOfEnd = qrcode.length();
								}
								qrcode = qrcode.substring(indexOfStart + 4, indexOfEnd);
								tv_czfbh.setText(qrcode);
							} else {
								tv_czfbh.setText(qrcode);
							}
						}
						
						// An unknown danger key leaves the label as it was.
						DangerousEnums sfwf = DangerousEnums.getByKey(mHouseDetail.getIsdangerous());
						if (sfwf  != null) {
							tv_sfwf.setText(sfwf.getValue());
						}

						tv_fjs.setText(mHouseDetail.getRoom() + "间");
						tv_yzrs.setText(mHouseDetail.getLgtCheckInNum() +"人");
						tv_cj.setText(mHouseDetail.getOrgName());
						tv_qy.setText(mHouseDetail.getStreetName());
						// A non-blank archive number shows the number and the "change" text; a
						// blank one shows "无".
						if(StringUtils.isNotBlank(mHouseDetail.getArchiveNumber())) {
							houseFileNoView.setText(mHouseDetail.getArchiveNumber());
							findViewById(R.id.tv_file_no_change).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_file_no_change)).setText(getResources().getString(R.string.file_no_change));
						} else {
							houseFileNoView.setText("无");
						}
						// Levels _0, _1, _3 and _4 set gray, green, yellow and red; any other
						// level leaves the background as it was.
						HouseLevelEnums houseColor = HouseLevelEnums.getByKey(mHouseDetail.getColorLevel());
						if (houseColor == HouseLevelEnums._0) {
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.gray));
						}
						
						if (houseColor == HouseLevelEnums._1) {
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.green));
						}

						if (houseColor == HouseLevelEnums._3) {
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.yellow));
						}

						if (houseColor == HouseLevelEnums._4) {
							tv_xfpd.setBackgroundColor(getResources().getColor(R.color.red));
						}
						//房间
						if (ObjectUtil.isNotEmpty(mHouseDetail.getRooms())) {
							roomList.addAll(mHouseDetail.getRooms());
						}
						//设置轮播
						if (ObjectUtil.isNotEmpty(mHouseDetail.getFileList())) {
							rg_nav_content.removeAllViews();
							mViewPager.removeAllViews();
							for (int i1 = 0; i1 < mHouseDetail.getFileList().size(); i1++) {
								RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.image_radiogroup_item, null);
								radioButton.setId(i1);
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
										getResources().getDimensionPixelSize(R.dimen.radiogroup_width),
										getResources().getDimensionPixelSize(R.dimen.radiogroup_height)
								);
								radioButton.setLayoutParams(layoutParams);
								rg_nav_content.addView(radioButton);
							}
							fileList.clear();
							fileList.addAll(mHouseDetail.getFileList());
							ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mHouseDetail.getFileList());
							mViewPager.setAdapter(pagerAdapter);
							rg_nav_content.check(mCheckedId);
						}
					}
					// Runs on every 200 reply, even when parsing failed, so the room grid always
					// reflects roomList.
					initRoom();
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};

	/**
	 * Writes the fetched house type list to the local cache, then fills the type label from it. A
	 * reply that is empty or does not parse leaves the label unset.
	 */
	Handler houseTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
			case 200: // 正常返回
				String result = data.getString("result");
				if(StringUtils.isNotBlank(result)){
					CommonInfo.updateCommonSortInfo(mContext, result);
				}
				List<FGTBaseDataBean> houseTypeList = (List<FGTBaseDataBean>) stringToJsonObject(result,
						new TypeToken<List<FGTBaseDataBean>>() {
						}.getType()
				);
				if (ObjectUtil.isNotEmpty(houseTypeList)) {
					mHouseTypeList.clear();
					mHouseTypeList.addAll(houseTypeList);
					getAndSetHouseTypeStr(mHouseDetail.getHouseAttr());
				}
				break;
			}
		}
	};
	/**
	 * Fetches the "houseattr" list in the background; exceptions are only printed.
	 */
	class HouseTypeThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("houseattr");
				StringBuilder sb = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
				handlerCallback(houseTypeHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the fetched delete reasons and, if the user had tapped delete while they were
	 * missing, re-runs onDeleteHouseEvent to show the reason list.
	 */
	Handler houseDeleteReasonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					String result = data.getString("result");
					if(StringUtils.isNotBlank(result)){
						CommonInfo.updateCommonSortInfo(mContext, result);
					}
					if(clickHouseDelete){
						onDeleteHouseEvent(null);	
					}
					break;
			}
		}
	};
	/**
	 * Fetches the "housedeletereason" list in the background; exceptions are only printed.
	 */
	class HouseDeleteReasonThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("housedeletereason");
				StringBuilder sb = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
				handlerCallback(houseDeleteReasonHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Request body for houseDeleteNetwork; remark stays null unless the user typed one.
	 */
	class HouseDeleteBean {
		String houseId;
		String reason;
		String remark;
		
		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getHouseId() {
			return houseId;
		}

		public void setHouseId(String houseId) {
			this.houseId = houseId;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}
	}
	
	/**
	 * 出租房详情
	 */
	class HouseDetailThread implements Runnable {

		/**
		 * Posts the detail request for houseId on a worker thread, only when a logged-in user id
		 * is stored; houseDetailHandler receives the reply. Exceptions are only printed, so a
		 * failed request leaves the screen unchanged.
		 */
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail infoBean = new HouseDetail();
					infoBean.setId(houseId);
					StringBuilder sb = createRequestParameter("400002", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(houseDetailHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the scanned code in the detail and shows only the part after "ewm=", up to the next
	 * "&", using the same rule as houseDetailHandler.
	 */
	Handler qrcodeBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					String qrcode;
					if(mHouseDetail != null) {
						mHouseDetail.setQrcode(scanResult);
						qrcode = mHouseDetail.getQrcode();
					} else {
						qrcode = scanResult;
					}
					if(StringUtils.isNotBlank(qrcode)) {
						int indexOfStart = qrcode.indexOf("ewm=");
						if(indexOfStart > -1) {
							int indexOfEnd = qrcode.indexOf("&", indexOfStart);
							if(indexOfEnd <= -1) {
								indexOfEnd = qrcode.length();
							}
							qrcode = qrcode.substring(indexOfStart + 4, indexOfEnd);
							tv_czfbh.setText(qrcode);
						} else {
							tv_czfbh.setText(qrcode);
						}
					}
					toast("绑定成功！");
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};

	/**
	 * Opens the smoke detector's detail when the reply parses; the success toast shows either way.
	 */
	Handler smokeBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					String result = data.getString("result");
					SmokeInfo object = (SmokeInfo) stringToJsonObject(result, new TypeToken<SmokeInfo>(){}.getType());
					if(object != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", object);
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseSmokeDetail.class, bundle);
					}
					toast("绑定成功！");
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
			
		}
	};
	
	/**
	 * On success clears the displayed house code but leaves the code stored in mHouseDetail
	 * unchanged.
	 */
	Handler unbindHouseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					toast("解绑成功");
					tv_czfbh.setText("");
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};
	/**
	 * On success returns result code 72 to the caller and closes this screen.
	 */
	Handler deleteHouseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					toast("删除成功");
					setResult(72);
					finish();
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};

	/**
	 * On success removes the room at location from the local list and redraws, without reloading
	 * the house.
	 */
	Handler roomInfoSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					toast("删除成功");
					roomList.remove(location);
					initRoom();
					break;
				case 300:
					String errorMsg = data.getString("msg");
					toast(errorMsg);
					break;
			}
		}
	};

	/**
	 * Replaces the configuration list and redraws the grid only when the reply is non-empty.
	 */
	Handler configurationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			switch (what) {
				case 200: // 正常返回
					String result = data.getString("result");
					List<FGTBaseDataBean> configurationList = (List<FGTBaseDataBean>) stringToJsonObject(result,
							new TypeToken<List<FGTBaseDataBean>>() {
							}.getType()
					);
					if (ObjectUtil.isNotEmpty(configurationList)) {
						mConfigurationList.clear();
						mConfigurationList.addAll(configurationList);
						initConfiguration();
					}
					break;
			}
		}
	};

	/**
	 * 删除出租房
	 */
	class DeleteHouseThread implements Runnable {
		/**
		 * Sends the house delete with the user id and, when known, the current coordinates;
		 * deleteHouseHandler closes the screen on success.
		 */
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail infoBean = new HouseDetail();
					infoBean.setId(houseId);
					infoBean.setAddUser(userData.getUserid());
					if (mLatLng != null) {
						infoBean.setLocationLat(mLatLng.latitude + "");
						infoBean.setLocationLng(mLatLng.longitude + "");
					}
					StringBuilder sb = createRequestParameter("400007", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(deleteHouseHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class DeleteRoomThread implements Runnable {
		/**
		 * Must be set before the thread starts; handler_enter takes it from the long-pressed room.
		 */
		public String roomId;

		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					RoomDetail roomDetail = new RoomDetail();
					roomDetail.setId(roomId);
					roomDetail.setUpdateUser(userData.getUserid());
					if (mLatLng != null) {
						roomDetail.setLat(mLatLng.latitude + "");
						roomDetail.setLng(mLatLng.longitude + "");
					}
					StringBuilder sb = createRequestParameter("400107", roomDetail);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(roomInfoSaveHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解绑二维码
	 */
	class UnbindHouseThread implements Runnable {
		/**
		 * Posts an unbind request with the user id and current coordinates; unbindHouseHandler
		 * clears the code label on success.
		 */
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail infoBean = new HouseDetail();
					infoBean.setId(houseId);
					infoBean.setAddUser(userData.getUserid());
					if (mLatLng != null) {
						infoBean.setLocationLat(mLatLng.latitude + "");
						infoBean.setLocationLng(mLatLng.longitude + "");
					}
					StringBuilder sb = createRequestParameter("400008", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(unbindHouseHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 关联烟感
	 */
	class SmokeBindThread implements Runnable {
		/**
		 * Binds the scanned smoke detector to this house, sending the house id as both house and
		 * example id with type "00".
		 */
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					SmokeInfo infoBean = new SmokeInfo();
					if (mLatLng != null) {
						infoBean.setLat(mLatLng.latitude + "");
						infoBean.setLng(mLatLng.longitude + "");
					}
					infoBean.setHouseId(houseId);
					infoBean.setExampleId(houseId);
					infoBean.setQrCode(scanResult);
					infoBean.setType("00");
					StringBuilder sb = createRequestParameter("003011", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(smokeBindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定二维码
	 */
	class QrcodeBindThread implements Runnable {
		/**
		 * Binds the scanned code through a HouseDetail body with the current coordinates;
		 * qrcodeBindHandler updates the label on success.
		 */
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail infoBean = new HouseDetail();
					infoBean.setId(houseId);
					infoBean.setQrCodeUrl(scanResult);
					if (mLatLng != null) {
						infoBean.setLocationLat(mLatLng.latitude + "");
						infoBean.setLocationLng(mLatLng.longitude + "");
					}
					StringBuilder sb = createRequestParameter("400003", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(qrcodeBindHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启关闭出租房
	 */
	class OpenCloseThread implements Runnable {
		/**
		 * Must be set before the thread starts; the checkbox listener passes the YES or NO key.
		 */
		public String ispublic;

		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail infoBean = new HouseDetail();
					infoBean.setId(houseId);
					infoBean.setIsPublic(ispublic);
					if (mLatLng != null) {
						infoBean.setLocationLat(mLatLng.latitude + "");
						infoBean.setLocationLng(mLatLng.longitude + "");
					}
					infoBean.setUpdateUser(userData.getUserid());
					StringBuilder sb = createRequestParameter("400006", infoBean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
					handlerCallback(openCloseHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the access-control list; does nothing until the detail is loaded.
	 */
	public void onDoorClockEvent(View mView) {
		if (mHouseDetail != null) {
			Intent intent = new Intent(mContext, DoorClockListActivity.class);
			intent.putExtra("HOUSE_DETAIL", mHouseDetail);
			startActivity(intent);
		}
	}
	
	/**
	 * 新增/变更档案号
	 * @param mView
	 */
	public void onChangeFileNoEvent(View mView) {
		// Opens the archive-number search for result 0x63. It is also called with a null view from
		// the checkHouseFileNo prompts.
		if(mHouseDetail == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, HouseFileNoSearchActivity.class);
		intent.putExtra("HOUSE_DETAIL", mHouseDetail);
		mContext.startActivityForResult(intent, 0x63);
	}

}
