/*
 * Shows a paged, searchable list of check-in records (LGTCheckInBean) scoped to an organisation
 * code, and handles three row actions: continue residence, open the house detail, and stop
 * reminders. onCreate reads the intent extras, then initArea works out the user's org level from
 * the length of the stored orgCode and loads the child orgs on a background thread, then initView
 * wires pull-to-refresh and load-more to requestData, which appends each page to mList. Picking a
 * district, town or village updates departmentCode, which requestData sends instead of the user's
 * own orgCode. Continuing residence chains onModifyEvent, HouseDetailThread and houseDetailHandler
 * through the shared fields currentBean, houseId and mHouseDetail, then opens LGTCheckInActivity
 * for result. A successful check-in removes the row and sets isChangeData, so leaving the screen
 * returns RESULT_OK.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.SystemUserInfoEnums;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.adapter.LGTOverDueAdapter;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流动人口到期页面
 */
public class LGTOverdueActivity extends BaseActivity {

    /**
     * Bundle key read by getIntentData; if the extra is absent, getBoolean gives false.
     */
    public static final String IS_OVER_DUE = "IS_OVER_DUE";

    private Activity mContext;
    private SmartRefreshLayout smartRefreshLayout;

    private ListView peopleView;
    private LGTOverDueAdapter adapter;

    /**
     * Set only from the IS_OVER_DUE extra; it stays false when there are no extras.
     */
    private boolean isOverDue = false;//是否到期为true ，即将到期为false
    private List<LGTCheckInBean> mList = new ArrayList<>();
    /**
     * Request code sent with every list query. initView assigns it before the first autoRefresh,
     * so requestData never sends it empty.
     */
    private String apiId = "";
    /**
     * Becomes true once a checked-in row has been removed; both back paths then return RESULT_OK
     * so the caller can reload.
     */
    private boolean isChangeData = false;

    private Userdata userdata;
    private EditText ed_keyword;
    /**
     * Record targeted by the latest row action. onModifyEvent replaces it with the server copy and
     * houseDetailHandler reads it, so overlapping actions share and overwrite it.
     */
    private LGTCheckInBean currentBean;
    private HouseDetail mHouseDetail;
    /**
     * House id copied from the server record before HouseDetailThread starts, because the thread
     * reads this field rather than taking a parameter.
     */
    private String houseId;

    /**
     * Code of the org picked last. onActivityResult compares a village choice with it to skip
     * reloading for the same village.
     */
    String selectmode = "";
    //机构类型
    private String orgType = "";
    private TextView tv_area;
    private TextView tv_district;
    private TextView tv_town;
    private LinearLayout ll_org;
    /**
     * One of cityCode, districtCode or townCode is filled by initArea from the orgCode length (4,
     * 6 or 9), and each later changes with picker results; a blank value keeps the matching picker
     * from opening.
     */
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String orgCode;
    /**
     * Sent only when village-level orgs are requested.
     */
    private String userType;
    private Userdata data;

    /**
     * Child org lists, filled by orgListHandler for whichever level orgType names when the reply
     * arrives.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * Org code sent by requestData. It comes from the "orgCode" extra or from picker choices; when
     * blank, the user's own orgCode is used.
     */
    String departmentCode;

