/*
 * Shows a paged, searchable list of houses under an organisation code, lets the user pick a house,
 * scan a QR code for it and bind that code to the house, then reloads the list. House pages are
 * fetched on background threads and posted to main-thread handlers, which append rows and close
 * the loading dialog. A district, town and village selector narrows the code used for the house
 * query. The selector's levels are chosen in SelectedOrgItemActivity and come back through
 * onActivityResult. The fields page, maxPage and pagesize are shared between the search, refresh,
 * load-more and result handlers.
 */
package com.zendetra.tzfgt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.enums.YesNoEnums;
import com.zendetra.tzfgt.tools.ChangeActivityFunc;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 绑定小区
 */
public class ActivityHouseBindList extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Stored reference to the activity, used as the Context for dialogs, adapters and intents
     * inside the anonymous classes below.
     */
    ActivityHouseBindList mContext = this;
    private boolean bindQRCode;
    // 数据列表
    private PullToRefreshSwipeMenuListView mListView;
    private HouseListAdapter mHouseListAdapter;// 自定义适配器
    /**
     * Backing list rendered directly by mHouseListAdapter, so every change to it here is followed
     * by notifyDataSetChanged.
     */
    private List<HouseDetail> mList = new ArrayList<HouseDetail>();
    /**
     * Runs the one-second delayed refresh and load-more callbacks on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Id and coordinates of the house last tapped; bindQrCode2Unit sends them when the scan result
     * comes back.
     */
    private String id;
    private String code;
    private String title;
    /**
     * Position in mList of the tapped house; scanqrcodeHandler reads and removes the row at this
     * position.
     */
    private int index;
    private EditText ed_keyword;
    private String locationLat;
    private String locationLng;
    private RelativeLayout rl_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        BaseApplication.getInstance().addActivity(this);
        initTitle(R.string.title_housebind);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);
        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Scales the header to a 524:1920 ratio of the screen width, e.g. 1080 px wide gives 1080
        // * 524 / 1920 = 294 px (integer division).
        int width = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        linearParams.height = width * 524 / 1920;
        rl_top.setLayoutParams(linearParams);
        baiduInit();
        // init must run before init_area because init creates the adapter and may start the first
        // house request, while init_area only builds the selector.
        init();
        init_area();
    }

    /**
     * Reads the optional title and code extras, wires the list, search box and item taps, and
     * decides whether to start the first house request.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            code = bundle.getString("code");
            if (StringUtils.isNotBlank(title)) {
                initTitle(title);
            }

        }
        mHouseListAdapter = new HouseListAdapter(mContext, mList);
        mListView.setAdapter(mHouseListAdapter);
        mHouseListAdapter.notifyDataSetChanged();

        // 设置下拉刷新
        mListView.setPullRefreshEnable(true);
        // 设置上拉加载
        mListView.setPullLoadEnable(true);
        // 设置监听器
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one, so position 0 maps to -1 and is ignored;
                // position 1 is the first house.
                final int pos = position - 1;
                if (pos >= 0) {
                    index = pos;
                    // Guards taps on rows past the data, such as a footer row, which would
                    // otherwise throw on mList.get.
                    if (index >= mList.size()) {
                        return;
                    }
                    HouseDetail houseDetail = mList.get(pos);
                    ActivityHouseBindList.this.id = houseDetail.getId();
                    ActivityHouseBindList.this.locationLat = houseDetail.getLocationLat();
                    ActivityHouseBindList.this.locationLng = houseDetail.getLocationLng();
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    // Request code 0 marks the scanner result that onActivityResult turns into a
                    // bind request.
                    startActivityForResult(intent, 0);
                }
            }
        });

        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search action restarts at page 1 with an empty list, the
                // same steps as onSearchEvent; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    mHouseListAdapter.notifyDataSetChanged();
                    LoadDialog.show(mContext);
                    new Thread(new HouseListThread()).start();
                    return true;
                }
                return false;
            }
        });

        Userdata userdata = User.getUserDataForSharedPreferences(this);
        // Kept in data so init_area and later requests can use the same user record.
        data = userdata;
        // Extras passed in mean a code was chosen by the caller, so houses load at once. Otherwise
        // loading only starts when the user's org code is longer than 9 characters or the user is
        // an area manager. The condition groups as (not blank && length > 9) || area manager.
        if (bundle != null) {
            LoadDialog.show(mContext);
            new Thread(new HouseListThread()).start();
        } else if (userdata != null) {
            String departmentCode = userdata.getOrgCode();
            String userType = userdata.getUserType();
            if (StringUtils.isNotBlank(departmentCode) && departmentCode.length() > 9 ||
                    SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                LoadDialog.show(mContext);
                new Thread(new HouseListThread()).start();
            }
        }

    }

    /**
     * 搜索事件
     *
     * @param v
     */
    public void onSearchEvent(View v) {
        // Resets paging and clears the old rows before fetching, so results from a new keyword are
        // not appended to the previous search.
        maxPage = false;
        page = 1;
        mList.clear();
        mHouseListAdapter.notifyDataSetChanged();
        LoadDialog.show(mContext);
        new Thread(new HouseListThread()).start();
    }

    /**
     * 房屋列表线程
     *
     */
    class HouseListThread implements Runnable {

        @Override
        public void run() {
            try {
                // Does nothing when there is no stored user id. In that case no handler message is
                // posted, so a loading dialog opened by the caller is not dismissed here.
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail entity = new HouseDetail();
                    String keyword = ed_keyword.getText().toString();
                    if (StringUtils.isNotBlank(keyword)) {
                        entity.setAddress(keyword);
                    }
                    // The code chosen in the selector or passed in the extras wins; the user's own
                    // org code is used only when no code is set.
                    if (StringUtils.isNotBlank(code)) {
                        entity.setDepartmentCode(code);
                    } else {
                        entity.setDepartmentCode(userdata.getOrgCode());
                    }
                    // Each house query is sent with isewm set to the NO key of YesNoEnums.
                    entity.setIsewm(YesNoEnums.NO.getKey());
                    StringBuilder params = createRequestParameter("400001", entity);
                    String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    // handlerCallback delivers the response to houseListHandler, which runs on the
                    // main thread where the list may be changed.
                    handlerCallback(houseListHandler, resultStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. It
     * appends each page to mList rather than replacing it.
     */
    Handler houseListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Dismissed before the switch so both success and failure close the dialog.
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:// 返回数据成功
                    String jsonStr = bundle.getString("result");
                    ResHouse resf = (ResHouse) stringToJsonObject(jsonStr, new TypeToken<ResHouse>() {
                    }.getType());
                    if (resf != null && resf.getData() != null && resf.getData().size() > 0) {
                        mList.addAll(resf.getData());
                        mHouseListAdapter.notifyDataSetChanged();
                        // A short page means no more data, e.g. with a pagesize of 10, a reply of
                        // 7 rows turns off pull-to-load. An empty or unparsable reply turns it off
                        // as well.
                        if (resf.getData().size() < pagesize) {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    break;
                case 300:
                    String failureMessage = bundle.getString("msg");
                    toast(failureMessage);
                    break;
            }
        }
    };

    /**
     * 拨打房屋联系人电话
     *
     * @param v
     */
    public void handler_mobile(View v) {
        // The row view's tag holds its index into mList, so the tag must be an Integer set by the
        // adapter.
        int pos = (Integer) v.getTag();
        HouseDetail locjc = mList.get(pos);
        // Dials only when the house has a mobile number; ACTION_CALL starts the call directly
        // instead of opening the dialer.
        if (StringUtils.isNotBlank(locjc.getMobile())) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + locjc.getMobile())));
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // After a one-second delay, records the refresh time, clears the list, re-enables
        // load-more and calls onLoad to fetch the first page again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                RefreshTime.setRefreshTime(getApplicationContext(), format.format(new Date()));
                // Set to 0 because onLoad increments page before fetching, so the request asks for
                // page 1.
                page = 0;
                mList.clear();
                mHouseListAdapter.notifyDataSetChanged();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    // 上拉加载
    @Override
    public void onLoadMore() {
        // Load-more only calls onLoad after the delay; the increment and fetch of the next page
        // happen there.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    /**
     * Stops both the refresh and the load-more spinners, then requests the next page unless
     * maxPage is true. Both onRefresh and onLoadMore reach it through mHandler.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the scanner started on item tap; a blank scan result is ignored and nothing is
        // sent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 扫码结果
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (StringUtils.isNotBlank(scanResult)) {
                bindQrCode2Unit(scanResult);
            }
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            // Selector results carry the chosen FGTOrgDataBean under the "code" extra, so a
            // missing intent ends handling here.
            if (data == null) {
                return;
            }
            FGTOrgDataBean bean = (FGTOrgDataBean) data.getSerializableExtra("code");
            int modetype = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
            // launch_mode defaults to MODE_DISTRICT when absent. District and town picks reset the
            // labels below them and update code, but they do not reload houses. Only a village pick
            // (MODE_AREA) reloads, and only when the code actually changed.
            switch (modetype) {
                case SelectedOrgItemActivity.MODE_DISTRICT:
                    if (!TextUtils.equals(districtCode, bean.getCode())) {
                        code = districtCode = bean.getCode();
                        tv_district.setText(bean.getName());
                        tv_town.setText("乡镇街道");
                        townCode = "";
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_TOWN:
                    if (!TextUtils.equals(townCode, bean.getCode())) {
                        code = townCode = bean.getCode();
                        tv_town.setText(bean.getName());
                        tv_area.setText("村居选择");
                    }
                    break;
                case SelectedOrgItemActivity.MODE_AREA:
                    if (!TextUtils.equals(code, bean.getCode())) {
                        code = bean.getCode();
                        tv_area.setText(bean.getName());
                        page = 1;
                        mListView.setPullLoadEnable(true);
                        mList.clear();
                        mHouseListAdapter.notifyDataSetChanged();
                        LoadDialog.show(mContext);
                        new Thread(new HouseListThread()).start();
                    }
                    break;
            }
        }
    }


    /**
     * 绑定二维码到小区
     *
     * @param qrcodeUrl
     */
    private void bindQrCode2Unit(String qrcodeUrl) {
        // Sends the scanned code, the tapped house id and its coordinates as request 014001. The
        // toast shows the server message in both outcomes.
        Map map = new HashMap<>();
        map.put("id", id);
        map.put("qrCodeUrl", qrcodeUrl);
        map.put("type", "house");
        map.put("locationLat ", locationLat);
        map.put("locationLng ", locationLng);
        LoadDialog.show(this);
        startNetworkRequest("014001", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                String message = bundle.getString("msg");
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        toast(message);
                        // A successful bind reloads the list from page 1 through onRefresh, so the
                        // rows reflect the new binding.
                        onRefresh();
                        break;
                    case 300:
                        toast(message);
                        break;
                }
            }
        });
    }

    /**
     * Selector state: the three labels and the codes for each level. A level's code must be
     * non-blank before its picker can be opened.
     */
    private LinearLayout ll_org;
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private Userdata data;
    private String orgCode;
    private String userType;

    /**
     * Builds the district, town and village selector from the org code in the extras, or from the
     * stored user when there are no extras. userType is read only in the second case.
     */
    private void init_area() {
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);
        data = User.getUserDataForSharedPreferences(mContext);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orgCode = bundle.getString("code");
        } else if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        // Codes longer than 9 characters, or blank ones, hide the selector. Lengths 4, 6 and 9
        // fill the city, district and town codes respectively.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            // The first 6 characters name the district, so a 9-character code shows both its
            // district label from TzareaEnums and the user's org name as the town.
            if (orgCode.length() >= 6) {
                TzareaEnums areaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (areaEnums != null) {
                    tv_district.setText(areaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // Later checks override earlier ones, so the deepest known level decides which child
            // list OrgListThread loads. A 9-character code sets orgType to area and loads villages
            // for that town.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // Loads the child organisations for orgType in the background; the result lands in
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses both the parent code OrgListThread sends and the list that orgListHandler fills.
     */
    private String orgType = "";
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();

    /**
     * Posts request 200002 with the parent code matching orgType; the village level also sends the
     * user type.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    FGTOrgDataBean entity = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        entity.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        entity.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        entity.setUserType(userType);
                        entity.setCode(townCode);
                    }
                    StringBuilder params = createRequestParameter("200002", entity);
                    String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    handlerCallback(orgListHandler, resultStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list matching the current orgType with the reply. An empty reply leaves the old
     * list unchanged.
     */
    Handler orgListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String jsonStr = bundle.getString("result");
                    List<FGTOrgDataBean> resf = (List<FGTOrgDataBean>) stringToJsonObject(jsonStr, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(resf)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(resf);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(resf);
                        }
                        if ("area".equals(orgType)) {
                            mAreaList.clear();
                            mAreaList.addAll(resf);
                        }
                    }
                    break;
                case 300:
                    String failureMessage = bundle.getString("msg");
                    toast(failureMessage);
                    break;
            }
        }
    };

    /**
     * Each handler opens the selector for the next level down and only when the parent code is
     * known. A selector result arrives in onActivityResult under request code 121.
     */
    public void handler_district(View view) {
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void handler_town(View view) {
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(this, districtCode);
        }
    }

    public void handler_area(View view) {
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    //选择
    private String selectmode = "";

    /**
     * Applies a pick from the area list dialog. The view's tag gives the index into the list
     * chosen by selectmode.
     */
    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        int position = (int) view.getTag();
        switch (selectmode) {
            case "district":
                // A district pick clears the town and village lists, makes the district the query
                // code and loads its towns.
                FGTOrgDataBean bean = mDistrictList.get(position);
                code = bean.getCode();
                tv_district.setText(bean.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");
                mTownList.clear();
                mAreaList.clear();
                orgType = "town";
                districtCode = bean.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "town":
                // A town pick clears only the village list and loads the villages of that town.
                FGTOrgDataBean bean1 = mTownList.get(position);
                code = bean1.getCode();
                tv_town.setText(bean1.getName());
                tv_area.setText("村居选择");
                orgType = "area";
                townCode = bean1.getCode();
                mAreaList.clear();
                new Thread(new OrgListThread()).start();
                break;
            case "area":
                FGTOrgDataBean bean2 = mAreaList.get(position);
                tv_area.setText(bean2.getName());
                // Only a village that differs from the current code resets paging and reloads
                // houses; picking the same village just updates the label.
                if (!bean2.getCode().equals(code)) {
                    code = bean2.getCode();
                    page = 1;
                    mList.clear();
                    mHouseListAdapter.notifyDataSetChanged();
                    LoadDialog.show(mContext);
                    new Thread(new HouseListThread()).start();
                }
                break;
        }
    }

    /**
     * Binds a scanned code to the house id last tapped using request 400003. Its own code field
     * holds the scan value and hides the activity's code.
     */
    class ScanqrcodeThread implements Runnable {
        public String code;

        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    HouseDetail entity = new HouseDetail();
                    entity.setId(id);
                    entity.setQrCodeUrl(code);
                    // Coordinates are added only when mLatLng is set; otherwise the request goes
                    // without a location.
                    if (mLatLng != null) {
                        entity.setLocationLat("" + mLatLng.latitude);
                        entity.setLocationLng("" + mLatLng.longitude);
                    }
                    StringBuilder params = createRequestParameter("400003", entity);
                    String resultStr = HttpUtil.doPost(Constant.getHTTP_POST_URL(), params);
                    handlerCallback(scanqrcodeHandler, resultStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success shows a toast, drops the bound house from the list and opens its detail screen
     * with IS_SCAN_IN_HOUSE set to true.
     */
    Handler scanqrcodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:// 返回数据成功
                {
                    toast("绑定成功！");
                    Bundle bundle2 = new Bundle();
                    // The house is put in the bundle before mList.remove(index), because after
                    // removal the same index points at a different row or is out of range.
                    bundle2.putSerializable("data", mList.get(index));
                    mList.remove(index);
                    mHouseListAdapter.notifyDataSetChanged();
                    bundle2.putBoolean("IS_SCAN_IN_HOUSE", true);
                    ChangeActivityFunc.enter_activity_slide(mContext, ActivityHouseDetail.class, bundle2);
                    break;
                }
                case 300:
                    String failureMessage = bundle.getString("msg");
                    toast(failureMessage);
                    break;
            }
        }
    };
}
