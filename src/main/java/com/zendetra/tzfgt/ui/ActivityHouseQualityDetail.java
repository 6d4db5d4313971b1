/*
 * Shows one house quality inspection record read-only: the intent supplies an id and address, a
 * worker thread posts a detail request, and houseQualityDetailHandler fills the form on the UI
 * thread. The record's structure and property codes become display names through two lookup lists,
 * taken from CommonInfo or, when those are empty, fetched by their own threads. The detail and
 * lookup responses can arrive in any order, so the detail handler and the lookup handlers each
 * resolve the names against whatever is already loaded. The record's flat checklist is rebuilt
 * into a tree by parent id and rendered as nested layouts with locked radio buttons.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.zendetra.tzfgt.enums.HouseQualityLevelEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.List;

public class ActivityHouseQualityDetail extends BaseActivity {
	/**
	 * Refers to the activity itself and serves as the Context inside the inner runnables and
	 * handlers.
	 */
	ActivityHouseQualityDetail mContext = this;
	private String address;
	private String id;

	private TextView tv_address;
	private TextViewLinearLayoutLeft my_nature,my_housestructure,my_size,my_floor,my_name,my_mobile;
	private TextView tv_content;
	private LinearLayout ll_item;

	private List<HouseQualityItem> mList = new ArrayList<>();

	/**
	 * Code-to-name lookup lists for house structure and property, filled in init. When empty, the
	 * lookup handlers later refill the same list objects in place.
	 */
	private List<FGTBaseDataBean> mHouseStructureList = new ArrayList<>();
	private List<FGTBaseDataBean> mHousePropertyList = new ArrayList<>();

	/**
	 * The last parsed detail record, null until the detail response arrives; the lookup handlers
	 * check it to decide whether names still need resolving.
	 */
	private HouseQuality mHouseQuality;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_quality_detail);
		BaseApplication.getInstance().addActivity(this);
		initTitle("房屋质量检查");

		tv_address = (TextView) findViewById(R.id.tv_address);
		my_nature = (TextViewLinearLayoutLeft) findViewById(R.id.my_nature);
		my_housestructure = (TextViewLinearLayoutLeft) findViewById(R.id.my_housestructure);
		my_size = (TextViewLinearLayoutLeft) findViewById(R.id.my_size);
		my_floor = (TextViewLinearLayoutLeft) findViewById(R.id.my_floor);
		my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
		my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);

		init();
	}

	/**
	 * The lookup fetches start before the detail fetch, but all three run on separate threads, so
	 * no completion order is guaranteed.
	 */
	private void init() {
		mHouseStructureList = CommonInfo.getCommonSortList(mContext,
				"housestructure");
		if (ObjectUtil.isEmpty(mHouseStructureList)) {
			new Thread(new HousestructureThread()).start();
		}
		mHousePropertyList = CommonInfo.getCommonSortList(mContext,
				"houseproperty");
		if (ObjectUtil.isEmpty(mHousePropertyList)) {
			new Thread(new HousePropertyThread()).start();
		}

		// The extras come from the list screen under "address" and "id". Without a non-blank id no
		// request is made and only the address is shown.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			address = extras.getString("address");
			id = extras.getString("id");
			if(StringUtils.isNotBlank(address)){
				tv_address.setText(address);
			}
			if(StringUtils.isNotBlank(id)){
				new Thread(new HouseQualityDetailThread()).start();
			}
		}
	}

	// Builds the item tree from the flat list, linking children by parent id
	private List<HouseQualityItem> recursion(List<HouseQualityItem> root, String pid){
		// Scans the whole list once per call and appends each match's own subtree to that item's
		// child list, so the returned roots carry the full tree. Example: A(id 1, pid 0), B(id 2,
		// pid 1) and C(id 3, pid 1) called with "0" return [A] with children [B, C]; the calls for
		// B and C find no children.
		List<HouseQualityItem> childTrees = new ArrayList<>();
		for(HouseQualityItem item : root){
			String pid1 = item.getPid();
			String id = item.getId();
			if(pid.equals(pid1)){
				childTrees.add(item);
				List<HouseQualityItem> childs = recursion(root, id);
				item.getChildList().addAll(childs);
			}
		}
		return childTrees;
	}


	/**
	 * Renders one node into container. A node with children becomes a vertical group holding a
	 * title and its children rendered recursively; a leaf becomes a radio-button row. Top-level
	 * groups (pid "0") get an inflated header and 25px side margins. Deeper groups get a plain
	 * 16sp text title and no side margin, so depth shows through style rather than indentation.
	 */
	private void setItem(LinearLayout container, HouseQualityItem item){
		if(ObjectUtil.isNotEmpty(item.getChildList())){
			LinearLayout ll = new LinearLayout(mContext);
			if("0".equals(item.getPid())){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(25, 15, 25, 15);
				ll.setLayoutParams(params);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout item_sub_top = (LinearLayout) LayoutInflater
						.from(mContext).inflate(
								R.layout.item_quality_sub_top, null);
				TextView tv_sub_top_content = (TextView) item_sub_top
						.findViewById(R.id.tv_content);
				tv_sub_top_content.setText(item.getContent());
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(25, 15, 25, 15);
				ll.setLayoutParams(params1);
				ll.addView(item_sub_top);
			}else{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 15, 0, 15);
				ll.setLayoutParams(params);
				ll.setOrientation(LinearLayout.VERTICAL);
				TextView tv = new TextView(mContext);
				tv.setText(item.getContent());
				tv.setTextSize(16);
				tv.setTextColor(ActivityHouseQualityDetail.this.getResources()
						.getColor(R.color.quality_content));
				ll.addView(tv);
			}

			// The children are added to the group before the group is attached, so the group
			// enters the container complete.
			List<HouseQualityItem> houseQualityItems = item.getChildList();
			for(HouseQualityItem houseQualityItem : houseQualityItems){
				setItem(ll,houseQualityItem);
			}

			container.addView(ll);
		}else{
			// A leaf renders the same way at any depth, including a top-level item with no
			// children.
			LinearLayout rb = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.item_quality_sub_rb, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 15, 0, 15);
			rb.setLayoutParams(params);
			// The stored result is mapped to a level: normal checks the first button, commonly the
			// second and serious the third. Any other value leaves the buttons as the layout
			// inflates them.
			HouseQualityLevelEnums currentLevel = HouseQualityLevelEnums.getByKey(item.getResult());
			RadioButton rb_1 = (RadioButton) rb.findViewById(R.id.rb_1);
			RadioButton rb_2 = (RadioButton) rb.findViewById(R.id.rb_2);
			RadioButton rb_3 = (RadioButton) rb.findViewById(R.id.rb_3);
			// The buttons are made non-clickable because this screen only displays the recorded
			// result.
			rb_1.setClickable(false);
			rb_2.setClickable(false);
			rb_3.setClickable(false);
			if(currentLevel == HouseQualityLevelEnums.normal){
				rb_1.setChecked(true);
				rb_2.setChecked(false);
				rb_3.setChecked(false);
			}else if(currentLevel == HouseQualityLevelEnums.commonly){
				rb_1.setChecked(false);
				rb_2.setChecked(true);
				rb_3.setChecked(false);
			}else if(currentLevel == HouseQualityLevelEnums.serious){
				rb_1.setChecked(false);
				rb_2.setChecked(false);
				rb_3.setChecked(true);
			}
			TextView tv_content = (TextView) rb.findViewById(R.id.tv_content);
			tv_content.setText(item.getContent());
			container.addView(rb);

		}




	}



	/**
	 * This handler is created as a field while the activity is constructed on the UI thread, so
	 * handleMessage runs there and can update views. A what of 200 carries JSON under "result";
	 * 300 carries an error text under "msg".
	 */
	Handler houseQualityDetailHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
				case 200:
					String result = data.getString("result");
					mHouseQuality = (HouseQuality) BaseActivity.stringToJsonObject(result,
							new TypeToken<HouseQuality>() {
							}.getType());
					if(mHouseQuality != null) {
						my_floor.setText(mHouseQuality.getFloor());
						my_size.setText(mHouseQuality.getArea());
						my_name.setText(mHouseQuality.getName());
						my_mobile.setText(mHouseQuality.getMobile());
						tv_content.setText(mHouseQuality.getContent());

						// This covers the case where the lookup list is already loaded. If the
						// list is still empty, nothing matches here and housestructureHandler sets
						// the name once the list arrives.
						if(StringUtils.isNotBlank(mHouseQuality.getStructure())){
							for(FGTBaseDataBean fgtBaseDataBean : mHouseStructureList){
								if(mHouseQuality.getStructure().equals(fgtBaseDataBean.getCode())){
									my_housestructure.setText(fgtBaseDataBean.getName());
									break;
								}
							}
						}

						if(StringUtils.isNotBlank(mHouseQuality.getProperty())){
							for(FGTBaseDataBean fgtBaseDataBean : mHousePropertyList){
								if(mHouseQuality.getProperty().equals(fgtBaseDataBean.getCode())){
									my_nature.setText(fgtBaseDataBean.getName());
									break;
								}
							}
						}

						// Only items whose parent chain leads back to pid "0" are rendered; an
						// item whose pid matches no id is never reached.
						if(ObjectUtil.isNotEmpty(mHouseQuality.getHsiList())){
							List<HouseQualityItem> houseQualityItems = recursion(mHouseQuality.getHsiList(), "0");
							for(HouseQualityItem houseQualityItem : houseQualityItems){
								setItem(ll_item,houseQualityItem);
							}
						}
					}
					break;
				case 300:
					toast(data.getString("msg"));
					break;
			}
		}

	};


	/**
	 * Handles the structure lookup response. Only a non-empty list replaces the contents, and
	 * message codes other than 200 are ignored.
	 */
	Handler housestructureHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = data.getString("result");
					List<FGTBaseDataBean> houseStructureList = (List<FGTBaseDataBean>) BaseActivity.stringToJsonObject(result,
							new TypeToken<List<FGTBaseDataBean>>() {
							}.getType());
					if(ObjectUtil.isNotEmpty(houseStructureList)) {
						mHouseStructureList.clear();
						mHouseStructureList.addAll(houseStructureList);
						// If the detail arrived first, its structure code is resolved here. The
						// loop has no break, so if several entries match, the last one sets the
						// name.
						if(mHouseQuality != null){
							if(StringUtils.isNotBlank(mHouseQuality.getStructure())){
								for(FGTBaseDataBean fgtBaseDataBean : mHouseStructureList){
									if(fgtBaseDataBean.getCode().equals(mHouseQuality.getStructure())){
										my_housestructure.setText(fgtBaseDataBean.getName());
									}
								}
							}
						}
					}
					break;
			}
		}

	};


	/**
	 * Same flow as housestructureHandler, applied to the property list shown in my_nature.
	 */
	Handler housePropertyHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
				case 200:
					String result = data.getString("result");
					List<FGTBaseDataBean> housePropertyList = (List<FGTBaseDataBean>) BaseActivity.stringToJsonObject(result,
							new TypeToken<List<FGTBaseDataBean>>() {
							}.getType());
					if(ObjectUtil.isNotEmpty(housePropertyList)) {
						mHousePropertyList.clear();
						mHousePropertyList.addAll(housePropertyList);
						if(mHouseQuality != null){
							if(StringUtils.isNotBlank(mHouseQuality.getProperty())){
								for(FGTBaseDataBean fgtBaseDataBean : mHousePropertyList){
									if(fgtBaseDataBean.getCode().equals(mHouseQuality.getProperty())){
										my_nature.setText(fgtBaseDataBean.getName());
									}
								}
							}
						}

					}
					break;
			}
		}

	};


	/**
	 * Posts the detail request for id under request code 400303. Nothing is sent when no user with
	 * an id is stored, and exceptions are only printed, so in either case the form stays unfilled.
	 */
	class HouseQualityDetailThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null
						&& StringUtils.isNotBlank(userdata.getUserid())) {
					HouseQuality houseQuality = new HouseQuality();
					houseQuality.setId(id);
					StringBuilder params = createRequestParameter("400303", houseQuality);
					String rsCode = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
					handlerCallback(houseQualityDetailHandler, rsCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Fetches the structure lookup through the shared base-data request code; it differs from the
	 * property fetch only in the type field.
	 */
	class HousestructureThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
				fgtBaseDataBean.setType("housestructure");
				StringBuilder params = createRequestParameter("0000001", fgtBaseDataBean);
				String rsCode = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
				handlerCallback(housestructureHandler, rsCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	class HousePropertyThread implements Runnable {
		@Override
		public void run() {
			try {
				FGTBaseDataBean fgtBaseDataBean = new FGTBaseDataBean();
				fgtBaseDataBean.setType("houseproperty");
				StringBuilder params = createRequestParameter("0000001", fgtBaseDataBean);
				String rsCode = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
				handlerCallback(housePropertyHandler, rsCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
