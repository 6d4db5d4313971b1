/*
 * Shows a pageable, searchable list of houses for information completion and lets the user narrow
 * it by district, town and village. House pages are fetched on worker threads with service code
 * 400501, filtered by the address keyword and by `code` (or else the user's own org code). Replies
 * return through houseListHandler, which appends them to mList. The length of the starting org
 * code decides which picker level is open and which org list is fetched with service code 200002
 * into mDistrictList, mTownList or mAreaList. Picks return through onActivityResult (request 121)
 * or handler_list_item_select and update districtCode, townCode and code.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView.IXListViewListener;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseSupplementList extends BaseActivity implements IXListViewListener {

	ActivityHouseSupplementList mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	private HouseListAdapter mHouseListAdapter;
	private List<HouseDetail> mList = new ArrayList<HouseDetail>();
	private Handler mHandler = new Handler();
	private EditText ed_keyword;
	/**
	 * Department code sent with each house query. It starts from the intent's "code" extra and is
	 * replaced by district, town or village picks; when blank, the user's own org code is sent
	 * instead.
	 */
	private String code;

	/**
	 * Index into mList of the last tapped row, one less than the list view position.
	 */
	private int location;

	private RelativeLayout rl_top;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_list);
		BaseApplication.getInstance().addActivity(this);// 加入Activity栈
		initTitle("信息补全");
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
		ed_keyword = (EditText) findViewById(R.id.et_keyword);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		WindowManager wm1 = getWindowManager();
		int width = wm1.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// Keeps the top band at a 524:1920 ratio to the screen width; on a 1080-pixel-wide screen
		// the height is 1080*524/1920 = 294 after integer division.
		params.height = width * 524 / 1920;
		rl_top.setLayoutParams(params);
		// init must run first, because it reads the "code" extra that init_area then uses to pick
		// the org level.
		init();
		init_area();
	}

	private void init() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			code = extras.getString("code");
		}

		mHouseListAdapter = new HouseListAdapter(mContext, mList);
		mListView.setAdapter(mHouseListAdapter);
		mHouseListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List view positions are one ahead of mList indices, so position 1 maps to
				// mList[0]; positions with no matching row, such as 0, are ignored.
				location = position - 1;
				if (location < 0 || location >= mList.size()) {
					return;
				}
				getUserDataForSharedPreferences(mContext);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mList.get(location));
				Intent intent = new Intent(mContext, ActivityHouseDetail.class);
				intent.putExtras(bundle);
				// onActivityResult only acts on request code 121, so results from this request
				// code 0 change nothing here.
				ActivityHouseSupplementList.this.startActivityForResult(intent, 0);
			}
		});

		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A new search restarts paging at page 1 with an empty list, so old rows are not
				// mixed with the new keyword's results.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					maxPage = false;
					mListView.setPullLoadEnable(true);
					page = 1;
					mList.clear();
					LoadDialog.show(mContext);
					new Thread(new HouseListThread()).start();
					return true;
				}
				return false;
			}
		});

		data = User.getUserDataForSharedPreferences(this);

		// Houses load at once only when a code was passed in, or the user's org code is longer
		// than nine characters, or the user is an area manager. A six-character org code without
		// that user type shows an empty list until a village is picked.
		if (!TextUtils.isEmpty(code)) {
			LoadDialog.show(mContext);
			new Thread(new HouseListThread()).start();
		} else if (data != null) {
			String orgCode = data.getOrgCode();
			String userType = data.getUserType();
			if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
				LoadDialog.show(mContext);
				new Thread(new HouseListThread()).start();
			}
		}

	}

	/**
	 * Same reset-and-fetch as the keyboard search action, for the search button.
	 */
	public void onSearchEvent(View v) {
		maxPage = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		mList.clear();
		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
	}

	public void handler_mobile(View v) {
		// The view's tag must hold the Integer index of the row in mList; rows with a blank mobile
		// do nothing.
		int index = (Integer) v.getTag();
		HouseDetail detail = mList.get(index);
		String mobile = detail.getMobile();
		if (StringUtils.isNotBlank(mobile)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getMobile()));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, stamps the refresh time and sets page to 0.
		// onLoad then increments it to 1 and refetches into the cleared list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				String date = format.format(new Date());
				RefreshTime.setRefreshTime(getApplicationContext(), date);
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true); // 设定显示上拉加载更多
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

	/**
	 * Shared by refresh and load-more: stops both indicators, then, unless maxPage is set,
	 * advances page and fetches, so after page 1 a load-more asks for page 2.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (!maxPage) {
			page++;
			new Thread(new HouseListThread()).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picks from SelectedOrgItemActivity (request 121) are handled; picking the same item
		// as before leaves everything unchanged.
		if (requestCode == 121) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					FGTOrgDataBean item = (FGTOrgDataBean) data.getSerializableExtra("code");
					// launch_mode: the picked level, district, town or area
					int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
					switch (launch_mode) {
					// Changing district or town only resets the lower labels. The house list
					// reloads only when a village (MODE_AREA) changes.
					case SelectedOrgItemActivity.MODE_DISTRICT:
						if (!android.text.TextUtils.equals(districtCode, item.getCode())) {
							districtCode = item.getCode();
							code = item.getCode();
							tv_district.setText(item.getName());
							tv_town.setText("乡镇街道");
							townCode = "";
							tv_area.setText("村居选择");
						}
						break;
					case SelectedOrgItemActivity.MODE_TOWN:
						if (!android.text.TextUtils.equals(townCode, item.getCode())) {
							townCode = item.getCode();
							code = item.getCode();
							tv_town.setText(item.getName());
							tv_area.setText("村居选择");
						}
						break;
					case SelectedOrgItemActivity.MODE_AREA:
						// A village pick is compared with code itself, and only a different
						// village resets paging and reloads the houses.
						if (!android.text.TextUtils.equals(code, item.getCode())) {
							code = item.getCode();
							tv_area.setText(item.getName());
							maxPage = false;
							mListView.setPullLoadEnable(true);
							page = 1;
							mList.clear();
							mHouseListAdapter.notifyDataSetChanged();
							LoadDialog.show(mContext);
							new Thread(new HouseListThread()).start();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs off the main thread and reads the keyword field and code when it runs, not when it is
	 * started. Without a stored user id it sends nothing; exceptions are only printed.
	 */
	class HouseListThread implements Runnable {

		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					HouseDetail house = new HouseDetail();
					String keyword = ed_keyword.getText().toString();
					if (StringUtils.isNotBlank(keyword)) {
						house.setAddress(keyword);
					}
					if (StringUtils.isNotBlank(code)) {
						house.setDepartmentCode(code);
					} else {
						house.setDepartmentCode(userData.getOrgCode());
					}
					StringBuilder requestParameter = createRequestParameter("400501", house);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
					handlerCallback(houseListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the main thread for each house reply: what 200 carries the JSON result, and what 300
	 * carries a message that is toasted.
	 */
	Handler houseListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle stateBundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				ResHouse result = (ResHouse) stringToJsonObject(stateBundle.getString("result"), new TypeToken<ResHouse>() {
				}.getType());
				if (result != null && result.getData() != null && result.getData().size() > 0) {
					mList.addAll(result.getData());
					mHouseListAdapter.notifyDataSetChanged();
					// A short page marks the end of the data: if pagesize is 10, a reply of 7 rows
					// turns off pull-to-load-more.
					if (result.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					}
				} else {
					// An empty or unparsable reply also turns off load-more, leaving the rows
					// already shown.
					mHouseListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String data = stateBundle.getString("msg");
				toast(data);
				break;
			}
		}
	};

	///////// 信息补全

	private LinearLayout ll_org;
	/**
	 * Stored user data, reloaded in both init and init_area.
	 */
	private Userdata data;
	private String orgCode;
	private String cityCode;
	private String districtCode;
	private String townCode;
	private String userType;
	/**
	 * Which org level the next OrgListThread fetches and orgListHandler fills: "district", "town"
	 * or "area"; with "" no code is set on the request.
	 */
	private String orgType = "";
	private TextView tv_area;
	private TextView tv_district;
	private TextView tv_town;

	private void init_area() {
		ll_org = (LinearLayout) findViewById(R.id.ll_org);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_town = (TextView) findViewById(R.id.tv_town);

		data = User.getUserDataForSharedPreferences(mContext);

		if (!TextUtils.isEmpty(code)) {
			orgCode = code;
		} else if (data != null) {
			orgCode = data.getOrgCode();
			userType = data.getUserType();
		}
		// The org picker bar appears only for codes of one to nine characters; longer codes hide
		// it and skip the org list fetch.
		if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
			ll_org.setVisibility(View.VISIBLE);
		} else {
			ll_org.setVisibility(View.GONE);
			return;
		}

		// The code length gives the level: 4 characters is a city, 6 a district and 9 a town. A
		// nine-character code labels its district from the first six characters and its town from
		// the stored org name.
		if (orgCode.length() == 4)
			cityCode = orgCode;
		if (orgCode.length() == 6)
			districtCode = orgCode;
		if (orgCode.length() >= 6) {
			TzareaEnums districtEnum = TzareaEnums.getByKey(orgCode.substring(0, 6));
			if (districtEnum != null) {
				tv_district.setText(districtEnum.getValue());
			}
		}
		if (orgCode.length() == 9)
			townCode = orgCode;
		if (orgCode.length() >= 9) {
			tv_town.setText(data.getOrgName());
		}
		// Each length sets only one of the three codes, so at most one of these checks matches;
		// other lengths leave orgType empty.
		if (StringUtils.isNotBlank(cityCode))
			orgType = "district";
		if (StringUtils.isNotBlank(districtCode))
			orgType = "town";
		if (StringUtils.isNotBlank(townCode))
			orgType = "area";

		new Thread(new OrgListThread()).start();
	}

	/**
	 * Opens the district picker only when the starting code was a four-character city code.
	 */
	public void handler_district(View v) {
		if (StringUtils.isNotBlank(cityCode)) {
			SelectedOrgItemActivity.launchDistrict(this, cityCode);
		}
	}

	/**
	 * Opens the town picker once districtCode is known, from a six-character start code or a
	 * district pick.
	 */
	public void handler_town(View v) {
		if (StringUtils.isNotBlank(districtCode)) {
			SelectedOrgItemActivity.launchTown(this, districtCode);
		}
	}

	public void handler_area(View v) {
		if (StringUtils.isNotBlank(townCode)) {
			SelectedOrgItemActivity.launchArea(this, townCode);
		}
	}

	/**
	 * Fetches the child orgs of the current level on a worker thread, using the code that matches
	 * orgType.
	 */
	class OrgListThread implements Runnable {

		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {

					FGTOrgDataBean org = new FGTOrgDataBean();
					if ("district".equals(orgType)) {
						org.setCode(cityCode);
					}
					if ("town".equals(orgType)) {
						org.setCode(districtCode);
					}
					if ("area".equals(orgType)) {
						// Only village-level requests carry the user type.
						org.setUserType(userType);
						org.setCode(townCode);
					}
					StringBuilder requestParameter = createRequestParameter("200002", org);
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), requestParameter);
					handlerCallback(orgListHandler, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * orgType is read when the reply arrives, so the rows go into the list of whatever level is
	 * current at that moment.
	 */
	Handler orgListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle stateBundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				List<FGTOrgDataBean> dataList = (List<FGTOrgDataBean>) stringToJsonObject(stateBundle.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
				}.getType());
				if (ObjectUtil.isNotEmpty(dataList)) {
					if ("district".equals(orgType)) {
						mDistrictList.clear();
						mDistrictList.addAll(dataList);
					}
					if ("town".equals(orgType)) {
						mTownList.clear();
						mTownList.addAll(dataList);
					}
					if ("area".equals(orgType)) {
						mAreaList.clear();
						mAreaList.addAll(dataList);
					}
				}
				break;
			case 300:
				String data = stateBundle.getString("msg");
				toast(data);
				break;
			}
		}
	};

	private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();

	/**
	 * The view's tag indexes into the list chosen by selectmode. A district or town pick clears
	 * the lower lists, moves orgType one level down and fetches that level's orgs. A village pick
	 * reloads the houses only if its code differs from code.
	 */
	public void handler_list_item_select(View v) {
		dialog_show_areaList.dismiss();
		int index = (Integer) v.getTag();
		switch (selectmode) {
		case "district":
			FGTOrgDataBean districtItem = mDistrictList.get(index);
			districtCode = districtItem.getCode();
			tv_district.setText(districtItem.getName());
			tv_town.setText("乡镇街道");
			tv_area.setText("村居选择");
			mTownList.clear();
			mAreaList.clear();
			orgType = "town";
			code = districtCode;
			new Thread(new OrgListThread()).start();
			break;
		case "town":
			FGTOrgDataBean townItem = mTownList.get(index);
			townCode = townItem.getCode();
			tv_town.setText(townItem.getName());
			tv_area.setText("村居选择");
			orgType = "area";
			code = townCode;
			mAreaList.clear();
			new Thread(new OrgListThread()).start();
			break;
		case "area":
			FGTOrgDataBean temp_item = mAreaList.get(index);
			tv_area.setText(temp_item.getName());
			if (!temp_item.getCode().equals(code)) {
				code = temp_item.getCode();
				page = 1;
				mList.clear();
				mHouseListAdapter.notifyDataSetChanged();
				LoadDialog.show(mContext);
				new Thread(new HouseListThread()).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Names the list that handler_list_item_select reads; the empty default matches no case, so
	 * nothing happens.
	 */
	private String selectmode = "";
}
