/*
 * Shows a paged list of house-claim approval records in two tabs, pending (status "1") and handled
 * (status "2"), and lets the user approve, reject or revoke a record. Each reload resets the
 * paging state, clears mList and starts ApplyListThread. That thread posts request "400707" off
 * the UI thread and hands the reply to applyListHandler, which appends rows on the main thread.
 * Tapping a row action stores its bean in currentBean and opens a dialog. The dialog buttons post
 * "400708" or "400709" for that bean and drop it from the list on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.HouseClaimBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseClaimAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseClaimListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	/**
	 * Same object as this, kept so inner classes and anonymous handlers can pass the activity as a
	 * context.
	 */
	HouseClaimListActivity mContext = this;
	private PullToRefreshSwipeMenuListView mListView;
	/**
	 * Backing list shared with the adapter; it is changed only on the main thread, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<HouseClaimBean> mList = new ArrayList<HouseClaimBean>();
	private HouseClaimAdapter adapter;
	private EditText et_keyword;
	/**
	 * True while the first tab is selected; it chooses the status sent with the list request, the
	 * adapter type and which dialog onApproveEvent opens.
	 */
	private boolean isStatus1= true;
	private TextView status1View;
	private TextView status2View;
	/**
	 * Created with the activity on the main thread, so the delayed pull-to-refresh runnables run
	 * there too.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_house_apply_list);
		//加入activity堆栈
		BaseApplication.getInstance().addActivity(this);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.apply_list);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		initTitle("房东出租房认领审批");
		init();
	}
	/**
	 * Click handler for both tab views; a click on the tab that is already selected returns at
	 * once, otherwise the tab flips and the list reloads from page 1.
	 */
	public void onChangeStatusEvent(View event) {
		if (isStatus1) {
			if (event.getId() == R.id.tv_status_1)
				return;
			isStatus1 = false;
			status1View.setBackgroundResource(R.drawable.item_back_normal);
			status2View.setBackgroundResource(R.drawable.item_back_press);
			
			// Paging is reset and the list emptied before the new fetch, or rows from the old tab
			// would stay above the new ones.
			maxPage = false;
			page = 1;
			mList.clear();
			adapter.notifyDataSetChanged();
			LoadDialog.show(mContext);
			new Thread(new ApplyListThread()).start();
		}else {
			if (event.getId() == R.id.tv_status_2)
				return;
			isStatus1 = true;
			status2View.setBackgroundResource(R.drawable.item_back_normal);
			status1View.setBackgroundResource(R.drawable.item_back_press);
			
			maxPage = false;
			page = 1;
			mList.clear();
			adapter.notifyDataSetChanged();
			LoadDialog.show(mContext);
			new Thread(new ApplyListThread()).start();
		}
	}
	/**
	 * Starts a fresh keyword search; ApplyListThread reads et_keyword when it runs.
	 */
	public void onSearchEvent(View event) {
		maxPage = false;
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		LoadDialog.show(mContext);
		new Thread(new ApplyListThread()).start();
	}
	/**
	 * 初始化页面上的组件
	 */
	private void init(){
		status1View = (TextView) findViewById(R.id.tv_status_1);
		status2View = (TextView) findViewById(R.id.tv_status_2);
		status1View.setBackgroundResource(R.drawable.item_back_press);
		adapter = new HouseClaimAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// First load; unlike the other reloads it does not call LoadDialog.show first.
		new Thread(new ApplyListThread()).start();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The stored time, for example "03-14 09:05", is read back in onLoad and shown in
				// the list header.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				String date = df.format(new Date());
				RefreshTime.setRefreshTime(getApplicationContext(), date);
				// Set to 0, not 1, because onLoad increments it before fetching, so the refresh
				// requests page 1.
				page = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				maxPage = false;
				mListView.setPullLoadEnable(true);// 是否添加重新下拉刷新功能
				onLoad();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		// After a one-second delay, onLoad advances page and fetches the next page while maxPage
		// is false.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}
	/**
	 * Ends both pull animations, then moves to the next page; for example, page 3 becomes 4 before
	 * ApplyListThread runs.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page ++;
			new Thread(new ApplyListThread()).start();
		}
	}
	/**
	 * 搜索
	 * @param v
	 */
	public void handler_search(View v) {
		maxPage = false;
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		LoadDialog.show(mContext);
		new Thread(new ApplyListThread()).start();
	}
	/**
	 * 弹出审批页面
	 */
	public void onApproveEvent(View view) {
		// The row's tag carries its bean, and a view with no tag does nothing. currentBean must be
		// set here before any dialog button is handled.
		HouseClaimBean bean = (HouseClaimBean) view.getTag();
		currentBean = bean;
		// The pending tab opens the approve dialog, and the handled tab opens the revocation
		// dialog.
		if (bean != null && isStatus1) {
			showHouseClaimConfirmDialog(bean);
		}else if(bean != null && !isStatus1){
			showHouseClaimRevocationDialog(bean);
		}
	}
	protected Dialog houseClaimConfirmDialog;
	protected Dialog houseClaimRevocationDialog;
	/**
	 * Read when a response arrives rather than when the request is sent, so the bean that is
	 * current at that time is the one removed.
	 */
	private HouseClaimBean currentBean;
	protected void showHouseClaimConfirmDialog(HouseClaimBean bean) {
		// Both dialogs show the same five fields from the bean; only the layout differs.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_house_claim_approve_confirm, null);
		TextViewLinearLayoutLeft myName = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_name);
		TextViewLinearLayoutLeft myMobile = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_mobile);
		TextViewLinearLayoutLeft myNewName = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_new_name);
		TextViewLinearLayoutLeft myNewMobile = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_new_mobile);
		TextViewLinearLayoutLeft myAddress = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_address);
		myName.setText(bean.getOriginalName());
		myMobile.setText(bean.getOriginalMobile());
		myNewName.setText(bean.getNowName());
		myNewMobile.setText(bean.getNowMobile());
		myAddress.setText(bean.getAddress());
		houseClaimConfirmDialog = new Dialog(mContext, R.style.AlertDialog);
		houseClaimConfirmDialog.setContentView(view);
		houseClaimConfirmDialog.show();
	}
	/**
	 * 弹出撤销审批页面
	 */
	protected void showHouseClaimRevocationDialog(HouseClaimBean bean) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_house_claim_approve_revocation, null);
		TextViewLinearLayoutLeft myName = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_name);
		TextViewLinearLayoutLeft myMobile = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_mobile);
		TextViewLinearLayoutLeft myNewName = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_new_name);
		TextViewLinearLayoutLeft myNewMobile = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_new_mobile);
		TextViewLinearLayoutLeft myAddress = (TextViewLinearLayoutLeft) view.findViewById(R.id.my_address);
		myName.setText(bean.getOriginalName());
		myMobile.setText(bean.getOriginalMobile());
		myNewName.setText(bean.getNowName());
		myNewMobile.setText(bean.getNowMobile());
		myAddress.setText(bean.getAddress());
		houseClaimRevocationDialog = new Dialog(mContext, R.style.AlertDialog);
		houseClaimRevocationDialog.setContentView(view);
		houseClaimRevocationDialog.show();
	}
	/**
	 * Button tag "yes" posts status "2", and any other tag posts "3"; the dialog closes at once
	 * without waiting for the reply.
	 */
	public void onApproveConfirmEvent(View view) {
		String tag = (String) view.getTag();
		if ("yes".equals(tag)) {
			postApproveConfirm("2");
		} else {
			postApproveConfirm("3");
		}
		houseClaimConfirmDialog.dismiss();
	}
	private void postApproveConfirm(String status) {
		LoadDialog.show(mContext);
		Map<String,String> requestParam = new HashMap<String,String>();
		requestParam.put("id", currentBean.getId());
		requestParam.put("status", status);
		// The reply handler runs on the main thread, where it was created. A 200 reply removes the
		// bean from the list, and both 200 and 300 fall to the trailing toast of the server
		// message. Other codes return without one.
		startNetworkRequest("400708", requestParam, new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
				case 200:// 成功
					toast(bundle.getString("msg"));
					mList.remove(currentBean);
					adapter.notifyDataSetChanged();
					break;
				case 300:// 失败
					break;
				default:
					return;
				}
				String result = bundle.getString("msg");
				toast(result);
			};
		});		
	}
	/**
	 * Only "yes" sends the request, but every tag closes the dialog.
	 */
	public void onApproveRevocationEvent(View view) {
		String tag = (String) view.getTag();
		if ("yes".equals(tag)) {
			postApproveRevocation();
			houseClaimRevocationDialog.dismiss();
		} else {
			houseClaimRevocationDialog.dismiss();
		}
	}
	private void postApproveRevocation() {
		LoadDialog.show(mContext);
		Map<String,String> requestParam = new HashMap<String,String>();
		requestParam.put("id", currentBean.getId());
		// Revocation always sends status "5" under request "400709", keyed by the current bean's
		// id.
		requestParam.put("status", "5");
		startNetworkRequest("400709", requestParam, new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				LoadDialog.dismiss();
				switch (msg.what) {
				case 200:// 成功
					toast(bundle.getString("msg"));
					mList.remove(currentBean);
					adapter.notifyDataSetChanged();
					break;
				case 300:// 失败
					break;
				default:
					return;
				}
				String result = bundle.getString("msg");
				toast(result);
			};
		});		
	}
	/**
	 * 审批列表请求结果处理
	 */
	Handler applyListHandler = new Handler(){
		// Receives, on the main thread, the list reply that ApplyListThread posts through
		// handlerCallback.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:// 成功
				try {
					JSONObject retJson = new JSONObject(bundle.getString("result"));
					// The JSON text under "result" holds the rows in "data", which is turned into
					// a list of HouseClaimBean through a Gson TypeToken.
					List<HouseClaimBean> result = (List<HouseClaimBean>) stringToJsonObject(retJson.getString("data"),new TypeToken<List<HouseClaimBean>>() {}.getType());
					if (ObjectUtil.isNotEmpty(result)) {
						adapter.setType(isStatus1);
						mList.addAll(result);
						adapter.notifyDataSetChanged();
						// 如果返回的值小于每页固定的条数
						if (result.size() < pagesize) {
							mListView.setPullLoadEnable(false);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
					// Success returns here without a toast; a JSONException instead falls through
					// into the 300 branch and shows the server message.
					return;
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			case 300:// 失败
				break;
			// Codes other than 200 and 300 are ignored silently.
			default:
				return;
			}
			String result = bundle.getString("msg");
			toast(result);
		}
	};
	/**
	 * 获取审批列表数据
	 */
	class ApplyListThread implements Runnable {

		@Override
		public void run() {
			try {
				// Runs on a worker thread; with no saved login or a blank user id, no request is
				// sent and the handler is never called.
				Userdata loginInfo = getUserDataForSharedPreferences(mContext);
				if(loginInfo != null && StringUtils.isNotBlank(loginInfo.getUserid())){
					Map<String, String> keyMap = new HashMap<String, String>();
					keyMap.put("name", et_keyword.getText().toString());
					keyMap.put("userType", loginInfo.getUserType());
					keyMap.put("addOrgId", loginInfo.getOrgId());
					keyMap.put("orgCode", loginInfo.getOrgCode());
					keyMap.put("userid", loginInfo.getUserId());
					// The tab is read when the thread runs, not when it was started.
					keyMap.put("status", isStatus1?"1":"2");
					StringBuilder sb = createRequestParameter(
							"400707",
							keyMap);
					
					String str = HttpUtil.doPost(
							Constant.getHTTP_POST_URL(), sb);
					// handlerCallback passes the response string to applyListHandler, so all view
					// updates happen on the main thread.
					handlerCallback(applyListHandler, str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
}
