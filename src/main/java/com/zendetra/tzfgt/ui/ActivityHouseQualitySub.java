/*
 * Shows a house quality inspection form for one house, builds its checklist from the server, and
 * posts the filled-in inspection back. init() loads the house-property and house-structure choice
 * lists from CommonInfo's cache and fetches from the server only a list that comes back empty. It
 * always fetches the checklist. Each request runs on its own thread, and its result is handed to a
 * Handler that updates the views on the main thread. The checklist is turned into a tree of nested
 * layouts. Each leaf has a radio group that writes its choice onto the item object itself, so
 * mList already holds every answer when handler_submit starts the upload thread.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.HouseQuality;
import com.zendetra.tzfgt.entity.HouseQualityItem;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.enums.HouseQualityLevelEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.List;

public class ActivityHouseQualitySub extends BaseActivity {

	ActivityHouseQualitySub mContext = this;
	private String address;
	private TextView tv_address;
	private TextViewLinearLayoutLeft my_nature;
	private TextViewLinearLayoutLeft my_housestructure;
	private EditTextLinearLayout my_size;
	private EditTextLinearLayout my_floor;
	private EditTextLinearLayout my_name;
	private EditTextLinearLayout my_mobile;
	private EditText et_content;
	private LinearLayout ll_item;

	/**
	 * Flat checklist as the server returned it. The tree nodes built by recursion() are these same
	 * objects, and the whole list is sent as hsiList on submit.
	 */
	private List<HouseQualityItem> mList = new ArrayList<HouseQualityItem>();
	private List<FGTBaseDataBean> mHouseStructureList = new ArrayList<FGTBaseDataBean>();
	private List<FGTBaseDataBean> mHousePropertyList = new ArrayList<FGTBaseDataBean>();
	/**
	 * Records which picker opened the shared choice dialog ("1" for property, "2" for structure),
	 * so handler_list_item_select knows which list the tapped row belongs to.
	 */
	private String mode = "1";
	private String houseId;
	private String structure;//结构
	private String property;//物业性质
	private String size;//面积
	private String floor;//楼层
	private String name;//检查人
	private String mobile;//电话
	private String content;//描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_quality_sub);
		BaseApplication.getInstance().addActivity(ActivityHouseQualitySub.this);
		initTitle("房屋质量检查");
		tv_address = (TextView) findViewById(R.id.tv_address);
		my_nature = (TextViewLinearLayoutLeft) findViewById(R.id.my_nature);
		my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
		my_size = (EditTextLinearLayout) findViewById(R.id.my_size);
		my_floor = (EditTextLinearLayout) findViewById(R.id.my_floor);
		my_name = (EditTextLinearLayout) findViewById(R.id.my_name);
		my_mobile = (EditTextLinearLayout) findViewById(R.id.my_mobile);
		et_content = (EditText) findViewById(R.id.et_subcontent);

		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			address = bundle.getString("address");
			houseId = bundle.getString("houseId");
			if (StringUtils.isNotBlank(address))
				tv_address.setText(address);
		}
		// An empty cached list starts a background fetch. Until that fetch fills the list, the
		// matching picker only shows a loading toast.
		mHouseStructureList = CommonInfo.getCommonSortList(mContext, "housestructure");
		if (ObjectUtil.isEmpty(mHouseStructureList)) {
			new Thread(new HousestructureThread()).start();
		}
		mHousePropertyList = CommonInfo.getCommonSortList(mContext, "houseproperty");
		if (ObjectUtil.isEmpty(mHousePropertyList)) {
			new Thread(new HousePropertyThread()).start();
		}

		// The checklist is not cached, so it is requested every time the screen opens.
		new Thread(new PointListThread()).start();
	}

	/**
	 * 选择房屋性质
	 * 
	 * @param view
	 */
	public void handler_nature(View view) {
		mode = "1";
		if (ObjectUtil.isEmpty(mHousePropertyList)) {
			toast("网络不给力，数据加载中！");
		} else {
			showCommonSortList(mContext, "请选择房屋性质", mHousePropertyList);
		}
	}

	/**
	 * 选择房屋结构
	 * 
	 * @param view
	 */
	public void handler_housestructure(View view) {
		mode = "2";
		if (ObjectUtil.isEmpty(mHouseStructureList)) {
			toast("网络不给力，数据加载中！");
		} else {
			showCommonSortList(mContext, "请选择房屋结构", mHouseStructureList);
		}
	}

	/**
	 * CommonSortList选择
	 * 
	 * @param view
	 */
	public void handler_list_item_select(View view) {
		if (dialog_show_commonSortList != null) {
			dialog_show_commonSortList.dismiss();
		}
		// The row view's tag is taken as an index into whichever list mode points at. The chosen
		// name is shown and the code is kept for the upload.
		Integer position = (Integer) view.getTag();
		// 选择房屋性质
		if ("1".equals(mode)) {
			FGTBaseDataBean fgtBasedata = mHousePropertyList.get(position);
			my_nature.setText(fgtBasedata.getName());
			property = fgtBasedata.getCode();
		}
		// 选择房屋结构
		if ("2".equals(mode)) {
			FGTBaseDataBean fgtBasedata = mHouseStructureList.get(position);
			my_housestructure.setText(fgtBasedata.getName());
			structure = fgtBasedata.getCode();
		}
	}

	/**
	 * 提交
	 * 
	 * @param view
	 */
	public void handler_submit(View view) {
		// Fields are checked in screen order. The first failure shows its toast and returns, so at
		// most one message appears and no request starts.
		if (StringUtils.isBlank(property)) {
			toast("请选择房屋性质");
			return;
		}
		if (StringUtils.isBlank(structure)) {
			toast("请选择房屋结构");
			return;
		}
		size = my_size.getText();
		if (StringUtils.isBlank(size)) {
			toast("请填写房屋面积");
			return;
		} else if (size.length() > 5) {
			toast("房屋面积过大");
			return;
		}
		floor = my_floor.getText();
		if (StringUtils.isBlank(floor)) {
			toast("请填写房屋楼层");
			return;
		} else if (floor.length() > 2) {
			toast("房屋楼层过大");
			return;
		}
		name = my_name.getText();
		if (StringUtils.isBlank(name)) {
			toast("请填写检查人姓名");
			return;
		}
		mobile = my_mobile.getText();
		if (StringUtils.isBlank(mobile)) {
			toast("请填写手机号码");
			return;
		} else if (mobile.length() > 13) {
			toast("手机号码过长");
			return;
		}
		content = et_content.getText().toString();
		if (StringUtils.isBlank(content)) {
			toast("请填写检查内容");
			return;
		}
		// The loading dialog stays up until houseQualitySubHandler dismisses it, on either success
		// or failure.
		LoadDialog.show(mContext);
		new Thread(new HouseQualitySubThread()).start();
	}

	// 获得检查项列表并设置
	Handler pointListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				// 暂存服务器返回值到mList
				mList.clear();
				mList = (List<HouseQualityItem>) stringToJsonObject(result, new TypeToken<List<HouseQualityItem>>() {
				}.getType());
				if (!ObjectUtil.isEmpty(mList)) {
					// Items whose pid is "0" are the top-level sections. recursion() also fills
					// each item's childList before the views are built from them.
					List<HouseQualityItem> qualityItemList = recursion(mList, "0");
					if (!ObjectUtil.isEmpty(qualityItemList)) {
						for (HouseQualityItem houseQualityItem : qualityItemList) {
							setItem(ll_item, houseQualityItem);
						}
					}
				}
				break;
			case 300:
				toast(bundle.getString("msg"));
				break;
			}
		}
	};

	// 递归mList，按pid组装成树形结构
	private List<HouseQualityItem> recursion(List<HouseQualityItem> mList2, String pId) {
		// 存放pId下的子项
		List<HouseQualityItem> res = new ArrayList<HouseQualityItem>();
		// Collects every item whose pid equals pId, then recurses with that item's id to attach
		// its children. For example, A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 1) give [A]
		// with A's childList [B, C]. The scan is quadratic in list size, ids must form a tree
		// without cycles, and childList is appended to rather than replaced.
		for (HouseQualityItem houseQualityItem : mList2) {
			String fpId = houseQualityItem.getPid();
			String cpId = houseQualityItem.getId();
			if (pId.equals(fpId)) {
				res.add(houseQualityItem);
				List<HouseQualityItem> rlist = recursion(mList2, cpId);
				houseQualityItem.getChildList().addAll(rlist);
			}
		}
		return res;
	}

	// 递归List<HouseQualityItem>生成检查项布局，末级项带勾选
	private void setItem(LinearLayout ll, final HouseQualityItem houseQualityItem) {
		// 有儿子
		if (ObjectUtil.isNotEmpty(houseQualityItem.getChildList())) {
			// An item with children becomes a vertical container holding its title followed by its
			// children. An item without children becomes a radio row.
			LinearLayout ll_LinearLayout = new LinearLayout(mContext);
			// Top-level sections get the inflated header layout and a 25px side margin. Deeper
			// groups get a plain 16sp TextView title with no side margin.
			if ("0".equals(houseQualityItem.getPid())) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(25, 15, 25, 15);
				ll_LinearLayout.setLayoutParams(layoutParams);
				ll_LinearLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout ll_top = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_quality_sub_top,
						null);
				TextView tv_content = (TextView) ll_top.findViewById(R.id.tv_content);
				tv_content.setText(houseQualityItem.getContent());

				LinearLayout.LayoutParams layoutParamsSub = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsSub.setMargins(25, 15, 25, 15);
				ll_LinearLayout.setLayoutParams(layoutParamsSub);
				ll_LinearLayout.addView(ll_top);
			} else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 15, 0, 15);
				ll_LinearLayout.setLayoutParams(layoutParams);
				ll_LinearLayout.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(mContext);
				tv.setText(houseQualityItem.getContent());
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(R.color.quality_content));
				ll_LinearLayout.addView(tv);
			}
			// Children are added to this container before it is attached to ll, so nesting depth
			// follows the tree depth.
			for (HouseQualityItem houseQualityIteme : houseQualityItem.getChildList()) {
				setItem(ll_LinearLayout, houseQualityIteme);
			}
			ll.addView(ll_LinearLayout);
		} else {// 无儿子
			// 设置默认值为正常
			houseQualityItem.setResult(HouseQualityLevelEnums.normal.getKey());

			final LinearLayout ll_LinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.item_quality_sub_rb, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 15, 0, 15);
			ll_LinearLayout.setLayoutParams(layoutParams);

			RadioGroup rg_item = (RadioGroup) ll_LinearLayout.findViewById(R.id.rg_item);
			// The checked button's String tag is written into the item's result. The item is the
			// same object held in mList, so the upload carries each selection without copying.
			rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rb = (RadioButton) ll_LinearLayout.findViewById(checkedId);
					String tag = (String) rb.getTag();
					houseQualityItem.setResult(tag);
				}
			});
			TextView tv_content = (TextView) ll_LinearLayout.findViewById(R.id.tv_content);
			tv_content.setText(houseQualityItem.getContent());
			ll.addView(ll_LinearLayout);
		}
	}

	// 提交
	Handler houseQualitySubHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before branching, so the dialog closes whatever the outcome.
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				toast("提交成功！");
				// Result code 69 lets the calling screen know an inspection was saved before this
				// screen closes.
				setResult(69);
				finish();
				break;
			case 300:
				toast(bundle.getString("msg"));
				break;
			}
		}
	};

	// 获取检查项列表线程
	class PointListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// With no stored user or a blank user id, nothing is requested, so the checklist
				// stays empty.
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					RequestBase base = new RequestBase();
					StringBuilder param = createRequestParameter("400301", base);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					handlerCallback(pointListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the house-property choices with service code "0000001" and type "houseproperty".
	 * The result goes to housePropertyHandler.
	 */
	class HousePropertyThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("houseproperty");
				StringBuilder parameter = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
				handlerCallback(housePropertyHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler housePropertyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				List<FGTBaseDataBean> listHouse = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
				}.getType());
				// The cached list is replaced only when the server returns at least one entry.
				// Only what 200 is handled, so a failure leaves the list as it was.
				if (ObjectUtil.isNotEmpty(listHouse)) {
					mHousePropertyList.clear();
					mHousePropertyList.addAll(listHouse);
				}
				break;
			}
		}
	};

	/**
	 * Same request as HousePropertyThread, but with type "housestructure", and the result goes to
	 * housestructureHandler.
	 */
	class HousestructureThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean param = new FGTBaseDataBean();
				param.setType("housestructure");
				StringBuilder parameter = createRequestParameter("0000001", param);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
				handlerCallback(housestructureHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler housestructureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				List<FGTBaseDataBean> listHouse = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
				}.getType());
				if (ObjectUtil.isNotEmpty(listHouse)) {
					mHouseStructureList.clear();
					mHouseStructureList.addAll(listHouse);
				}
				break;
			}
		}
	};

	/**
	 * Reads the field values handler_submit stored just before starting this thread. It adds the
	 * user's org id and user id, then posts under service code "400304".
	 */
	class HouseQualitySubThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					HouseQuality param = new HouseQuality();
					param.setArea(size);
					param.setStructure(structure);
					param.setProperty(property);
					param.setFloor(floor);
					param.setContent(content);
					param.setMobile(mobile);
					param.setName(name);
					param.setHouseId(houseId);
					param.setAddOrgId(userdata.getOrgId());
					param.setAddUser(userdata.getUserid());
					param.setHsiList(mList);
					StringBuilder parameter = createRequestParameter("400304", param);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameter);
					handlerCallback(houseQualitySubHandler, result);
				} else {
					// Failure is always reported to the handler, including here and in the catch
					// below, so the loading dialog is dismissed and the user can retry.
					sendFailMessage(houseQualitySubHandler, "提交失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFailMessage(houseQualitySubHandler, "提交失败，请重试");
			}
		}
	}

}
