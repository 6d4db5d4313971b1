/*
 * Shows the people who rent rooms in one house, searchable by name and paged by pull to refresh
 * and load more, and lets the user submit how many people were found on inspection. The list comes
 * from a request with code "600301", made for the houseId taken from the intent extras. The count
 * goes in a request with code "002002". Each request runs on a background thread, and its result
 * reaches a Handler field that updates the views on the main thread. The shared mList and the
 * inherited page and maxPage fields carry the paging state between the search, refresh, load-more
 * and handler code.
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
import com.zendetra.tzfgt.entity.JcheckRecord;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.PeopleListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 流动人口检查
 */
public class ActivityJcheckHousePeopleSub extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityJcheckHousePeopleSub mContext = this;
	private String houseId;
	private PullToRefreshSwipeMenuListView mListView;
	private PeopleListAdapter mPeopleListAdapter;
	/**
	 * Backs the adapter directly, so the handler appends each returned page here, search and
	 * refresh empty it, and handler_mobile looks up rows by position in it.
	 */
	private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
	private Handler mHandler = new Handler();
	private EditText et_keyword;
	private EditTextLinearLayout my_checkinnum;
	private TextViewLinearLayoutLeft my_syscheckinnum;
	/**
	 * Parsed on the UI thread by handler_submit before JpeolpeSubThread starts, and read by that
	 * thread when it builds the record.
	 */
	private int npeoplenum;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcheck_house_people_sub);
		BaseApplication.getInstance().addActivity(ActivityJcheckHousePeopleSub.this);
		
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.checkin_list);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		my_checkinnum = (EditTextLinearLayout) findViewById(R.id.my_checkinnum);
		my_syscheckinnum= (TextViewLinearLayoutLeft) findViewById(R.id.my_syscheckinnum);
		
		initTitle("流动人口检查");
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// The adapter holds this same list, so every later change to mList must be followed by
		// notifyDataSetChanged to show up.
		mPeopleListAdapter = new PeopleListAdapter(mContext, mList);
		mListView.setAdapter(mPeopleListAdapter);  
		mPeopleListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyID, KeyEvent event) {
			    // A search restarts paging at page 1 with an empty list and turns load-more back
			    // on, so results for a new keyword never mix with earlier rows.
			    if(keyID == EditorInfo.IME_ACTION_SEARCH){
			    	maxPage = false;
					page = 1;
					mList.clear();
					mListView.setPullLoadEnable(true);
		
					LoadDialog.show(mContext);
					new Thread(new RoomRentListThread()).start();
					
			        return true;
			    }
			    return false;
			}
		});
		
		// Without extras houseId stays null and no first query starts, so the list stays empty
		// until the user searches.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			houseId = bundle.getString("houseId");
			String lgtCheckInNum = bundle.getString("lgtCheckInNum");
			
			if(StringUtils.isNotBlank(lgtCheckInNum)){
				my_syscheckinnum.setText(lgtCheckInNum);
			}
			LoadDialog.dismiss();
		
			new Thread(new RoomRentListThread()).start();
		}
	}
	
	/**
	 * Accepts only digits, so "12" becomes 12 while "", "-3" and "1.5" are refused with a toast
	 * before any request is made.
	 */
	public void handler_submit(View v){
		String checkinnum = my_checkinnum.getText();
		//校验数据
		if(StringUtils.isBlank(checkinnum)){
			toast("请填写检查人数");
			return;
		}else if(!StringUtils.isNumeric(checkinnum)){
			toast("请填写数字");
			return;
		}
		
		npeoplenum = ObjectUtil.strToInt(checkinnum, 0);
		
		LoadDialog.show(mContext);
		new Thread(new JpeolpeSubThread()).start();
	}
	/**
	 * 打电话
	 * 
	 * @param v
	 */
	public void handler_mobile(View v) {
		// The dial button's tag holds the row position, which indexes mList to find that renter's
		// number.
		Integer tag = (Integer) v.getTag();
		RoomRentMsg roomRentMsg = mList.get(tag);

		if(StringUtils.isNotBlank(roomRentMsg.getMobile())){
    		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
    		// to the user.
    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + roomRentMsg.getMobile()));
    		startActivity(intent);
    	}
	}
	/**
	 * 搜索
	 * 
	 * @param v
	 */
	public void onSearchEvent(View v){
		maxPage = false;
		page = 1;
		mList.clear();
		mListView.setPullLoadEnable(true);

		LoadDialog.show(mContext);
		new Thread(new RoomRentListThread()).start();
	}
	/**
	 * onRefresh
	 */
	@Override
	public void onRefresh() {
		// Runs on the main thread after a one-second delay, which lets the pull-to-refresh
		// animation show before the list is reset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置时间
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));

				// Set to 0 because onLoad adds 1 before it queries, so a refresh fetches page 1.
				page = 0;
				mList.clear();
				maxPage = false;
				mListView.setPullLoadEnable(true);
				onLoad();
			}
		}, 1000);
	}
	/**
	 * onLoadMore
	 */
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
	 *  Load
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more indicators, then asks for the next page unless
		// maxPage says there are no more.
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		//得到更多的数据
		if(!maxPage){
			page += 1;
			LoadDialog.dismiss();
			new Thread(new RoomRentListThread()).start();
		}
	}
	/**
	 * 检查人数提交SubThread
	 */
	class JpeolpeSubThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				// Without a logged-in user id nothing is sent and an error message is posted.
				if(userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					JcheckRecord jcheckRecord = new JcheckRecord();
					jcheckRecord.setHouseId(houseId);
					jcheckRecord.setNpeoplenum(npeoplenum);
					// 封装请求数据
					StringBuilder param = createRequestParameter("002002", jcheckRecord);
					// 提交请求
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					// 处理返回结果
					handlerCallback(jpeopleSubHandler, result);
				} else {
					sendFailMessage(jpeopleSubHandler, "提交失败");
				}
			} catch (Exception er) {
				// Failures are printed and reported to the handler.
				er.printStackTrace();
				sendFailMessage(jpeopleSubHandler, "提交失败");
			}

		}
	}
	//handler jpeopleSubHandler
	Handler jpeopleSubHandler = new Handler(){
		public void handleMessage(Message msg) {
			LoadDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 200:
				toast("提交成功！");
				// Result code 69 goes back to the activity that started this one, and the screen
				// then closes.
				setResult(69);
				ActivityJcheckHousePeopleSub.this.finish();
				break;
			case 300:
				String err = bundle.getString("msg");
				toast(err);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 查询信息
	 * 
	 */
	class RoomRentListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata userData = getUserDataForSharedPreferences(mContext);
				if(userData != null && StringUtils.isNotBlank(userData.getUserid())) {
					RoomRentMsg roomRentMsg = new RoomRentMsg();
					roomRentMsg.setHouseId(houseId);
					String keyword = et_keyword.getText().toString();
					if(StringUtils.isNotBlank(keyword)){
						roomRentMsg.setName(keyword);
					}
			
					// 封装请求数据
					StringBuilder param = createRequestParameter("600301", roomRentMsg);
					// 提交请求
					String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
					// 处理返回结果
					handlerCallback(roomRentListHandler, result);
				}
			} catch (Exception er) {
				er.printStackTrace();
				sendFailMessage(roomRentListHandler, "查询失败");
			}

		}
	}
	//handler
	Handler roomRentListHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				String result = bundle.getString("result");// 得到的json数据
				// 把json数据转换为指定的实体类
				TypeToken<ResRoomRentMsg> token = new TypeToken<ResRoomRentMsg>() {};
				ResRoomRentMsg resRoomRentMsg = (ResRoomRentMsg) stringToJsonObject(result, token.getType());
				
				if (resRoomRentMsg != null && ObjectUtil.isNotEmpty(resRoomRentMsg.getData())) {
					mList.addAll(resRoomRentMsg.getData());
					mPeopleListAdapter.notifyDataSetChanged();
					// A page shorter than pagesize is the last one; for example, if pagesize were
					// 10 and 7 rows came back, load-more is switched off.
					if(resRoomRentMsg.getData().size() < pagesize){
						mListView.setPullLoadEnable(false);
					}
				}else{
					// An empty or unparsable reply still refreshes the view and turns load-more
					// off, so no further pages are requested.
					mPeopleListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String err = bundle.getString("msg");
				toast(err);
				break;
			default:
				break;
			}
		};
	};
}
