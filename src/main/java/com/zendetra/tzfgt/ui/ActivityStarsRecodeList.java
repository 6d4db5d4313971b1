/*
 * Shows a paged, pull-to-refresh list of star-rating records added by the signed-in user,
 * optionally filtered by a keyword. Each fetch starts StarsListThread on a new background thread,
 * which passes the server reply to starsListHandler. That handler appends rows to mList and
 * disables load-more when a reply is short or empty. The inherited page and maxPage fields drive
 * paging: search and refresh clear mList and restart at page 1, and load-more moves page forward
 * by one. Tapping a row opens ActivityStarsDetail with that record's id.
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
import com.zendetra.tzfgt.entity.StarsCheckResult;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResStars;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.StarsListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 五星评定记录列表
 */
public class ActivityStarsRecodeList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{

	ActivityStarsRecodeList mContext = this;
	
	private PullToRefreshSwipeMenuListView mListView;
	private StarsListAdapter mStarsListAdapter;
	/**
	 * Backing list shared with the adapter; it is only cleared or appended to, with the adapter
	 * notified after each change.
	 */
	private List<StarsCheckResult> mList = new ArrayList<StarsCheckResult>();
	private Handler mHandler;
	
	private EditText ed_keyword;
	private RelativeLayout rl_top;
	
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
		// Header height follows the screen width, multiplying before the integer division: a
		// 720-pixel width gives 720*524/1920 = 196.
		lp.height = windowWidth * 524/1920;
		rl_top.setLayoutParams(lp);
		
		mHandler = new Handler();
		// No intent extras are read, so the only filters are the keyword and the user's id.
		init();
    }

	private void init(){
		mStarsListAdapter = new StarsListAdapter(mContext, mList);
		mListView.setAdapter(mStarsListAdapter);
		mStarsListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted down by one before indexing mList; position 0 and any
				// position past the data are ignored.
				int p = position - 1;
				if(p >= 0 && p < mList.size()){
					Bundle bundle = new Bundle();
					StarsCheckResult temp = mList.get(p);
					bundle.putString("id", temp.getId());
					
					ChangeActivityFunc.enter_activity_slide(mContext, ActivityStarsDetail.class, bundle);
				}
			}
	    });
		
		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action reloads; other actions return false for
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					maxPage = false;
					mListView.setPullLoadEnable(true);
					page = 1;
					// The list is emptied because the handler only appends, so a new search must
					// start from nothing.
					mList.clear();
					mStarsListAdapter.notifyDataSetChanged();
					
					LoadDialog.show(mContext);
					new Thread(new StarsListThread()).start();
					
					return true;
				}
				
				return false;
			}
		});
		
		LoadDialog.show(mContext);
		new Thread(new StarsListThread()).start();
	}
	
	/**
	 * Same reset and fetch as the keyboard search action.
	 */
	public void handler_search(View v){
		maxPage = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		mList.clear();
		mStarsListAdapter.notifyDataSetChanged();
		
		LoadDialog.show(mContext);
		new Thread(new StarsListThread()).start();
	}
	
	public void handler_mobile(View v){
		// The view's tag must hold an Integer index into mList; the dialer opens only for a
		// non-blank mobile number.
		int tag = (Integer) v.getTag();
		StarsCheckResult temp = mList.get(tag);
		if(StringUtils.isNotBlank(temp.getMobile())){
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + temp.getMobile())));
		}
	}
	
	Handler starsListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The loading dialog is closed for every message, whatever its code.
			LoadDialog.dismiss();
			switch (msg.what) {
			case 200:
				ResStars res = (ResStars) stringToJsonObject(bundle.getString("result"), new TypeToken<ResStars>(){}.getType());
				if(res != null && res.getData() != null && res.getData().size() > 0){
					mList.addAll(res.getData());
					mStarsListAdapter.notifyDataSetChanged();
					
					// A page shorter than pagesize means no more data; with pagesize 10, for
					// example, a 4-row reply disables load-more.
					if(res.getData().size() < pagesize)
						mListView.setPullLoadEnable(false);
				}else{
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
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				
				// Set to 0 because onLoad increments before fetching, so the refreshed list starts
				// at page 1.
				page = 0;
				mList.clear();
				mStarsListAdapter.notifyDataSetChanged();
				maxPage = false;
				
				mListView.setPullLoadEnable(true);
				
				onLoad();
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		// Waits one second, then lets onLoad advance page and request the next page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
	}
	
	/**
	 * Stops both indicators, then fetches only while maxPage is false, incrementing page first.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(!maxPage){
			page++;
			new Thread(new StarsListThread()).start();
		}
	}
	
	class StarsListThread implements Runnable {
		@Override
		public void run() {
			try{
				Userdata userdata = getUserDataForSharedPreferences(mContext);
				
				// Without a stored user id no request is sent, and a failure message goes to the
				// handler.
				if(userdata != null && StringUtils.isNotBlank(userdata.getUserid())){
					StarsCheckResult params = new StarsCheckResult();
					String keyword = ed_keyword.getText().toString();
					if(StringUtils.isNotBlank(keyword)){
						params.setKeyword(keyword);
					}
					// Records are always limited to the signed-in user's id, while the keyword is
					// added only when not blank.
					params.setAddUser(userdata.getUserid());
					
					StringBuilder reqBody = createRequestParameter("001003", params);
					String resData = HttpUtil.doPost(Constant.getHTTP_POST_URL(), reqBody);
					
					handlerCallback(starsListHandler, resData);
				}else{
					sendFailMessage(starsListHandler, getString(R.string.http_exception));
				}
			}catch(Exception e){
				e.printStackTrace();
				// Any exception, including a failed post, reaches the handler as a generic
				// network-error message.
				sendFailMessage(starsListHandler, getString(R.string.http_exception));
			}
		}
	}
}
