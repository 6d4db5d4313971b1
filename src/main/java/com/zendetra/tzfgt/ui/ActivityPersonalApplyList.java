/*
 * Lists ApplyDetail records in a pull-to-refresh list, optionally filtered by a type passed in the
 * launching intent, and lets the user dial a record's mobile number. Fetches run ApplyListThread
 * on a new thread, which posts to the server and ends every branch by calling handlerCallback, so
 * applyListHandler on the UI thread dismisses the loading dialog and appends parsed rows to mList,
 * the adapter's list. Search resets paging to page 1 and clears mList first, refresh does the same
 * through page 0 and onLoad, and load-more only advances the page.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResApply;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.MyApplyListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的申请列表
 */
public class ActivityPersonalApplyList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityPersonalApplyList mContext=this;
	
	private PullToRefreshSwipeMenuListView mListView;
	private EditText et_keyword;
	private MyApplyListAdapter mApplyListAdapter;
	private List<ApplyDetail> mList=new ArrayList<ApplyDetail>();
	private Handler mHandler;
	/**
	 * Read once from the intent extras in init; null when the intent has no extras or no type key,
	 * and then left out of the request.
	 */
	private String type;// 用户列表类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_apply_list);
		BaseApplication.getInstance().addActivity(this);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.apply_list);
		et_keyword=(EditText) findViewById(R.id.et_keyword);
		initTitle("\u6211\u7684\u6d41\u52a8\u4eba\u53e3\u767b\u8bb0\u5904\u7406");
		init();
	}

	private void init() {
		// getExtras returns null when the intent carried none, hence the check.
		Bundle b = getIntent().getExtras();
		if(b!=null){
			this.type=b.getString("type");
		}
		// Created on the UI thread, so the delayed refresh and load-more runnables run where mList
		// may be touched.
		mHandler=new Handler();
		mApplyListAdapter=new MyApplyListAdapter(mContext, mList);
		mListView.setAdapter(mApplyListAdapter);
		mApplyListAdapter.notifyDataSetChanged();
		// 设置能够滚动
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		// listView选项点击时调用
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position-1>=0){
					mList.size();
				}
			}
		});
		
		// The keyboard search action performs the same reset and fetch as onSearchEvent.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){// 搜索按钮
					ActivityPersonalApplyList.this.maxPage=false;
					ActivityPersonalApplyList.this.page=1;
					mList.clear();
					mApplyListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(true);
					LoadDialog.show(mContext);
					new Thread(new ApplyListThread()).start();
					return true;
				}
				// Returning false leaves other editor actions to default handling.
				return false;
			}
		});
		
		// The first page is fetched as soon as the screen is set up.
		LoadDialog.show(mContext);
		new Thread(new ApplyListThread()).start();

	}
	
	/**
	 * 搜索按钮点击
	 * @param view
	 */
	public void onSearchEvent(View view){
		// Paging is reset and the old rows cleared; load-more is re-enabled because an earlier
		// short reply may have turned it off.
		this.maxPage=false;
		this.page=1;
		mList.clear();
		mApplyListAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		LoadDialog.show(mContext);
		new Thread(new ApplyListThread()).start();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat   sdf1=new SimpleDateFormat( "MM-dd HH:mm",Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						sdf1.format(new Date()));
				// page is set to 0 because onLoad increments it: 0 becomes 1, so a refresh
				// requests the first page again.
				ActivityPersonalApplyList.this.page=0;
				ActivityPersonalApplyList.this.mList.clear();//清空
				mApplyListAdapter.notifyDataSetChanged();
				ActivityPersonalApplyList.this.maxPage=false;
				mListView.setPullLoadEnable(true);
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
	 * Stops both pull animations, shows the stored refresh time, and only when maxPage is false
	 * advances page and starts a fetch.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page++;
			new Thread(new ApplyListThread()).start();	
		}
	}
	
	/**
	 * A what of 200 carries the raw JSON under result and 300 an error text under msg; the loading
	 * dialog is dismissed for every message.
	 */
	Handler applyListHandler=new Handler(){
		public void handleMessage(Message msg){
			Bundle b=msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result=b.getString("result");
				ResApply resapply=(ResApply)stringToJsonObject(result, new TypeToken<ResApply>() {}.getType());
				if(resapply!=null&&resapply.getData()!=null&&resapply.getData().size()>0){
					mList.addAll(resapply.getData());
					mApplyListAdapter.notifyDataSetChanged();
					// With a page size of 10, a reply of 7 rows appends them and turns load-more
					// off, while 10 rows leaves it on.
					if(resapply.getData().size()<pagesize){
						mListView.setPullLoadEnable(false);
						
					}
				}else{
					// mList is unchanged in this branch, so the adapter is not notified.
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
	    		String errormsg=b.getString("msg"); 
	    		toast(errormsg);
				break;
			default:
				break;
			}
			
		}
	};
	
	class ApplyListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				// Without a stored user id, no request is sent and the network error is reported.
				if (userdata != null&& StringUtils.isNotBlank(userdata.getUserid())) {
					ApplyDetail detail=new ApplyDetail();
					// 参数在这里
			        if(StringUtils.isNotBlank(type)){
			        	detail.setType(type);
			        }
					StringBuilder parameterForRequest = createRequestParameter("600001",detail);
					String retsult = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameterForRequest);
					handlerCallback(applyListHandler, retsult);//解析并设置结果
				}else{
					handlerCallback(applyListHandler, null);
				}}catch(Exception e){
					e.printStackTrace();
					// Exceptions also pass null to handlerCallback, taking the same path as a
					// missing user id.
					handlerCallback(applyListHandler, null);
				}
		       };
		    }
	
	/**
	 * 列表点击事件--电话
	 * @param view
	 */
	public void handler_mobile(View view){
		// The view's tag must be an Integer row index into mList; a blank mobile number does
		// nothing.
		int positon=(Integer)view.getTag();
		ApplyDetail appdetail=mList.get(positon);
		if(StringUtils.isNotBlank(appdetail.getMobile())){
			startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"+appdetail.getMobile())));
		}
	}
}