    /**
     * Request 1 is the check-in screen started by houseDetailHandler, and result 1 from it drops
     * the row locally without a reload. Request 121 carries org picker results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == 1) {
                mList.remove(currentBean);
                adapter.notifyDataSetChanged();
                isChangeData = true;
            }
        } else if (requestCode == 121) {
            // The result carries the chosen org in "code" and its level in "launch_mode"
            // (MODE_DISTRICT, MODE_TOWN or MODE_AREA; MODE_DISTRICT if absent). Reselecting the
            // same code does nothing. Only a village choice reloads the list.
            if (resultCode == RESULT_OK && null != data) {
                FGTOrgDataBean orgDataBean = (FGTOrgDataBean) data.getSerializableExtra("code");

                switch (data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT)) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        // 切换区县
                        if (!TextUtils.equals(districtCode, orgDataBean.getCode())) {
                            String code = orgDataBean.getCode();
                            districtCode = code;
                            selectmode = districtCode;
                            departmentCode = districtCode;
                            // A new district clears townCode, so handler_area stays inactive until
                            // a town is picked, and handler_town opens under the new district.
                            tv_district.setText(orgDataBean.getName());
                            // 切换乡镇 为空
                            tv_town.setText("乡镇街道");
                            townCode = "";
                            // 切换列表 为空
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        // 选择乡镇
                        if (!TextUtils.equals(townCode, orgDataBean.getCode())) {
                            String code = orgDataBean.getCode();
                            townCode = code;
                            selectmode = townCode;
                            departmentCode = townCode;
                            // Setting townCode here makes the village picker list villages of this
                            // town. The old village label is reset below but the list is not
                            // reloaded.
                            tv_town.setText(orgDataBean.getName());
                            // 切换列表 为空
                            tv_area.setText("村居选择");
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        // 选择机构
                        if (!TextUtils.equals(selectmode, orgDataBean.getCode())) {
                            selectmode = orgDataBean.getCode();
                            departmentCode = selectmode;
                            tv_area.setText(orgDataBean.getName());

                            // autoRefresh fires onRefresh, which clears the rows and requests page
                            // 1 with the new departmentCode.
                            smartRefreshLayout.autoRefresh();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initView because initView checks departmentCode. initArea
        // must run before initView because initView may hide ll_org, which initArea looks up; in
        // the other order that call would meet a null view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_over_due);
        BaseApplication.getInstance().addActivity(this);
        this.mContext = this;

        getIntentData();

        initArea();

        initView();
    }

    private void getIntentData() {
        // A non-empty "orgCode" extra fixes the org for this screen: initView then hides the
        // picker row and loads the list at once.
        departmentCode = getIntent().getStringExtra("orgCode");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isOverDue = bundle.getBoolean(IS_OVER_DUE);
        }
    }

    private void initView() {
        // requestData reads userid, userType and orgCode from this object, so the first refresh
        // relies on it being present.
        userdata = getUserDataForSharedPreferences(mContext);

        ed_keyword = (EditText) findViewById(R.id.et_keyword);

        initTitle("流动人口即将到期");
        // Assigned before any refresh is triggered below, since requestData sends it.
        apiId = "007019";

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        peopleView = (ListView) findViewById(R.id.lv_people);
        adapter = new LGTOverDueAdapter(mContext, mList);
        peopleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Load-more only runs when the user pulls up. Each refresh turns it back on, because
        // requestData switches it off once a short or empty page arrives.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                smartRefreshLayout.setEnableLoadmore(true);

                // Refresh starts again at page 1 and clears the old rows first, so the reply is
                // not appended to stale data.
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances the page before the request; the 300 branch of requestData steps it
                // back so a retry asks for the same page.
                page++;
                requestData();
            }
        });
        peopleView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; it refreshes using the keyword
                // now in the field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    smartRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        // Without an org from the intent, the list loads on its own only when the user's orgCode
        // is longer than 9 characters or the user type is AREAMANAGER (&& binds tighter than ||,
        // so AREAMANAGER loads whatever the code). For example, a 6-character district code shows
        // an empty list until a village is picked.
        if (TextUtils.isEmpty(departmentCode)) {
            data = User.getUserDataForSharedPreferences(this);
            if (data != null) {
                String orgCode = data.getOrgCode();
                String userType = data.getUserType();
                if (StringUtils.isNotBlank(orgCode) && orgCode.length() > 9 || SystemUserInfoEnums.AREAMANAGER.getKey().equals(userType)) {
                    smartRefreshLayout.autoRefresh();
                }
            }
        } else {
            // The org came from the caller, so the pickers are hidden and the list loads for that
            // org.
            ll_org.setVisibility(View.GONE);
            smartRefreshLayout.autoRefresh();
        }

    }

    /**
     * Sets up the picker row from the length of the stored orgCode. For example, a 6-character
     * code sets districtCode, shows the district name looked up by TzareaEnums, and sets orgType
     * to "town", so the towns of that district are fetched. A 9-character code sets townCode and
     * orgType "area", and a 4-character code sets cityCode and orgType "district".
     */
    private void initArea() {
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);

        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }
        // Codes longer than 9 characters, blank codes and a missing user all hide the picker row.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() <= 9) {
            ll_org.setVisibility(View.VISIBLE);

            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                TzareaEnums area = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (area != null) {
                    tv_district.setText(area.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tv_town.setText(data.getOrgName());
            }
            // The length checks above fill at most one of the three codes, so orgType names the
            // level just below the user's own, or stays empty.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }

            // Loads child orgs off the main thread; the reply goes to orgListHandler through
            // handlerCallback.
            new Thread(new OrgListThread()).start();
        } else {
            ll_org.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the search button; it reloads in the same way as the keyboard search
     * action.
     */
    public void onSearchEvent(View view) {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Builds the list query from the stored user, the optional keyword (sent as "xm" only when not
     * blank) and the effective org code. The rows are appended to mList by the handler below.
     */
    private void requestData() {

        Map<String, String> requestParameter = new HashMap<>();
        requestParameter.put("userid", userdata.getUserid());
        requestParameter.put("userType", userdata.getUserType());

        String keyword = ed_keyword.getText().toString();
        if (StringUtils.isNotBlank(keyword)) {
            requestParameter.put("xm", keyword);
        }

        if (StringUtils.isNotBlank(departmentCode)) {
            requestParameter.put("orgCode", departmentCode);
        } else {
            requestParameter.put("orgCode", userdata.getOrgCode());
        }

        // This Handler is created on the main thread, so its callback may touch views. what 200
        // carries the JSON in "result" and 300 carries an error text in "msg"; the other handlers
        // in this class use the same codes.
        startNetworkRequest(apiId, requestParameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final Bundle result = msg.getData();
                switch (msg.what) {
                    case 200:
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result.getString("result"));
                            // The rows sit under the "data" key of the reply object, unlike the
                            // other replies here, which are parsed whole.
                            List<LGTCheckInBean> list = (List<LGTCheckInBean>) stringToJsonObject(jsonObject.getString("data"), new TypeToken<List<LGTCheckInBean>>() {
                            }.getType());
                            if (ObjectUtil.isNotEmpty(list)) {

                                mList.addAll(list);
                                adapter.notifyDataSetChanged();

                                // Fewer than 10 rows marks the last page. For example, a reply of
                                // 7 rows turns load-more off until the next refresh.
                                if (list.size() < 10) {
                                    smartRefreshLayout.setEnableLoadmore(false);
                                }
                            } else {
                                smartRefreshLayout.setEnableLoadmore(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        toast(result.getString("msg"));
                        // Undoes the increment made in onLoadmore; page 1 never drops below 1.
                        if (page > 1) page--;
                        break;
                    default:
                        break;
                }
                // Both finish calls run after every reply, including a JSON parse failure, so the
                // refresh and load-more spinners always stop.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                ed_keyword.setEnabled(true);
            }
        });
    }

    //继续居住
    public void onModifyEvent(final View view) {

        currentBean = (LGTCheckInBean) view.getTag();
        if (null == currentBean) {
            return;
        }

        LoadDialog.show(mContext);

        Map<String, String> requestParameter = new HashMap<>();
        // A row without an id stops here, and the dialog shown just above is dismissed so it does
        // not stay open.
        if (StringUtils.isNotBlank(currentBean.getId())) {
            requestParameter.put("id", currentBean.getId());
        } else {
            LoadDialog.dismiss();
            toast("数据错误");
            return;
        }
        startNetworkRequest("007032", requestParameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        // The server copy replaces the list row object in currentBean, so later
                        // steps work on the full record.
                        currentBean = (LGTCheckInBean) stringToJsonObject(result, new TypeToken<LGTCheckInBean>() {
                        }.getType());
                        if (null != currentBean) {
                            houseId = currentBean.getHouseId();
                            // This second dialog stays open until houseDetailHandler receives the
                            // house reply.
                            LoadDialog.show(mContext);
                            new Thread(new HouseDetailThread()).start();
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 跳转 房屋详情页
     *
     * @param view
     */
    public void onGo2RoomEvent(final View view) {
        currentBean = (LGTCheckInBean) view.getTag();
        if (null == currentBean) {
            return;
        }
        Map<String, String> requestParameter = new HashMap<>();
        requestParameter.put("id", currentBean.getHouseId());

        startNetworkRequest("400002", requestParameter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mHouseDetail);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 300:
                        String msg3 = data.getString("msg");
                        toast(msg3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //不再提醒
    public void onNotRemindEvent(final View view) {

        // The row tag is read only after the user confirms, and the request uses the record id,
        // with request "007029".
        new AlertDialog.Builder(this).setTitle("确定设置不再提醒吗？").setNegativeButton("取消", null).setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        currentBean = (LGTCheckInBean) view.getTag();
                        if (null == currentBean) {
                            return;
                        }

                        LoadDialog.show(mContext);

                        Map<String, String> requestParameter = new HashMap<>();
                        if (StringUtils.isNotBlank(currentBean.getId())) {
                            requestParameter.put("id", currentBean.getId());
                        } else {
                            LoadDialog.dismiss();
                            toast("数据错误");
                            return;
                        }
                        startNetworkRequest("007029", requestParameter, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle data = msg.getData();
                                LoadDialog.dismiss();
                                switch (msg.what) {
                                    case 200:
                                        // Success reloads the whole list from page 1, so the
                                        // silenced record is fetched again or dropped as the
                                        // server decides.
                                        smartRefreshLayout.autoRefresh();
                                        break;
                                    case 300:
                                        toast(data.getString("msg"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    }
                }).show();

    }

    @Override
    public void handler_back(View view) {
        // The caller gets RESULT_OK only after a row was removed by a check-in; otherwise no
        // result is set.
        if (isChangeData) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same rule as handler_back, so the system back key reports changes in the same way.
        if (isChangeData) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Second step of continuing residence: a blocking POST of request "400002" for houseId off the
     * UI thread, with the reply passed to houseDetailHandler. A missing user or an exception sends
     * what 0, which only dismisses the loading dialog.
     */
    class HouseDetailThread implements Runnable {
        public void run() {

            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (null == user || !StringUtils.isNotBlank(user.getUserid())) {
                    houseDetailHandler.sendEmptyMessage(0);
                    return;
                }

                HouseDetail houseDetail = new HouseDetail();
                houseDetail.setId(houseId);

                StringBuilder parameterInfo = createRequestParameter("400002", houseDetail);
                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterInfo);
                handlerCallback(houseDetailHandler, result);
            } catch (Exception e) {
                e.printStackTrace();
                houseDetailHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 获取房间信息
     */
    private RoomDetail getRoomDetail(String roomId) {
        if (StringUtils.isBlank(roomId) || mHouseDetail == null || ObjectUtil.isEmpty(mHouseDetail.getRooms())
                || mHouseDetail.getRooms().size() == 0)
            return null;
        for (RoomDetail room : mHouseDetail.getRooms()) {
            if (room == null)
                continue;
            if (roomId.equals(room.getId()))
                return room;
        }
        return null;
    }

    /**
     * Last step of continuing residence: it parses the house and starts LGTCheckInActivity with
     * the record, the house and the matching room.
     */
    Handler houseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    mHouseDetail = (HouseDetail) stringToJsonObject(result, new TypeToken<HouseDetail>() {
                    }.getType());
                    if (mHouseDetail != null && currentBean != null) {

                        // When isBigImage reports the photo as big, the base64 photo is decoded,
                        // compressed and encoded again before it goes into the intent. If decoding
                        // gives null, the photo is left as it was.
                        if (isBigImage(currentBean)) {
                            LoadDialog.show(mContext);
                            Bitmap bitmap = BitmapUtils.base64ToBitmap(currentBean.getPhoto());
                            if (bitmap != null)
                                currentBean.setPhoto(BitmapUtils.bitmapToBase64(BitmapUtils.compressImage(bitmap)));
                            LoadDialog.dismiss();
                        }

                        Intent intent = new Intent();
                        intent.setClass(mContext, LGTCheckInActivity.class);
                        intent.putExtra("CHECK_IN_DATA", currentBean);
                        intent.putExtra("HOUSE_DETAIL", mHouseDetail);
                        intent.putExtra("OPERATION_CHECK", true);
                        // The extra is null when the record's room is not found in the house.
                        intent.putExtra("ROOM_DETAIL", getRoomDetail(currentBean.getRoomId()));
                        // Request code 1 is matched in onActivityResult, where result 1 removes
                        // the row.
                        startActivityForResult(intent, 1);
                    }
                    break;
                case 300:
                    String msg3 = data.getString("msg");
                    toast(msg3);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Fetches the child orgs of the current level with request "200002". The parent code is picked
     * by orgType, and village lookups also send userType. With no logged-in user it returns
     * without a reply, so the lists stay empty.
     */
    protected class OrgListThread implements Runnable {
        public void run() {
            try {
                Userdata user = getUserDataForSharedPreferences(mContext);
                if (null == user || !StringUtils.isNotBlank(user.getUserid())) {
                    return;
                }
                FGTOrgDataBean data = new FGTOrgDataBean();
                if ("district".equals(orgType)) {
                    data.setCode(cityCode);
                }
                if ("town".equals(orgType)) {
                    data.setCode(districtCode);
                }

                if ("area".equals(orgType)) {
                    data.setUserType(userType);
                    data.setCode(townCode);
                }

                StringBuilder parameterInfo = createRequestParameter("200002", data);

                String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), parameterInfo);
                handlerCallback(orgListHandler, result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the org list for the level orgType names when the reply is handled. An empty reply
     * leaves the lists unchanged. The village list is appended to here; it is cleared when a town
     * or district is picked in handler_list_item_select.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(list);
                        }

                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(list);
                        }

                        if ("area".equals(orgType)) {
                            mAreaList.addAll(list);
                        }


                    }

                    break;
                case 300:
                    String msg3 = data.getString("msg");
                    toast(msg3);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Pickers are ignored while a refresh runs, and each opens only when its parent code is known.
     * For example, handler_district needs cityCode, which only a 4-character user orgCode gives.
     */
    public void handler_district(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(LGTOverdueActivity.this, cityCode);
        }
    }

    public void handler_town(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(districtCode)) {
            SelectedOrgItemActivity.launchTown(LGTOverdueActivity.this, districtCode);
        }
    }

    public void handler_area(View view) {
        if (smartRefreshLayout.isRefreshing()) {
            return;
        }
        if (StringUtils.isNotBlank(townCode)) {
            SelectedOrgItemActivity.launchArea(LGTOverdueActivity.this, townCode);
        }
    }

    /**
     * The view tag is the row index in the list that matches selectmode. A district choice clears
     * the town and village lists and loads towns, a town choice loads villages, and a village
     * choice reloads the list with page 0 only if its code differs. In each case selectmode then
     * takes the chosen code.
     */
    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        int ref_position = (Integer) v.getTag();
        FGTOrgDataBean items;
        switch (selectmode) {
            case "area":
                items = mAreaList.get(ref_position);
                tv_area.setText(items.getName());
                if (!items.getCode().equals(selectmode)) {
                    departmentCode = selectmode = items.getCode();
                    page = 0;
                    smartRefreshLayout.autoRefresh();
                }

                break;
            case "town":
                items = mTownList.get(ref_position);
                selectmode = items.getCode();
                tv_town.setText(items.getName());

                tv_area.setText("村居选择");
                mAreaList.clear();

                orgType = "area";
                townCode = items.getCode();
                departmentCode = selectmode = items.getCode();
                new Thread(new OrgListThread()).start();
                break;
            case "district":
                items = mDistrictList.get(ref_position);
                selectmode = items.getCode();
                tv_district.setText(items.getName());

                tv_town.setText("乡镇街道");
                tv_area.setText("村居选择");

                mTownList.clear();
                mAreaList.clear();

                orgType = "town";
                departmentCode = selectmode = items.getCode();
                districtCode = items.getCode();
                new Thread(new OrgListThread()).start();

                break;
        }

    }
}
