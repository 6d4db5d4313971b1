/*
 * Lists rental houses matching an address keyword and an area code, and checks a tapped house's
 * owner against a remote lookup. The list fills page by page through requestData, which appends
 * each reply to mList, and pull-to-refresh or search clear the list before loading again. A
 * background OrgListThread fetches the district, town or village choices for the user's org level,
 * and orgType decides both what it asks for and which list the reply fills. The area code in the
 * field code is set from the launching intent or from org selections, and it only affects the list
 * on the next requestData call.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.zendetra.tzfgt.entity.HouseSearchInfoBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.entity.response.ResHouse;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.HouseListAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 出租房档案号查验
 */
public class CheckHouseNoFileNOActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    CheckHouseNoFileNOActivity mContext = this;
    private String mode;
    private String isewm;//是否二维码跳转
    private String colorLevel;//颜色等级
    /**
     * Area filter sent as "area" by requestData; it comes from the intent extras or from an org
     * selection.
     */
    private String code;
    private String title;
    private String lgtCheckInNum; //档案编号
    private String isZero;

    private EditText ed_keyword;
    private RelativeLayout rl_top;

    private PullToRefreshSwipeMenuListView mListView;
    private HouseListAdapter mHouseListAdapter;
    private List<HouseDetail> mList = new ArrayList<HouseDetail>();
    /**
     * Index in mList of the last tapped house; onActivityResult removes that row when the lookup
     * screen returns result 1.
     */
    private int location;//点击的列表位置
    private LinearLayout ll_org;
    /**
     * Login org code; its length picks the user's level in init_area (4 city, 6 district, 9 town,
     * longer hides the org bar).
     */
    private String orgCode;
    private Userdata data;
    private String cityCode;
    private String districtCode;
    private String townCode;
    /**
     * Org level the next OrgListThread request asks for ("district", "town" or "area"), and the
     * level orgListHandler files the reply under.
     */
    private String orgType = "";
    private String userType;
    private TextView tv_area, tv_district, tv_town;
    /**
     * Chooses the branch in handler_list_item_select; while it is empty, no case matches and only
     * the dialog is dismissed.
     */
    private String selectmode = "";

    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();
    private FGTOrgDataBean districtData;
    private FGTOrgDataBean townData;
    private FGTOrgDataBean areaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        BaseApplication.getInstance().addActivity(this);

        initTitle("出租房档案号查验");

        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.house_list);

        ed_keyword = (EditText) findViewById(R.id.et_keyword);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        //高度自适应
        int width = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        param.height = width * 524 / 1920;
        rl_top.setLayoutParams(param);

        // init runs before init_area, so the org fields are still unset while init decides whether
        // to load by default.
        init();
        init_area();
    }

    private void init_area() {
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);

        //获得登录用户的属性
        data = User.getUserDataForSharedPreferences(mContext);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        // Only org codes up to nine characters show the org picker bar; longer codes skip the
        // org-list request entirely.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            // The district label is looked up from the first six characters, so a nine-character
            // town code also shows its district name.
            if (orgCode.length() >= 6) {
                String code = orgCode.substring(0, 6);
                TzareaEnums distr = TzareaEnums.getByKey(code);
                if (distr != null) {
                    tv_district.setText(distr.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }

            //默认接口
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            Thread requestOrgListThread = new Thread(new OrgListThread());
            requestOrgListThread.start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the district picker only when the user's org is a city; for a town-level user cityCode
     * stays null and the tap does nothing.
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

    /**
     * Opens the village picker only when townCode is known, either from a nine-character login org
     * code or from a town selection.
     */
    public void handler_area(View view) {
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(this, townCode);
        }
    }

    public void handler_list_item_select(View view) {
        dialog_show_areaList.dismiss();
        // The row view's tag holds its index into the list that matches selectmode.
        int position = (int) view.getTag();
        switch (selectmode) {
            case "area":
                areaData = mAreaList.get(position);
                tv_area.setText(areaData.getName());
                // The house list reloads only when the picked village's code differs from the
                // current filter; code is then set to the item's id, not its code.
                if (!areaData.getCode().equals(code)) {
                    code = areaData.getId();
                    page = 1;
                    mList.clear();
                    mHouseListAdapter.notifyDataSetChanged();
                    LoadDialog.show(mContext);
                    requestData();
                }
                break;
            case "town":
                townData = mTownList.get(position);
                code = townData.getCode();
                tv_town.setText(townData.getName());
                tv_area.setText("村居选择");
                // Switching orgType to "area" before starting the thread makes both the request
                // and the reply target the village list, which is cleared first because
                // orgListHandler only appends to it.
                orgType = "area";

                townCode = townData.getCode();

                mAreaList.clear();
                Thread orgListThread = new Thread(new OrgListThread());
                orgListThread.start();
                break;
            case "district":
                // A district pick resets the town and village labels and lists, then fetches that
                // district's towns; the house list is not reloaded here.
                districtData = mDistrictList.get(position);

                code = districtData.getCode();
                tv_district.setText(districtData.getName());
                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                mTownList.clear();
                mAreaList.clear();

                orgType = "town";
                districtCode = districtData.getCode();


                Thread requestTown = new Thread(new OrgListThread());
                requestTown.start();
                break;
        }
    }

    private void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getString("mode");
            colorLevel = bundle.getString("colorLevel");
            title = bundle.getString("title");
            isewm = bundle.getString("isewm");
            code = bundle.getString("code");
            // Only these two extras default to an empty string; the others stay null when absent.
            lgtCheckInNum = bundle.getString("lgtCheckInNum", "");
            isZero = bundle.getString("isZero", "");

            if (StringUtils.isNotBlank(title)) {
                initTitle(title);
            }
        }

        mHouseListAdapter = new HouseListAdapter(mContext, mList);
        mListView.setAdapter(mHouseListAdapter);
        mHouseListAdapter.notifyDataSetChanged();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is shifted by one, so position 1 maps to mList index 0;
                // positions outside the list, such as 0, are ignored.
                location = position - 1;
                if (location >= 0 && location < mList.size()) {
                    HouseDetail mHouseDetail = mList.get(location);
                    requestHouseSearchData(mHouseDetail);
                }
            }
        });
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search from the keyboard restarts at page 1 with an empty list; the adapter is
                // refreshed when the reply arrives.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    maxPage = false;
                    page = 1;
                    mList.clear();
                    LoadDialog.show(mContext);
                    mListView.setPullLoadEnable(true);
                    requestData();
                    return true;
                }
                return false;
            }
        });

        data = User.getUserDataForSharedPreferences(this);

        // These locals shadow the fields of the same name, which init_area fills only later.
        String orgCode;
        String userType;
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();

            // Loads at once only for users whose org code is longer than nine characters or who
            // are area managers; other users first pick an area or search.
            if ((StringUtils.isNotBlank(orgCode) && orgCode.length() > 9) || (SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType))) {
                //默认加载数据
                LoadDialog.show(mContext);
                requestData();
            }
        }
    }

    public void onSearchEvent(View view) {
        maxPage = false;
        page = 1;
        mList.clear();
        LoadDialog.show(mContext);
        mListView.setPullLoadEnable(true);
        requestData();
    }

    /**
     * 手机
     *
     * @param view
     */
    public void handler_mobile(View view) {
        // The tapped view's tag is the house's index in mList; a blank mobile number leaves the
        // tap without effect.
        int position = (int) view.getTag();

        HouseDetail detail = mList.get(position);
        if (StringUtils.isNotBlank(detail.getMobile())) {
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.getMobile()));
            startActivity(call);
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread with the reply posted by OrgListThread; msg.what 200 carries JSON in
     * "result" and 300 an error text in "msg".
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int resultCode = msg.what;
            switch (resultCode) {
                case 200:
                    String jsonStr = bundle.getString("result");
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(jsonStr, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        // orgType is read when the reply arrives, so the list is filed under
                        // whatever level is current at that moment.
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(list);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(list);
                        }
                        // Village results are appended rather than replaced, which is why callers
                        // clear mAreaList before requesting.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }
                    }

                    break;
                case 300:
                    String result = bundle.getString("msg");
                    toast(result);
                    break;
            }
        }
    };

    /**
     * After a one-second delay, stores the refresh time and resets to page 0 with an empty list;
     * onLoad then increments the page to 1 and requests it.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                String date = format.format(new Date());
                RefreshTime.setRefreshTime(getApplicationContext(), date);
                page = 0;
                mList.clear();
                maxPage = false;
                mListView.setPullLoadEnable(true);
                onLoad();
            }
        }, 1000);
    }

    /**
     * Delays one second, then asks onLoad for the next page.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    private void onLoad() {
        mListView.setRefreshTime(RefreshTime
                .getRefreshTime(getApplicationContext()));
        // No request is made while maxPage is true, so refresh and search both reset it to false
        // first.
        if (!maxPage) {
            page++;
            requestData();
        }
    }

    /**
     * 查询信息
     *
     * @param mHouseDetail
     */
    private void requestHouseSearchData(final HouseDetail mHouseDetail) {
        // Without an owner name the lookup cannot run, so the user is offered the edit screen; its
        // result code 68 triggers a full reload in onActivityResult.
        if (StringUtils.isBlank(mHouseDetail.getHouseOwner())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("当前出租房无房东姓名，请先完善出租房信息");

            builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("houseDetail", mHouseDetail);
                    bundle.putString("houseId", mHouseDetail.getId());
                    bundle.putString("address", mHouseDetail.getAddress());
                    Intent intent = new Intent(mContext, ActivityHouseChange.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 68);
                }
            }).setNeutralButton("取消", null).setCancelable(true).show();
            return;
        }

        Map<String, String> mParams = new HashMap<String, String>();
        // The lookup is keyed by the house's area and owner name under request code "400702".
        mParams.put("area", mHouseDetail.getArea());
        mParams.put("name", mHouseDetail.getHouseOwner());

        LoadDialog.show(mContext);

        startNetworkRequest("400702", mParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                int resultCode = msg.what;
                switch (resultCode) {
                    case 200:
                        String jsonStr = bundle.getString("result");
                        // The parsed result list is passed on whole, even when empty; the result
                        // screen is opened with request code 2, whose result 1 removes this house
                        // from the list.
                        List<HouseSearchInfoBean> list = (List<HouseSearchInfoBean>) stringToJsonObject(jsonStr, new TypeToken<List<HouseSearchInfoBean>>() {
                        }.getType());

                        Intent intent = new Intent();
                        intent.setClass(mContext, HouseInfoSearchResultActivity.class);
                        intent.putExtra("NAME", mHouseDetail.getHouseOwner());
                        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                        intent.putExtra("RESULT_LIST", (Serializable) list);
                        startActivityForResult(intent, 2);
                        break;
                    case 300:
                        String result = bundle.getString("msg");
                        toast(result);
                        break;
                }
            }
        });
    }

    /**
     * 数据列表
     */
    private void requestData() {
        Map<String, String> mParams = new HashMap<String, String>();

        //出租房地址
        String address = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(address)) {
            mParams.put("address", address);
        }
        if (StringUtils.isNotBlank(code)) {
            mParams.put("area", code);
        }

        startNetworkRequest("400704", mParams, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                int resultCode = msg.what;
                switch (resultCode) {
                    case 200:
                        String jsonStr = bundle.getString("result");
                        ResHouse resHouse = (ResHouse) stringToJsonObject(jsonStr, new TypeToken<ResHouse>() {
                        }.getType());
                        // Non-empty replies are appended to mList; a reply shorter than pagesize
                        // ends paging, e.g. with a pagesize of 10 and 7 rows returned, load-more
                        // is turned off.
                        if (resHouse != null && resHouse.getData() != null && resHouse.getData().size() > 0) {
                            mList.addAll(resHouse.getData());
                            mHouseListAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            if (resHouse.getData().size() < pagesize) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            LoadDialog.dismiss();
                        } else {
                            mHouseListAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            mListView.setPullLoadEnable(false);
                            LoadDialog.dismiss();
                        }
                        break;
                    case 300:
                        // On an error reply the refresh and load-more spinners still have to be
                        // stopped, or the list stays in its loading state.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        LoadDialog.dismiss();
                        String result = bundle.getString("msg");
                        toast(result);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            // location still points at the row tapped before the lookup, so the list must not have
            // changed in between.
            mList.remove(location);
            mHouseListAdapter.notifyDataSetChanged();
        }
        // Request 68 returns from the house edit screen; result 68 means the data changed, so the
        // list reloads from page 1.
        if (requestCode == 68) {
            if (resultCode == 68) {
                maxPage = false;
                page = 1;
                mList.clear();
                LoadDialog.show(mContext);
                requestData();
            }
        } else if (requestCode == 121) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                FGTOrgDataBean summaryBareau = (FGTOrgDataBean) data.getSerializableExtra("code");
                // launch_mode MODE_DISTRICT, MODE_TOWN and MODE_AREA are district, town and area
                // selections. A missing value is treated as a district selection.
                int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launchMode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // A new district clears townCode and resets the lower labels, and sets
                        // code to the district; the house list shows it only on the next search or
                        // refresh.
                        if (!TextUtils.equals(districtCode, summaryBareau.getCode())) {
                            districtCode = summaryBareau.getCode();
                            code = districtCode;
                            tv_district.setText(summaryBareau.getName());
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // A new town becomes the filter code and resets the village label; like
                        // the district case, it does not reload by itself.
                        if (!TextUtils.equals(townCode, summaryBareau.getCode())) {
                            townCode = summaryBareau.getCode();
                            code = townCode;
                            tv_town.setText(summaryBareau.getName());
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        // A village pick compares the current filter with the item's code but
                        // stores its id, then clears the list and reloads from page 1.
                        if (!TextUtils.equals(code, summaryBareau.getCode())) {
                            code = summaryBareau.getId();
                            tv_area.setText(summaryBareau.getName());
                            page = 1;
                            mList.clear();
                            mHouseListAdapter.notifyDataSetChanged();
                            LoadDialog.show(mContext);
                            requestData();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Fetches the child orgs of the current level off the main thread and hands the raw reply to
     * orgListHandler; nothing is sent when no user id is stored.
     */
    class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (data != null && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean param = new FGTOrgDataBean();
                    // orgType picks the parent code to send: cityCode for districts, districtCode
                    // for towns, townCode plus the user type for villages.
                    if ("district".equals(orgType)) {
                        param.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        param.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        param.setUserType(userType);
                        param.setCode(townCode);
                    }

                    StringBuilder sb = createRequestParameter("200002", param);
                    // This local code holds the raw response string and shadows the area-code
                    // field inside run.
                    String code = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
                    handlerCallback(orgListHandler, code);
                }

            } catch (Exception e) {
                // Failures are only printed, so the org lists simply keep their previous contents.
                e.printStackTrace();
            }
        }

    }

}
