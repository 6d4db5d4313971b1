/*
 * Lists rental check-in records in a pull-to-refresh list, filtered by a type tag and a name
 * keyword, and lets the user dial the tenant or owner and register a checkout. Every fetch runs
 * RoomRentListThread on a new thread, which posts to the server and hands the reply to
 * roomRentListHandler on the UI thread, where rows are appended to mList, the list the adapter
 * shows. Search, type switch and refresh reset the page counter, maxPage and mList before
 * fetching, while load-more only advances the page. Checkout keeps the chosen row index in
 * location across the confirm dialog, CheckoutThread and checkoutHandler, which removes that row
 * on success.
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
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.CpeopleListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityPeopleList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityPeopleList mContext=this;
	private PullToRefreshSwipeMenuListView mListView;
	private EditText et_keyword;
	private CpeopleListAdapter mCpeopleListAdapter;
	/**
	 * Backing list shared with the adapter; it is only changed on the UI thread, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<RoomRentMsg> mList=new ArrayList<RoomRentMsg>();
	/**
	 * Sent as the check-in type with every list request; it stays empty until a type button
	 * supplies its view tag.
	 */
	private String selectPeopleType="";
	private Handler mHandler;
	/**
	 * Read by handler_enter to pick the model and again by checkoutHandler to remove the row, so
	 * it must still point at the same row when the reply arrives.
	 */
	private int location;// 待离店记录的下标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_list);
		BaseApplication.getInstance().addActivity(this);
		initTitle("\u79df\u5ba2\u5165\u4f4f\u67e5\u8be2");
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.people_list);
		et_keyword=(EditText) findViewById(R.id.et_keyword);
		init();
	}
	/**
	 * 切换人员类型
	 * @param view
	 */
	public void onSelectPeopleTypeEvent(View view){
		// The clicked view's tag is cast to String and used as the type.
		selectPeopleType=(String)view.getTag();
		// Paging is reset and the old rows cleared so results of the previous type are not mixed
		// in; load-more is re-enabled because an earlier short reply may have turned it off.
		this.maxPage=false;
		this.page=1;
		mList.clear();
		mCpeopleListAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		// roomRentListHandler dismisses this dialog when a reply message arrives.
		LoadDialog.show(mContext);
		new Thread(new RoomRentListThread()).start();
	}
	private void init() {
		baiduInit();
		// Created on the UI thread, so the delayed refresh and load-more runnables posted to it
		// run where mList may be touched.
		mHandler=new Handler();
		mCpeopleListAdapter=new CpeopleListAdapter(mContext, mList);
		mListView.setAdapter(mCpeopleListAdapter);
		mCpeopleListAdapter.notifyDataSetChanged();
		// 设置能够滚动
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The keyboard search action performs the same reset and fetch as onSearchEvent.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){// 搜索按钮
					ActivityPeopleList.this.maxPage=false;
					ActivityPeopleList.this.page=1;
					mList.clear();
					mCpeopleListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(true);
					LoadDialog.show(mContext);
					new Thread(new RoomRentListThread()).start();
					return true;
				}
				// Returning false leaves other editor actions to default handling.
				return false;
			}
		});
		LoadDialog.show(mContext);
		new Thread(new RoomRentListThread()).start();
	}
	/**
	 * 搜索按钮点击
	 * @param view
	 */
	public void onSearchEvent(View view){
		this.maxPage=false;
		mListView.setPullLoadEnable(true);
		this.page=1;
		mList.clear();
		mCpeopleListAdapter.notifyDataSetChanged();
		LoadDialog.show(mContext);
		new Thread(new RoomRentListThread()).start();
	}
	/**
	 * 列表点击事件--电话
	 * @param view
	 */
	public void handler_mobile(View view){
		// The tag holds the row index into mList.
		if(view.getTag()!=null){
			int positon=(Integer)view.getTag();
			RoomRentMsg appdetail=mList.get(positon);
			if(StringUtils.isNotBlank(appdetail.getMobile())){
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"+appdetail.getMobile())));
			} 
		}
	}
	/**
	 * Dials the owner number of the row whose index is the view's tag; a blank number does
	 * nothing.
	 */
	public void handler_owermobile(View view){
		int positon=(Integer)view.getTag();
		RoomRentMsg appdetail=mList.get(positon);
		if(StringUtils.isNotBlank(appdetail.getOwerMobile())){
			startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"+appdetail.getOwerMobile())));
		} 
	}
	
	/**
	 * 点击离店
	 * @param view
	 */
	public void handler_checkout(View view){
		int position=(Integer)view.getTag();
		this.location=position;
		// The confirm dialog opens only for an index inside mList; handler_enter, behind that
		// dialog, then reads location.
		if(position>=0&&position<mList.size()){
			this.enter_cancel_dialog(mContext, "是否登记该用户离开");
		}		
	}
	public void handler_cancel(View view) {
		this.dialog_enter_cancel.dismiss();
	}
	public void handler_enter(View view) {
		this.dialog_enter_cancel.dismiss();
		// The row object itself is handed to the thread, which writes coordinates and the user id
		// into it before posting.
		CheckoutThread u = new CheckoutThread();
		u.model=this.mList.get(this.location);
		LoadDialog.show(mContext,"正在提交...");
		new Thread(u).start();
	}
	@Override
	public void onRefresh() {
		// Runs on the UI thread one second after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat   sdf1=new SimpleDateFormat( "MM-dd HH:mm",Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						sdf1.format(new Date()));
				// page is set to 0 because onLoad increments it before fetching: 0 becomes 1, so a
				// refresh requests the first page just as a search does.
				ActivityPeopleList.this.page=0;
				ActivityPeopleList.this.mList.clear();//清空
				mCpeopleListAdapter.notifyDataSetChanged();
				ActivityPeopleList.this.maxPage=false;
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
			new Thread(new RoomRentListThread()).start();	
		}
	}
	/**
	 * A what of 200 carries the raw JSON under result and 300 an error text under msg; the loading
	 * dialog is dismissed for every message.
	 */
	Handler roomRentListHandler=new Handler(){
		public void handleMessage(Message msg){
			Bundle b=msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result=b.getString("result");
				ResRoomRentMsg resRoomRentMsg=(ResRoomRentMsg)stringToJsonObject(result, new TypeToken<ResRoomRentMsg>() {}.getType());
				if(resRoomRentMsg!=null&&ObjectUtil.isNotEmpty(resRoomRentMsg.getData())){
					mList.addAll(resRoomRentMsg.getData());
					mCpeopleListAdapter.notifyDataSetChanged();
					// With a page size of 10, a reply of 7 rows appends them and turns load-more
					// off, while 10 rows leaves it on.
					if(resRoomRentMsg.getData().size()<pagesize){
						mListView.setPullLoadEnable(false);
						
					}
				}else{
					// An empty or unparsable reply also ends paging.
					mListView.setPullLoadEnable(false);
					mCpeopleListAdapter.notifyDataSetChanged();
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
	class RoomRentListThread implements Runnable {
		@Override
		public void run() {
			try {
				// Without a stored user id nothing is posted and roomRentListHandler receives no
				// message.
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null&& StringUtils.isNotBlank(userdata.getUserid())) {
					RoomRentMsg roomrentmsg=new RoomRentMsg();
					// 参数在这里
			        roomrentmsg.setCheckinType(selectPeopleType);
			        String name=et_keyword.getText().toString();
					if(StringUtils.isNotBlank(name)){
						roomrentmsg.setName(name);
					}
					StringBuilder parameterForRequest = createRequestParameter("600401",roomrentmsg);
					String retsult = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameterForRequest);
					handlerCallback(roomRentListHandler, retsult);//解析并设置结果
				}}catch(Exception e){
					e.printStackTrace();
					// Any exception while building or posting the request is reported to
					// roomRentListHandler with a fixed failure text.
					sendFailMessage(roomRentListHandler, "网络请求失败");
				}
		       };
		    }
	
	Handler checkoutHandler=new Handler(){
		public void handleMessage(Message msg){
			Bundle b=msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				ActivityPeopleList.this.toast("处理成功");
				// Removes the row at location, the index chosen in handler_checkout.
				mList.remove(ActivityPeopleList.this.location);
				mCpeopleListAdapter.notifyDataSetChanged();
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
	class CheckoutThread implements Runnable {
		/**
		 * Must be set before the thread starts; run dereferences it.
		 */
		public RoomRentMsg model;
		@Override
		public void run() {
			try {
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				if (userdata != null&& StringUtils.isNotBlank(userdata.getUserid())) {				
					// 参数在这里
					if(mLatLng!=null){
		            	model.setLat(mLatLng.latitude+"");
		            	model.setLng(mLatLng.longitude+"");
		            }
					model.setUpdateUser(userdata.getUserid());
					StringBuilder parameterForRequest = createRequestParameter("600003",model);
					String retsult = HttpUtil.doPost(Constant.getHTTP_POST_URL(),parameterForRequest);
					handlerCallback(checkoutHandler, retsult);//解析并设置结果
				}}catch(Exception e){
					e.printStackTrace();
					sendFailMessage(checkoutHandler, "离店登记失败");
				}
		       };
		    }

}
