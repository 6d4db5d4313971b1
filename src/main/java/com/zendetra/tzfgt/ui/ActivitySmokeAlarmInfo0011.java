/*
 * Shows one smoke-alarm record, fetched by the "id" intent extra, in a header above a
 * pull-to-refresh list of occupant rows. The detail reply fills the header through setHeader,
 * which also stores houseId, roomId and action and starts the first list request. onRefresh and
 * onLoadMore later reuse those fields through onLoad. Each network call runs on a plain thread and
 * reports back to a Handler created with the activity on the main thread, and that Handler updates
 * the views and mList. The user can dial the owner or an occupant, and confirming the cancel
 * dialog posts the loaded record back with status "02".
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.SmokeAlarmInfo;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.enums.SmokeAlarmEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.SmokeRentListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 烟雾报警信息详情
 */
public class ActivitySmokeAlarmInfo0011 extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    ActivitySmokeAlarmInfo0011 mContext = this;
    private TextViewLinearLayoutLeft my_type;
    private TextViewLinearLayoutLeft my_name;
    private TextViewLinearLayoutLeft my_mobile;
    private TextViewLinearLayoutLeft my_remark;
    private TextViewLinearLayoutLeft my_roomnum;
    private TextView tv_address;
    private PullToRefreshSwipeMenuListView mListView;
    private LinearLayout ll_header;
    /**
     * Backs the adapter directly. roomRentListHandler appends rows and onRefresh clears them, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
    /**
     * Runs the delayed refresh and load-more work on the main thread.
     */
    private Handler mHandler = new Handler();
    private String id = "";
    private String houseId;
    /**
     * Set only when the alarm's smokeType is "01", and otherwise left null.
     */
    private String roomId;
    /**
     * Loaded record. Null until the detail reply parses, and the owner dial, submit and cancel
     * paths all depend on it.
     */
    private SmokeAlarmInfo smokeAlarmInfo;
    private String smokeType;
    /**
     * Request code chosen in setHeader and reused for every later page request. Null until the
     * details arrive.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_alarm_info_0011);
        BaseApplication.getInstance().addActivity(this);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.people_list);
        // Inflated without a parent and added as a list header, so the detail fields scroll with
        // the rows.
        ll_header = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.smoke_alarm_info_header_, null);
        my_type = (TextViewLinearLayoutLeft) ll_header.findViewById(R.id.my_type);
        my_name = (TextViewLinearLayoutLeft) ll_header.findViewById(R.id.my_name);
        my_mobile = (TextViewLinearLayoutLeft) ll_header.findViewById(R.id.my_mobile);
        my_remark = (TextViewLinearLayoutLeft) ll_header.findViewById(R.id.my_remark);
        my_roomnum = (TextViewLinearLayoutLeft) ll_header.findViewById(R.id.my_roomnum);
        tv_address = (TextView) ll_header.findViewById(R.id.tv_address);
        // The header is added before init sets the adapter.
        mListView.addHeaderView(ll_header);
        initTitle("烟雾报警信息");
        init();
    }
    private SmokeRentListAdapter mSmokeRentListAdapter;
    private void init() {
        // The adapter holds the same mList instance, so rows added later show up after
        // notifyDataSetChanged.
        mSmokeRentListAdapter = new SmokeRentListAdapter(mContext, mList);
        mListView.setAdapter(mSmokeRentListAdapter);
        mSmokeRentListAdapter.notifyDataSetChanged();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a non-blank id no request is sent and the header stays empty.
            id = bundle.getString("id");// 信息id
            if (StringUtils.isNotBlank(id)) {
                SmokeAlarmInfoThread mSmokeAlarmInfoThread = new SmokeAlarmInfoThread();
                mSmokeAlarmInfoThread.id = id;
                new Thread(mSmokeAlarmInfoThread).start();
            }
        }
    }

    /**
     * 联系业主
     *
     * @param view
     */
    public void handler_owner_mobile(View view) {
        // Does nothing until the details are loaded. It opens the dialer with the number filled in
        // rather than placing the call.
        if (smokeAlarmInfo != null && StringUtils.isNotBlank(smokeAlarmInfo.getMobile())) {
            startActivity(new Intent(
                    "android.intent.action.DIAL",
                    Uri.parse("tel:" + smokeAlarmInfo.getMobile())
            ));
        }
    }

    /**
     * 联系租客
     *
     * @param view
     */
    public void handler_mobile(View view) {
        // Requires the tapped view's tag to be an Integer that holds the row's position in mList.
        Integer index = (Integer) view.getTag();
        RoomRentMsg rentMsg = mList.get(index.intValue());
        if (StringUtils.isNotBlank(rentMsg.getMobile())) {
            startActivity(new Intent(
                    "android.intent.action.DIAL",
                    Uri.parse("tel:" + rentMsg.getMobile())
            ));
        }
    }

    /**
     * 提交
     *
     * @param view
     */
    public void handler_submit(View view) {
        // The dialog opens only once the record is loaded, which SmokeAlarmInfoSubThread depends
        // on because it modifies smokeAlarmInfo.
        if (smokeAlarmInfo != null) {
            enter_cancel_dialog(mContext, "是否确认取消报警");
        }
    }

    public void handler_cancel(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
    }

    public void handler_enter(View view) {
        if (dialog_enter_cancel != null) {
            dialog_enter_cancel.dismiss();
        }
        SmokeAlarmInfoSubThread mSmokeAlarmInfoSubThread = new SmokeAlarmInfoSubThread();
        new Thread(mSmokeAlarmInfoSubThread).start();

    }


    @Override
    public void onRefresh() {
        // After one second it records the refresh time as "MM-dd HH:mm", resets page to 0, empties
        // the list and re-enables load more. onLoad then raises page to 1 and requests it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(
                        getApplicationContext(), sdf.format(new Date()));
                page = 0;
                mList.clear();
                mSmokeRentListAdapter.notifyDataSetChanged();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Same one-second delay as refresh, but nothing is reset, so onLoad moves on to the next
        // page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);

    }

    /**
     * Stops both spinners and, unless maxPage is set, advances page and starts a list request with
     * the stored action, houseId and roomId.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime
                .getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (!maxPage) {
            page++;
            RoomRentListThread mRoomRentListThread = new RoomRentListThread();
            mRoomRentListThread.action = this.action;
            mRoomRentListThread.houseId = this.houseId;
            mRoomRentListThread.roomId = this.roomId;
            new Thread(mRoomRentListThread).start();
        }
    }


    /**
     * 详情
     */
    Handler smokeAlarmInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            if(msg.what==200)
            {
                String data = bundle.getString("result");
                // Non-200 replies are ignored, and a failed parse also leaves the header unset.
                smokeAlarmInfo = (SmokeAlarmInfo) stringToJsonObject(data, new TypeToken<SmokeAlarmInfo>() {}.getType());
                if (smokeAlarmInfo != null) {
                    setHeader(smokeAlarmInfo);
                }
            }
        };
    };

    /**
     * 获取详情
     */
    class SmokeAlarmInfoThread implements Runnable {
        public String id;
        @Override
        public void run() {
            try {
                // A request is sent only when a stored user with a non-blank userid exists.
                // Otherwise nothing is sent and no reply arrives.
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    SmokeAlarmInfo smokeAlarmInfo = new SmokeAlarmInfo();
                    smokeAlarmInfo.setId(this.id);
                    // Request "003005" carries only the record id.
                    StringBuilder builder = createRequestParameter("003005", smokeAlarmInfo);
                    String resultString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(smokeAlarmInfoHandler, resultString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 取消报警提交结果
     */
    Handler smokeAlarmInfoSubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // Shows a success toast on 200 or the server's message on 300.
            switch (msg.what) {
                case 200:
                    toast( "消除成功");
                    break;
                case 300:
                    String errMsg = bundle.getString("msg");
                    toast(errMsg);
                    break;
            }
        }
    };
    /**
     * 提交取消报警
     */
    class SmokeAlarmInfoSubThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    // Sets status "02" on the shared record itself before sending it as "003006",
                    // so the in-memory record keeps that status afterwards.
                    smokeAlarmInfo.setStatus("02");
                    StringBuilder builder = createRequestParameter("003006", smokeAlarmInfo);
                    String resultString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(smokeAlarmInfoSubHandler, resultString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setHeader(SmokeAlarmInfo smokeAlarmInfo) {
        this.houseId = smokeAlarmInfo.getHouseId();
        // Kept in a local and copied to the field only for type "01". For other types the field
        // keeps its earlier value, null on first load, so the request covers the whole house.
        String roomId = smokeAlarmInfo.getExampleId();
        this.smokeType = smokeAlarmInfo.getSmokeType();
        tv_address.setText(smokeAlarmInfo.getAddress());//地址
        my_mobile.setText(smokeAlarmInfo.getMobile());//电话
        my_name.setText(smokeAlarmInfo.getName());//业主名称
        my_remark.setText(smokeAlarmInfo.getInfoRemark());//报警备注
        my_roomnum.setText(smokeAlarmInfo.getRoomNum());//房号

        //报警类型
        SmokeAlarmEnums smokeAlarmEnum = SmokeAlarmEnums.getByKey(smokeAlarmInfo.getType());
        // An unknown type key leaves the type view unchanged.
        if (smokeAlarmEnum != null) {
            my_type.setText(smokeAlarmEnum.getValue());
        }

        RoomRentListThread mRoomRentListThread = new RoomRentListThread();
        // Example: smokeType "01" sends action "600303" with houseId and roomId, while "02" or
        // null sends "600301" with houseId alone.
        if("01".equals(this.smokeType)){
            this.roomId = roomId;
            action = "600303";
        }else{
            action = "600301";
        }
        mRoomRentListThread.action = action;
        mRoomRentListThread.houseId = this.houseId;
        mRoomRentListThread.roomId = this.roomId;
        new Thread(mRoomRentListThread).start();
    }

    /**
     * 住户数据
     */
    Handler roomRentListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // Dismissed for every reply code, before the code is checked.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    ResRoomRentMsg ms = (ResRoomRentMsg) stringToJsonObject(bundle.getString("result"), new TypeToken<ResRoomRentMsg>() {}.getType());
                    if (ms != null && ObjectUtil.isNotEmpty(ms.getData())) {
                        mList.addAll(ms.getData());
                        mSmokeRentListAdapter.notifyDataSetChanged();
                        // Example: with pagesize 10, a page of 7 rows or an empty page turns load
                        // more off, while a full page of 10 keeps it on.
                        if (ms.getData().size() < pagesize) {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    break;
                case 300:
                    String errMsg = bundle.getString("msg");
                    toast(errMsg);
                    break;
            }
        }
    };

    class RoomRentListThread implements Runnable {
        public String houseId;
        public String roomId;
        public String action;

        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    RoomRentMsg rentMsg = new RoomRentMsg();
                    // Blank ids stay unset on the request bean rather than being sent as empty
                    // strings.
                    if (StringUtils.isNotBlank(this.houseId)) {
                        rentMsg.setHouseId(this.houseId);
                    }
                    if (StringUtils.isNotBlank(this.roomId)) {
                        rentMsg.setRoomId(this.roomId);
                    }
                    // The reply goes to roomRentListHandler, which appends the rows to mList.
                    StringBuilder builder = createRequestParameter(action, rentMsg);
                    String resultString = HttpUtil.doPost(Constant.getHTTP_POST_URL(), builder);
                    handlerCallback(roomRentListHandler, resultString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
