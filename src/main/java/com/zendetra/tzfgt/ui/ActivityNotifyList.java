/*
 * Shows the user's notifications in a pull-to-refresh list; tapping an item opens
 * ActivityNotifyDetail with that item's id. NotifyListThread posts request "300001" and hands the
 * reply to newsListHandler, which appends the items to mList. The paging fields page, maxPage and
 * pagesize are used here but are not declared in this class. A refresh clears the list and sets
 * page to 0, and onLoad then raises page before each fetch. Load-more is turned off once a reply
 * returns no items or fewer than pagesize items.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.NotifyDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.request.RequestBase;
import com.zendetra.tzfgt.entity.response.ResNotify;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.ui.adapter.NotifyListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityNotifyList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	ActivityNotifyList mContext = this;

	private PullToRefreshSwipeMenuListView mListView;
	private List<NotifyDetail> mList = new ArrayList<NotifyDetail>();
    private NotifyListAdapter mNotifyListAdapter;
    private Handler mHandler = new Handler();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_list);
		BaseApplication.getInstance().addActivity(this);
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.notify_list);
		initTitle(R.string.title_notify);
		init();
	}

	private void init() {
        // The first fetch below is made with page at 1, which is the same value a refresh reaches
        // after onLoad increments it.
        page = 1;
        mNotifyListAdapter = new NotifyListAdapter(mContext, mList);
		mListView.setAdapter(mNotifyListAdapter);

		mNotifyListAdapter.notifyDataSetChanged();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// List positions are offset by one from mList, so position 1 maps to item 0; taps
				// outside the valid range are ignored.
				int p = position-1;
				if (p<0 || p>=mList.size()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", mList.get(p).getId());
				ChangeActivityFunc.enter_activity_slide(mContext, ActivityNotifyDetail.class, bundle);
			}
		});
		new Thread(new NotifyListThread()).start();
	}

	@Override
	public void onRefresh() {
		// The work runs one second later on the main-thread mHandler, so it can touch the adapter
		// and the list view directly.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
				// Setting page to 0 lets onLoad's increment make the next request page 1; the list
				// is cleared and load-more is turned back on.
				page = 0;
				mList.clear();
				mNotifyListAdapter.notifyDataSetChanged();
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
     * Stops both the refresh and load-more indicators; while maxPage is false, it raises page and
     * starts another fetch.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if(!maxPage) {
    		page++;
    		new Thread(new NotifyListThread()).start();
        }
    }
    //消息列表获取
	Handler newsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 200:
				ResNotify res = (ResNotify) stringToJsonObject(data.getString("result"), new TypeToken<ResNotify>(){}.getType());
				// A missing or empty data list turns load-more off; so does a short page, for
				// example 7 items when pagesize is 10.
				if(res != null && res.getData()!= null && res.getData().size()>0) {
					mList.addAll(res.getData());
					mNotifyListAdapter.notifyDataSetChanged();
					if(res.getData().size() < pagesize) {
						mListView.setPullLoadEnable(false);
					}
				}else {
					mListView.setPullLoadEnable(false);
				}
				break;
			case 300:
				String msgStr = data.getString("msg");
				toast(msgStr);
				break;
			}
		}
	};

	class NotifyListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				// With no stored user id, the thread returns without a message, and the list keeps
				// its current contents.
				if (user==null || StringUtils.isBlank(user.getUserid())) {
					return;
				}
                RequestBase newsSearch = new RequestBase();
                StringBuilder builder = createRequestParameter("300001", newsSearch);
				String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
				handlerCallback(newsListHandler, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
