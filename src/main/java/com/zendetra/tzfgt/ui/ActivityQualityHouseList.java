/*
 * Shows a paged, searchable list of houses for the user's department under a banner scaled to the
 * screen width. Tapping a row opens the quality detail screen, and a phone button dials the
 * house's number. Each load runs HouseListThread off the main thread, which posts request 400001
 * with the department code and an optional address keyword. houseListHandler then appends the
 * returned rows to mList, which backs the adapter. Search, pull-to-refresh and load-more each
 * reset or advance the inherited page and maxPage state before starting another HouseListThread,
 * and a short page turns load-more off.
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
 * 房屋质量列表Activity
 */
public class ActivityQualityHouseList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

	ActivityQualityHouseList mContext = ActivityQualityHouseList.this;

	private RelativeLayout rl_top;

	private PullToRefreshSwipeMenuListView mListView;


	private HouseListAdapter mHouseListAdapter;
	private List<HouseDetail> mList = new ArrayList<>();
	private Handler mHandler = new Handler();
	private EditText ed_keyword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_house_list_view);
		BaseApplication.getInstance().addActivity(this);

		initTitle("房屋质量检查");

		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
		ed_keyword = (EditText) findViewById(R.id.et_keyword);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// 房屋检查封面
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_top
				.getLayoutParams();
		// Keeps the banner at a 1920:524 aspect ratio with integer arithmetic; a 1080-pixel-wide
		// screen gives 1080*524/1920 = 294 pixels.
		int bannerHeight = screenWidth * 524 / 1920;
		layoutParams.height = bannerHeight;
		rl_top.setLayoutParams(layoutParams);
		init();
	}
	
	private void init(){

		mHouseListAdapter = new HouseListAdapter(mContext, mList);

		mListView.setAdapter(mHouseListAdapter);
		mHouseListAdapter.notifyDataSetChanged();

		// Both pull directions start enabled; houseListHandler turns load-more off once a page
		// comes back short or empty.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

				// 列表头部占一行
				int pos = position - 1;

				// Position 0 is the header and positions at or beyond mList.size() have no data
				// row, so both are ignored rather than indexing out of range.
				if (pos < 0) {
					return;
				}

				if (pos >= mList.size()) {
					return;
				}

                Bundle bundle = new Bundle();
                HouseDetail detail = mList.get(pos);
                bundle.putString("houseId", detail.getId());
				bundle.putString("address", detail.getAddress());
				// The detail screen receives the house id and address in the bundle.
				ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseQualitySub.class, bundle);
            }
        });

		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The keyboard search action does the same reset as handler_search: clear
					// results, go back to page 1, re-enable load-more and fetch again.
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {
						maxPage = false;
						page = 1;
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
	 * Clears the current results and starts over from page 1 with whatever keyword is in the
	 * search box.
	 */
	public void handler_search(View v){
		maxPage = false;
		mListView.setPullLoadEnable(true);
		page = 1;
		mList.clear();
		mHouseListAdapter.notifyDataSetChanged();

		LoadDialog.show(mContext);
		new Thread(new HouseListThread()).start();
	}

    public void handler_mobile(View v){
        // The view's tag must hold the Integer row index into mList; the dialer opens only when
        // that house has a non-blank mobile number.
        int pos = (Integer)v.getTag();
        HouseDetail item = mList.get(pos);
        if(StringUtils.isNotBlank(item.getMobile())){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + item.getMobile()));
            startActivity(intent);
        }
    }

	/**
	 * 获取房屋列表请求
	 * 
	 */
	class HouseListThread implements Runnable {
		@Override
		public void run() {
			try {
				Userdata user = getUserDataForSharedPreferences(mContext);
				if (user != null
						&& StringUtils.isNotBlank(user.getUserid())) {

					HouseDetail params = new HouseDetail();

					// The keyword is read from the EditText on the worker thread; a blank keyword
					// leaves the address filter unset, so houses are requested for the department
					// alone.
					String keyword = ed_keyword.getText().toString();
					if(StringUtils.isNotBlank(keyword)){
						params.setAddress(keyword);
					}

					// Results are scoped to the user's organisation code.
					params.setDepartmentCode(user.getOrgCode());

					StringBuilder param = createRequestParameter("400001",
							params);
					String orgContent = HttpUtil.doPost(
							Constant.getHTTP_POST_URL(), param);
					handlerCallback(houseListHandler, orgContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取房屋列表请求回执
	 */
	@SuppressWarnings("unchecked")
	Handler houseListHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			LoadDialog.dismiss();
			int what = msg.what;
			String errorMsg = data.getString("msg");
			switch (what) {
			case 200:
				// The result JSON is parsed into ResHouse using Gson type information.
				ResHouse house = (ResHouse) stringToJsonObject(data.getString("result"),
						new TypeToken<ResHouse>() {
						}.getType());
				// Rows are appended, not replaced, so any new search must clear mList before
				// fetching.
				if (house != null && house.getData() != null
						&& house.getData().size() > 0) {
					mList.addAll(house.getData());
					mHouseListAdapter.notifyDataSetChanged();

					// A page shorter than pagesize is taken as the last one; if pagesize were 10,
					// a response with 7 rows would stop further load-more requests.
					if(house.getData().size() < pagesize){
						mListView.setPullLoadEnable(false);
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
				break;
			// Status 300 shows the server's message; other statuses only dismiss the dialog.
			case 300:
				toast(errorMsg);
				break;
			}
		}
	};


	@Override
	public void onRefresh() {
		// After a one-second delay, records the refresh time as MM-dd HH:mm, empties the list and
		// sets page to 0 so that onLoad's increment brings it to 1 before fetching.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
						Locale.getDefault());
				RefreshTime.setRefreshTime(getApplicationContext(),
						sdf.format(new Date()));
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
		// After a one-second delay, onLoad advances page and fetches again while maxPage is false.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				onLoad();
			}
		}, 1000);
	}

	/**
	 * Stops both pull indicators and shows the stored refresh time; when maxPage is false it
	 * increments page and starts a new HouseListThread whose rows houseListHandler appends.
	 */
	private void onLoad() {
		mListView.setRefreshTime(RefreshTime
				.getRefreshTime(getApplicationContext()));
		mListView.stopRefresh();
		mListView.stopLoadMore();

		if (!maxPage) {
			page++;
			new Thread(new HouseListThread()).start();
		}
	}

}
