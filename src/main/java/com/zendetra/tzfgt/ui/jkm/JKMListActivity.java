/*
 * Shows a paged, searchable list of people filtered by a status value and scoped to an
 * organisation code, and lets the user narrow that scope with district, town and village pickers.
 * The intent supplies the starting org code, the status filter, a title and whether the picker row
 * is shown. Each list query sends the current value of code, which the picker results in
 * onActivityResult overwrite. Pull-to-refresh resets page to 1 and load-more increments it; both
 * call queryList, whose handler then replaces or appends adapter rows. When the starting code has
 * at least 12 characters, two lookups fill the town and village labels from its prefixes.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.content.Intent;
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
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.JKMPersonInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.ui.SelectedOrgItemActivity;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JKMListActivity extends BaseActivity {

	SmartRefreshLayout mSmartrefreshlayout;
	RecyclerView mRecyclerView;
	ItemAdapter mAdapter;
	JKMListActivity mContext;
	EditText et_keyword;
	boolean showOrgLayot;
	private String orgCode;
	/**
	 * These hold the 4, 6 and 9 character prefixes of the starting org code, set in init_area.
	 * Picker results replace the district and town codes, and each must be non-blank before the
	 * next lower picker opens.
	 */
	private String cityCode;
	private String districtCode;
	private String townCode;
	private TextView tv_area, tv_district, tv_town;
	private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
	private List<FGTOrgDataBean> mTownList = new ArrayList<>();
	private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
	/**
	 * code is the org code sent with every list query; it starts as orgCode and then follows the
	 * latest picker choice. mzt is the status filter from the intent, passed through to the query
	 * unchanged.
	 */
	String code,mzt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_jkm_list);
		orgCode = getIntent().getStringExtra("org_code");
		mzt = getIntent().getStringExtra("mzt");
		this.code = orgCode;
		// initView runs first, so its autoRefresh is requested before init_area sets the labels
		// and prefix codes. The query reads only code, which is already assigned.
		initView();
		init_area();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 121: result of the org item selection screen
		if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
			FGTOrgDataBean selectedItem = (FGTOrgDataBean) data.getSerializableExtra("code");
			// A missing launch_mode extra is treated as a district pick.
			int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
			if (launchMode == SelectedOrgItemActivity.MODE_DISTRICT) {//选区县，下面跟着置空
				// Picking the same district again does nothing. A new district becomes the query
				// scope and clears townCode, so handler_area will not open until a town is picked
				// again.
				if (!TextUtils.equals(districtCode, selectedItem.getCode())) {
					code = districtCode = selectedItem.getCode();
					tv_district.setText(selectedItem.getName());
					tv_town.setText("乡镇街道");
					townCode = "";
					tv_area.setText("村居选择");
				}
			} else if (launchMode == SelectedOrgItemActivity.MODE_TOWN) {//选乡镇，村居也需要改变
				// A new town becomes the query scope and resets the village label. townCode now
				// holds the new town, so the village picker lists that town's entries.
				if (!TextUtils.equals(townCode, selectedItem.getCode())) {
					code = townCode = selectedItem.getCode();
					tv_town.setText(selectedItem.getName());
					tv_area.setText("村居选择");
				}
			} else if (launchMode == SelectedOrgItemActivity.MODE_AREA) {//选村居
				// Only a village choice refreshes the list at once. District and town choices just
				// update code and wait for the next search or pull.
				if (!TextUtils.equals(code, selectedItem.getCode())) {
					code = selectedItem.getCode();
					tv_area.setText(selectedItem.getName());
					mSmartrefreshlayout.autoRefresh();
				}
			}
		}
	}

	private void initView() {
		initTitle(getIntent().getStringExtra("title"));
		et_keyword = findViewById(R.id.et_keyword);
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a refresh and is consumed. Other
				// actions return false so their default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSmartrefreshlayout.autoRefresh();
					return true;
				}
				return false;
			}
		});
		mSmartrefreshlayout = findViewById(R.id.smartrefreshlayout);
		mSmartrefreshlayout.setRefreshHeader(new ClassicsHeader(this));
		mSmartrefreshlayout.setRefreshFooter(new ClassicsFooter(this));
		mSmartrefreshlayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// page is advanced before querying, so queryList's handler sees a page other than
				// 1 and appends rows instead of replacing them.
				page++;
				queryList();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 1;
				queryList();
			}
		});
		mRecyclerView = findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		mRecyclerView.addItemDecoration(dividerItemDecoration);
		mRecyclerView.setAdapter(mAdapter = new ItemAdapter());
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				JKMPersonInfo bean = (JKMPersonInfo) adapter.getItem(position);
				switch (view.getId()) {
					case R.id.btn_check:
						Intent intent = new Intent(mContext, JKMDetailActivity.class);
						intent.putExtra("idCard", bean.getIdCard());
						startActivity(intent);
						break;
				}
			}
		});
		// Starts the first load as soon as the views are wired.
		mSmartrefreshlayout.autoRefresh();
	}

	/**
	 * Binds each person row: status label, ID number and name, plus the check button that opens
	 * the detail screen.
	 */
	public static class ItemAdapter extends BaseQuickAdapter<JKMPersonInfo, BaseViewHolder> {

		public ItemAdapter() {
			super(R.layout.item_jkm_tongji_list);
		}

		@Override
		protected void convert(BaseViewHolder helper, JKMPersonInfo item) {
			// Registering the button is what routes its taps to the activity's onItemChildClick.
			helper.addOnClickListener(R.id.btn_check);
			JKMEnums zt=JKMEnums.getByKey(item.getMzt());
			// For a status key with no matching enum, tv_mzt is left untouched.
			if (zt!=null){
				helper.setText(R.id.tv_mzt,zt.getValue());
			}
			// An empty ID number or name still shows its label prefix with nothing after it.
			helper.setText(R.id.tv_idcard, !TextUtils.isEmpty(item.getIdCard()) ? ("身份证号：" + item.getIdCard()) : "身份证号：");
			helper.setText(R.id.tv_name, !TextUtils.isEmpty(item.getName()) ? ("姓名：" + item.getName()) : "姓名：");
		}
	}

	private void init_area() {
		// The show_org extra defaults to false, which hides the picker row.
		showOrgLayot = getIntent().getBooleanExtra("show_org", false);
		if (showOrgLayot) {
			findViewById(R.id.ll_org).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_org).setVisibility(View.GONE);
		}
		tv_area = findViewById(R.id.tv_area);
		tv_district = findViewById(R.id.tv_district);
		tv_town = findViewById(R.id.tv_town);

		Userdata user = User.getUserDataForSharedPreferences(mContext);
		// A missing user counts as a blank code, which skips all the clickability changes.
		String userCode=user!=null? user.getOrgCode():"";
		if (StringUtils.isNotBlank(userCode)) {
			// The length of the user's own org code marks its level, and only levels below it stay
			// selectable. For example, a 6-character code locks the district and leaves town and
			// village open. Other lengths keep the clickability the layout gave them.
			if (userCode.length() == 4) {
				tv_district.setClickable(true);
				tv_town.setClickable(true);
				tv_area.setClickable(true);
			}

			if (userCode.length() == 6) {
				tv_district.setClickable(false);
				tv_town.setClickable(true);
				tv_area.setClickable(true);
			}

			if (userCode.length() == 9) {
				tv_district.setClickable(false);
				tv_town.setClickable(false);
				tv_area.setClickable(true);
			}

			if (userCode.length() >= 12) {
				tv_district.setClickable(false);
				tv_town.setClickable(false);
				tv_area.setClickable(false);
			}
		}
		// For a 12-character code ABCDEFGHIJKL this gives city ABCD, district ABCDEF and town
		// ABCDEFGHI. Shorter codes leave all three unset, which keeps every picker closed.
		if (orgCode.length() >= 12) {
			cityCode = orgCode.substring(0, 4);
			districtCode = orgCode.substring(0, 6);
			townCode = orgCode.substring(0, 9);
			TzareaEnums district = TzareaEnums.getByKey(districtCode);
			if (district != null) {
				tv_district.setText(district.getValue());
			}
			// The lookups fill the town and village labels by matching names in the returned
			// lists.
			queryXZJD(districtCode);
			queryCSQ(townCode);
		}
	}

	public void onSearchEvent(View v) {
		mSmartrefreshlayout.autoRefresh();
	}

	/**
	 * 选区县
	 */
	public void handler_district(View v) {
		// Taps are ignored while a load is running, so the scope cannot change under an unfinished
		// query.
		if (mSmartrefreshlayout.isRefreshing()) {
			return;
		}
		if (StringUtils.isNotBlank(cityCode)) {
			SelectedOrgItemActivity.launchDistrict(JKMListActivity.this, cityCode);
		}

	}

	/**
	 * 选乡镇街道
	 */
	public void handler_town(View v) {
		if (mSmartrefreshlayout.isRefreshing()) {
			return;
		}

		if (StringUtils.isNotBlank(districtCode)) {
			SelectedOrgItemActivity.launchTown(JKMListActivity.this, districtCode);
		}

	}

	/**
	 * 选村居
	 */
	public void handler_area(View v) {
		if (mSmartrefreshlayout.isRefreshing()) {
			return;
		}

		if (StringUtils.isNotBlank(townCode)) {
			SelectedOrgItemActivity.launchArea(JKMListActivity.this, townCode);
		}

	}

	/**
	 * 健康码人员列表
	 */
	private void queryList() {
		// The dialog is dismissed in the handler for any message code.
		LoadDialog.show(this);
		Map<String, String> map = new HashMap<>();
		map.put("keyWord", et_keyword.getText().toString());
		map.put("orgCode", code);
		map.put("mzt", mzt);
		Log.e("HTTP_","传参："+map.toString());
		startNetworkRequest("017010", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				LoadDialog.dismiss();
				// page decides which animation to end. This runs before the switch, so it also
				// ends on failure.
				if (page == 1) {
					mSmartrefreshlayout.finishRefresh();
				} else {
					mSmartrefreshlayout.finishLoadmore();
				}
				switch (msg.what) {
					case 200:
						//请求成功数据处理
						String result = b.getString("result");
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A body without data leaves the rows and the load-more state as they
							// were.
							if (jsonObject.has("data")) {
								List<JKMPersonInfo> pds = (List<JKMPersonInfo>) stringToJsonObject(jsonObject.getString("data"),
										new TypeToken<List<JKMPersonInfo>>() {}.getType());
								// A null list turns off load-more but keeps the rows already
								// shown.
								if (pds == null) {
									mSmartrefreshlayout.setEnableLoadmore(false);
								}else {
									if(page==1){
										mAdapter.setNewData(pds);
									}else {
										mAdapter.addData(pds);
									}
									// A page shorter than pagesize is taken as the last one, so
									// load-more is switched off until a full page arrives again.
									if(pds.size()<pagesize){
										Log.d("hhhh","false");
										mSmartrefreshlayout.setEnableLoadmore(false);
									}else {
										Log.d("hhhh","true");
										mSmartrefreshlayout.setEnableLoadmore(true);
									}
								}
							}
						} catch (JSONException e) {
							// A malformed body is only logged, and the list keeps its previous
							// rows.
							e.printStackTrace();
						}
						break;
					// On failure, the server message is shown as a toast.
					case 300:
						//请求失败或者出错
						toast(b.getString("msg"));
						break;
				}
			}
		});
	}

	/**
	 * 乡镇街道列表
	 */
	private void queryXZJD(String orgCode) {
		FGTOrgDataBean fgtOrgDataBean = new FGTOrgDataBean();
		fgtOrgDataBean.setCode(orgCode);

		startNetworkRequest("200002", fgtOrgDataBean, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.what) {
					case 200:
						//请求成功数据处理
						List<FGTOrgDataBean> listFgtOrgDataBean = (List<FGTOrgDataBean>) stringToJsonObject(b.getString("result"),
								new TypeToken<List<FGTOrgDataBean>>() {}.getType());
						if (ObjectUtil.isNotEmpty(listFgtOrgDataBean)) {
							for (FGTOrgDataBean orgDataBean : listFgtOrgDataBean) {
								// The returned list is searched for the entry whose code equals
								// townCode, and its name becomes the town label.
								if (TextUtils.equals(orgDataBean.getCode(), townCode)) {
									tv_town.setText(orgDataBean.getName());
								}
							}
						}
						break;
					case 300:
						//请求失败或者出错
						String msgStr = b.getString("msg");
						toast(msgStr);
						break;
				}
			}
		});
	}

	/**
	 * 村居列表
	 */
	private void queryCSQ(String orgCode) {
		FGTOrgDataBean fgtOrgDataBean = new FGTOrgDataBean();
		fgtOrgDataBean.setCode(orgCode);

		startNetworkRequest("200002", fgtOrgDataBean, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.what) {
					case 200:
						//请求成功数据处理
						List<FGTOrgDataBean> listFgtOrgDataBean = (List<FGTOrgDataBean>) stringToJsonObject(b.getString("result"),
								new TypeToken<List<FGTOrgDataBean>>() {}.getType());
						if (ObjectUtil.isNotEmpty(listFgtOrgDataBean)) {
							for (FGTOrgDataBean orgDataBean : listFgtOrgDataBean) {
								// The parameter shadows the field, so the match is made against
								// the full starting code through JKMListActivity.this. The
								// matching village name becomes the area label.
								if (TextUtils.equals(orgDataBean.getCode(), JKMListActivity.this.orgCode)) {
									tv_area.setText(orgDataBean.getName());
								}
							}
						}
						break;
					case 300:
						//请求失败或者出错
						String msgStr = b.getString("msg");
						toast(msgStr);
						break;
				}
			}
		});
	}

}
