/*
 * Shows a paged list of charging piles loaded from the server, with pull-to-refresh and load-more.
 * onCreate builds the view and makes the first request. Each successful response is appended to
 * chargingPileList, which the adapter displays. Refresh and load-more both wait one second and
 * then call onLoad, which moves page forward and requests again unless the inherited maxPage flag
 * is set. Returning from the add screen with result code 1 clears the list and reloads from page
 * 0.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ChargingPileBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ChargingPileAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingPileListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	private Activity mContext;
	public final static String HOUSE_DETAIL = "HOUSE_DETAIL";
	
	private PullToRefreshSwipeMenuListView chargingPileView;
	private List<ChargingPileBean> chargingPileList;
	private ChargingPileAdapter adapter;
	/**
	 * Created on the main thread, so the delayed refresh and load-more runnables run there and can
	 * touch the views.
	 */
	private Handler mHandler = new Handler();
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_pile);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
	    initView();
    }
  
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Request code 1 is the one onBindEvent uses, so this only reloads after the add screen
		 // returns result code 1.
		 if(requestCode == 1 && resultCode == 1){
			 page = 0;
			 // The list is cleared and the adapter notified before the request, so old rows are
			 // not shown alongside the new first page.
			 chargingPileList.clear();
			 adapter.notifyDataSetChanged();
			 maxPage = false;
			 chargingPileView.setPullLoadEnable(true);
			 requestData();
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getIntentData(){
	   getIntent().getExtras();
    }
    
    private void initView(){
    	initTitle("充电桩列表");
    	View tv_bind = findViewById(R.id.tv_bind);
    	tv_bind.setVisibility(View.VISIBLE);
    	
    	RelativeLayout rl_top = (RelativeLayout)findViewById(R.id.rl_top);
    	int width = getWindowManager().getDefaultDisplay().getWidth(); 
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		// Keeps the header at a fixed 520:1920 ratio of screen width; for a 1080 px wide screen,
		// 1080*520/1920 = 292 px after integer division.
		lp.height = width*520/1920;
		rl_top.setLayoutParams(lp);
		
    	chargingPileView = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_charging_pile);
    	chargingPileView.setPullRefreshEnable(true);
		chargingPileView.setPullLoadEnable(true);
		chargingPileView.setXListViewListener(this);
    	chargingPileList = new ArrayList<ChargingPileBean>();
		adapter = new ChargingPileAdapter(mContext,chargingPileList);
    	chargingPileView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	// The first page is requested as soon as the list and adapter exist, with no pull by the
    	// user.
    	requestData();
    }
    
    private void requestData(){
    	HashMap<String, String> params = new HashMap<String, String>();
    	startNetworkRequest("009001", params, new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			Bundle result = msg.getData();
    			switch (msg.what)
    			{
    				case 200:
    					try {
    						JSONObject jsonResult = new JSONObject(result.getString("result"));
    						String data = jsonResult.getString("data");
    						// The response's "data" string is parsed as a JSON array of
    						// ChargingPileBean; the TypeToken keeps the element type for the
    						// conversion.
    						List<ChargingPileBean> resultList = (List<ChargingPileBean>) stringToJsonObject(data, new TypeToken<List<ChargingPileBean>>() {}.getType());
    						if (resultList != null && resultList.size()!=0) {
    							chargingPileList.addAll(resultList);
    							adapter.notifyDataSetChanged();
    						}
    						// A short page means the server has no more rows; with pagesize 10, a
    						// reply of 7 items turns load-more off.
    						if (resultList != null && resultList.size() < pagesize) {
    							chargingPileView.setPullLoadEnable(false);
    						}
    						// The same handler serves both refresh and load-more, so both
    						// indicators are stopped whichever one started the request.
    						chargingPileView.stopLoadMore();
    						chargingPileView.stopRefresh();
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    					break;
    				// Code 300 carries an error text under "msg", which is shown to the user, and
    				// the spinners are stopped.
    				case 300:
    					LoadDialog.dismiss();
    					String tipMsg = result.getString("msg");
    					toast(tipMsg);
    					chargingPileView.stopLoadMore();
    					chargingPileView.stopRefresh();
    					break;
    			}
    		}
    	});
    }
    
    @Override
    public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
    			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
    			RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
    			// page is reset to 0 here and onLoad raises it to 1 before the request is sent.
    			page = 0;
    			chargingPileList.clear();
    			adapter.notifyDataSetChanged();
    			maxPage = false;
    			chargingPileView.setPullLoadEnable(true);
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
    
    private void onLoad() {
    	chargingPileView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
    	// Once maxPage is set, pulls only update the refresh time and send no request.
    	if(!maxPage){
    		page++;
    		requestData();
    	}
    }

    public void onBindEvent(View v){
    	// Opens the add screen with request code 1 so that onActivityResult can reload the list
    	// when it finishes.
    	Intent i = new Intent(mContext, ChargingPileAddActivity.class);
    	startActivityForResult(i, 1);
    }
}
