/*
 * Records that a tenant has left a rented house. The user picks a house either from
 * ActivityHouseList (request code 0x40) or by scanning a QR code (0x43, resolved through request
 * "900002"). Both paths set houseId, clear the tenancy list and the selection, and reload the
 * tenancies with request "600301". The room row opens a dialog built from mList, and picking an
 * entry stores it in model and fills the name, mobile, people and room rows. Submitting sends that
 * RoomRentMsg as request "600003" and closes the screen on success; worker threads do each HTTP
 * post, and Handlers created on the UI thread apply the results.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResRoomRentMsg;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 流动人口离开登记
 */

public class ActivityCheckout extends BaseActivity {

    /**
     * These rows are for display only: submission sends model, not the text shown in them.
     */
    private TextViewLinearLayoutLeft my_name;
    private TextViewLinearLayoutLeft my_mobile;
    private TextViewLinearLayoutLeft my_peoplenum;
    private TextViewLinearLayoutLeft my_house;
    private TextViewLinearLayoutLeft my_room;
    private TextViewLinearLayoutLeft my_checkoutdate;

    protected Dialog dialog_show_roomRentlist;
    protected RelativeLayout rl_show_roomRentlist;
    /**
     * Id of the chosen house. RoomListThread reads it on its worker thread, so it is always
     * assigned before that thread starts.
     */
    private String houseId;

