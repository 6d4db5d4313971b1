/*
 * Lists people-counting flow meters for a house or organisation, with keyword search, paging, and
 * a way to bind a new meter by scanning its code. onCreate sizes the header, reads HOUSE_ID and
 * ORG_CODE from the extras, and calls init, which wires up the list and search box and makes the
 * first requestData call. Each reply is parsed on the main thread and appended to mList, which
 * FlowAdapter shares; tapping an entry opens FlowMapActivity with that item. Binding runs through
 * onBindEvent, handler_list_item_select, the scanner, onActivityResult and bindFlowMachineNetwork,
 * which opens the detail screen of the bound device.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.xiaojin.mylistview.PullToRefreshSwipeMenuListView;
import com.xiaojin.mylistview.pulltorefresh.RefreshTime;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraBean;
import com.zendetra.tzfgt.entity.DeviceTypeBean;
import com.zendetra.tzfgt.entity.FlowListBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.FlowAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人数流量计列表
 */
public class ActivityFlowList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    ActivityFlowList mContext = this;
    private List<FlowListBean> mList = new ArrayList<>();
    private FlowAdapter flowAdapter;
    private PullToRefreshSwipeMenuListView flowsView;
    private EditText ed_keyword;
    /**
     * Extra keys that launching screens use to pass the house id and the organisation code.
     */
    public static final String HOUSE_ID = "HOUSE_ID";
    public static final String ORG_CODE = "ORG_CODE";
    /**
     * Stays empty until getIntentData runs. If the key is missing there, the field becomes null,
     * because Bundle.getString returns null for absent keys.
     */
    private String houseId = "";    //房屋ID
    private String orgCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras360_list);
        BaseApplication.getInstance().addActivity(this);
        flowsView = (PullToRefreshSwipeMenuListView) findViewById(R.id.plv_camera);
        // The layout is shared with a camera list, so this screen hides the type label and shows
        // the bind control.
        findViewById(R.id.tv_show_type).setVisibility(View.GONE);
        findViewById(R.id.tv_bind).setVisibility(View.VISIBLE);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int width = getWindowManager().getDefaultDisplay().getWidth();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the header at a 1920 by 524 ratio of the screen width. A 1080-pixel-wide screen
        // gives 1080 * 524 / 1920 = 294 pixels after integer division.
        layoutParams.height = (width * 524) / 1920;
        rl_top.setLayoutParams(layoutParams);
        initTitle("人数流量计查看");
        // The extras have to be read before init, because init sends the first request using
        // houseId and orgCode.
        getIntentData();
        init();
        flowsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList indexes, and out-of-range positions such
                // as 0 are ignored.
                int index = position - 1;
                if (index >= 0 && index < mList.size()) {
                    FlowListBean item = mList.get(index);
                    // The tapped item is wrapped in a one-element ArrayList and passed as a
                    // Serializable under the DATA key.
                    List<FlowListBean> data = new ArrayList<>();
                    data.add(item);
                    Intent intent = new Intent(ActivityFlowList.this, FlowMapActivity.class);
                    intent.putExtra("DATA", (Serializable) data);
                    startActivity(intent);
                }

            }
        });
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseId = bundle.getString(HOUSE_ID);
            orgCode = bundle.getString(ORG_CODE);
        }
    }

    private void init() {
        flowAdapter = new FlowAdapter(mContext, mList);
        flowsView.setAdapter(flowAdapter);
        flowAdapter.notifyDataSetChanged();
        flowsView.setPullRefreshEnable(true);
        flowsView.setPullLoadEnable(true);
        flowsView.setXListViewListener(this);
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search resets to page 1 with an empty list before requesting. Any
                // other editor action returns false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    LoadDialog.show(mContext);
                    requestData();
                    return true;
                }
                return false;
            }
        });

        requestData();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone into epoch milliseconds. Text
     * that does not parse prints a stack trace and returns 0.
     */
    public static long getTime(String user_time) {
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(user_time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Each call sends request 006008 with the house id, the organisation code and, when not blank,
     * the search text as the address. The reply arrives on the main thread through the anonymous
     * handler.
     */
    private void requestData() {
        HouseDetail detail = new HouseDetail();
        detail.setHouseId(houseId);
        detail.setOrgCode(orgCode);
        String keyword = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(keyword)) {
            detail.setAddress(keyword);
        }
        startNetworkRequest("006008", detail, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The records sit in the reply's data field, which is converted on its
                            // own into a list of FlowListBean.
                            String data = jsonObject.getString("data");
                            Type type = new TypeToken<List<FlowListBean>>() {
                            }.getType();
                            List<FlowListBean> flowList = (List<FlowListBean>) BaseActivity.stringToJsonObject(data, type);
                            // An empty page shows the no-data toast and ends load-more. It stops
                            // the indicators before returning.
                            if (flowList.size() == 0) {
                                toast("暂无数据");
                                flowsView.setPullLoadEnable(false);
                                flowsView.stopRefresh();
                                flowsView.stopLoadMore();
                                return;
                            }
                            // Stopping both indicators here ends whichever gesture started this
                            // request, refresh or load-more.
                            mList.addAll(flowList);
                            flowAdapter.notifyDataSetChanged();
                            flowsView.stopRefresh();
                            flowsView.stopLoadMore();
                            // Ten is the page size assumed here. A reply of fewer than ten items,
                            // say 6, is treated as the last page and load-more is switched off.
                            if (flowList.size() < 10) {
                                flowsView.setPullLoadEnable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Code 300 shows the text stored under msg as a toast.
                    case 300:
                        String errormsg = bundle.getString("msg");
                        toast(errormsg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private Handler mHandler = new Handler();

    @Override
    public void onRefresh() {

        // After a one-second delay, the list is emptied and load-more is re-enabled. page is set
        // to 0 so that onLoad's increment requests page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                page = 0;
                mList.clear();
                maxPage = false;
                flowsView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more waits one second, then onLoad advances to the next page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * The pull indicators are not stopped here; requestData's handler stops them when a page
     * arrives.
     */
    private void onLoad() {
        flowsView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        if (!maxPage) {
            page = page + 1;
            requestData();
        }

    }

    /**
     * Binding needs a house, so with a blank houseId the control does nothing. Otherwise
     * getDeviceTypeData is called with the "flow" type.
     */
    public void onBindEvent(View v) {
        if (StringUtils.isNotBlank(houseId)) {
            getDeviceTypeData("flow");
        }
    }


    private DeviceTypeBean currentDeviceType;

    /**
     * The chosen DeviceTypeBean comes from the clicked view's tag. It is kept in currentDeviceType
     * because onActivityResult appends its code to the scanned text. The scanner opens with its
     * manual number entry shown, using request code 0.
     */
    public void handler_list_item_select(View v) {
        currentDeviceType = (DeviceTypeBean) v.getTag();
        deviceTypeDialogDismiss();
        if (currentDeviceType != null) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("SHOW_INPUT_NUM_VIEW", true);
            this.startActivityForResult(intent, 0);
        }
    }

    /**
     * Holds the scanned text joined with the device type code, which bindFlowMachineNetwork reads.
     */
    private String scanResult = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan leads to binding. Cancelling the scanner leaves everything
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            scanResult = extras.getString("result");
            // The QR value becomes the scanned text, a semicolon, then the type code. For example,
            // a scan of ABC with type code X1 gives "ABC;X1".
            scanResult = scanResult + ";" + currentDeviceType.getCode();
            if (StringUtils.isNotBlank(scanResult)) {
                bindFlowMachineNetwork();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定流量计
     */

    private void bindFlowMachineNetwork() {
        // Builds the bind request 006002 from the combined scan text and this house. Coordinates
        // are added only when mLatLng is known.
        CameraBean bean = new CameraBean();
        bean.setQrCode(scanResult);
        bean.setHouseId(houseId);//房屋code
        bean.setType("00");//00人数流量计
        if (mLatLng != null) {
            bean.setLat(mLatLng.latitude + "");
            bean.setLng(mLatLng.longitude + "");
        }
        startNetworkRequest("006002", bean, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        Type type = new TypeToken<CameraBean>() {
                        }.getType();
                        CameraBean detailBean = (CameraBean) BaseActivity.stringToJsonObject(result, type);
                        // When the reply parses, the bound device's details open in
                        // CameraDetailActivity. The success toast appears either way.
                        if (detailBean != null) {
                            Bundle b = new Bundle();
                            b.putSerializable("CAMERA_BEAN", detailBean);
                            ChangeActivityFunc.enter_activity_slide(mContext, CameraDetailActivity.class, b);
                        }
                        toast("绑定成功！");
                        break;
                    case 300:
                        String errormsg = bundle.getString("msg");
                        toast(errormsg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
