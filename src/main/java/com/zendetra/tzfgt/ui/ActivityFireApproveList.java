/*
 * Shows a paged list of fire-inspection records for an organisation and lets the user filter them
 * by keyword, colour-change type and a district/town/village picker. Each load runs
 * FireCheckListThread off the main thread, which posts request "500004" and passes the reply to
 * fireCheckListHandler; that handler appends rows to mList, which the adapter displays. A second
 * thread, OrgListThread, posts "200002" and fills one of three organisation lists, chosen by
 * orgType. The worker threads read the filter fields code, status, selectColorType and the keyword
 * box, so every filter change must be written before a load thread is started.
 */
package com.zendetra.tzfgt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResInvestigation;
import com.zendetra.tzfgt.enums.FireFightInspectionStatusEnums;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FireCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 界面功能:消防审核列表
 */
public class ActivityFireApproveList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityFireApproveList mContext = this;

	private PullToRefreshSwipeMenuListView mListView;

	private EditText et_keyword;

	/**
	 * Holds the rows the adapter draws; it is shared by the handlers, the search paths and the
	 * result of the detail screen, and is only changed on the main thread.
	 */
	private List<InvestigationDetail> mList = new ArrayList<InvestigationDetail>();
	/** 整治状态 */
	private String status;
	private FireCheckListAdapter mFireCheckListAdapter;

	private Userdata data;

	private String code;

	private String address;

	private Handler mHandler;

	/**
	 * Built in a field initializer, so it handles messages on the main thread even though
	 * FireCheckListThread runs elsewhere.
	 */
	Handler fireCheckListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				// 处理正常
				ResInvestigation resInvestigationResult = (ResInvestigation) stringToJsonObject(bundle.getString("result"),
						new TypeToken<ResInvestigation>() {
						}.getType());
				// A null or empty reply also turns off pull-to-load, so a search with no matches
				// shows no "load more" footer.
				if (resInvestigationResult != null && resInvestigationResult.getData() != null
						&& resInvestigationResult.getData().size() > 0) {
					mList.addAll(resInvestigationResult.getData());
					mFireCheckListAdapter.notifyDataSetChanged();

					// A short page ends paging: for example, if pagesize is 10 and 7 rows come
					// back, no further page is requested; exactly 10 rows leaves loading enabled.
					if (resInvestigationResult.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}

				} else {
					mListView.setPullLoadEnable(false);
				}
				// Both indicators are stopped, because this handler serves both refresh and
				// load-more requests.
				mListView.stopRefresh();
				mListView.stopLoadMore();

				break;
			}
		}
	};
	/**
	 * Colour-change filter sent with every list request; "" means no colour filter.
	 */
	private String selectColorType = ""; // 哪过颜色

	protected Dialog selectChangeColorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fire_approve_list);
		BaseApplication.getInstance().addActivity(this);
		initTitle("消防审核");
		mHandler = new Handler();
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.approve_list);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		// Must run before init(), because init() may show this dialog when the intent asks for
		// colour type "00".
		initChangeColorDialog();

		init();

		// Runs after init() so that any code passed in the intent decides which organisation level
		// the picker starts at.
		init_area();
	} 

	/**
	 * 查询整改类颜色
	 */
	public void onSelectColorChangeEvent(View v) {
		// Any tag other than "00" applies it as the filter and restarts the search from page 1;
		// "00" only opens the colour dialog and leaves the current filter unchanged.
		if (selectChangeColorDialog != null) {
			selectChangeColorDialog.dismiss();
		}
		String type = (String) v.getTag();
		switch (type) {
		case "":
			selectColorType = type;
			onSearchEvent(null);
			break;
		case "00":
			// 选择改变颜色
			this.selectChangeColorDialog.show();
			break;
		default:
			selectColorType = type;
			onSearchEvent(null);
			break;
		}
	}

	protected void initChangeColorDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_house_change_color, null);
		selectChangeColorDialog = new Dialog(mContext, R.style.AlertDialog);
		selectChangeColorDialog.setContentView(v);
		selectChangeColorDialog.setCancelable(true);
	}

	/**
	 * Restarts the list at page 1 with the current filters; used by the colour buttons and as a
	 * view click callback.
	 */
	public void onSearchEvent(View v) {
		mList.clear();
		mFireCheckListAdapter.notifyDataSetChanged();
		maxPage = false;
		page = 1;
		mList.clear();
		LoadDialog.show(mContext);
		new Thread(new FireCheckListThread()).start();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getString("status");
			code = bundle.getString("code");
			selectColorType = bundle.getString("selectColorType");
		}
		// Opening with colour type "00" shows the colour dialog at once instead of applying a
		// filter.
		if (StringUtils.isNotBlank(selectColorType) && "00".equals(selectColorType)) {
			selectChangeColorDialog.show();
		}
		// A missing status falls back to the first inspection status, so requests always carry a
		// status.
		if (StringUtils.isBlank(status)) {
			status = FireFightInspectionStatusEnums._0.getKey();
		}
		mFireCheckListAdapter = new FireCheckListAdapter(mContext, mList);
		mListView.setAdapter(mFireCheckListAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions are offset by one from mList, so position 1 opens mList index 0;
				// positions outside the data rows are ignored by the range check.
				int posFact = position - 1;
				if (posFact >= 0 && posFact < mList.size()) {
					// Kept so that the row can be removed when the rectification screen returns
					// result code 69.
					location = posFact;
					// 查看详情
					InvestigationDetail investigationDetail = mList.get(posFact);
					Bundle bundle = new Bundle();
					bundle.putString("id", investigationDetail.getId());
					bundle.putString("houseId", investigationDetail.getHouseId());
					bundle.putString("address", investigationDetail.getAddress());

					FireFightInspectionStatusEnums usageEnums = FireFightInspectionStatusEnums.getByKey(status);
					// The first two statuses open the editable rectification screen for a result;
					// all other statuses open a read-only detail screen.
					if (usageEnums == FireFightInspectionStatusEnums._0 || usageEnums == FireFightInspectionStatusEnums._1) {
						Intent intent = new Intent(mContext, ActivityFireRectification.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 69);
					} else {
						ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionDetail.class, bundle);
					}
				}
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					maxPage = false;
					page = 1;
					mList.clear();
					mFireCheckListAdapter.notifyDataSetChanged();
					LoadDialog.show(mContext);
					new Thread(new FireCheckListThread()).start();
					return true;
				}
				return false;
			}
		});

		data = User.getUserDataForSharedPreferences(this);
		// The first load happens at once only when the intent gave a code, the user's org code is
		// longer than 9 characters, or the user is an area manager; otherwise the list stays empty
		// until a village is chosen. The && binds tighter than the ||.
		if (!TextUtils.isEmpty(code)) {
			new Thread(new FireCheckListThread()).start();
		} else {
			if (data != null) {
				String orgCode = data.getOrgCode();
				String userType = data.getUserType();
				if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
					new Thread(new FireCheckListThread()).start();
				}
			}

		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay the list is cleared and page is set to 0; onLoad then
		// increments it, so page 1 is fetched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(mContext.getApplicationContext(), dateformat.format(new Date()));
				page = 0;
				mList.clear();
				mFireCheckListAdapter.notifyDataSetChanged();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1 * 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1 * 1000);
	}

	/**
	 * Shared by refresh and load-more: it records the refresh time and starts the next page's
	 * request unless maxPage is set.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(mContext.getApplicationContext()));
		if (!maxPage) {
			page++;
			new Thread(new FireCheckListThread()).start();
		}
	}

	class FireCheckListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// With no stored user id, no request is sent and the handler gets no message.
				if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
					return;
				}
				InvestigationDetail detail = new InvestigationDetail();
				detail.setStatus(status);

				detail.setColorChangeType(selectColorType);

				// A chosen organisation code takes precedence over the user's own org code as the
				// department filter.
				if (StringUtils.isNotBlank(code)) {
					detail.setDepartmentCode(code);
				} else {
					detail.setDepartmentCode(userdata.getOrgCode());
				}

				// The keyword box is read on this worker thread; a blank keyword sends no address
				// filter.
				address = et_keyword.getText().toString();
				if (StringUtils.isNotBlank(address)) {
					detail.setAddress(address);
				}

				StringBuilder result = createRequestParameter("500004", detail);
				String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), result);
				handlerCallback(fireCheckListHandler, resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String districtCode;
	private String cityCode;
	private String townCode;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 121:// 选择组织

			if (Activity.RESULT_OK == resultCode && data != null) {
				FGTOrgDataBean fgtOrgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");
				// A result without launch_mode is treated as a district choice.
				int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
				// MODE_DISTRICT clears the town code and resets the town and village labels.
				// MODE_AREA (village) reloads the list only when the code actually changed.
				switch (launch_mode) {
				case SelectedOrgItemActivity.MODE_DISTRICT:
					if (!android.text.TextUtils.equals(districtCode, fgtOrgDataBean.getCode())) {
						// The district and the active filter code change together, and the town
						// code is emptied so that the town picker cannot reuse a town from the old
						// district; the list itself is not reloaded here.
						code = districtCode = fgtOrgDataBean.getCode();
						tv_district.setText(fgtOrgDataBean.getName());

						tv_town.setText("乡镇街道");
						townCode = "";
						tv_area.setText("村居选择");
					}

					break;
				case SelectedOrgItemActivity.MODE_TOWN:
					if (!android.text.TextUtils.equals(townCode, fgtOrgDataBean.getCode())) {
						code = townCode = fgtOrgDataBean.getCode();
						tv_town.setText(fgtOrgDataBean.getName());
						tv_area.setText("村居选择");
					}
					break;

				case SelectedOrgItemActivity.MODE_AREA:
					// Compared against code rather than a village field, so picking the village
					// that is already the filter causes no reload.
					if (!android.text.TextUtils.equals(code, fgtOrgDataBean.getCode())) {
						code = fgtOrgDataBean.getCode();
						tv_area.setText(fgtOrgDataBean.getName());
						onRefresh();
					}
					break;
				}
			}

			break;

		case 69:
			switch (resultCode) {
			// Result code 69 from the rectification screen removes the row that was opened, using
			// the index stored at click time.
			case 69:
				if (location >= 0 && location < mList.size()) {
					mList.remove(location);
					mFireCheckListAdapter.notifyDataSetChanged();
				}
				break;
			}

			break;
		}
	}

	/**
	 * Index in mList of the last row opened.
	 */
	private int location = 0;
	private String orgCode;
	private LinearLayout ll_org;
	private TextView tv_area;
	private TextView tv_district;
	private TextView tv_town;
	private String userType;

	private void init_area() {
		ll_org = (LinearLayout) findViewById(R.id.ll_org);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_town = (TextView) findViewById(R.id.tv_town);

		data = User.getUserDataForSharedPreferences(this);
		// An org code from the intent sets the picker's starting level; userType is only read when
		// the user's own org code is used.
		if (!TextUtils.isEmpty(code)) {
			orgCode = code;
		} else {
			if (data != null) {
				orgCode = data.getOrgCode();
				userType = data.getUserType();
			}
		}

		// The picker bar is shown only for codes of at most 9 characters; for longer codes it is
		// hidden and the user's list loads directly.
		if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
			ll_org.setVisibility(View.VISIBLE);
			if (orgCode.length() == 4) {
				cityCode = orgCode;

			}

			if (orgCode.length() == 6) {
				districtCode = orgCode;

			}
			// The district label is looked up from the first six characters, so a 9-character town
			// code also fills the district label.
			if (orgCode.length() >= 6) {
				TzareaEnums districtEnum = TzareaEnums.getByKey(orgCode.substring(0, 6));
				if (districtEnum != null) {
					tv_district.setText(districtEnum.getValue());
				}
			}

			if (orgCode.length() == 9) {
				townCode = orgCode;

			}
			if (orgCode.length() >= 9) {
				tv_town.setText(data.getOrgName());
			}
			// Later checks overwrite earlier ones, so the most specific level found decides what
			// OrgListThread fetches: a 6-character code sets orgType to "town" and loads the towns
			// under that district.
			if (StringUtils.isNotBlank(cityCode)) {
				orgType = "district";
			}
			if (StringUtils.isNotBlank(districtCode)) {
				orgType = "town";
			}
			if (StringUtils.isNotBlank(townCode)) {
				orgType = "area";
			}
			new Thread(new OrgListThread()).start();
		} else {
			ll_org.setVisibility(View.GONE);
		}
	}

	public void handler_district(View v) {
		// Each picker opens only when the code of its parent level is known.
		if (StringUtils.isNotBlank(cityCode)) {
			SelectedOrgItemActivity.launchDistrict(this, cityCode);
		}

	}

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

	private String orgType = "";

	private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();

	Handler orgListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list that is filled follows orgType when the reply arrives, not when the request
			// was sent.
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				List<FGTOrgDataBean> resultData = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
				}.getType());
				// An empty or unparsable reply leaves all three lists as they were.
				if (ObjectUtil.isNotEmpty(resultData)) {
					if ("district".equals(orgType)) {
						mDistrictList.clear();
						mDistrictList.addAll(resultData);
					}
					if ("town".equals(orgType)) {
						mTownList.clear();
						mTownList.addAll(resultData);
					}
					if ("area".equals(orgType)) {
						mAreaList.clear();
						mAreaList.addAll(resultData);
					}
				}
				break;
			// Status 300 carries a server message, which is shown as a toast.
			case 300:
				String msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		};
	};

	/**
	 * 机构信息
	 * 
	 */
	class OrgListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata == null || StringUtils.isBlank(userdata.getUserid())) {
					return;
				}
				FGTOrgDataBean initParams = new FGTOrgDataBean();

				if ("district".equals(orgType)) {
					initParams.setCode(cityCode);

				}
				if ("town".equals(orgType)) {
					initParams.setCode(districtCode);

				}
				// Only the village-level request also sends the user type.
				if ("area".equals(orgType)) {
					initParams.setUserType(userType);
					initParams.setCode(townCode);

				}
				StringBuilder result = createRequestParameter("200002", initParams);
				String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), result);
				handlerCallback(orgListHandler, resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String selectmode = "";

	/**
	 * The view's tag is the row index in the list that matches selectmode.
	 */
	public void handler_list_item_select(View v) {
		dialog_show_areaList.dismiss();
		int index = (int) v.getTag();

		switch (selectmode) {
		case "district":
			FGTOrgDataBean fgtOrgDataBean2 = mDistrictList.get(index);
			code = fgtOrgDataBean2.getCode();
			tv_district.setText(fgtOrgDataBean2.getName());

			
			tv_town.setText("乡镇街道");
			tv_area.setText("村居选择");

			// Picking a new district empties both lower lists, so stale towns or villages cannot
			// be picked before the town request returns.
			mTownList.clear();

			mAreaList.clear();

			// Switches to the town level and loads the towns of the chosen district; the
			// inspection list is not reloaded until a village is picked.
			orgType = "town";
			districtCode = fgtOrgDataBean2.getCode();

			new Thread(new OrgListThread()).start();
			break;
		case "town":
			FGTOrgDataBean fgtOrgDataBean = mTownList.get(index);
			code = fgtOrgDataBean.getCode();
			tv_town.setText(fgtOrgDataBean.getName());
			tv_area.setText("村居选择");

			orgType = "area";
			townCode = fgtOrgDataBean.getCode();
			mAreaList.clear();
			new Thread(new OrgListThread()).start();
			break;
		case "area":
			FGTOrgDataBean fgtOrgDataBean3 = mAreaList.get(index);
			tv_area.setText(fgtOrgDataBean3.getName());

			// The list reloads from page 1 only when the chosen village differs from the current
			// filter code.
			if (!fgtOrgDataBean3.getCode().equals(code)) {
				code = fgtOrgDataBean3.getCode();

				page = 1;
				mList.clear();
				mFireCheckListAdapter.notifyDataSetChanged();

				LoadDialog.show(mContext);
				new Thread(new FireCheckListThread()).start();

			}

			break;
		}
	}
}
