/*
 * An Android screen for editing one existing dormitory or house record, opened with a house id,
 * address and picture list in its extras. On start it loads the record and four option lists on
 * background threads, served from a local cache when present. Every result comes back through a
 * main-thread Handler, which fills the form or rebuilds its option views. Submitting checks the
 * fields in a fixed order, then runs the new picture uploads and the final update on one
 * single-thread executor, so every upload finishes before the update is sent. Fields such as
 * mHouseDetail, list, fileList, index and select_mode are shared between the click handlers, the
 * worker Runnables and the Handlers.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.fynn.fluidlayout.FluidLayout;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FileDetail;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.tools.ReadImgToBinary;
import com.zendetra.tzfgt.ui.adapter.FormPicturesAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.FlowGridView;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ActivityHouseChangeForUnitQuarter extends BaseActivity {

	/**
	 * Kept so anonymous listeners and Handlers can pass the activity as a Context and call its
	 * isFinishing checks.
	 */
	ActivityHouseChangeForUnitQuarter mContext=this;
	private EditTextLinearLayout my_mobile;
	private EditTextLinearLayout my_price;
	private EditTextLinearLayout my_maxprice;
	private EditTextLinearLayout my_bed;
	private EditTextLinearLayout my_rentbrbed;
	private EditTextLinearLayout my_room;
	private EditTextLinearLayout my_floor;
	private EditText et_address;
	private EditTextLinearLayout my_name;
	private TextViewLinearLayoutLeft my_housestructure;
	private TextViewLinearLayoutLeft my_buildtype;
	private TextViewLinearLayoutLeft my_housetype;
	private FlowGridView mFlowGridView;
	/**
	 * The house id from the "houseId" extra, sent by HouseDetailThread to load the record.
	 */
	private String id;

	/**
	 * Option lists for the form's pickers. Each starts from CommonInfo's cache in init and is
	 * refilled by its Handler when the cache is empty.
	 */
	private List<FGTBaseDataBean> mConfigurationList=new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mHousestructureList=new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mBuildTypeList=new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mHouseTypeList=new ArrayList<>();

	private AppCompatCheckBox cb_infractbuild;
	private AppCompatCheckBox cb_partymember;
	private AppCompatCheckBox electricCarParkView;
	private EditTextLinearLayout idCardView;
	private TextViewLinearLayoutLeft my_battery_car_park;
	private FluidLayout houseTypeView;
	private String[] houseTypes;

	private LinearLayout ll_structure;
	private LayoutInflater mInflater;
	private FormPicturesAdapter mGridAdapter;
	/**
	 * Pictures shown in the grid, in display order. Entries with an id are stored on the server;
	 * entries without one are local paths still to be uploaded.
	 */
	private List<FileDetail> list;
	private String lat;
	private String lng;
	/**
	 * Position of the picture waiting for delete confirmation, set in handler_img_delete and read
	 * later by handler_enter and deleteImageHandler.
	 */
	private int index;
	private ExecutorService pool;
	/**
	 * The record being edited. houseDetailHandler replaces it with the server copy, and pickers
	 * and check boxes write their codes into it before submit.
	 */
	private HouseDetail mHouseDetail=new HouseDetail();
	/**
	 * Server records of pictures uploaded during the current submit, filled by UploadImageThread
	 * and read by HouseChangeThread.
	 */
	private List<FileDetail> fileList=new ArrayList<FileDetail>();
	
	private List<FGTBaseDataBean> pcsList;
	private List<FGTBaseDataBean> jwhList;
	private FGTBaseDataBean selectPCSData;
	private FGTBaseDataBean selectJWHData;
	protected Dialog pcsOrJWHListDialog;
	private String sfzh;
	private String houseType;
	/**
	 * Comma-joined names of the selected house attributes, e.g. "A,B". It is kept in step with the
	 * label tags and turned into codes by getSelectTypeCodes.
	 */
	private String selectHouseTypeNames="";
	private String selectHouseTypeCodes;

	private Drawable selectHouseTypeDrawable;
	private Drawable unSelectHouseTypeDrawable;
	Dialog showingDialog;
	private Dialog showCarParkDialog;
	/**
	 * Defaults to "0" until the charging-area dialog sets a tag value.
	 */
	private String isHaveChargingArea="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_change);
		BaseApplication.getInstance().addActivity(this);
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		my_mobile=(EditTextLinearLayout) findViewById(R.id.my_mobile);
		my_price=(EditTextLinearLayout) findViewById(R.id.my_price);
		my_maxprice=(EditTextLinearLayout) findViewById(R.id.my_maxprice);
		my_bed=(EditTextLinearLayout) findViewById(R.id.my_bed);
		my_rentbrbed=(EditTextLinearLayout) findViewById(R.id.my_rentbrbed);
		my_rentbrbed.setVisibility(View.GONE);
		my_room=(EditTextLinearLayout) findViewById(R.id.my_roomnum);
		my_floor=(EditTextLinearLayout) findViewById(R.id.my_floor);
		et_address=(EditText) findViewById(R.id.et_address);
		my_name=(EditTextLinearLayout) findViewById(R.id.my_name);
		my_housestructure=(TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
		my_buildtype=(TextViewLinearLayoutLeft) findViewById(R.id.my_buildtype);
		my_housetype=(TextViewLinearLayoutLeft) findViewById(R.id.my_housetype);
		my_room.setVisibility(View.GONE);
		mFlowGridView=(FlowGridView) findViewById(R.id.mFlowGridView);
		cb_infractbuild=(AppCompatCheckBox) findViewById(R.id.cb_infractbuild);
		cb_partymember=(AppCompatCheckBox) findViewById(R.id.cb_partymember);
		my_battery_car_park=(TextViewLinearLayoutLeft) findViewById(R.id.my_battery_car_park);
		electricCarParkView=(AppCompatCheckBox) findViewById(R.id.cb_electric_car_park);
		houseTypeView=(FluidLayout) findViewById(R.id.fl_house_type);
		houseTypeView.setVisibility(View.GONE);
		idCardView=(EditTextLinearLayout) findViewById(R.id.my_id_card);

		findViewById(R.id.tv_qtsz).setVisibility(View.GONE);
		findViewById(R.id.ll_qtsz).setVisibility(View.GONE);
		findViewById(R.id.tv_fjsx).setVisibility(View.GONE);
		initTitle("宿舍信息修改");
		baiduInit();
		
		initImage();
		init();
	
	}
	/**
	 * The grid adapter shares the same list object, so the later list.add, addAll and remove calls
	 * only need notifyDataSetChanged.
	 */
	private void initImage() {
		list =new ArrayList<FileDetail>();
		mGridAdapter = new FormPicturesAdapter(mContext, list);
		mFlowGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mFlowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position == list.size()) {// 表示点击的是添加按钮 弹出选择框
					showPopwindow(mContext, mFlowGridView, 9-position);
				} else {
					// Only the tapped picture is browsed. A stored picture gets the file server
					// prefix before its url; a local one is used as a plain path.
					List<String> imageList = new ArrayList<String>();
					if (position >= 0 && position < list.size()) {
						FileDetail mPhoto = list.get(position);
						if (StringUtils.isNotBlank(mPhoto.getUrl())) {
							imageList.add(StringUtils.isNotBlank(mPhoto.getId())? Constant.getHTTP_FILE_URL()+mPhoto.getUrl():mPhoto.getUrl());
						}
					}
					if (ObjectUtil.isNotEmpty(imageList)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", (Serializable) imageList);
						bundle.putBoolean("IS_LOCAL_PIC", true);
						ChangeActivityFunc.enter_activity_slide(mContext,ActivityPictureBrowse.class, bundle);
					}
				}
			}
		});
	}
	/**
	 * Called from a delete button whose tag is the picture position. A stored picture needs
	 * confirmation and a server delete, while a local one is removed at once. An out-of-range or
	 * missing tag does nothing.
	 */
	public void handler_img_delete(View view) {
		Integer i = (Integer) view.getTag();
		if (i != null && list.size() > i) {
			this.index=i;
			if (StringUtils.isNotBlank(list.get(index).getId())) {
				enter_cancel_dialog(mContext,"是否删除该图片");
			}else {
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}
	public void handler_cancel(View view) {
		dialog_enter_cancel.dismiss();
	}
	
	/**
	 * Confirmation path for a stored picture. It relies on handler_img_delete having set index,
	 * and deleteImageHandler removes list[index] only after the server answers 200.
	 */
	public void handler_enter(View view) {
		dialog_enter_cancel.dismiss();
			DeleteImageThread t=new DeleteImageThread();
			t.fileDetail=list.get(index);
			LoadDialog.show(mContext, "正在删除...");
			new Thread(t).start();
	
	}
	/**
	 * Starts the detail load only when extras are present, because it needs the house id. The
	 * option lists come from CommonInfo first, and a network fetch starts only for a list that is
	 * empty.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("houseId");
			String address = bundle.getString("address");
			et_address.setText(address);
			List<FileDetail> fileList = (List<FileDetail>) bundle.getSerializable("list");
			if(ObjectUtil.isNotEmpty(fileList)) {
				list.addAll(fileList);
				mGridAdapter.notifyDataSetChanged();
			}
			LoadDialog.show(mContext);
			Thread t=new Thread(new HouseDetailThread());
			t.start();
		}
		int width = getWindowManager().getDefaultDisplay().getWidth();
		selectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_select);
		// Scales the 64-pixel attribute icon from a 1080-wide design to the screen width. A
		// 720-pixel screen gives 64*720/1080 = 42 after integer division.
		int without = 64 * width / 1080;
		selectHouseTypeDrawable.setBounds(0, 0, without, without);
		unSelectHouseTypeDrawable = getResources().getDrawable(R.drawable.icon_house_type_unselect);
		unSelectHouseTypeDrawable.setBounds(0, 0, without, without);
		mConfigurationList = CommonInfo.getCommonSortList(mContext, "configuration");
		if (ObjectUtil.isEmpty(mConfigurationList)) {
			// Configuration check boxes are built right away only when the cache already has them;
			// otherwise configurationHandler builds them when the fetch returns.
			new Thread(new ConfigurationThread()).start();
		}else {
			initConfiguration();
		}
		mHousestructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
		if (ObjectUtil.isEmpty(mHousestructureList)) {
			new Thread(new HousestructureThread()).start();
		}
		mBuildTypeList = CommonInfo.getCommonSortList(mContext, "buildtype");
		if (ObjectUtil.isEmpty(mBuildTypeList)) {
			new Thread(new BuildtypeThread()).start();
		}
		mHouseTypeList = CommonInfo.getCommonSortList(mContext, "houseattr");
		if(ObjectUtil.isEmpty(mHouseTypeList)){
			new Thread(new HouseTypeThread()).start();
		}
	}

	/**
	 * The location screen is started with request code 65, and onActivityResult stores the
	 * longitude and latitude it returns.
	 */
	public void handler_location(View view) {
		Intent i=new Intent(this,ActivityLocation.class);
		startActivityForResult(i, 65);
	}

	/**
	 * Builds one tappable label per house attribute. An attribute starts selected when its code
	 * is one of the comma-separated codes in houseType. The tag holds the Boolean selected state
	 * that the click listener toggles, and selected names are appended to selectHouseTypeNames.
	 */
	private void initHouseTypeView(String houseType){
		// Each code is wrapped in commas before matching, so with houseType "1,12" code "2" is not
		// found in ",1,12,". Names of selected labels are added to selectHouseTypeNames, which is
		// not reset here.
		houseTypeView.removeAllViews();
		houseTypeView.setGravity(Gravity.CENTER);
		for(FGTBaseDataBean data:mHouseTypeList){
			TextView textView=new TextView(this);
			textView.setText(data.getName());
			textView.setTextSize(13);
			textView.setClickable(true);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			if(StringUtils.isNotEmpty(houseType)){
				if(!(","+houseType+",").contains(","+data.getCode()+",")){
					textView.setTag(false);
					textView.setTextColor(Color.parseColor("#333333"));
					textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
				}else{
					textView.setTag(true);
					if(StringUtils.isEmpty(selectHouseTypeNames)) {
						selectHouseTypeNames += data.getName();
					}else{
						selectHouseTypeNames += ","+data.getName();
					}
					textView.setTextColor(Color.parseColor("#4594D5"));
					textView.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
				}
			}else{
				textView.setTag(false);
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The Boolean tag is the only record of a label's state; this listener both
					// reads and flips it.
					TextView tv=(TextView) view;
					String name=tv.getText().toString();
					if(!(boolean)view.getTag()){
						if(StringUtils.isEmpty(selectHouseTypeNames)){
							selectHouseTypeNames+=name;
						}else{
							selectHouseTypeNames+=","+name;
						}
						view.setTag(true);
						tv.setTextColor(Color.parseColor("#4594D5"));
						tv.setCompoundDrawables(selectHouseTypeDrawable, null, null, null);
					}else{
						// Removes the name and the comma next to it. From "A,B,C", removing "B"
						// gives index 2, and "A" + ",C" = "A,C". Removing "A" takes the text after
						// "A,", giving "B,C", and removing a lone name leaves "".
						int index=selectHouseTypeNames.indexOf(name);
						int nameLength=name.length();
						int lastIndex=selectHouseTypeNames.length();
						if(index==0){
							if(nameLength < lastIndex){
								selectHouseTypeNames=selectHouseTypeNames.substring(name.length()+1,lastIndex);
							}else {
								selectHouseTypeNames="";
							}
						}else{
							selectHouseTypeNames=selectHouseTypeNames.substring(0,index-1)+selectHouseTypeNames.substring(index+nameLength,lastIndex);
						}
						view.setTag(false);
						tv.setTextColor(Color.parseColor("#333333"));
						tv.setCompoundDrawables(unSelectHouseTypeDrawable, null, null, null);
					}
				}
			});
			FluidLayout.LayoutParams params=new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(12,12,12,12);
			houseTypeView.addView(textView,params);
		}
	}

	/**
	 * Tells handler_list_item_select which list a tapped row index belongs to: "housestructure",
	 * "buildtype", "selectPCS" or "selectJWH".
	 */
	private String select_mode;

	/**
	 * 选择房屋结构
	 *
	 * @param view
	 */
	public void handler_housestructure(View view) {
		// An empty list means neither the cache nor the fetch has supplied it yet, so a message is
		// shown in place of the picker.
		if (ObjectUtil.isEmpty(mHousestructureList)) {
			toast("网络不给力，数据加载中！");
		} else {
			select_mode = "housestructure";
			showCommonSortList(mContext, "请选择房屋结构", mHousestructureList);
		}
	}

	/**
	 * 选择建筑类型
	 *
	 * @param view
	 */
	public void handler_buildtype(View view) {
		if (ObjectUtil.isEmpty(mBuildTypeList)) {
			toast("网络不给力，数据加载中！");
		} else {
			select_mode = "buildtype";
			showCommonSortList(mContext, "请选择建筑类型", mBuildTypeList);
		}
	}
	/**
	 * Shared tap handler for picker rows whose tag is the row index. It closes whichever list
	 * dialog is open and applies the index to the list named by select_mode.
	 */
	public void handler_list_item_select(View view) {
		if (dialog_show_commonSortList != null) {
			dialog_show_commonSortList.dismiss();
		}
		if (pcsOrJWHListDialog != null) {
			pcsOrJWHListDialog.dismiss();
		}
		int index = (int) view.getTag();
		if ("housestructure".equals(select_mode)) {
			FGTBaseDataBean fgtBaseDataBean = mHousestructureList.get(index);
			my_housestructure.setText(fgtBaseDataBean.getName());
			mHouseDetail.setHouseStructure(fgtBaseDataBean.getCode());
		}
		if ("buildtype".equals(select_mode)) {
			FGTBaseDataBean fgtBaseDataBean = mBuildTypeList.get(index);
			my_buildtype.setText(fgtBaseDataBean.getName());
			mHouseDetail.setBuildType(fgtBaseDataBean.getCode());
		}
		if("selectPCS".equals(select_mode)){
			// Changing the police station clears the chosen committee, because onSelectJWHEvent
			// loads committees for the selected station's code.
			selectPCSData = pcsList.get(index);
			selectJWHData = null;
			TextViewLinearLayoutLeft pcsView = (TextViewLinearLayoutLeft)findViewById(R.id.tvll_pcs);
			pcsView.setText(selectPCSData.getDmmc());
			TextViewLinearLayoutLeft jwhView = (TextViewLinearLayoutLeft)findViewById(R.id.tvll_jwh);
			jwhView.setText("");
		}
		if("selectJWH".equals(select_mode)){
			selectJWHData = jwhList.get(index);
			TextViewLinearLayoutLeft jwhView = (TextViewLinearLayoutLeft)findViewById(R.id.tvll_jwh);
			jwhView.setText(selectJWHData.getDmmc());
		}
	}

    public void handler_housetype(View view) {
		showingDialog=DialogUtil.createHouseTypeDialog(this,false);
    }

    /**
     * The tag "0" to "3" chosen in the dialog is kept in houseType and sent on submit. Any other
     * tag is still stored, but leaves the label unchanged.
     */
    public void handler_housetype_select(View view) {
		if(showingDialog!=null){
			showingDialog.dismiss();
		}
        houseType = (String) view.getTag();
        switch (houseType) {
            case "0":
                my_housetype.setText("租赁房屋");
                break;
            case "1":
                my_housetype.setText("集中登记点");
                break;
            case "2":
                my_housetype.setText("企业内部");
                break;
			case "3":
				my_housetype.setText("自购房屋");
				break;
        }
    }

	public void onCarParkEvent(View view) {
        final View v1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_battery_car_park, null);
		showCarParkDialog = new Dialog(mContext,R.style.AlertDialog);
		showCarParkDialog.setContentView(v1);
		showCarParkDialog.show();
	}

	/**
	 * Tag "0" records no charging area; any other tag records "1".
	 */
	public void onSelectCarParkEvent(View view) {
		showCarParkDialog.dismiss();
		isHaveChargingArea = (String) view.getTag();
		if(isHaveChargingArea.equals("0")){
			my_battery_car_park.setText("无");
			mHouseDetail.setIsHaveChargeArea("0");
		}else {
			my_battery_car_park.setText("有");
			mHouseDetail.setIsHaveChargeArea("1");
		}

	}

	/**
	 * Checks fields top to bottom and stops at the first failure with a message, so nothing is
	 * uploaded until every check passes. fileList is cleared first so earlier uploads are not sent
	 * again.
	 */
	public void handler_submit(View view) {
		String address = et_address.getText().toString();
		if(StringUtils.isBlank(address)){
			toast("请填写出租房地址");
			return;
		}
		mHouseDetail.setAddress(address);
		fileList.clear();
			if (mLatLng != null) {
				mHouseDetail.setLat(mLatLng.latitude + "");
				mHouseDetail.setLng(mLatLng.longitude + "");
			}
			// A location picked on the location screen overrides the inherited mLatLng values
			// written just above.
			if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lng)) {
				mHouseDetail.setLat(lat);
				mHouseDetail.setLng(lng);
			}
			if(selectPCSData == null){toast("请选择派出所");return;}
			mHouseDetail.setPcs(selectPCSData.getDmzm());
			if(selectJWHData == null){toast("请选择居委会");return;}
			mHouseDetail.setJwh(selectJWHData.getDmzm());
			String houseOwner = my_name.getText();
			if(StringUtils.isBlank(houseOwner)){
				toast("请填写房东姓名");
				return;
			}
			mHouseDetail.setHouseOwner(houseOwner);
			String mobile = my_mobile.getText();
			if(StringUtils.isBlank(mobile)){
				toast("请填写手机号码");
				return;
			}
			mHouseDetail.setMobile(mobile);
			// The field shows the masked stored number. If the text still equals that mask the
			// user has not edited it, so the full stored number is kept; otherwise a non-blank
			// entry must pass IdCardValidator.
			sfzh = idCardView.getText();
			String idCardValue = getIdCardValue(mHouseDetail.getIdCard());
		if(sfzh.equals(idCardValue)){
			sfzh = mHouseDetail.getIdcard();
		}else {
			IdCardValidator idCardValidator=new IdCardValidator();
			if(StringUtils.isNotBlank(sfzh) && !idCardValidator.isValidatedAllIdcard(sfzh)){
				toast("请填写正确的身份证号");
				return;
			}
		}
		if(StringUtils.isNotBlank(sfzh)){
			mHouseDetail.setIdCard(sfzh);
		}
		String price = my_price.getText();
			if(StringUtils.isBlank(price)){
				toast("请填写最低价");
				return;
			}
			// Only the length is checked, so up to nine characters are accepted; maxprice is
			// optional but has the same limit.
			if(price.length()>9){
				toast("价格过大请重新填写价格!");
				return;
			}
			mHouseDetail.setPrice(price);
			String maxprice = my_maxprice.getText();
			if(StringUtils.isNotBlank(maxprice)){
				if(maxprice.length()>9){
					toast("价格过大请重新填写价格!");
					return;
			  }
			}
			mHouseDetail.setMaxprice(maxprice);
			String floor = my_floor.getText();
			if(StringUtils.isBlank(floor)){
				toast("请填写楼层数");
				return;
			}
			// A floor entry of more than two characters is rejected, so "99" passes and "100"
			// fails.
			if(floor.length()>2){
				toast("楼层数不能大于100");
				return;
			}
			mHouseDetail.setFloor(floor);
			String bedNum = my_bed.getText();
			if(StringUtils.isBlank(bedNum)){
				toast("请填写总床位数");
				return;
			}
			if(!StringUtils.isNumeric(bedNum)){
				toast("总床位数请填写数字");
				return;
			}
			mHouseDetail.setBedNum(bedNum);
			if(StringUtils.isBlank(mHouseDetail.getHouseStructure())){
				toast("请选择房间结构");
				return;
			}
			// Attribute codes are rebuilt from the selected names just before they are stored.
			getSelectTypeCodes();
			mHouseDetail.setHouseAttr(selectHouseTypeCodes);
			String selectedConfiguration = "";
			if (ObjectUtil.isNotEmpty(mConfigurationList)) {
				for (FGTBaseDataBean data : mConfigurationList) {
					if (YesNoEnums.getByKey(data.getIsCheck()) == YesNoEnums.YES) {
						selectedConfiguration += data.getId()+",";
					}
				}
				// While the option list is not loaded the saved options stay.
				mHouseDetail.setConfigurateOption(selectedConfiguration);
			}
			if(!TextUtils.isEmpty(houseType)) {
				mHouseDetail.setHouseType(houseType);
			}
			LoadDialog.show(mContext);
			// One thread runs the tasks in the order they were queued: each upload of a picture
			// without an id, then HouseChangeThread. That order ensures fileList holds every
			// uploaded record before the update request reads it.
			pool = Executors.newSingleThreadExecutor();
			if (ObjectUtil.isNotEmpty(list)) {
				for (FileDetail mphoto : list) {
					if (StringUtils.isBlank(mphoto.getId())) {
						UploadImageThread u = new UploadImageThread();
						u.exampleId = mHouseDetail.getId();

						try {
							// If the image cannot be read, the upload still runs, with mFile left
							// null.
							u.mFile = bitmapToFile(ReadImgToBinary.revitionImageSize(mphoto.getUrl()), mphoto.getUrl());
						} catch (IOException e) {
							e.printStackTrace();
						}
						pool.execute(u);
					}
				}
			}
			pool.execute(new HouseChangeThread());
			// The executor is shut down once the last task is queued, so it finishes the queued
			// work and then exits.
			pool.shutdown();
	}

	/**
	 * Collects the code of every house attribute whose name appears in selectHouseTypeNames. The
	 * result stays null when none matches.
	 */
	private void getSelectTypeCodes() {
		selectHouseTypeCodes = null;
		for (FGTBaseDataBean data : mHouseTypeList) {
			if(selectHouseTypeNames.contains(data.getName())){
				if(StringUtils.isEmpty(selectHouseTypeCodes)){
					selectHouseTypeCodes=data.getCode();
				}else{
					selectHouseTypeCodes+=data.getCode();
				}
			}
		}
	}

  /**
   * Lays the configuration options out four to a row, so there are (size+3)/4 rows. Ten options
   * give 13/4 = 3 rows, and the last row has two visible boxes and two invisible fillers that keep
   * the column widths.
   */
  private void initConfiguration(){
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_structure.removeAllViews();
		if(ObjectUtil.isNotEmpty(mConfigurationList)){
			int count=(mConfigurationList.size()+3)/4;
			for(int i=0;i<count;i++){
				int index=i*4;
				LinearLayout ll=new LinearLayout(this);
				ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				for(int j=0;j<4;j++){
					LinearLayout.LayoutParams linearParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
					final FGTBaseDataBean model;
					AppCompatCheckBox appCompatCheckBox=(AppCompatCheckBox) mInflater.inflate(R.layout.configuration_checkbox_item,null);
					appCompatCheckBox.setLayoutParams(linearParams);
					if(index+j < mConfigurationList.size()){
						model = mConfigurationList.get(index+j);
						int mipmapId = 0;
						if(StringUtils.isNotBlank(model.getSpell())){
							// The option's spell field names a drawable resource. When no such
							// resource exists the box is made invisible and the option cannot be
							// toggled.
							mipmapId = getResources().getIdentifier(model.getSpell(), "drawable", getPackageName());
						}
						if(mipmapId <= 0){
							appCompatCheckBox.setVisibility(View.INVISIBLE);
						}else {
							appCompatCheckBox.setVisibility(View.VISIBLE);
							appCompatCheckBox.setButtonDrawable(getResources().getDrawable(mipmapId));
							appCompatCheckBox.setText(model.getName());
							if(YesNoEnums.getByKey(model.getIsCheck())==YesNoEnums.YES){
								appCompatCheckBox.setChecked(true);
							}else {
								appCompatCheckBox.setChecked(false);
							}
							// The listener writes the check state back into the shared bean, so
							// handler_submit reads selections from mConfigurationList and not from
							// the views.
							appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
									if(b){
										model.setIsCheck(YesNoEnums.YES.getKey());
									}else{
										model.setIsCheck(YesNoEnums.NO.getKey());
									}
								}
							});
						}
					}else{
						appCompatCheckBox.setVisibility(View.INVISIBLE);
					}
					ll.addView(appCompatCheckBox);
				}
				ll_structure.addView(ll);
			}
		}
	}

