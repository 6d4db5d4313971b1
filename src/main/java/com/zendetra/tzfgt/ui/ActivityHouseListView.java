/*
 * Shows a paged, pull-to-refresh list of house records from the server, filtered by optional
 * intent extras and a keyword typed in the search box. init reads the extras, binds the adapter to
 * mList and starts HouseListThread. The thread posts request "400001" and passes the reply to
 * houseListHandler, which appends rows on the main thread and turns off load-more when a page
 * comes back short. Search, refresh and load-more share the page and maxPage counters and each
 * clear or advance them before starting a new thread. Tapping a row either returns it to the
 * caller (select mode) or opens its detail screen, and a location client runs while the screen is
 * alive.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
 * 住所信息列表
 */
public class ActivityHouseListView extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    ActivityHouseListView mContext = this;

    private PullToRefreshSwipeMenuListView mListView;
    private EditText ed_keyword;
    private RelativeLayout rl_top;
    private List<HouseDetail> mList = new ArrayList<HouseDetail>();
    private HouseListAdapter mHouseListAdapter;
    
    
    /**
     * Read once from the intent in init; any value other than "select", including null when no
     * extras were passed, opens the detail screen on tap.
     */
    private String mode;//"select"代表选择模式，否则代表查看模式，默认为查看模式
    private String colorLevel;//住所颜色
    private String title;//标题栏名称
    private String isewm;
    private String isRegister;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private Handler mHandler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list_view);
        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.title_house);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The banner height keeps a 1920:524 ratio to screen width; on a 1080-pixel-wide screen,
        // 1080 * 524 / 1920 gives 294 after integer division.
        int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)rl_top.getLayoutParams();
        layout.height = mScreenWidth * 524 / 1920 ;
        rl_top.setLayoutParams(layout);
        
        mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks the location client for a new fix about every 1000 ms once it is started.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.requestLocation();
		mLocClient.start();
        init();
    }

    private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			location.getAddress();
		}

	}
    
    @Override
	protected void onDestroy() {
		// Stops location updates so the client does not keep calling the listener after the
		// activity is gone.
		mLocClient.stop();
		super.onDestroy();
	}
    
    private void init(){
    	Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	mode = bundle.getString("mode");
        	colorLevel = bundle.getString("colorLevel");
        	title = bundle.getString("title");
        	isewm = bundle.getString("isewm");
        	isRegister = bundle.getString("isRegister");
        	// A non-blank title extra replaces the default title set in onCreate.
        	if(StringUtils.isNotBlank(title)){
        		initTitle(title);
        	}
        }
        
        // The adapter holds the same mList instance, so later clear and addAll calls only need
        // notifyDataSetChanged to show.
        mHouseListAdapter = new HouseListAdapter(mContext, mList);
        mListView.setAdapter(mHouseListAdapter);
        mHouseListAdapter.notifyDataSetChanged();
	    
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of this list is its pull header, so item positions are shifted by one; a
                // tap on the header gives -1 and is ignored.
                position = position - 1;
                if(position < 0 || position >= mList.size())return;

                Bundle bundle = new Bundle();
                HouseDetail model = mList.get(position);

		        if("select".equals(mode)){
		        	bundle.putSerializable("model", model);
	            	Intent intent = new Intent();
	            	intent.putExtras(bundle);
	            	// Result code 64 with the row under "model" is what the calling screen
	            	// receives in select mode.
	            	setResult(64, intent);
	                finish();
	        	}else{
	        		bundle.putSerializable("data", model);
	        		// In view mode the same row is passed under the key "data" instead of "model".
	        		ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseDetailView.class, bundle);
	        	}
            }
        });
		
	    ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search restarts paging at page 1 with an empty list and load-more enabled again,
				// matching handler_search.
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
		
		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
    }
    
    public void handler_search(View view) {
    	maxPage = false;
    	mListView.setPullLoadEnable(true);
		page = 1;
		mList.clear();
		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
	}
    
    public void handler_mobile(View v){
    	// The tapped view's tag must be an Integer index into mList; a null tag fails when
    	// unboxed.
    	int position = (Integer)v.getTag();
    	HouseDetail vo = mList.get(position);
    	if(StringUtils.isNotBlank(vo.getMobile())){
    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vo.getMobile()));
    		startActivity(intent);
    	}
    }
    
	@Override
	public void onRefresh() {
		// The 1000 ms delay lets the pull animation show before the reset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Set to 0 because onLoad adds one before fetching, so refresh fetches page 1.
				page = 0;
				mList.clear();
				maxPage = false;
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
	 * Both pull indicators stop here at once, before the reply arrives; a new page is requested
	 * only while maxPage is false.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page += 1;
			new Thread(new HouseListThread()).start();
		}
	}
	
    /**
     * Created on the main thread with the activity, so handleMessage can touch mList and the
     * views; the loading dialog is dismissed for any message code.
     */
    Handler houseListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                	ResHouse res = (ResHouse) stringToJsonObject(data.getString("result"), new TypeToken<ResHouse>() {}.getType());
                    if(res != null && res.getData() != null && res.getData().size() > 0){
                    	mList.addAll(res.getData());
                    	mHouseListAdapter.notifyDataSetChanged();
                    	// A short page marks the end: with a pagesize of 10, a reply of 7 rows is
                    	// appended and load-more is turned off.
                    	if(res.getData().size() < pagesize){
                    		mListView.setPullLoadEnable(false);
                    	}
                    }else{
                    	mHouseListAdapter.notifyDataSetChanged();
                    	mListView.setPullLoadEnable(false);
                    }
                    break;
                case 300: {
                    toast(data.getString("msg"));
                    break;
                }
            }
        }
    };
    
    /**
     * Runs off the main thread; it builds a HouseDetail used only as a filter and sends it with
     * the user's department code.
     */
    class HouseListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                // Without a stored user id no request is sent and no message reaches the handler.
                if (user != null && StringUtils.isNotBlank(user.getUserid())){
                	HouseDetail vo = new HouseDetail();
                	// Only non-blank filters are set, so a blank keyword or colour leaves that
                	// filter out of the request.
                	if(StringUtils.isNotBlank(colorLevel)){//如果参了颜色，则从参数里拿
                		vo.setColorLevel(colorLevel);
                	}
                	String keyword = ed_keyword.getText().toString();
                	if(StringUtils.isNotBlank(keyword)){
                		vo.setAddress(keyword);
                	}
                	if(StringUtils.isNotBlank(isewm)){
                		vo.setIsewm(isewm);
                	}
                	vo.setDepartmentCode(user.getOrgCode());
                	StringBuilder parame = createRequestParameter("400001", vo);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parame);
                    handlerCallback(houseListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures go through the same handler, which dismisses the loading dialog before
                // showing the error.
                sendFailMessage(houseListHandler, getString(R.string.http_exception));
            }
        }
    }
    
}
