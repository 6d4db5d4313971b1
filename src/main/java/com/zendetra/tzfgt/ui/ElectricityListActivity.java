/*
 * Lists smart-electricity devices and lets the user bind or unbind them. When a HouseDetail
 * arrives under HOUSE_DETAIL, the list is limited to that house and a bind button is shown.
 * Binding runs in order: pick a device type, scan a code in CaptureActivity, post it in
 * bindNetwork, then open HouseElectricityDetailActivity with request code 1, whose return triggers
 * onRefresh. Pull-to-refresh and load-more both wait one second through mHandler and then call
 * onLoad, which advances the inherited page counter and calls requestData again. The
 * electricityList instance is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged.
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

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.ElectricityBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.ElectricityAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descprition 智慧用电
 * @packgename com.zendetra.tzfgt.ui
 * @file ElectricityListActivity.java
 */
public class ElectricityListActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {

    private Activity mContext;
    private PullToRefreshSwipeMenuListView electricityView;
    private ElectricityAdapter adapter;
    /**
     * Extras key for the HouseDetail. Its presence shows the bind button, adds houseId to the list
     * request, passes false as the adapter flag and enables onBindEvent.
     */
    public static final String HOUSE_DETAIL = "HOUSE_DETAIL";
    private HouseDetail houseDetail;
    private List<ElectricityBean> electricityList;//用电设备列表
    private DeviceTypeBean currentDeviceType;    //当前绑定设备类型
    public static final String ROOM_DETAIL = "ROOM_DETAIL";
    /**
     * Holds the scanned text plus ";" plus the device-type code; bindNetwork sends it as qrCode.
     */
    private String scanResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseDetail = (HouseDetail) bundle.getSerializable(HOUSE_DETAIL);
        }
    }

    private void initView() {
        if (houseDetail != null) {
            findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        }
        initTitle("智慧用电");
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int width = getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the header at a 520:1920 height-to-width ratio. For example, a width of 1080 gives
        // 1080*520/1920 = 292, because integer division drops the .5.
        paras.height = width * 520 / 1920;
        rl_top.setLayoutParams(paras);

        electricityView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_electricity);
        electricityList = new ArrayList<>();
        // The list object is handed to the adapter itself, so requestData, unbind and refresh
        // mutate it in place. The flag is true only when no house was passed.
        adapter = new ElectricityAdapter(mContext, electricityList, houseDetail == null);
        electricityView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        electricityView.setPullRefreshEnable(true);
        electricityView.setPullLoadEnable(true);
        electricityView.setXListViewListener(this);
        requestData();        //获取用电设备信息
    }

    /**
     * 获取用电设备数据
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        if (houseDetail != null) {
            params.put("houseId", houseDetail.getId());//房屋id
        }

        // houseId is added only in house mode; otherwise the request goes out with empty params.
        startNetworkRequest("008006", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject jo = new JSONObject(b.getString("result"));
                            List<ElectricityBean> temp = (List<ElectricityBean>) stringToJsonObject(jo.getString("data"), new TypeToken<List<ElectricityBean>>() {
                            }.getType());

                            // An empty reply disables load-more and keeps the rows already shown.
                            if (temp == null || temp.size() == 0) {
                                electricityView.setPullLoadEnable(false);
                            } else {
                                // Replaces the whole list instead of appending, so the screen
                                // shows exactly the latest reply.
                                electricityList.clear();
                                electricityList.addAll(temp);
                                adapter.notifyDataSetChanged();
                                // A reply with fewer than 10 rows is taken as the last page. For
                                // example, 7 rows turn load-more off, while 10 rows keep it on.
                                if (temp.size() < 10) {
                                    electricityView.setPullLoadEnable(false);
                                } else {
                                    electricityView.setPullLoadEnable(true);
                                }
                            }
                            LoadDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msg1 = b.getString("msg");
                        toast(msg1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 解绑
     */
    public void handler_unbind(View v) {
        // The clicked view's tag carries the device to unbind; without a tag nothing is sent.
        ElectricityBean electricityBean = (ElectricityBean) v.getTag();
        if (electricityBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("id", electricityBean.getId());

            startNetworkRequest("008007", params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    LoadDialog.dismiss();
                    switch (msg.what) {
                        case 200:
                            toast("解绑成功");
                            // Resets the paging state and clears the rows, so the unbound device
                            // disappears before the reload.
                            page = 0;
                            electricityList.clear();
                            adapter.notifyDataSetChanged();
                            maxPage = false;
                            electricityView.setPullLoadEnable(true);
                            requestData();
                            break;
                        case 300:
                            String msg1 = b.getString("msg");
                            toast(msg1);
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * 绑定用电设备
     */
    public void onBindEvent(View v) {
        if (houseDetail != null) {
            // Binding is only possible in house mode. The type the user picks arrives later
            // through handler_list_item_select.
            getDeviceTypeData("wisdomelec");
        }
    }

    /**
     * 设备类型点击列表
     */
    public void handler_list_item_select(View v) {
        // Stored in a field because onActivityResult needs its code after the scanner returns.
        currentDeviceType = (DeviceTypeBean) v.getTag();
        deviceTypeDialogDismiss();

        if (currentDeviceType != null) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("SHOW_INPUT_NUM_VIEW", true);
            // The scanner is started with request code 0; the extra asks it to also offer manual
            // number input.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is handled as a scan. The scan is combined with the chosen type's
        // code, so scan "A1" with code "B2" gives "A1;B2".
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            scanResult = bundle.getString("result");
            scanResult = scanResult + ";" + currentDeviceType.getCode();
            if (StringUtils.isNotBlank(scanResult)) {
                bindNetwork();
            }
        }
        // Request code 1 with result code 1 comes from the detail screen opened after a successful
        // bind, so the list reloads.
        if (requestCode == 1 && resultCode == 1) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定设备接口
     */
    private void bindNetwork() {
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("qrCode", scanResult);//二维码
        // The house id is sent under both houseid and exampleId, with type fixed to "00".
        params.put("houseid", houseDetail.getId());//房屋Id
        params.put("exampleId", houseDetail.getId());//房屋Id
        params.put("type","00");
        // Coordinates are added only once a location has been stored in mLatLng.
        if(mLatLng!=null) {
            params.put("lat", "" + mLatLng.latitude);
            params.put("lng", "" + mLatLng.longitude);
        }
        startNetworkRequest("008005", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        // The whole result is parsed as a single ElectricityBean. Its id is passed
                        // as "id" to the detail screen, opened with request code 1.
                        ElectricityBean electricityBean = (ElectricityBean) stringToJsonObject(result, new TypeToken<ElectricityBean>() {
                        }.getType());
                        if(electricityBean!=null){
                            toast("绑定成功！");
                            Intent intent = new Intent();
                            intent.setClass(mContext,HouseElectricityDetailActivity.class);
                            intent.putExtra("id",electricityBean.getId());
                            mContext.startActivityForResult(intent,1);
                        }
                        break;
                    case 300:
                        String msg1 = b.getString("msg");
                        toast(msg1);
                        LoadDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Created during construction on the main thread, so the delayed Runnables below run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onRefresh() {
        // After one second the refresh time is stamped as "MM-dd HH:mm" and paging is reset. The
        // rows are then cleared, and onLoad fetches again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                String date = simpleDateFormat.format(new Date());
                RefreshTime.setRefreshTime(getApplicationContext(), date);
                // onLoad increments page from 0 to 1 before it calls requestData.
                page = 0;
                electricityList.clear();
                adapter.notifyDataSetChanged();
                maxPage = false;
                electricityView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more only delays and then calls onLoad, which advances page and requests again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * Stops both the refresh and load-more indicators, then fetches only while maxPage is false.
     */
    private void onLoad() {
        electricityView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        electricityView.stopRefresh();
        electricityView.stopLoadMore();
        if (!maxPage) {
            page++;
            requestData();
        }
    }

}
