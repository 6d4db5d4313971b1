/*
 * Shows the fire inspection records of one house in a pull-to-refresh list, taking the house id
 * from the launching intent's extras. The first load starts from init once that id is non-blank.
 * Later pulls go through onRefresh and onLoadMore, which both reach onLoad one second later.
 * onLoad starts a RoomRentListThread, which posts a request and hands the reply to
 * fireRecordListHandler on the main thread. There the records are appended to mList and the
 * adapter is told; tapping a row opens the detail screen for that record.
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
import com.zendetra.tzfgt.entity.InvestigationDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResInvestigation;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FireCheckListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityHouseFireRecordList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener
{
    /**
     * Kept as a named reference so the anonymous and inner classes below can pass the activity as
     * a context.
     */
    ActivityHouseFireRecordList mContext = this;

    private PullToRefreshSwipeMenuListView mListView;
    private FireCheckListAdapter mFireCheckListAdapter;
    /**
     * Backs the adapter directly, so each change here must be followed by notifyDataSetChanged. It
     * grows by appending each reply and is emptied only by onRefresh, and both happen on the main
     * thread.
     */
    private List<InvestigationDetail> mList = new ArrayList<InvestigationDetail>();
    private Handler mHandler;
    /**
     * Stays null when the intent carries no extras or no such key, and then no request is made,
     * because both init and the worker thread check it for blank.
     */
    private String houseId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_fire_list);
        BaseApplication.getInstance().addActivity(this);
        initTitle("消防检查记录");
        mHandler = new Handler();
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.fire_list);
        init();
    }

    private void init()
    {

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            houseId =  bundle.getString("houseId");
        }

        mFireCheckListAdapter = new FireCheckListAdapter(mContext, mList);
        mListView.setAdapter(mFireCheckListAdapter);
        mFireCheckListAdapter.notifyDataSetChanged();

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the list header takes position 0
                if (position - 1 >= 0 && position - 1 < mList.size())
                {
                    InvestigationDetail data = mList.get(position - 1);
                    String proId = data.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", proId);
                    bundle.putString("houseId",data.getHouseId());
                    bundle.putString("address",data.getAddress());
                    // The detail screen receives the record's own id together with its house id
                    // and address, under the keys id, houseId and address.
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityFireInspectionDetail.class, bundle);

                }
            }
        });


        // The dialog shown here is closed in fireRecordListHandler, whatever code the reply carries.
        if(StringUtils.isNotBlank(houseId)){
            LoadDialog.show(mContext);
            new Thread(new RoomRentListThread()).start();
        }
    }

    @Override
    public void onRefresh()
    {
        // The runnable runs on the main thread one second later through mHandler, so clearing the
        // list and the adapter update stay on the UI thread.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                String date = formatter.format(new Date());
                RefreshTime.setRefreshTime(getApplicationContext(), date);
                // maxPage is cleared just before onLoad, so that call always raises page from 0 to
                // 1 and fetches again.
                page = 0;
                mList.clear();
                mFireCheckListAdapter.notifyDataSetChanged();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore()
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onLoad();
            }
        }, 1000);

    }

    /**
     * Ends both pull animations first, then fetches only while maxPage is false. The initial load
     * from init leaves page as it was, while each call here raises it by one before fetching.
     */
    private void onLoad()
    {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (!maxPage)
        {
            page++;
            new Thread(new RoomRentListThread()).start();
        }
    }

    /**
     * Runs off the main thread because Android forbids network calls there. The reply reaches the
     * main thread through fireRecordListHandler.
     */
    class RoomRentListThread implements Runnable
    {

        @Override
        public void run()
        {
            try
            {
                // Nothing is sent when there is no stored user or the stored user id is blank, and
                // in that case no message reaches the handler.
                if(StringUtils.isNotBlank(houseId)){
                    Userdata data = getUserDataForSharedPreferences(mContext);
                    if (data != null && StringUtils.isNotBlank(data.getUserid()))
                    {
                        InvestigationDetail detail = new InvestigationDetail();
                        detail.setHouseId(houseId);
                        // The request body carries only the house id, wrapped in an
                        // InvestigationDetail, under the function code 500007.
                        StringBuilder param = createRequestParameter("500007",detail);
                        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), param);
                        handlerCallback(fireRecordListHandler, result);

                    }
                }

            } catch (Exception e)
            {
                // A failure is printed and passed to the handler as a code 300 message.
                e.printStackTrace();
                sendFailMessage(fireRecordListHandler, "加载失败");
            }
        }

    }

    Handler fireRecordListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what)
            {
                case 200:
                    String result = bundle.getString("result");
                    // The reply text is parsed into a ResInvestigation through a Gson TypeToken. A
                    // null result falls to the else branch, the same as an empty data list.
                    ResInvestigation res = (ResInvestigation) stringToJsonObject(result, new TypeToken<ResInvestigation>()
                    {
                    }.getType());

                    if (res != null&& ObjectUtil.isNotEmpty(res.getData())) {
                        mList.addAll(res.getData());
                        mFireCheckListAdapter.notifyDataSetChanged();
                        // A short page ends paging. For example, with a pagesize of 10, a reply of
                        // 7 records turns pull-to-load off, while a reply of exactly 10 leaves it
                        // on.
                        if (res.getData().size() < pagesize)
                        {
                            mListView.setPullLoadEnable(false);
                        }
                    }else{
                        // An empty or missing reply also turns pull-to-load off, and only
                        // onRefresh turns it back on.
                        mListView.setPullLoadEnable(false);
                        mFireCheckListAdapter.notifyDataSetChanged();
                    }

                    break;

                case 300:
                    // Shows the failure text sent by RoomRentListThread. Codes other than 200 and
                    // 300 do nothing beyond closing the dialog.
                    String msessage = bundle.getString("msg");
                    toast(msessage);
                    break;

            }
        }
    };

}
