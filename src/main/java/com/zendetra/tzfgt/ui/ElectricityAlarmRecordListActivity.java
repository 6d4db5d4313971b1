/*
 * Shows a paged, pull-to-refresh list of alarm records for one id and opens the detail screen for
 * a tapped row. init reads houseId and the ID extra, wires the adapter and listeners, and starts a
 * first load if either value is non-blank. Each load runs ElectricityAlarmRecordThread, which
 * posts request 008010 on a worker thread; its handler appends the parsed rows to mList and
 * updates the adapter. Refresh empties mList and resets page before loading, and load-more loads
 * again while maxPage is false.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ElectricityAlarmRecordAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElectricityAlarmRecordListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    ElectricityAlarmRecordListActivity mContext = this;
    private PullToRefreshSwipeMenuListView mListView;
    /**
     * Shared with the adapter. It is changed in onRefresh's runnable and in the reply handler,
     * both on the main thread, each time followed by notifyDataSetChanged.
     */
    private List<ElectricityAlarmInfoBean> mList = new ArrayList<ElectricityAlarmInfoBean>();
    private ElectricityAlarmRecordAdapter adapter;
    private String houseId = "";
    private String electricityId = "";
    /**
     * Created with the activity on the main thread, so the delayed refresh and load-more runnables
     * run there.
     */
    private Handler mHandler = new Handler();
    public static final String ID = "ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_smoke_alarm_record);
        BaseApplication.getInstance().addActivity(this);
        mListView = (PullToRefreshSwipeMenuListView)findViewById(R.id.plv_alarm_record);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_top);
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
                .getLayoutParams();
        // Sets the header height to width × 524 / 1920 in integer math. A 1080-pixel width gives
        // 294.75, truncated to 294.
        layoutParams.height = width * 524 / 1920;
        rl.setLayoutParams(layoutParams);
        initTitle("智慧用电报警记录");
        init();
    }

    private void init(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            houseId=bundle.getString("houseId");
            electricityId=bundle.getString(ID);
        }

        adapter=new ElectricityAlarmRecordAdapter(mContext,mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions are one higher than mList indices, so position 1 opens
                // mList.get(0). The bounds check ignores position 0 and any position past the last
                // row.
                int clickPosition=position-1;
                if(clickPosition>=0&&clickPosition<mList.size()){
                    ElectricityAlarmInfoBean item=mList.get(clickPosition);
                    Intent intent = new Intent();
                    intent.setClass(mContext,
                            ElectricityAlarmRecordDetailActivity.class);
                    intent.putExtra("ID", item.getId());
                    startActivity(intent);
                }
            }
        });
        adapter.notifyDataSetChanged();

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // With neither value, the list stays empty until the user pulls to refresh.
        if(StringUtils.isNotBlank(houseId)||StringUtils.isNotBlank(electricityId)){
            new Thread(new ElectricityAlarmRecordThread()).start();
        }
    }

    @Override
    public void onRefresh() {
        // After 1000 ms, it records the time as MM-dd HH:mm, empties the list, resets page to 0
        // and maxPage to false, then calls onLoad, which raises page to 1 before loading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                houseId="";
                page=0;
                mList.clear();
                adapter.notifyDataSetChanged();
                maxPage=false;
                mListView.setPullLoadEnable(true);
                onLoad(); //请求数据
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
     * Each call raises page and starts a new thread unless maxPage is set.
     */
    private void onLoad(){
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        if(!maxPage){
            page++;
            new Thread(new ElectricityAlarmRecordThread()).start();
        }
    }

    class ElectricityAlarmRecordThread implements Runnable{
        @Override
        public void run() {
            LoadDialog.show(mContext);
            Map<String,String> params=new HashMap<String,String>();
            // Only electricityId goes into the request. doPost blocks this worker thread, and its
            // result is then given to handlerCallback with electricityAlarmRecordHandler.
            params.put("id",electricityId);
            StringBuilder builder=createRequestParameter("008010", params);
            String result= HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
            handlerCallback(electricityAlarmRecordHandler, result);
        }

        /**
         * Built when the Runnable is constructed, which happens on the main thread in init and in
         * the delayed runnables. The no-argument Handler therefore binds to the main Looper and
         * may touch views.
         */
        Handler electricityAlarmRecordHandler=new Handler(){
            @Override
            public void handleMessage(Message message) {
                Bundle data=message.getData();
                LoadDialog.dismiss();
                switch (message.what){
                    case 200:
                        String result=data.getString("result");
                        // The reply's data array is serialised back to text and parsed as a list
                        // of ElectricityAlarmInfoBean.
                        JsonObject json=new JsonParser().parse(result).getAsJsonObject();
                        result=json.get("data").getAsJsonArray().toString();
                        List<ElectricityAlarmInfoBean> subList=(List<ElectricityAlarmInfoBean>) stringToJsonObject(result,new TypeToken<List<ElectricityAlarmInfoBean>>(){}.getType());
                        if(ObjectUtil.isNotEmpty(subList)){
                            mList.addAll(subList);
                            adapter.notifyDataSetChanged();
                        }
                        // A page of fewer than 10 rows, including an empty one, turns load-more
                        // off. Ten or more rows, or a null parse result, leaves it on.
                        if(subList!=null&&subList.size()<10){
                            mListView.setPullLoadEnable(false);
                        }else{
                            mListView.setPullLoadEnable(true);
                        }
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        break;
                    case 300:
                        String errMsg=data.getString("msg");
                        toast(errMsg);
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        break;
                }
            }
        };
    }


}
