/*
 * Shows a paged list of rental houses to check, filtered by an address keyword, the department
 * code passed in the launching intent and an optional colour level. Every reload (start, search
 * key, search button, level tap, pull-down) clears mList and starts a HouseListThread, which posts
 * its request off the main thread and hands the raw result to houseListHandler. That handler
 * appends the parsed houses to mList, the same list object the adapter renders. Pull-up loads more
 * by bumping the inherited page counter. Tapping a row or scanning a QR code opens
 * ActivityJcheckHouseDetail; both use request code 0, so onActivityResult tells them apart by
 * result code.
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
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseInsprctorListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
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

public class ActivityJcheckHouseList extends BaseActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener {

    /**
     * Outer-instance reference that the anonymous listeners and handlers use as their Context.
     */
    ActivityJcheckHouseList mContext = ActivityJcheckHouseList.this;

    private PullToRefreshSwipeMenuListView mListView;
    private HouseInsprctorListAdapter mHouseInsprctorListAdapter;
    /**
     * Shared by reference with the adapter, so every add, remove or clear here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private List<HouseDetail> mList = new ArrayList<>();

    private EditText ed_keyword;
    private TextView tv_checktitle, tv_color_level_0, tv_color_level_1, tv_color_level_3, tv_color_level_4;
    private RelativeLayout rl_top;

    private String title;
    private String code;
    /**
     * Empty means no level filter: HouseListThread only sends a colour level when this is
     * non-blank.
     */
    String colorlevel = "";

    /**
     * Created in onCreate on the main thread, so the delayed refresh and load-more runnables run
     * there too.
     */
    private Handler mHandler;

    /**
     * Index into mList of the last tapped row; onActivityResult removes this entry when the detail
     * screen returns result code 72.
     */
    private int location;

    /**
     * Inflates the layout, registers the activity with BaseApplication, finds the views, sizes the
     * banner, then calls init, which starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jcheck_house_list);

        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.title_house);

        mHandler = new Handler();
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);

        tv_checktitle = (TextView) findViewById(R.id.tv_checktitle);
        tv_color_level_0 = (TextView) findViewById(R.id.tv_color_level_0);
        tv_color_level_1 = (TextView) findViewById(R.id.tv_color_level_1);
        tv_color_level_3 = (TextView) findViewById(R.id.tv_color_level_3);
        tv_color_level_4 = (TextView) findViewById(R.id.tv_color_level_4);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        //获取屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Keeps the banner at a 1920:524 width-to-height ratio; a 1080-pixel-wide screen gives
        // 1080*524/1920 = 294 pixels after integer division.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_top.getLayoutParams();
        params.height = width*524/1920;
        rl_top.setLayoutParams(params);
        init();

    }

    /**
     * Tap handler for the four level views; each view's tag must be a HouseLevelEnums key. Tapping
     * the level that is already chosen does nothing, so a filter can be switched but not cleared
     * here.
     */
    public void handler_colorlevel(View v) {
        String tag = (String) v.getTag();
        HouseLevelEnums level = HouseLevelEnums.getByKey(tag);
        if (level != null && !colorlevel.equals(tag)) {
            if (level == HouseLevelEnums._0) {
                tv_color_level_0.setSelected(true);
                tv_color_level_1.setSelected(false);
                tv_color_level_3.setSelected(false);
                tv_color_level_4.setSelected(false);
            }
            if (level == HouseLevelEnums._1) {
                tv_color_level_0.setSelected(false);
                tv_color_level_1.setSelected(true);
                tv_color_level_3.setSelected(false);
                tv_color_level_4.setSelected(false);
            }
            if (level == HouseLevelEnums._3) {
                tv_color_level_0.setSelected(false);
                tv_color_level_1.setSelected(false);
                tv_color_level_3.setSelected(true);
                tv_color_level_4.setSelected(false);
            }
            if (level == HouseLevelEnums._4) {
                tv_color_level_0.setSelected(false);
                tv_color_level_1.setSelected(false);
                tv_color_level_3.setSelected(false);
                tv_color_level_4.setSelected(true);
            }
            // Stores the new filter and resets paging before reloading, so the list starts again
            // from the first page.
            colorlevel = tag;
            page = 1;
            mList.clear();
            mHouseInsprctorListAdapter.notifyDataSetChanged();
            maxPage = false;
            mListView.setPullLoadEnable(true);
            LoadDialog.show(mContext);
            new Thread(new HouseListThread()).start();
        }
    }

    /**
     * 进入添加出租房页面
     *
     * @param v
     */
    public void hanlder_house_add(View v) {
        ChangeActivityFunc.enter_activity_slide(mContext , ActivityJcheckHouseAddSub.class);
    }

    /**
     * Reads the optional title, code and address extras, wires the adapter and listeners, then
     * shows the load dialog and fetches the first page.
     */
    private void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            code = b.getString("code");
            String address = b.getString("address");
            if (StringUtils.isNotBlank(address)) {
                ed_keyword.setText(address);
            }
            if (StringUtils.isNotBlank(title)) {
                tv_checktitle.setText(title);
            }
        }

        // The adapter gets mList itself, not a copy, which is why later changes to mList only need
        // a notify call.
        mHouseInsprctorListAdapter = new HouseInsprctorListAdapter(mContext, mList);
        mListView.setAdapter(mHouseInsprctorListAdapter);
        mHouseInsprctorListAdapter.notifyDataSetChanged();

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of mList indices, so position 0 maps to no item
                // and is ignored by the check below.
                location = position-1;
                if(location >= 0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", mList.get(location));
                    // Passes the department code on so the detail screen gets the same filter
                    // context. Request code 0 is also used by the scanner.
                    bundle.putSerializable("code", code);
                    Intent intent = new Intent(mContext,ActivityJcheckHouseDetail.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,0);
                }
            }
        });

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键后重新查询
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    mHouseInsprctorListAdapter.notifyDataSetChanged();
                    mListView.setPullLoadEnable(true);
                    LoadDialog.show(mContext);
                    new Thread(new HouseListThread()).start();
                    return true;
                }
                // Returning false for other IME actions leaves them to the default editor
                // handling.
                return false;
            }
        });

        // First load, using whatever keyword and code init just applied.
        LoadDialog.show(mContext);
        new Thread(new HouseListThread()).start();

    }

    /**
     * 扫描二维码
     */
    public void handler_qrcode(View view) {
        // Scan results come back through onActivityResult with RESULT_OK and a "result" extra.
        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
    }

    /**
     * Button form of the keyword search: the same reset and reload that the IME search action
     * performs.
     */
    public void handler_search(View view) {
        maxPage = false;
        page = 1;
        mList.clear();
        mHouseInsprctorListAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);
        LoadDialog.show(mContext);
        new Thread(new HouseListThread()).start();
    }

    // 联系方式
    public void handler_mobile(View view) {
        // Expects the view's tag to be an Integer index into mList; any other tag type fails the
        // cast. Nothing is dialled when the mobile number is blank.
        int number = (Integer) view.getTag();
        HouseDetail mHouseDetail = mList.get(number);
        if (StringUtils.isNotBlank(mHouseDetail.getMobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + mHouseDetail.getMobile())));
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After a one-second delay, records the refresh time formatted as "MM-dd HH:mm" and clears
        // the list before reloading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(),
                        format.format(new Date()));
                // Set to 0 rather than 1 because onLoad increments page before fetching, so the
                // reload asks for page 1.
                page = 0;
                mList.clear();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // After one second, onLoad advances page by one and fetches the next page, which is
        // appended to mList.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * Stops both pull indicators first, so they close even when no request follows. A fetch starts
     * only while maxPage is false.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (maxPage == false) {
            page++;
            new Thread(new HouseListThread()).start();
        }
    }

    /**
     * 处理返回结果
     */
    Handler houseListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the handler is created with the activity. The load
            // dialog is dismissed for every message code, including unknown ones.
            Bundle b = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    ResHouse mResHouse = (ResHouse) stringToJsonObject(
                            b.getString("result"),
                            new TypeToken<ResHouse>() {
                            }.getType());
                    if (mResHouse != null &&
                            mResHouse.getData() != null && mResHouse.getData().size() > 0) {
                        mList.addAll(mResHouse.getData());
                        // A short page marks the end; for example, if pagesize were 10 and 7
                        // houses came back, they are shown and pull-up loading is turned off.
                        if (mResHouse.getData().size() < pagesize) {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A null response or an empty page also turns off pull-up loading.
                        mListView.setPullLoadEnable(false);
                    }
                    mHouseInsprctorListAdapter.notifyDataSetChanged();

                    break;
                case 300:
                    String msg_ = b.getString("msg");
                    toast(msg_);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 72 from the detail screen removes the row opened last, using location.
        if (resultCode == 72) {
            mList.remove(location);
            mHouseInsprctorListAdapter.notifyDataSetChanged();
        }
        // RESULT_OK carries the scanner's decoded text in the "result" extra; blank text is
        // ignored.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (StringUtils.isNotBlank(scanResult)) {
                queryDetailByQrcode(scanResult);
            }
        }
    }

    /**
     * 扫码二维码调接口
     */
    private void queryDetailByQrcode(String qrCode) {
        // Sends the scanned text, and the current coordinates when mLatLng is set, as request
        // "014003". The handler reads the reply's "type" field: "house" opens the detail screen,
        // while "room", "enterprise" and any other value show a rejection toast.
        Map<String, Object> params = new HashMap();
        params.put("qrCodeUrl", qrCode);
        if (mLatLng != null) {
            params.put("locationLat ", mLatLng.latitude);
            params.put("locationLng ", mLatLng.longitude);
        }
        startNetworkRequest("014003", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        JSONObject mJSONObject;
                        try {
                            mJSONObject = new JSONObject(result);
                            // A reply without "type" ends silently, with no toast and no
                            // navigation.
                            if (mJSONObject.has("type")) {
                                String type = mJSONObject.getString("type");
                                switch (type) {
                                    case "room":
                                        toast("该二维码不是出租房二维码，请确认后重试");
                                        break;
                                    case "enterprise":
                                        toast("该二维码不是出租房或房间二维码，请确认后重试");
                                        break;
                                    case "house":
                                        // The "data" field is parsed into a HouseDetail and passed
                                        // to the detail screen both as its id and as the whole
                                        // object.
                                        if (mJSONObject.has("data")) {
                                            HouseDetail entity = (HouseDetail) BaseActivity.stringToJsonObject(mJSONObject.getString("data"),
                                                    new TypeToken<HouseDetail>() {
                                                    }.getType());
                                            if (entity != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", entity.getId());
                                                bundle.putSerializable("data", entity);
                                                ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseDetail.class, bundle);
                                            }
                                        }
                                        break;
                                    default:
                                        toast("该二维码不为企业二维码！请确认后重试");
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged; the user sees
                            // nothing.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        String msg_ = b.getString("msg");
                        toast(msg_);
                        break;
                }
            }
        });
    }

    /**
     * 扫描二维码出租房详情地址
     *
     */
    class ScanqrcodeHouseDetailThread implements Runnable {
        /**
         * Scanned text to look up, set before the runnable is started.
         */
        public String ewmurl;

        /**
         * Sends request "900006" with the scanned code in a HouseDetail, but only when a logged-in
         * user with a non-blank id is stored. Otherwise nothing is sent and houseDetailHandler
         * gets no message.
         */
        @Override
        public void run() {
            try {
                Userdata mLoginUserInfo = getUserDataForSharedPreferences(mContext);
                if (mLoginUserInfo != null && StringUtils.isNotBlank(mLoginUserInfo.getUserid())) {
                    HouseDetail mHouseDetail = new HouseDetail();
                    mHouseDetail.setQrcode(ewmurl);
                    StringBuilder str = createRequestParameter("900006", mHouseDetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), str);
                    // The raw response goes to houseDetailHandler, which opens the detail screen
                    // or shows a toast.
                    handlerCallback(houseDetailHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理返回结果
     */
    Handler houseDetailHandler = new Handler() {
        // A parsed HouseDetail opens the detail screen. A null parse shows a toast that the code
        // is not bound to a house. Code 300 shows the server's message.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 200:
                    HouseDetail mResHouseDetail = (HouseDetail) stringToJsonObject(
                            b.getString("result"),
                            new TypeToken<HouseDetail>() {
                            }.getType());
                    if (mResHouseDetail != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("id", mResHouseDetail.getId());
                        bundle.putSerializable("data", mResHouseDetail);
                        ChangeActivityFunc.enter_activity_slide(mContext, ActivityJcheckHouseDetail.class, bundle);
                    } else {
                        toast("该二维码未绑定出租房！");
                    }
                    break;
                case 300:
                    String msg_ = b.getString("msg");
                    toast(msg_);
                    break;
            }
        }
    };

    /**
     * 获取待检查房源列表
     *
     */
    class HouseListThread implements Runnable {
        /**
         * Builds the query from the current keyword, department code and colour level, adding each
         * only when non-blank. If no logged-in user is stored, it returns without sending, so
         * houseListHandler never dismisses the load dialog.
         */
        @Override
        public void run() {
            try {
                Userdata mLoginUserInfo = getUserDataForSharedPreferences(mContext);
                if (mLoginUserInfo != null && StringUtils.isNotBlank(mLoginUserInfo.getUserid())) {
                    HouseDetail mHouseDetail = new HouseDetail();
                    // Reads the search box at the moment the thread runs, so text typed after the
                    // tap is what gets sent.
                    String address = ed_keyword.getText().toString();
                    if (StringUtils.isNotBlank(address)) {
                        mHouseDetail.setAddress(address);
                    }
                    if (StringUtils.isNotBlank(code)) {
                        mHouseDetail.setDepartmentCode(code);
                    }
                    if (StringUtils.isNotBlank(colorlevel)) {
                        mHouseDetail.setColorLevel(colorlevel);
                    }
                    StringBuilder str = createRequestParameter("400601", mHouseDetail);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), str);
                    // The result string is handed to houseListHandler; any exception along the way
                    // is only logged.
                    handlerCallback(houseListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
