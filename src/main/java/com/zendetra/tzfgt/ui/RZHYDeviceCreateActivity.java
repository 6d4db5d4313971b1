/*
 * Binds a device to a community or village and submits it to the server. The user picks a
 * district, then a town, then an area through SelectedOrgItemActivity (request code 121). The SN
 * can be typed or scanned through CaptureActivity (request code 0). On create, the signed-in
 * user's org code is matched by prefix against the cached org tree, and each level it matches is
 * filled in and locked. The fields districtData, townData, areaData and areaId hold the current
 * choice, and changing a level clears every level below it. onSearchEvent needs a non-blank areaId
 * and SN before it sends request "018001" with the remark and, if known, the location.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RZHYDeviceCreateActivity extends BaseActivity {
    private Activity mContext;
    // 控件
    EditText et_sn;
    EditText et_remark;

    private TextView tv_area, tv_district, tv_town;
    private Userdata data;
    private String orgCode;
    /**
     * Id of the chosen area, sent as "eId"; it is reset to "" whenever a higher level changes, so
     * submission is refused until an area is picked again.
     */
    private String areaId;
    /**
     * Currently selected nodes; townData is only meaningful under districtData, and areaData only
     * under townData.
     */
    private FGTOrgDataBean districtData, townData, areaData;
    private List<FGTOrgDataBean> allOrgList = new ArrayList<>();
    private boolean isGetData = false;
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    /**
     * Decides which level handler_list_item_select updates; with this initial empty string none of
     * that method's cases run.
     */
    private String selectMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rzhy_device_create);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        // 获取Intent Extra
        getIntentData();

        // 初始化百度定位
        baiduInit();

        // 初始化控件
        initView();
    }


    // 获取Intent Extra
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from onScanEvent; the scanner returns the decoded text under the
        // "result" extra.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String sn = bundle.getString("result");
                et_sn.setText(sn);
            }
        } else if (requestCode == 121) {
            if (resultCode == RESULT_OK && data != null) {
                FGTOrgDataBean dataBean = (FGTOrgDataBean) data.getSerializableExtra(SelectedOrgItemActivity.KEY_CODE);
                // A missing mode falls back to MODE_DISTRICT.
                int mode = data.getIntExtra(SelectedOrgItemActivity.KEY_MODE, SelectedOrgItemActivity.MODE_DISTRICT);
                FGTOrgDataBean oldData = null;
                switch (mode) {
                    case SelectedOrgItemActivity.MODE_AREA:
                        oldData = areaData;
                        // Only a different code replaces the selection, so picking the same item
                        // again keeps the lower levels intact.
                        if (oldData == null || !TextUtils.equals(oldData.getCode(), dataBean.getCode())) {
                            areaData = dataBean;
                            tv_area.setText(areaData.getName());
                            areaId = areaData.getId();
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        oldData = districtData;
                        // A new district invalidates both lower levels, so town, area, their
                        // labels and areaId are all cleared to stop a stale area from being
                        // submitted.
                        if (oldData == null || !TextUtils.equals(oldData.getCode(), dataBean.getCode())) {
                            townData = null;
                            areaData = null;
                            districtData = dataBean;
                            tv_district.setText(districtData.getName());
                            tv_town.setHint("请选择乡镇街道");
                            tv_town.setText("");
                            tv_area.setHint("请选择社区(村)");
                            tv_area.setText("");
                            areaId = "";
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        oldData = townData;
                        // A new town only invalidates the area level; the district stays.
                        if (oldData == null || !TextUtils.equals(oldData.getCode(), dataBean.getCode())) {
                            townData = dataBean;
                            tv_town.setText(townData.getName());
                            tv_area.setHint("请选择社区(村)");
                            tv_area.setText("");
                            areaData = null;
                            areaId = "";
                        }
                        break;
                }
            }
        }
    }

    private void initView() {
        initTitle("人证合一机绑定");
        // 设备SN
        et_sn = findViewById(R.id.et_sn);
        // 设备备注
        et_remark = findViewById(R.id.et_remark);

        initAreaData();
    }

    public void onScanEvent(View view) {
        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
    }

    private void initAreaData() {
        tv_area = findViewById(R.id.tv_area);
        tv_district = findViewById(R.id.tv_district);
        tv_town = findViewById(R.id.tv_town);

        // When no user data is stored, orgCode stays null and setAreaData leaves every level for
        // the user to pick.
        data = User.getUserDataForSharedPreferences(mContext);
        if (null != data) {
            orgCode = data.getOrgCode();
        }
        allOrgList = CommonInfo.getOrgList(mContext);
        // finish() does not stop this method, so setAreaData still runs afterwards, but its own
        // non-empty check makes it do nothing.
        if (ObjectUtil.isEmpty(allOrgList)) {
            toast("请更新基础数据");
            finish();
        } else {
            // The first element is treated as the root, and its children are the selectable
            // districts.
            mDistrictList = allOrgList.get(0).getList();
        }
        setAreaData();
    }

    private void setAreaData() {
        // Prefill walks down the tree by prefix: e.g. with orgCode "33100201" and a district coded
        // "331002", that district is chosen and locked, then its towns are searched the same way
        // against the full orgCode.
        if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 6) {

            if (ObjectUtil.isNotEmpty(allOrgList)) {
                districtData = getOrgData(allOrgList.get(0).getList());
                if (districtData != null) {
                    tv_district.setText(districtData.getName());
                    tv_district.setClickable(false);
                    townData = getOrgData(districtData.getList());
                    mTownList = districtData.getList();
                    if (townData != null) {
                        tv_town.setText(townData.getName());
                        tv_town.setClickable(false);
                        areaData = getOrgData(townData.getList());
                        // Once a town is known, its area list is fetched in the background; the
                        // thread reads townData, which is already set at this point.
                        new Thread(new OrgListThread()).start();
                        if (areaData != null) {
                            tv_area.setText(areaData.getName());
                            tv_area.setClickable(false);
                            areaId = areaData.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first node whose code is a prefix of the user's org code, or null if none
     * matches. The check uses this.data (the user) because the loop variable shadows that field,
     * so list order decides ties.
     */
    private FGTOrgDataBean getOrgData(List<FGTOrgDataBean> input) {
        for (FGTOrgDataBean data : input) {
            if (this.data.getOrgCode().startsWith(data.getCode())) {
                return data;
            }
        }
        return null;
    }

    // 定义的方法：使用递归的方法
    private List<FGTOrgDataBean> recursion(List<FGTOrgDataBean> orgList, String id) {
        List<FGTOrgDataBean> allSunList = new ArrayList<>();
        for (FGTOrgDataBean org : orgList) {
            String subId = org.getPid();
            String orgId = org.getId();
            if (id.equals(subId)) {
                allSunList.add(org);
                List<FGTOrgDataBean> mList = recursion(orgList, orgId);
                org.getList().addAll(mList);
            }
        }
        return allSunList;
    }

    public void handler_district(View view) {
        if (data == null) {
            toast("用户数据错误，请重试");
            return;
        }
        // substring(0, 4) needs an org code of at least four characters; those four characters are
        // passed as the parent code whose districts are listed.
        SelectedOrgItemActivity.launchDistrict(this,data.getOrgCode().substring(0, 4));
    }

    public void handler_town(View view) {
        if (districtData == null) {
            toast("请先选择县市区");
            return;
        }
        // Towns are listed under the chosen district's code, so a district must be chosen first.
        SelectedOrgItemActivity.launchTown(this,districtData.getCode());
    }

    public void handler_area(View view) {
        if (districtData == null) {
            toast("请先选择县市区");
            return;
        }
        if (townData == null) {
            toast("请先选择乡镇街道");
            return;
        }
        // Areas are listed under the chosen town's code; both upper levels must already be chosen.
        SelectedOrgItemActivity.launchArea(this,townData.getCode());
    }

    public void handler_list_item_select(View v) {
        dialog_show_areaList.dismiss();
        // The view's tag holds the row index into the list for the current selectMode.
        int index = (Integer) v.getTag();
        switch (selectMode) {
            case "district":
                districtData = mDistrictList.get(index);
                tv_district.setText(districtData.getName());
                tv_town.setHint("请选择乡镇街道");
                tv_town.setText("");
                tv_area.setHint("请选择社区(村)");
                tv_area.setText("");
                townData = null;
                areaData = null;
                mTownList = districtData.getList();
                areaId = "";
                break;
            case "town":
                townData = mTownList.get(index);
                tv_town.setText(townData.getName());
                tv_area.setHint("请选择社区(村)");
                tv_area.setText("");
                areaData = null;
                mAreaList = townData.getList();
                areaId = "";
                break;
            case "area":
                areaData = mAreaList.get(index);
                tv_area.setText(areaData.getName());
                areaId = areaData.getId();
                break;
        }
    }

    /**
     * Runs off the main thread and hands the raw response to orgListHandler through
     * handlerCallback; any exception is only printed.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata data = getUserDataForSharedPreferences(mContext);
                if (null != data && StringUtils.isNotBlank(data.getUserid())) {
                    FGTOrgDataBean fgtOrgDataBean = new FGTOrgDataBean();
                    fgtOrgDataBean.setUserType(data.getUserType());
                    fgtOrgDataBean.setCode(townData.getCode());
                    StringBuilder postRequest = createRequestParameter("200002", fgtOrgDataBean);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), postRequest);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during field initialisation, so it handles messages on the thread that built the
     * activity: 200 carries the area list as JSON under "result", and 300 carries an error text
     * under "msg".
     */
    Handler orgListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    isGetData = true;
                    List<FGTOrgDataBean> list = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(list)) {
                        // The list is appended to, not replaced, so each successful reply adds its
                        // entries to what is already there.
                        mAreaList.addAll(list);
                    }
                    break;
                case 300:
                    String msg_content = data.getString("msg");
                    toast(msg_content);
                    break;
            }
        }
    };

    // 提交
    public void onSearchEvent(View v) {
        // Area is checked before SN, so with both missing only the area prompt is shown.
        if (StringUtils.isBlank(areaId)) {
            toast("请选择区域");
            return;
        }
        String sn = et_sn.getText().toString();
        if (StringUtils.isBlank(sn)) {
            toast("请输入设备SN号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("eId", areaId);
        params.put("sn", sn);
        params.put("name", et_remark.getText().toString());
        params.put("factory", "tiandian");
        // Coordinates are sent only once a location fix has set mLatLng; otherwise the request
        // goes out without lng and lat.
        if (mLatLng != null) {
            params.put("lng", mLatLng.longitude + "");
            params.put("lat", mLatLng.latitude + "");
        }

        LoadDialog.show(mContext);
        startNetworkRequest("018001", params, new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The loading dialog is closed before either outcome is handled, so it never stays
                // up after a reply.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String msg_content = data.getString("msg");
                        toast(msg_content);
                        // RESULT_OK tells the caller a device was bound.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        String msg_error = data.getString("msg");
                        toast(msg_error);
                        break;
                }
            }
        });
    }
}
