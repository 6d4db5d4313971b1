/*
 * Shows a paged, pull-to-refresh list of houses for star rating, filtered by an optional address
 * keyword and a department code. Each fetch starts HouseListThread on a new background thread,
 * which passes the server reply to houseListHandler. That handler appends rows to mList and turns
 * off load-more when a reply is short or empty. Search, pull-refresh and load-more share the
 * inherited page and maxPage fields: search and refresh empty mList and restart at page 1, and
 * load-more moves page forward by one. Tapping a row opens ActivityStarsSub with that house's id,
 * address, owner and mobile.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 五星评定房屋列表
 */
public class ActivityStarsHouseList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	ActivityStarsHouseList mContext = this;
	
	private PullToRefreshSwipeMenuListView mListView;
	private HouseListAdapter mHouseListAdapter;
	/**
	 * Backing list shared with the adapter; it is only cleared or appended to, so the adapter is
	 * notified after each change.
	 */
	private List<HouseDetail> mList = new ArrayList<HouseDetail>();
	private Handler mHandler;
	
	private EditText ed_keyword;
	private RelativeLayout rl_top;
	
	/**
	 * Department code from the launching intent; when blank, requests use the user's org code
	 * instead.
	 */
	private String code;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list_view);
        BaseApplication.getInstance().addActivity(this);
        
        initTitle("五星评定");
        
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        
        //动态设置各组件高度
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// Sets the header height from the screen width, multiplying before the integer division: a
		// 1080-pixel width gives 1080*524/1920 = 294.
		lp.height = windowWidth * 524/1920;
		rl_top.setLayoutParams(lp);
		
		mHandler = new Handler();
		// Must run before init, because init starts the first fetch and that request reads code.
		getIntentData();
		init();
    }

	private void getIntentData(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			code = bundle.getString("code", "");
			
			String title = bundle.getString("title", "");
			// A blank or missing title keeps the default title set in onCreate.
			if(StringUtils.isNotBlank(title)){
				initTitle(title);
			}
		}
	}
	
	private void init(){
		mHouseListAdapter = new HouseListAdapter(mContext, mList);
		mListView.setAdapter(mHouseListAdapter);
		mHouseListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted down by one before indexing mList, so a tap at position 3
				// opens mList.get(2); position 0 and any position past the data are ignored.
				int p = position - 1;
				if(p >= 0 && p < mList.size()){
					Bundle bundle = new Bundle();
					HouseDetail temp = mList.get(p);
					
					bundle.putString("houseId", temp.getId());
					bundle.putString("address", temp.getAddress());
					bundle.putString("houseOwner", temp.getHouseOwner());
					bundle.putString("mobile", temp.getMobile());
					
					ChangeActivityFunc.enter_activity_slide(mContext, ActivityStarsSub.class, bundle);
				}
			}
	    });
		
		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action reloads; returning false for other actions
				// leaves them to default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					maxPage = false;
					page = 1;
					// The list is emptied first because the handler only appends, so old results
					// would otherwise stay above the new ones.
					mList.clear();
					mHouseListAdapter.notifyDataSetChanged();
					mListView.setPullLoadEnable(true);
					
					LoadDialog.show(mContext);
					new Thread(new HouseListThread()).start();
					
					return true;
				}
				
				return false;
			}
		});
		
		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
	}
	
	/**
	 * Same reset and fetch as the keyboard search action: page back to 1, list emptied, load-more
	 * re-enabled.
	 */
	public void handler_search(View v){
		maxPage = false;
		page = 1;
		mList.clear();
		mHouseListAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		
		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
	}
	
	public void handler_mobile(View v){
		// The view's tag must hold an Integer index into mList; the dialer opens only when that
		// house has a non-blank mobile number.
		int tag = (Integer) v.getTag();
		HouseDetail temp = mList.get(tag);
		if(StringUtils.isNotBlank(temp.getMobile())){
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + temp.getMobile())));
		}
	}
	
	Handler houseListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The loading dialog is closed for every message, success or failure.
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				ResHouse res = (ResHouse) stringToJsonObject(bundle.getString("result"), new TypeToken<ResHouse>(){}.getType());
				if(res != null && res.getData() != null && res.getData().size() > 0){
					mList.addAll(res.getData());
					mHouseListAdapter.notifyDataSetChanged();
					
					// A page shorter than pagesize ends paging; for example, with pagesize 10 a
					// reply of 7 rows disables load-more.
					if(res.getData().size() < pagesize)
						mListView.setPullLoadEnable(false);
				}else{
					// A null result or an empty data list also disables load-more.
					mListView.setPullLoadEnable(false);
				}
			break;
			case 300:
				String error = bundle.getString("msg");
				toast(error);
			break;
			default:
			break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// After a one-second delay, resets page to 0 so that onLoad's increment fetches page 1
		// into the emptied list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						format.format(new Date()));
				
				page = 0;
				mList.clear();
				mHouseListAdapter.notifyDataSetChanged();
				maxPage = false;
				
				mListView.setPullLoadEnable(true);
				
				onLoad();
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		// Waits one second, then lets onLoad move page forward and fetch the next page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Stops both list indicators, then fetches only while maxPage is false, incrementing page
	 * first, so page 2 becomes 3.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page++;
			new Thread(new HouseListThread()).start();
		}
	}
	
	class HouseListThread implements Runnable {
		@Override
		public void run() {
			try{
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				
				// Without a stored user id no request is sent, and the handler gets a failure
				// message instead.
				if(userdata != null && StringUtils.isNotBlank(userdata.getUserid())){
					HouseDetail ad = new HouseDetail();
					// The keyword field is read from this background thread; a blank keyword sends
					// no address filter.
					String address = ed_keyword.getText().toString();
					if(StringUtils.isNotBlank(address)){
						ad.setAddress(address);
					}if(StringUtils.isNotBlank(code)){
						ad.setDepartmentCode(code);
					}else{
						ad.setDepartmentCode(userdata.getOrgCode());
					}
					
					StringBuilder reqBody = createRequestParameter("001006", ad);
					String resData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqBody);
					
					handlerCallback(houseListHandler, resData);
				}else{
					sendFailMessage(houseListHandler, getString(R.string.http_exception));
				}
			}catch(Exception e){
				e.printStackTrace();
				// Any exception, including a failed post, is reported to the same handler as a
				// generic network-error message.
				sendFailMessage(houseListHandler, getString(R.string.http_exception));
			}
		}
	}
}
