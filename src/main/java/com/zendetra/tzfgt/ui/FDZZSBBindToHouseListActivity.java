/*
 * Shows a searchable, paged list of houses filtered by an organisation code, lets the user narrow
 * that code through district, town and village pickers, and opens a binding screen for a tapped
 * house. initArea reads the stored user, sets the per-level codes and labels, and starts a
 * background fetch of the child organisations. initView wires the keyword box, pull-to-refresh and
 * the adapter. Every refresh or load-more goes through queryList, which sends the keyword and the
 * picked departmentCode, or the user's own org code when none is picked. Picker results come back
 * through onActivityResult with request code 121.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FDZZSBBindToHouseListActivity extends BaseActivity {

	boolean isNeedGuanLian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read from the "isNeedGL" extra, and true when that extra is absent.
		isNeedGuanLian = getIntent().getBooleanExtra("isNeedGL", true);

		setContentView(R.layout.activity_wrzldrk_link2to_house_list);

		// Anonymous listeners and handlers use this field as their Context.
		mContext = this;

		// Decides in queryHouseDetail whether a room must be chosen before a result is returned;
		// false when the extra is absent.
		isNeedRoom = getIntent().getBooleanExtra("need_room", false);

		// initArea reads the stored user first: initView loads the list at once for a village account.
		initArea();

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the LandlordApplyGLActivity started from a row tap, so a successful
		// binding also closes this list with RESULT_OK for its own caller.
		if (resultCode == RESULT_OK && requestCode == 0) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 121 && resultCode == RESULT_OK && data != null) {

			FGTOrgDataBean dept = (FGTOrgDataBean) data.getSerializableExtra("code");

			// The level that was picked; a missing extra is treated as a district pick.
			int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);

			// Each level keeps its own code. Picking a district clears townCode, so the village
			// picker stays closed until a town is chosen again. Only a village pick (MODE_AREA)
			// triggers a reload; district and town picks just narrow the next picker.
			switch (launchMode) {
			case SelectedOrgItemActivity.MODE_DISTRICT://length:6
				// Picking the same district again changes nothing, so the town and village labels
				// keep their values.
				if (!TextUtils.equals(districtCode, dept.getCode())) {
					districtCode = dept.getCode();
					departmentCode = dept.getCode();
					// selectmode always holds the latest code picked at any level, and the village
					// case compares against it.
					selectmode = districtCode;
					tv_district.setText(dept.getName());
					tv_town.setText("乡镇街道");
					townCode = "";
					tv_area.setText("村居选择");
				}
				break;
			case SelectedOrgItemActivity.MODE_TOWN://length:9
				if (!TextUtils.equals(townCode, dept.getCode())) {
					townCode = dept.getCode();
					departmentCode = dept.getCode();
					selectmode = townCode;
					tv_town.setText(dept.getName());
					tv_area.setText("村居选择");
				}
				break;
			case SelectedOrgItemActivity.MODE_AREA://length:12
				// After a district or town pick, selectmode holds that shorter code, so any
				// village pick differs from it and reloads the list.
				if (!TextUtils.equals(selectmode, dept.getCode())) {
					selectmode = dept.getCode();
					departmentCode = dept.getCode();
					tv_area.setText(dept.getName());
					mSmartrefreshlayout.autoRefresh();
				}
				break;
			default:
				break;
			}
		}
	}

	EditText et_keyword;
	ItemAdapter mAdapter;
	RecyclerView mRecyclerView;
	FDZZSBBindToHouseListActivity mContext;
	SmartRefreshLayout mSmartrefreshlayout;
	String selectmode = "";
	private LinearLayout ll_org;
	private TextView tv_area;
	private TextView tv_district;
	private TextView tv_town;
	private String districtCode;
	private String townCode;
	String departmentCode = "";
	/**
	 * Refresh resets page to 1 and load-more increments it, and both then call queryList, which
	 * reads page to choose between replacing and appending rows.
	 */
	private void initView() {

		initTitle("关联出租房");

		et_keyword = (EditText) findViewById(R.id.et_keyword);

		// A prefilled keyword is sent as the "address" filter on the first query.
		String search_key = getIntent().getStringExtra("search_key");
		if (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(search_key)) {
			et_keyword.setText(search_key);
		}

		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action refreshes the list; returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					mSmartrefreshlayout.autoRefresh();
					return true;
				}
				return false;
			}
		});

		// 刷新
		mSmartrefreshlayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
		mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
		mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
		mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				page++;
				queryList();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 1;
				queryList();
			}
		});

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		mRecyclerView.setAdapter(mAdapter = new ItemAdapter());

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

				// A row tap opens LandlordApplyGLActivity with this screen's own "data" extra
				// passed through and the tapped house as "data2"; request code 0 matches
				// onActivityResult.
				final HouseDetail house = (HouseDetail) adapter.getItem(position);

				switch (view.getId()) {
				case R.id.itemview:
					Intent nextInt = new Intent(mContext, LandlordApplyGLActivity.class);
					nextInt.putExtra("data", getIntent().getSerializableExtra("data"));
					nextInt.putExtra("data2", house);

					startActivityForResult(nextInt, 0);
					break;
				case R.id.tv_mobile:

					// The dial case uses getLxdh and does nothing when that number is blank.
					if (StringUtils.isNotBlank(house.getLxdh())) {
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + house.getLxdh()));
						startActivity(phoneIntent);
					}
					break;
				}

			}
		});

		// With a code shorter than 12 characters the list stays empty until a search or a village
		// pick starts a refresh.
		if (data != null && data.getOrgCode() != null) {
			if (data.getOrgCode().length() >= 12) {
				mSmartrefreshlayout.autoRefresh();
			}
		}
	}

	private Userdata data;
	/**
	 * Names the level whose child organisations OrgListThread asks for; it stays empty when no
	 * level code is set.
	 */
	private String orgType="";
	private String cityCode;
	private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

	private String userType;

	private String orgCode;
	/**
	 * Picks the account's level from its org code length: 4 gives cityCode, 6 gives districtCode
	 * and 9 gives townCode. Each is set only on an exact length, so at most one is set. For a
	 * 9-character code, townCode is set, the district label comes from the enum keyed by the first
	 * 6 characters, the town label is the org name and orgType becomes "area". Codes of length 5,
	 * 7 or 8 set no code and leave orgType empty. Codes longer than 9 hide the picker row.
	 */
	private void initArea() {
		ll_org = (LinearLayout) findViewById(R.id.ll_org);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_town = (TextView) findViewById(R.id.tv_town);

		data = User.getUserDataForSharedPreferences(this);
		if (data != null) {
			orgCode = data.getOrgCode();
			userType=data.getUserType();
		}

		if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
			ll_org.setVisibility(View.VISIBLE);

			if (orgCode.length() == 4) {
				cityCode = orgCode;//市(长度为4)
			}
			if (orgCode.length() == 6) {
				districtCode = orgCode;//区(长度为6)
			}
			if (orgCode.length() >= 6) {
				TzareaEnums cityEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
				if (cityEnums != null) {
					tv_district.setText(cityEnums.getValue());
				}
			}

			if (orgCode.length() == 9) {
				townCode = orgCode;//乡镇(长度为9)
			}
			if (orgCode.length() >= 9) {
				tv_town.setText(data.getOrgName());
			}
			if (StringUtils.isNotBlank(cityCode)){
				orgType="district";
			}
			if (StringUtils.isNotBlank(districtCode)) {
				orgType="town";
			}
			if (StringUtils.isNotBlank(townCode)) {
				orgType="area";
			}
			//"district"区县/"town"乡镇/"area"村居委"
			new Thread(new OrgListThread()).start();
		} else {
			ll_org.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignored while a refresh runs, so two list queries never overlap.
	 */
	public void onSearchEvent(View v) {

		if (mSmartrefreshlayout.isRefreshing()) return;
		mSmartrefreshlayout.autoRefresh();
	}

	boolean isNeedRoom = false;
	private HouseDetail selectedHouse;
	private RoomDetail selectedRoom;

	/**
	 * Fetches the full house by id with request "400002". When isNeedRoom is set, a room list is
	 * shown and the choice is returned through handler_list_item_select. Otherwise the house is
	 * returned to the caller at once.
	 */
	private void queryHouseDetail(HouseDetail house) {

		Map<String, Object> params = new HashMap<>();
		params.put("id", house.getId());

		startNetworkRequest("400002", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				switch (msg.what) {
				case 200:
					String result = bundle.getString("result");
					selectedHouse = (HouseDetail) ObjectUtil.stringToJsonObject(result, new TypeToken<HouseDetail>() {
					}.getType());

					if (selectedHouse != null) {

						if (isNeedRoom) {

							if (selectedHouse.getRooms() != null
									&& selectedHouse.getRooms().size() > 0) {

								showRoomList2(mContext, "请选择房间", selectedHouse.getRooms());
							} else {
								toast("暂无房间，请先添加房间");
							}
						} else {

							Intent intent = new Intent();
							intent.putExtra("house", selectedHouse);
							setResult(RESULT_OK, intent);
							finish();
						}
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
	 * Sends request "400001". An empty departmentCode falls back to the stored user's org code. If
	 * there is no stored user, the departmentCode parameter is left out entirely.
	 */
	private void queryList() {
		Map<String, Object> params = new HashMap<>();
		params.put("address", et_keyword.getText().toString());
		Userdata userData = getUserDataForSharedPreferences(mContext);
		if (userData != null) {
			if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(departmentCode)) {
				params.put("departmentCode", userData.getOrgCode());
			} else {
				params.put("departmentCode", departmentCode);
			}
		}
		startNetworkRequest("400001", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle bundle = msg.getData();

				// Each response ends the matching spinner: page 1 belongs to a refresh and any
				// later page to a load-more.
				LoadDialog.dismiss();
				if (page == 1) {
					mSmartrefreshlayout.finishRefresh();
				} else {
					mSmartrefreshlayout.finishLoadmore();
				}
				switch (msg.what) {
				case 200:
					String result = bundle.getString("result");

					try {
						JSONObject json = new JSONObject(result);
						if (json.has("data")) {
							List<HouseDetail> items = (List<HouseDetail>) ObjectUtil.stringToJsonObject(json.getString("data"),
									new TypeToken<List<HouseDetail>>() {
									}.getType());

							if (page == 1) {
								mAdapter.setNewData(items);
							} else {
								mAdapter.addData(items);
							}

							// Load-more stays on while shown rows are fewer than recordCount. For
							// example, with recordCount 45 and 20 rows per page, it is on after
							// pages 1 and 2 (20, then 40 rows) and off after page 3 (45 rows).
							if (json.has("recordCount")) {
								int recordCount = json.getInt("recordCount");
								if (mAdapter.getItemCount() < recordCount) {
									mSmartrefreshlayout.setEnableLoadmore(true);
								} else {
									mSmartrefreshlayout.setEnableLoadmore(false);
								}
							} else {
								mSmartrefreshlayout.setEnableLoadmore(false);
							}
						}
					} catch (Exception e) {
						// A parse failure only logs the error; the rows and the load-more state
						// stay as they were.
						Log.e("ERROR", e.getMessage());
					}
					break;
				case 300:
					toast(bundle.getString("msg"));
					// A failed load-more undoes the page increment, so the next attempt asks for
					// the same page again.
					if (page > 1) page--;
					break;
				}
			}
		});
	}

	/**
	 * Reads the house from the view's tag, which the adapter sets on the phone view, and dials its
	 * getMobile number when that number is not blank.
	 */
	public void handler_mobile(View view) {
		HouseDetail house = (HouseDetail) view.getTag();
		if (StringUtils.isNotBlank(house.getMobile())) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + house.getMobile()));
			startActivity(intent);
		}
	}

	/**
	 * Each picker opens only once its parent code is known and no refresh is running. This one
	 * needs cityCode, which only a 4-character account code sets.
	 */
	public void handler_district(View view) {
		if (mSmartrefreshlayout.isRefreshing()) return;

		if (StringUtils.isNotBlank(cityCode)) {
			//获取区县的介绍
			SelectedOrgItemActivity.launchDistrict(this,cityCode);
		}
	}

	/**
	 * Needs districtCode, which comes from a 6-character account code or a district pick.
	 */
	public void handler_town(View view) {
		if (mSmartrefreshlayout.isRefreshing()) return;

		if (StringUtils.isNotBlank(districtCode)) {
			//获取乡镇的介绍
			SelectedOrgItemActivity.launchTown(this,districtCode);
		}
	}

	/**
	 * Needs townCode, which comes from a 9-character account code or a town pick; a district pick
	 * clears it.
	 */
	public void handler_area(View view) {
		if (mSmartrefreshlayout.isRefreshing()) return;

		if (StringUtils.isNotBlank(townCode)) {
			//获取村居委的介绍
			SelectedOrgItemActivity.launchArea(this,townCode);
		}
	}

	/**
	 * Handles a tap in the room list shown by queryHouseDetail and returns the house together with
	 * the tapped room. Views whose tag is not a RoomDetail are ignored.
	 */
	public void handler_list_item_select(View view) {
		if (view.getTag() instanceof RoomDetail) {
			selectedRoom = (RoomDetail) view.getTag();
			if (selectedRoom != null) {
				Intent intent = new Intent();
				intent.putExtra("house", selectedHouse);
				intent.putExtra("room", selectedRoom);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Builds a request bean holding the parent code for orgType, adding userType only at village
	 * level. It then posts "200002" synchronously on this thread. It runs only for a stored user
	 * with a non-blank user id, and any exception is printed with nothing posted to the handler.
	 */
	protected class OrgListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
					FGTOrgDataBean bean = new FGTOrgDataBean();
					// "district"区县/"town"乡镇/"area"村居委"
					if ("district".equals(orgType)) {//区县
						bean.setCode(cityCode);
					}
					if ("town".equals(orgType)) {//乡镇
						bean.setCode(districtCode);
					}
					if ("area".equals(orgType)) {//村居
						bean.setUserType(userType);
						bean.setCode(townCode);
					}
					StringBuilder params = createRequestParameter("200002", bean);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
					handlerCallback(orgListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the fetched organisations in the list for orgType. The district and town lists are
	 * cleared before they are filled, but the area list is appended to. An empty or null result
	 * leaves all three lists unchanged.
	 */
	Handler orgListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");
				List<FGTOrgDataBean> dataList = (List<FGTOrgDataBean>) BaseActivity.stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
				}.getType());
				if (ObjectUtil.isNotEmpty(dataList)) {
					if ("district".equals(orgType)){//区县
						mDistrictList.clear();
						mDistrictList.addAll(dataList);
					}
					if ("town".equals(orgType)){//乡镇
						mTownList.clear();
						mTownList.addAll(dataList);
					}
					if ("area".equals(orgType)){//村居
						mAreaList.addAll(dataList);
					}
				}

				break;
			case 300:
				String msgStr = bundle.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};

	/**
	 * Binds one house row. Only the row view is registered for child clicks, and the phone view
	 * carries the house as its tag for handler_mobile.
	 */
	static public class ItemAdapter extends BaseQuickAdapter<HouseDetail, BaseViewHolder> {
		public ItemAdapter() {
			super(R.layout.item_house_list);
		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, HouseDetail item) {

			baseViewHolder.addOnClickListener(R.id.itemview);

			baseViewHolder.setTag(R.id.tv_mobile, item);

			// The level icon is looked up by drawable name from the enum, and an unknown level
			// falls back to colorlevel_0.
			HouseLevelEnums levelEnum = HouseLevelEnums.getByKey(item.getColorLevel());
			if (levelEnum != null) {
				baseViewHolder.setImageResource(R.id.iv_level,
						mContext.getResources().getIdentifier(levelEnum.getImg(), "drawable", mContext.getPackageName()));
			} else {
				baseViewHolder.setImageResource(R.id.iv_level, R.drawable.colorlevel_0);
			}

			if (StringUtils.isNotBlank(item.getHouseOwner())) {
				baseViewHolder.setText(R.id.tv_name, item.getHouseOwner());
			} else {
				baseViewHolder.setText(R.id.tv_name, "");
			}

			if (StringUtils.isNotBlank(item.getMobile())) {
				baseViewHolder.setText(R.id.tv_mobile, item.getMobile());
			} else {
				baseViewHolder.setText(R.id.tv_mobile, "");
			}

			if (StringUtils.isNotBlank(item.getAddress())) {
				baseViewHolder.setText(R.id.tv_address, item.getAddress());
			} else {
				baseViewHolder.setText(R.id.tv_address, "");
			}

			// Visibility is set in both branches because recycled rows would otherwise keep the
			// previous item's state.
			if (StringUtils.isNotBlank(item.getQrcode())) {
				baseViewHolder.setVisible(R.id.iv_qrcode, true);
			}
			else{
				baseViewHolder.setVisible(R.id.iv_qrcode, false);
			}

			if ("1".equals(item.getIsInfractBuild())) {
				baseViewHolder.setVisible(R.id.iv_build, true);
			}
			else{
				baseViewHolder.setVisible(R.id.iv_build, false);
			}

			if ("1".equals(item.getIsPartyMember())) {
				baseViewHolder.setVisible(R.id.iv_member, true);
			}else{
				baseViewHolder.setVisible(R.id.iv_member, false);
			}

			// Cleared first so a recycled row never shows a stale status; only house types "0" and
			// "3" get a label.
			baseViewHolder.setText(R.id.tv_status, "");
			if (!com.zendetra.tzfgt.utils.TextUtils.isEmpty(item.getHouseType())) {
				switch (item.getHouseType()) {
				case "0":
					baseViewHolder.setText(R.id.tv_status, "租赁房屋");
					break;
				case "3":
					baseViewHolder.setText(R.id.tv_status, "自购房屋");
					break;
				}
			}

			// A missing or non-numeric point counts as 0. Below 75 no stars are shown. From 75 to
			// 84 shows three stars, 85 to 94 four, and 95 or more five.
			int point = ObjectUtil.strToInt(item.getPoint(), 0);
			if (point < 75) {
				baseViewHolder.setVisible(R.id.iv_stars, false);
			} else if (point >= 75 && point < 85) {
				baseViewHolder.setVisible(R.id.iv_stars, true);
				baseViewHolder.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.three_stars));
			} else if (point >= 85 && point < 95) {
				baseViewHolder.setVisible(R.id.iv_stars, true);
				baseViewHolder.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.four_stars));
			} else {
				baseViewHolder.setVisible(R.id.iv_stars, true);
				baseViewHolder.setImageDrawable(R.id.iv_stars, mContext.getResources().getDrawable(R.drawable.five_stras));
			}

		}
	}
}