/**
 * Each option-list Runnable posts a request for one type and gives the raw response to
 * handlerCallback, which delivers it to the matching Handler on the main thread.
 */
class BuildtypeThread implements Runnable{
		
		@Override
		public void run() {
			try {
				FGTBaseDataBean base = new FGTBaseDataBean();
				base.setType("buildtype");
				StringBuilder requestParameter=createRequestParameter("0000001", base);
				String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(buildtypeHandler, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class HousestructureThread implements Runnable{
		
		@Override
		public void run() {
			try {
				FGTBaseDataBean base = new FGTBaseDataBean();
				base.setType("housestructure");
				StringBuilder requestParameter=createRequestParameter("0000001", base);
				String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(housestructureHandler, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class HouseTypeThread implements Runnable{
		@Override public void run() {
			try {
				FGTBaseDataBean baseDataBean = new FGTBaseDataBean();
				baseDataBean.setType("houseattr");
				StringBuilder builder = createRequestParameter("0000001", baseDataBean);
				String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				handlerCallback(houseTypeHandler, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class ConfigurationThread implements Runnable{
		@Override
		public void run() {
			try {
				FGTBaseDataBean base = new FGTBaseDataBean();
				base.setType("configuration");
				StringBuilder requestParameter=createRequestParameter("0000001", base);
				String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(configurationHandler, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs only when a saved user with a user id exists; otherwise no request is made and the
	 * loading dialog shown in init is left open.
	 */
	class HouseDetailThread implements Runnable{

		@Override
		public void run() {
			try {
				Userdata userdata=getUserDataForSharedPreferences(mContext);
				if(userdata!=null&& StringUtils.isNotBlank(userdata.getUserid())){
					HouseDetail houseDetail=new HouseDetail();
					houseDetail.setId(id);
					StringBuilder requestParameter = createRequestParameter("014030", houseDetail);
					String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
					handlerCallback(houseDetailHandler, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The last task in the submit executor. It replaces the record's file list with a copy of the
	 * uploads from this submit, adds location, sets the updater's user id and posts the update.
	 */
	class HouseChangeThread implements Runnable{
		
		@Override
		public void run() {
			try {
				Userdata userdata=getUserDataForSharedPreferences(mContext);
				if(userdata!=null && StringUtils.isNotBlank(userdata.getUserid())){
					if(mHouseDetail.getFileList()!=null){
						mHouseDetail.getFileList().clear();
					}
					if(ObjectUtil.isNotEmpty(fileList)){
						mHouseDetail.setFileList(new ArrayList<FileDetail>(fileList));
					}
					if(mLatLng!=null){
						mHouseDetail.setLocationLat(mLatLng.latitude+"");
						mHouseDetail.setLocationLng(mLatLng.longitude+"");
					}
					mHouseDetail.setUpdateUser(userdata.getUserid());
					StringBuilder requestParameter = createRequestParameter("014032", mHouseDetail);
					String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
					handlerCallback(houseChangeHandler, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * On status "200" it parses the returned file record, sets exampleId on it and adds it to
	 * fileList. Failures are only logged, so a failed upload is simply missing from the update.
	 */
	class UploadImageThread implements Runnable{
		public String exampleId;
		public File mFile;

		@Override
		public void run() {
			try {
				RequestBase base = new RequestBase();
				Map<String, String> requestParameter = createRequestMap("0000003", base);
				String response= HttpUtil.uploadFile(Constant.getHTTP_POST_URL(), requestParameter, mFile);
				JSONObject jsonObject=new JSONObject(response);
				String result = jsonObject.getString("result");
				String status = jsonObject.getString("status");
				if("200".equals(status)){
					FileDetail fileDetail = (FileDetail) stringToJsonObject(result, new TypeToken<FileDetail>() {
					}.getType());
					if(fileDetail!=null){
						fileDetail.setExampleId(exampleId);
						fileList.add(fileDetail);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class DeleteImageThread implements Runnable{

		public FileDetail fileDetail;

		@Override
		public void run() {
			try {
				StringBuilder requestParameter = createRequestParameter("0000004", fileDetail);
				String response=HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
				handlerCallback(deleteImageHandler,response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A 200 result removes the picture at index from the grid; a 300 result shows the server
	 * message and keeps the picture.
	 */
	Handler deleteImageHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			LoadDialog.dismiss();
			Bundle b = msg.getData();
			switch(msg.what){
			case 200:
				toast("删除成功");
				list.remove(index);
				mGridAdapter.notifyDataSetChanged();
				break;
			case 300:
				String message=b.getString("msg");
				toast(message);
				break;
			};
		};
	};
	Handler houseDetailHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result=b.getString("result");
					// The server copy replaces mHouseDetail, so codes picked before this response
					// arrives are overwritten.
					mHouseDetail=(HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
					}.getType());

					if(mHouseDetail != null){
						if(StringUtils.isNotBlank(mHouseDetail.getPcs())){
							TextViewLinearLayoutLeft pcsView = (TextViewLinearLayoutLeft)findViewById(R.id.tvll_pcs);
							pcsView.setText(mHouseDetail.getPcsName());
							// Placeholder beans with only the code let a submit pass the station
							// and committee checks without reopening those pickers.
							selectPCSData = new FGTBaseDataBean();
							selectPCSData.setDmzm(mHouseDetail.getPcs());
						}

						if(StringUtils.isNotBlank(mHouseDetail.getJwh())){
							TextViewLinearLayoutLeft jwhView = (TextViewLinearLayoutLeft)findViewById(R.id.tvll_jwh);
							jwhView.setText(mHouseDetail.getJwhName());

							selectJWHData = new FGTBaseDataBean();
							selectJWHData.setDmzm(mHouseDetail.getJwh());
						}
						my_mobile.setText(mHouseDetail.getOwnerMobile());
						my_price.setText(mHouseDetail.getPrice());
						my_maxprice.setText(mHouseDetail.getMaxprice());
						my_room.setText(mHouseDetail.getRoom());
						my_floor.setText(mHouseDetail.getFloor());
						et_address.setText(mHouseDetail.getAddress());
						my_name.setText(mHouseDetail.getHouseOwner());
						my_bed.setText(mHouseDetail.getBedNum());
						my_rentbrbed.setText(mHouseDetail.getRentBedNum());

						if(TextUtils.equals("1",mHouseDetail.getIsHaveChargeArea())){
							my_battery_car_park.setText("有");
						}else if(TextUtils.equals("0",mHouseDetail.getIsHaveChargeArea())){
							my_battery_car_park.setText("无");
						}
						switch (mHouseDetail.getHouseType() == null ? "" : mHouseDetail.getHouseType()){
							case "0":
								my_housetype.setText("租赁房屋");
								break;
							case "1":
								my_housetype.setText("集中登记点");
								break;
							case "2":
								my_housetype.setText("企业内部");
								break;
							case "3":
								my_housetype.setText("自购房屋");
								break;
						}
						// Only the masked form is shown; handler_submit compares against the same
						// mask to tell whether the number was edited.
						if(StringUtils.isNotBlank(mHouseDetail.getIdCard())) {
							idCardView.setText(getIdCardValue(mHouseDetail.getIdCard()));
						}
						if("1".equals(mHouseDetail.getIsInfractBuild())){
							cb_infractbuild.setChecked(true);
						}
						// Listeners are attached after the initial setChecked, so filling the form
						// does not write back into the record.
						cb_infractbuild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								if(b){
									mHouseDetail.setIsInfractBuild("1");
								}else{
									mHouseDetail.setIsInfractBuild("0");
								}
							}
						});
						if("1".equals(mHouseDetail.getIsPartyMember())){
							cb_partymember.setChecked(true);
						}
						cb_partymember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
								if(b){
									mHouseDetail.setIsPartyMember("1");
								}else{
									mHouseDetail.setIsPartyMember("0");
								}
							}
						});

						if ("1".equals(mHouseDetail.getIsHaveChargeArea())) {
							electricCarParkView.setChecked(true);
						}
						electricCarParkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									mHouseDetail.setIsHaveChargeArea("1");
								}else {
									mHouseDetail.setIsHaveChargeArea("0");
								}
							}
						});

						// Attribute labels are built here only when the attribute list is loaded;
						// otherwise houseTypeHandler builds them when it arrives.
						if(ObjectUtil.isNotEmpty(mHouseTypeList)){
							initHouseTypeView(mHouseDetail.getHouseAttr());
						}

						if(ObjectUtil.isNotEmpty(mHousestructureList)){
							for(FGTBaseDataBean fgtBaseDataBean: mHousestructureList){
								if(fgtBaseDataBean.getCode().equals(mHouseDetail.getHouseStructure())){
									my_housestructure.setText(fgtBaseDataBean.getName());
								}
							}
						}
						if(ObjectUtil.isNotEmpty(mBuildTypeList)){
							for(FGTBaseDataBean fgtBaseDataBean: mBuildTypeList){
								if(fgtBaseDataBean.getCode().equals(mHouseDetail.getBuildType())){
									my_buildtype.setText(fgtBaseDataBean.getName());
								}
							}
						}
						if(StringUtils.isNotBlank(mHouseDetail.getConfigurateOption())){
							// Marks each configuration option whose id is in the saved comma list
							// and rebuilds the boxes. If the list is not loaded yet,
							// configurationHandler builds them later.
							String[] configurateOptions = mHouseDetail.getConfigurateOption().split(",");
							if(ObjectUtil.isNotEmpty(mConfigurationList) && configurateOptions != null && configurateOptions.length > 0){
								for(FGTBaseDataBean data : mConfigurationList){
									for (int i = 0; i < configurateOptions.length; i++) {
										if(data.getId().equals(configurateOptions[i])){
											data.setIsCheck(YesNoEnums.YES.getKey());
										}
									}
								}
								initConfiguration();
							}
						}
					}
					break;
				case 300:
					String error=b.getString("msg");
					toast(error);
					break;
			};
		};
	};
	  /**
	   * A cache miss in init leads here. The new options replace the list contents and the check
	   * boxes are rebuilt; an empty result leaves things as they were.
	   */
	  Handler configurationHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result=b.getString("result");
					List<FGTBaseDataBean> list=(List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
					}.getType());
					if(ObjectUtil.isNotEmpty(list)){
						mConfigurationList.clear();
						mConfigurationList.addAll(list);
						initConfiguration();
					}
					break;
			};
		};
	};
	/**
	 * On success it returns result code 68 to the caller and closes the screen; on 300 it stays
	 * open with the server message.
	 */
	Handler houseChangeHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					toast("修改成功");
				   setResult(68);
				    finish();
					break;
				case 300:
					String error=b.getString("msg");
					toast(error);
					break;
			};
		};
	};
	/**
	 * Refills the structure list and shows the name matching the saved structure code, in case the
	 * detail arrived before the list did.
	 */
	Handler housestructureHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result=b.getString("result");
					List<FGTBaseDataBean> list=(List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
					}.getType());
					if(ObjectUtil.isNotEmpty(list)){
						mHousestructureList.clear();
						mHousestructureList.addAll(list);
						if(mHouseDetail!=null && StringUtils.isNotBlank(mHouseDetail.getHouseStructure())){
							for(FGTBaseDataBean fgtBaseDataBean: mHousestructureList){
								if(fgtBaseDataBean.getCode().equals(mHouseDetail.getHouseStructure())){
									my_housestructure.setText(fgtBaseDataBean.getName());
								}
							}
						}
					}
					break;
			};
		};
	};
	Handler houseTypeHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = b.getString("result");
					List<FGTBaseDataBean> list = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
					}.getType());
					if (ObjectUtil.isNotEmpty(list)) {
						mHouseTypeList.clear();
						mHouseTypeList.addAll(list);
						// Rebuilds the attribute labels from the saved attribute codes once the
						// list arrives.
						initHouseTypeView(mHouseDetail.getHouseAttr());
					}
					break;
			}
		}
	};
	Handler buildtypeHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result=b.getString("result");
					List<FGTBaseDataBean> list=(List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
					}.getType());
					if(ObjectUtil.isNotEmpty(list)){
						mBuildTypeList.clear();
						mBuildTypeList.addAll(list);
						if(mHouseDetail!=null && StringUtils.isNotBlank(mHouseDetail.getHouseStructure())){
							for(FGTBaseDataBean fgtBaseDataBean: mBuildTypeList){
								if(fgtBaseDataBean.getCode().equals(mHouseDetail.getBuildType())){
									my_buildtype.setText(fgtBaseDataBean.getName());
								}
							}
						}
					}
					break;
			};
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 4:
				if (resultCode==RESULT_OK) {
					try {
						FileDetail fileDetail = new FileDetail();
						fileDetail.setUrl(path);
						list.add(fileDetail);
						mGridAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 65:
				try {
					if (resultCode==65&&data!=null&&data.getExtras()!=null) {
						Bundle bundle = data.getExtras();
						lng = bundle.getString("longitude");
						lat = bundle.getString("latitude");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 71:
				try {
					if (resultCode==71&&data!=null&&data.getExtras()!=null) {
						List<FileDetail> selectedList = (List<FileDetail>) data.getExtras().getSerializable("list");
						list.addAll(selectedList);
						mGridAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Reuses stations already loaded. Otherwise it fetches them by the record's org code and opens
	 * the picker when a non-empty list comes back.
	 */
	public void onSelectPCSEvent(View view) {

		if(ObjectUtil.isNotEmpty(pcsList)){
			select_mode = "selectPCS";
			showPCSListDialog("请选择派出所", pcsList);
		}else{
			LoadDialog.show(mContext);
			Map<String,String> params = new HashMap<String,String>();
			params.put("code",mHouseDetail.getOrgCode());
			startNetworkRequest("007101", params, new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					Bundle b = msg.getData();
					LoadDialog.dismiss();
					switch (msg.what) {
						case 200:
							String result=b.getString("result");
							pcsList=(List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
							}.getType());
							if(ObjectUtil.isNotEmpty(pcsList)){
								select_mode = "selectPCS";
								showPCSListDialog("请选择派出所", pcsList);
							}
							break;
						case 300:
							String error=b.getString("msg");
							toast(error);
							break;
					};
				};
			});
		}
	}

	/**
	 * Committees are fetched every time, using the selected station's code, so a station must be
	 * chosen first.
	 */
	public void onSelectJWHEvent(View view) {
		if(selectPCSData == null){
			toast("请先选择派出所");
			return;
		}
		LoadDialog.show(mContext);
		Map<String,String> params = new HashMap<String,String>();
		params.put("code",selectPCSData.getDmzm());
		startNetworkRequest("007102", params, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Bundle b = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
					case 200:
						String result=b.getString("result");
						jwhList=(List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
						}.getType());
						if(ObjectUtil.isNotEmpty(jwhList)){
							select_mode = "selectJWH";
							showPCSListDialog("请选择居委会", jwhList);
						}
						break;
					case 300:
						String error=b.getString("msg");
						toast(error);
						break;
				};
			};
		});
	}

	/**
	 * Each row's tag is its list position, which handler_list_item_select reads back as the index.
	 * Null entries are skipped but still take up a position, so indexes stay aligned with
	 * dataList. The dialog is shown only while the activity is neither finishing nor destroyed.
	 */
	protected void showPCSListDialog(String title, List<FGTBaseDataBean> dataList) {
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v1 = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_list, null);
		LinearLayout ll_item = (LinearLayout) v1.findViewById(R.id.ll_list_item);
		TextView tv_title = (TextView) v1.findViewById(R.id.tv_list_title);
		tv_title.setText(title);
		for (int i = 0; i < dataList.size(); i++) {
			FGTBaseDataBean object = dataList.get(i);
			if (object != null) {
				RelativeLayout mRelativeLayout=(RelativeLayout)mInflater.inflate(R.layout.item_dialog_list, null);
				TextView tv_content = (TextView) mRelativeLayout.findViewById(R.id.tv_content);
				tv_content.setText(object.getDmmc());
				mRelativeLayout.setTag(i);
				tv_content.setTextSize(18);
				tv_content.setTextColor(getResources().getColor(R.color.black_black_grey));
				tv_content.setPadding(8, 8, 8, 8);
				ll_item.addView(mRelativeLayout);
			}
		}
		if(!mContext.isFinishing() && !mContext.isDestroyed()){
			pcsOrJWHListDialog = new Dialog(mContext, R.style.AlertDialog);
			pcsOrJWHListDialog.setContentView(v1);
			pcsOrJWHListDialog.show();
		}
	}

	/**
	 * Masks the middle digits: an 18-character "ABCDEFGHIJKLMNOPQR" gives "ABCDEF**********QR",
	 * and a 15-character number keeps its first six and last two characters with seven stars
	 * between them. Other lengths and blank input give "".
	 */
	private String getIdCardValue(String idCard) {
		String result="";
		if(StringUtils.isNotBlank(idCard)){
			if(idCard.length()==18){
				result= idCard.substring(0,6)+"**********"+idCard.substring(16,18);
			}
			if(idCard.length()==15){
				result =idCard.substring(0,6)+"*******"+idCard.substring(13,15);
			}

		}
		 return result;
	}
}