    ActivityCheckout mContext = this;
    /**
     * Tenancies of the current house. Dialog row tags are indexes into this list, so its order
     * decides which entry a tapped row selects.
     */
    private List<RoomRentMsg> mList = new ArrayList<RoomRentMsg>();
    /**
     * The chosen tenancy, and the exact object that is submitted; null means nothing is chosen,
     * and handler_submit then refuses to send.
     */
    private RoomRentMsg model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        BaseApplication.getInstance().addActivity(this); // 添加Activity到堆栈
        my_name = (TextViewLinearLayoutLeft) findViewById(R.id.my_name);
        my_mobile = (TextViewLinearLayoutLeft) findViewById(R.id.my_mobile);
        my_peoplenum = (TextViewLinearLayoutLeft) findViewById(R.id.my_peoplenum);
        my_house = (TextViewLinearLayoutLeft) findViewById(R.id.my_house);
        my_room = (TextViewLinearLayoutLeft) findViewById(R.id.my_room);
        my_checkoutdate = (TextViewLinearLayoutLeft) findViewById(R.id.my_checkoutdate);
        initTitle("流动人口登记离开");
        init();
    }
    
    private void init(){
        // Only shows today's date as yyyy-MM-dd; this code does not copy the date into model.
        my_checkoutdate.setText(DateUtil.dateToString(new Date(),"yyyy-MM-dd"));
    }

    /**
     * 调转到选择出租房界面
     *
     * @param view
     */
    public void handler_houselist(View view) {
        Intent intent = new Intent(this, ActivityHouseList.class);
        Bundle bundle = new Bundle();
        // onActivityResult expects result code 0x40 back from this screen, with the house under
        // the "model" extra.
        bundle.putString("mode", "select");
        intent.putExtras(bundle);
        startActivityForResult(intent, 0x40);
    }

    /**
     * 扫描二维码添加
     *
     * @param view
     */
    public void handler_scanqrcode(View view) {
        Intent intent = new Intent(ActivityCheckout.this, CaptureActivity.class);
        startActivityForResult(intent, 0x43);
    }

    /**
     * 显示选择房间列表对话框
     *
     * @param view
     */
    public void handler_room(View view) {
        // While mList is empty, showRoomRentList returns without a dialog, so the tap does nothing
        // until tenancies have loaded.
        showRoomRentList(mContext, "请选择", mList);
    }

    /**
     * 处理数据列表点击事件
     *
     * @param view
     */
    public void handler_list_item_select(View view) {
        dialog_show_roomRentlist.dismiss();
        // The tag is the index i set in showRoomRentList. Null entries are skipped, but indexes
        // are not shifted, so mList.get(position) is always the tapped row.
        int position = (Integer) view.getTag();
        model = mList.get(position);
        my_room.setText(model.getRoomNum());
        my_name.setText(model.getName());
        my_mobile.setText(model.getMobile());
        my_peoplenum.setText(model.getPeopleNum());
    }

    /**
     * 显示房间列表框dialog
     *
     * @param context 系统上下文
     * @param title   对话框标题
     * @param msgList 房间租住记录列表
     */
    protected void showRoomRentList(Context context, String title, List<RoomRentMsg> msgList) {
        // With no tenancies, no dialog is created and the field keeps its previous value.
        if (msgList == null || msgList.size() <= 0) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rl_show_roomRentlist = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        LinearLayout ll_list_item = (LinearLayout) rl_show_roomRentlist.findViewById(R.id.ll_list_item);
        TextView tv_title = (TextView) rl_show_roomRentlist.findViewById(R.id.tv_list_title);
        tv_title.setText(title);
        // Example: for entries [A, null, C], rows are made for A and C with tags 0 and 2, so
        // picking C reads mList.get(2).
        for (int i = 0; i < msgList.size(); i++) {
            RoomRentMsg msg = msgList.get(i);
            if (msg == null) {
                continue;
            }
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
            TextView tv_content = (TextView) rl.findViewById(R.id.tv_content);
            // Each row reads as room number, a slash, then the tenant's name.
            tv_content.setText(msg.getRoomNum()+"/"+msg.getName());
            rl.setTag(i);

            tv_content.setTextSize(18);
            tv_content.setTextColor(this.getResources().getColor(R.color.black_black_grey));
            tv_content.setPadding(8, 8, 8, 8);
            ll_list_item.addView(rl);
        }
        // A new dialog is built on each call; the field keeps the latest one, which
        // handler_list_item_select dismisses.
        dialog_show_roomRentlist = new Dialog(context, R.style.AlertDialog);
        dialog_show_roomRentlist.setContentView(rl_show_roomRentlist);
        dialog_show_roomRentlist.show();
    }

    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    HouseDetail detail = stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    // A null detail means the scanned code matched no house, and the toast says
                    // the code is not bound to a rental.
                    if (detail != null) {
                        my_house.setText(detail.getAddress());
                        houseId = detail.getId();
                        // Clearing the list and the selection before reloading stops a tenancy of
                        // the previous house from being shown or submitted.
                        mList.clear();
                        model = null;
                        new Thread(new RoomListThread()).start();
                    } else {
                        toast("该二维码未绑定出租房！");
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };

    class ScanqrcodeHouseDetailThread implements Runnable {
        public String ewmurl;

        @Override
        public void run() {
            try {
                Userdata model = getUserDataForSharedPreferences(mContext);
                // The request is made only for a stored user with a non-blank id; otherwise
                // nothing is posted and houseDetailHandler gets no message.
                if (model != null && StringUtils.isNotBlank(model.getUserid())) {
                    // The scanned text itself is the request parameter.
                    StringBuilder params = createRequestParameter("900002", ewmurl);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    handlerCallback(houseDetailHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler roomListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = bundle.getString("result");
                    // 600301 answers a page of tenants, as its other callers read it.
                    ResRoomRentMsg res = stringToJsonObject(result, new TypeToken<ResRoomRentMsg>() {
                    }.getType());
                    // A failed parse or null data leaves mList empty, so the room dialog will not
                    // open.
                    List<RoomRentMsg> resList = res == null ? null : res.getData();
                    mList.clear();
                    if (ObjectUtil.isNotEmpty(resList)) {
                        mList.addAll(resList);
                    }
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };

    /**
     * 查询房间列表
     */
    class RoomListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata model = getUserDataForSharedPreferences(mContext);
                if (model != null && StringUtils.isNotBlank(model.getUserid())) {
                    RoomDetail dto = new RoomDetail();
                    dto.setHouseId(houseId);
                    StringBuilder params = createRequestParameter("600301", dto);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    handlerCallback(roomListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //选择房屋
            case 0x40:
                try {
                    // The house list must return result code 0x40, not RESULT_OK, and the house
                    // under "model"; anything else is ignored.
                    if (resultCode == 0x40 && data != null && data.getExtras() != null) {
                        HouseDetail detail = (HouseDetail) data.getExtras().getSerializable("model");
                        if (detail != null) {
                            my_house.setText(detail.getAddress());
                            houseId = detail.getId();
                            mList.clear();
                            model = null;
                            new Thread(new RoomListThread()).start();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            //扫一扫
            case 0x43:
                // The scanner returns its text under "result" with RESULT_OK; blank text starts no
                // lookup.
                if (resultCode == RESULT_OK) {
                    try {
                        String result = data.getExtras().getString("result");
                        if (StringUtils.isNotBlank(result)) {
                            ScanqrcodeHouseDetailThread ewmThread = new ScanqrcodeHouseDetailThread();
                            ewmThread.ewmurl = result;
                            new Thread(ewmThread).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 提交
     *
     * @param view
     */
    public void handler_submit(View view) {
        if (model == null) {
            toast("请选择离开记录");
            return;
        }
        // Only checkoutHandler dismisses this loading dialog.
        LoadDialog.show(mContext);
        new Thread(new CheckoutThread()).start();
    }

    /**
     * 离开
     */
    class CheckoutThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                // The checkout is posted only for a stored user with a non-blank id.
                if (user != null && StringUtils.isNotBlank(user.getUserid())) {
                    StringBuilder params = createRequestParameter("600003", model);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    handlerCallback(checkoutHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions are reported through sendFailMessage with a fixed text asking the
                // user to retry later.
                sendFailMessage(checkoutHandler, "网络异常，请稍后重试");
            }
        }
    }

    Handler checkoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    toast("处理成功");
                    // On success the screen closes without setting a result for its caller.
                    finish();
                    break;
                case 300:
                    String errormsg = bundle.getString("msg");
                    toast(errormsg);
                    break;
            }
        }
    };

}
