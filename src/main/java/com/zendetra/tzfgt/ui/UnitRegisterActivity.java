/*
 * Collects a company registration form, checks it and sends it to the server as a single request.
 * Choices that are not free text (area levels, police station, jwh, code lists, dates) are stored
 * as tags on their widgets and read back from those tags at submit time. The area choices form a
 * chain: district, then town, then community, then police station, then jwh. Changing one level
 * clears the levels below it. The fields clickMode and currentClickView are shared by the click
 * handlers, the network Handlers and handler_list_item_select, and together they decide where a
 * fetched list or a picked row goes. A location client keeps latitude and longitude current, and
 * checkYesOrNoApply sends them with the form. That method runs only after the confirmation dialog
 * in onBindEvent.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.CommonInfo;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业注册
 */
public class UnitRegisterActivity extends BaseActivity implements DateTimePicker.OnYearMonthDayTimePickListener {
    /**
     * Form widgets, bound in initView. Several of these names are bound to the same layout id, so
     * two fields can refer to one on-screen widget.
     */
    EditTextLinearLayout tvllUnitContactNumber;
    TextViewLinearLayoutLeft tvllAreaPoliceStation;
    TextViewLinearLayoutLeft tvllAreaJwh;
    TextViewLinearLayoutLeft tvllEstablishmentTime;
    TextViewLinearLayoutLeft tvllStartTime;
    TextViewLinearLayoutLeft tvllEndTime;
    TextViewLinearLayoutLeft tvllEconomicAttribute;
    TextViewLinearLayoutLeft tvllIndustry;
    TextViewLinearLayoutLeft tvllEconomicType;
    TextViewLinearLayoutLeft tvllArea;
    TextViewLinearLayoutLeft tvllAreaStreet;
    TextViewLinearLayoutLeft tvllAreaCommunity;
    EditTextLinearLayout tvllUnitContactPersonNumber;
    EditTextLinearLayout tvllUnitContactPersonName;
    EditTextLinearLayout tvllUnitHeadOfName;
    EditTextLinearLayout etllUnitName;
    EditTextLinearLayout etllUnitAddress;
    EditTextLinearLayout etllUnitCode;
    EditTextLinearLayout etllUnitLegalPersonName;
    EditTextLinearLayout etllUnitLegalPersonPhone;
    EditTextLinearLayout etllUnitRegisteredCapital;
    EditTextLinearLayout etllScopeOfBusiness;
    EditTextLinearLayout etllUnitContactNumber;
    EditTextLinearLayout etllUnitHeadOfName;
    EditTextLinearLayout etllUnitHeadOfPhone;
    EditTextLinearLayout tvllUnitHeadOfPhone;
    /**
     * Shows the dwbm of the unit returned from LGTUnitListActivity.
     */
    TextViewLinearLayoutLeft tllIsLgtUnit;
    /**
     * Container for the linked unit's details. It is hidden until onActivityResult receives a
     * result for request code 0.
     */
    LinearLayout llLGTUnit;
    TextViewLinearLayoutLeft tvll_mc;
    TextViewLinearLayoutLeft tvll_fzr;
    TextViewLinearLayoutLeft tvll_lxdh;
    TextViewLinearLayoutLeft tvll_jwh;

    /**
     * Null until a unit comes back from LGTUnitListActivity. Whether it is set decides the wording
     * of the confirm dialog in onBindEvent and whether dwbm is added to the submit parameters.
     */
    LGTUnitInfo lgtUnitInfo;
    DateTimePicker dateTimePicker;
    /**
     * Names the picker that is currently open, such as "district", "town", "area", "pcs", "jwh" or
     * a code-list type. Network handlers and handler_list_item_select read it when they run, to
     * decide which list to fill or which widget to update. It is also the key into lgtDataMap.
     */
    String clickMode;
    /**
     * The widget that receives the next date pick or list pick. Each click handler sets it before
     * opening its dialog.
     */
    TextViewLinearLayoutLeft currentClickView;
    /**
     * Caches fetched lists, keyed by clickMode. Code-list keys are reused on later clicks without
     * a new request. The "pcs" and "jwh" entries are replaced on every fetch, because those lists
     * depend on the current parent selection.
     */
    Map<String, List<FGTBaseDataBean>> lgtDataMap = new HashMap<>();
    /**
     * Written by MyLocationListener. Both stay 0.0 until the first fix arrives, and 0.0 is then
     * what gets submitted.
     */
    double latitude;
    double longitude;
    /**
     * Reference to this activity, used inside anonymous Handlers where "this" would mean the
     * Handler.
     */
    UnitRegisterActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_register);
        mContext = this;
        // The user's orgCode is stored in shared preferences. Its first four characters become
        // cityCode, the root of the district lookup; for example "ABCD1234" gives "ABCD". A
        // missing or shorter code leaves cityCode null, and onAreaClickEvent then refuses to open
        // the district picker.
        Userdata userdata = getUserDataForSharedPreferences(this);
        if (userdata != null) {
            String orgCode = userdata.getOrgCode();
            if (!TextUtils.isEmpty(orgCode) && orgCode.length() >= 4) {
                cityCode = orgCode.substring(0, 4);
            }
        }
        // initView must run before fillDefaultOrg, because fillDefaultOrg writes into the widgets
        // that initView binds.
        initView();
        initLocationOption();
        fillDefaultOrg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the LGTUnitListActivity launch from onShowYesOrNoEvent.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                // The details container is shown whenever data is present, even if the "data"
                // extra itself is null.
                llLGTUnit.setVisibility(View.VISIBLE);
                lgtUnitInfo = (LGTUnitInfo) data.getSerializableExtra("data");
                if (lgtUnitInfo != null) {
                    tllIsLgtUnit.setText(lgtUnitInfo.getDwbm());
                    tvll_mc.setText(lgtUnitInfo.getDwmc());
                    tvll_fzr.setText(lgtUnitInfo.getFzr());
                    tvll_lxdh.setText(lgtUnitInfo.getDwdh());
                    tvll_jwh.setText(lgtUnitInfo.getDmmc());
                }
            }
        } else if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // For org picks, launch_mode MODE_DISTRICT is the district, MODE_TOWN the town or
            // street, and MODE_AREA the village or community. Each level clears the levels
            // below it.
            if (data != null) {
                // A null selection is ignored at every level, which leaves the current choice
                // unchanged.
                FGTOrgDataBean selectedItem = (FGTOrgDataBean) data.getSerializableExtra("code");
                // A missing launch_mode counts as MODE_DISTRICT, the district level.
                int launch_mode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launch_mode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT: {
                        if (selectedItem != null) {
                            FGTOrgDataBean oldItem = (FGTOrgDataBean) tvllArea.getTag();
                            // Lower levels are cleared only when an earlier pick existed and its
                            // code differs. Picking the same district again keeps the street,
                            // community, police station and jwh. Setting townCode to null makes
                            // onAreaCommunityClickEvent demand a new street pick.
                            if (oldItem != null && !TextUtils.equals(oldItem.getCode(), selectedItem.getCode())) {
                                tvllAreaCommunity.setText("");
                                tvllAreaCommunity.setTag(null);
                                tvllAreaStreet.setText("");
                                tvllAreaStreet.setTag(null);
                                tvllAreaPoliceStation.setText("");
                                tvllAreaPoliceStation.setTag(null);
                                tvllAreaJwh.setText("");
                                tvllAreaJwh.setTag(null);
                                townCode = null;
                            }
                            tvllArea.setText(selectedItem.getName());
                            tvllArea.setTag(selectedItem);
                            districtCode = selectedItem.getCode();
                        }
                        break;
                    }
                    case SelectedOrgItemActivity.MODE_TOWN: {
                        if (selectedItem != null) {
                            FGTOrgDataBean oldItem = (FGTOrgDataBean) tvllAreaStreet.getTag();
                            // A new town clears community, police station and jwh. districtCode is
                            // left as it is, since the town belongs to the current district.
                            if (oldItem != null && !TextUtils.equals(oldItem.getCode(), selectedItem.getCode())) {
                                tvllAreaCommunity.setText("");
                                tvllAreaCommunity.setTag(null);
                                tvllAreaPoliceStation.setText("");
                                tvllAreaPoliceStation.setTag(null);
                                tvllAreaJwh.setText("");
                                tvllAreaJwh.setTag(null);
                            }
                            tvllAreaStreet.setText(selectedItem.getName());
                            tvllAreaStreet.setTag(selectedItem);
                            townCode = selectedItem.getCode();
                        }
                        break;
                    }
                    case SelectedOrgItemActivity.MODE_AREA: {
                        if (selectedItem != null) {
                            // Police station and jwh are cleared even when the same community is
                            // picked again, so they must be chosen again after any community pick.
                            tvllAreaCommunity.setText(selectedItem.getName());
                            tvllAreaCommunity.setTag(selectedItem);
                            tvllAreaPoliceStation.setText("");
                            tvllAreaPoliceStation.setTag(null);
                            tvllAreaJwh.setText("");
                            tvllAreaJwh.setTag(null);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        initTitle("企业创建");
        TextView tvBind = (TextView) findViewById(R.id.tv_bind);
        tvBind.setText("提交");
        tvBind.setVisibility(View.VISIBLE);
        etllUnitName = findViewById(R.id.unit_name);
        etllUnitAddress = findViewById(R.id.unit_address);
        etllUnitCode = findViewById(R.id.unit_code);
        etllUnitLegalPersonName = findViewById(R.id.unit_legal_person_name);
        // Adds an action to the legal-person name field. When clicked, it copies the name and
        // phone into the head-of-unit and contact fields. An empty name or phone leaves those
        // targets untouched. etllUnitLegalPersonPhone is bound a few lines below; it is read at
        // click time, after initView has finished.
        etllUnitLegalPersonName.setCodeEvent("填充至其他联系人", 10, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String personName = etllUnitLegalPersonName.getText().toString().trim();
                String phone = etllUnitLegalPersonPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(personName)) {
                    etllUnitHeadOfName.setText(personName);
                    tvllUnitContactPersonName.setText(personName);
                }
                if (!TextUtils.isEmpty(phone)) {
                    etllUnitHeadOfPhone.setText(phone);
                    etllUnitContactNumber.setText(phone);
                    tvllUnitContactPersonNumber.setText(phone);
                }
            }
        }, true);
        etllUnitLegalPersonPhone = findViewById(R.id.unit_legal_person_phone);
        etllUnitRegisteredCapital = findViewById(R.id.unit_registered_capital);
        etllScopeOfBusiness = findViewById(R.id.scope_of_business);
        etllUnitContactNumber = findViewById(R.id.unit_contact_number);
        etllUnitHeadOfName = findViewById(R.id.unit_head_of_name);
        etllUnitHeadOfPhone = findViewById(R.id.unit_head_of_phone);
        tvllEconomicAttribute = findViewById(R.id.economic_attribute);
        tvllIndustry = findViewById(R.id.industry);
        tvllEconomicType = findViewById(R.id.economic_type);
        tvllEstablishmentTime = findViewById(R.id.establishment_time);
        tvllStartTime = findViewById(R.id.start_time);
        tvllEndTime = findViewById(R.id.end_time);
        // Bound to the same id as etllUnitContactNumber, so both names refer to one widget. The
        // same holds for tvllUnitHeadOfName and tvllUnitHeadOfPhone just below.
        tvllUnitContactNumber = findViewById(R.id.unit_contact_number);
        tvllUnitContactPersonNumber = findViewById(R.id.unit_contact_person_number);
        tvllUnitContactPersonName = findViewById(R.id.unit_contact_person_name);
        tvllUnitHeadOfName = findViewById(R.id.unit_head_of_name);
        tvllUnitHeadOfPhone = findViewById(R.id.unit_head_of_phone);
        tvllArea = findViewById(R.id.area);
        tvllAreaStreet = findViewById(R.id.area_street);
        tvllAreaCommunity = findViewById(R.id.area_community);
        tvllAreaPoliceStation = findViewById(R.id.area_police_station);
        tvllAreaJwh = findViewById(R.id.area_jwh);

        tllIsLgtUnit = findViewById(R.id.tll_is_lgt_unit);
        llLGTUnit = findViewById(R.id.ll_lgt_unit);
        tvll_mc = findViewById(R.id.tvll_mc);
        tvll_fzr = findViewById(R.id.tvll_fzr);
        tvll_lxdh = findViewById(R.id.tvll_lxdh);
        tvll_jwh = findViewById(R.id.tvll_jwh);
    }

    /**
     * Starts location updates with the Baidu SDK. The client is kept only in a local variable. The
     * registered listener is the only part that affects this activity: it writes latitude and
     * longitude on each fix.
     */
    private void initLocationOption() {
        LocationClient locationClient;
        LocationClientOption option;
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        option = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        locationClient.registerLocationListener(myLocationListener);
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        //bd09ll：百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);
        //设置是否需要地址信息
        option.setIsNeedAddress(true);
        //设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        //设置是否需要设备方向结果
        option.setNeedDeviceDirect(false);
        //设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);
        //设置是否在stop的时候杀死定位SDK所在进程
        option.setIgnoreKillProcess(true);
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        //设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);
        //设置是否开启Gps定位
        option.setOpenGps(true);
        //设置定位时是否需要海拔信息
        option.setIsNeedAltitude(false);
        //开启场景定位
        option.setOpenAutoNotifyMode();
        //设置场景定位参数、包括时间、距离、灵敏度
        option.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(option);
        //开启定位
        locationClient.start();
    }

    private void fillDefaultOrg() {
        // Prefills district, street and community from the cached org tree. At each level a node
        // matches when the user's orgCode contains the node's code anywhere as a substring. For
        // example, with orgCode "A1B2C3", a district "A1", a town "A1B2" and a community "A1B2C3"
        // all match. The loops do not break, so if several nodes match at one level, the last
        // match decides the text and tag. Police station and jwh are never prefilled.
        Userdata userdata = getUserDataForSharedPreferences(this);
        if (userdata != null && !TextUtils.isEmpty(userdata.getOrgCode())) {
            String userOrgCode = userdata.getOrgCode();
            List<FGTOrgDataBean> orgList = CommonInfo.getOrgList(this);
            // Without a cached org tree, only a toast is shown. The area fields stay empty and
            // districtCode stays null.
            if(orgList == null){
                toast("请更新基础数据");
                return;
            }
            // The first root entry's children are treated as the district level.
            List<FGTOrgDataBean> districtList = orgList.get(0).getList();
            //区县市区
            for (FGTOrgDataBean districtItem : districtList) {
                if (userOrgCode.contains(districtItem.getCode())) {
                    tvllArea.setText(districtItem.getName());
                    tvllArea.setTag(districtItem);
                    districtCode = districtItem.getCode();
                    List<FGTOrgDataBean> list2 = districtItem.getList();
                    for (FGTOrgDataBean orgDataBean1 : list2) {
                        if (userOrgCode.contains(orgDataBean1.getCode())) {
                            tvllAreaStreet.setText(orgDataBean1.getName());
                            tvllAreaStreet.setTag(orgDataBean1);
                            townCode = orgDataBean1.getCode();
                            List<FGTOrgDataBean> list1 = orgDataBean1.getList();
                            for (FGTOrgDataBean orgDataBean : list1) {
                                if (userOrgCode.contains(orgDataBean.getCode())) {
                                    tvllAreaCommunity.setText(orgDataBean.getName());
                                    tvllAreaCommunity.setTag(orgDataBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        // Only year, month and day are used, joined with hyphens; hour and minute are dropped. The
        // same string is stored as both text and tag.
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        builder.append(month).append("-");
        builder.append(day);
        currentClickView.setText(builder.toString());
        currentClickView.setTag(builder.toString());
    }

    public void onShowYesOrNoEvent(View view) {
        // A jwh must already be chosen. The police station and jwh codes and names, plus the
        // user's orgCode, are packed into a UnitDetail for the unit list screen. The chosen unit
        // comes back in onActivityResult under request code 0.
        FGTBaseDataBean jwhItem = (FGTBaseDataBean) tvllAreaJwh.getTag();
        if (jwhItem == null) {
            toast("请先选择居委会");
            return;
        }
        Userdata userdata = getUserDataForSharedPreferences(this);
        UnitDetail detail = new UnitDetail();
        if (userdata != null) {
            detail.setOrgCode(userdata.getOrgCode());
        }
        FGTBaseDataBean pcsItem = (FGTBaseDataBean)tvllAreaPoliceStation.getTag();
        if (pcsItem != null) {
            detail.setPcs(pcsItem.getDmzm());
            detail.setPcsName(pcsItem.getDmmc());
        }
        if (jwhItem != null) {
            detail.setJwh(jwhItem.getDmzm());
            detail.setJwhName(jwhItem.getDmmc());
        }
        Intent intent = new Intent(this, LGTUnitListActivity.class);
        intent.putExtra("data", detail);
        startActivityForResult(intent, 0);
    }

    public void onEstablishmentTimeClickEvent(View view) {
        // The target widget is recorded first, because onDateTimePicked writes into
        // currentClickView. The end-time picker passes 2 as the last argument to DialogUtil, where
        // the other two date pickers pass 1.
        currentClickView = (TextViewLinearLayoutLeft) view;
        dateTimePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 1);
        dateTimePicker.setOnDateTimePickListener(this);
    }

    public void onStartTimeClickEvent(View view) {
        currentClickView = (TextViewLinearLayoutLeft) view;
        dateTimePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 1);
        dateTimePicker.setOnDateTimePickListener(this);
    }

    public void onEndTimeClickEvent(View view) {
        currentClickView = (TextViewLinearLayoutLeft) view;
        dateTimePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 2);
        dateTimePicker.setOnDateTimePickListener(this);
    }

    public void onEconomicAttributeClickEvent(View view) {
        // The first click sends a request through queryLGTData, and the shared handler opens the
        // list when the reply arrives. Later clicks show the cached list straight away. The
        // clickMode string is both the cache key and the "type" sent to the server.
        clickMode = "qyjjsx";
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> lgtDataList = lgtDataMap.get("qyjjsx");
        if (lgtDataList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "经济属性", lgtDataList);
        }
    }

    public void onIndustryClickEvent(View view) {
        clickMode = "qysshy";
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> lgtDataList = lgtDataMap.get("qysshy");
        if (lgtDataList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "所属行业", lgtDataList);
        }
    }

    public void onEconomicTypeClickEvent(View view) {
        clickMode = "qyjjlx";
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> lgtDataList = lgtDataMap.get("qyjjlx");
        if (lgtDataList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "经济类型", lgtDataList);
        }
    }

    public void onAreaClickEvent(View view) {
        // An empty cityCode stops here with a toast. The isNotBlank check below also skips a code
        // made only of whitespace.
        if (TextUtils.isEmpty(cityCode)) {
            toast("基础数据错误");
            return;
        }
        clickMode = "district";
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void onAreaStreetClickEvent(View view) {
        // Needs districtCode, which comes from a district pick or from fillDefaultOrg.
        if (StringUtils.isNotBlank(districtCode)) {
            clickMode = "town";
            SelectedOrgItemActivity.launchTown(this, districtCode);
        } else {
            toast("请先选择县市区");
        }
    }

    public void onAreaCommunityClickEvent(View view) {
        // Needs townCode. A district change made through onActivityResult sets townCode to null,
        // so a street must be picked again.
        if (StringUtils.isNotBlank(townCode)) {
            clickMode = "area";
            SelectedOrgItemActivity.launchArea(this, townCode);
        } else {
            toast("请先选择乡镇街道");
        }
    }

    public void onAreaPoliceStationClickEvent(View view) {
        // The police-station list depends on the chosen community. That community's code is sent
        // with the request, and the reply is cached under "pcs" and shown in a list dialog.
        FGTOrgDataBean areaItem = (FGTOrgDataBean) tvllAreaCommunity.getTag();
        if (areaItem == null) {
            toast("请选择村社区");
            return;
        }
        clickMode = "pcs";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("code", areaItem.getCode());
        startNetworkRequest("007101", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The loading dialog is dismissed before checking the result code, so it closes
                // for success, for error and for any other code. A null or empty list on success
                // opens no dialog.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        List<FGTBaseDataBean> dataList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            // clickMode is read when the reply arrives, not when the request was
                            // sent.
                            lgtDataMap.put(clickMode, dataList);
                            showPCSListDialog("请选择派出所", dataList);
                        }
                        break;
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
            }
        });
    }

    public void onAreaJWHClickEvent(View view) {
        // The jwh list depends on the chosen police station. The station's dmzm is sent as "code",
        // and the reply is cached under "jwh".
        FGTBaseDataBean pcsItem = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (pcsItem == null) {
            toast("请选择派出所");
            return;
        }
        clickMode = "jwh";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("code", pcsItem.getDmzm());
        startNetworkRequest("007102", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        List<FGTBaseDataBean> dataList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            lgtDataMap.put(clickMode, dataList);
                            showPCSListDialog("请选择居委会", dataList);
                        }
                        break;
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
            }
        });
    }

    /**
     * 选中之后处理事件
     *
     */
    public void handler_list_item_select(View view) {
        // Both list dialogs are dismissed, whichever one produced the click.
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }

        if (dialog_show_areaList != null) {
            dialog_show_areaList.dismiss();
        }

        // The row's tag is its index in the list that built the dialog. showPCSListDialog skips
        // null entries but still tags each row with the loop index, so the tags keep matching
        // positions in the cached list.
        int position = (int) view.getTag();
        switch (clickMode) {
            case "district": {
                // The district, town and area cases index the lists filled by orgListHandler. The
                // reset logic matches onActivityResult, except that this district case leaves
                // townCode as it is.
                FGTOrgDataBean orgDataBean = mDistrictList.get(position);
                if (orgDataBean != null) {
                    FGTOrgDataBean oldItem = (FGTOrgDataBean) tvllArea.getTag();
                    if (oldItem != null && !TextUtils.equals(oldItem.getCode(), orgDataBean.getCode())) {
                        tvllAreaCommunity.setText("");
                        tvllAreaCommunity.setTag(null);
                        tvllAreaStreet.setText("");
                        tvllAreaStreet.setTag(null);
                        tvllAreaPoliceStation.setText("");
                        tvllAreaPoliceStation.setTag(null);
                        tvllAreaJwh.setText("");
                        tvllAreaJwh.setTag(null);
                    }
                    tvllArea.setText(orgDataBean.getName());
                    tvllArea.setTag(orgDataBean);
                    districtCode = orgDataBean.getCode();
                }
                break;
            }
            case "town": {
                FGTOrgDataBean orgDataBean = mTownList.get(position);
                if (orgDataBean != null) {
                    FGTOrgDataBean oldItem = (FGTOrgDataBean) tvllAreaStreet.getTag();
                    if (oldItem != null && !TextUtils.equals(oldItem.getCode(), orgDataBean.getCode())) {
                        tvllAreaCommunity.setText("");
                        tvllAreaCommunity.setTag(null);
                        tvllAreaPoliceStation.setText("");
                        tvllAreaPoliceStation.setTag(null);
                        tvllAreaJwh.setText("");
                        tvllAreaJwh.setTag(null);
                    }
                    tvllAreaStreet.setText(orgDataBean.getName());
                    tvllAreaStreet.setTag(orgDataBean);
                    townCode = orgDataBean.getCode();
                }
                break;
            }
            case "area": {
                FGTOrgDataBean orgDataBean = mAreaList.get(position);
                if (orgDataBean != null) {
                    tvllAreaCommunity.setText(orgDataBean.getName());
                    tvllAreaCommunity.setTag(orgDataBean);
                    tvllAreaPoliceStation.setText("");
                    tvllAreaPoliceStation.setTag(null);
                    tvllAreaJwh.setText("");
                    tvllAreaJwh.setTag(null);
                }
                break;
            }
            default: {
                // This branch handles code lists, police stations and jwh, using the list cached
                // under clickMode. Choosing a different police station clears jwh; choosing the
                // same one keeps it. The label is the bean's name, or dmmc when the name is empty.
                FGTBaseDataBean bean = lgtDataMap.get(clickMode).get(position);
                if (TextUtils.equals("pcs", clickMode)) {
                    FGTBaseDataBean oldPcs = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
                    if (oldPcs != null && !TextUtils.equals(oldPcs.getDmzm(), bean.getDmzm())) {
                        tvllAreaJwh.setTag(null);
                        tvllAreaJwh.setText("");
                    }
                }
                if (TextUtils.isEmpty(bean.getName())) {
                    currentClickView.setText(bean.getDmmc());
                } else {
                    currentClickView.setText(bean.getName());
                }
                currentClickView.setTag(bean);
            }
        }
    }

    public void onBindEvent(View view) {
        // Both branches lead to checkYesOrNoApply on confirm; they differ only in the message,
        // which depends on whether a unit is linked. Cancel closes the dialog and does nothing
        // else.
        if(lgtUnitInfo ==null){
            new AlertDialog.Builder(this).setMessage("当前企业未与流管通企业进行关联，是否继续登记").setNegativeButton("取消",null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkYesOrNoApply();
                }
            }).create().show();
        }else {
            new AlertDialog.Builder(this).setMessage("是否将当前企业已与流管通(" + lgtUnitInfo.getDwmc() + ")进行关联，并继续提交").setNegativeButton("取消",null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkYesOrNoApply();
                }
            }).create().show();
        }
    }

    /**
     * Filled by orgListHandler. handler_list_item_select indexes these lists by the row tag.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * Receives org-level lists. clickMode, not the request, decides which list is replaced and
     * shown, so clickMode must still name the level that was requested. A null or empty list on
     * success shows nothing.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            switch (msg.what) {
                case 200:                       //成功的返回
                    String result = data.getString("result");
                    List<FGTOrgDataBean> dataList = (List<FGTOrgDataBean>) stringToJsonObject(result, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(dataList)) {
                        if ("district".equals(clickMode)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(dataList);
                            showAreaList(mContext, "请选择县市区", mDistrictList);
                        }
                        if ("town".equals(clickMode)) {
                            mTownList.clear();
                            mTownList.addAll(dataList);
                            showAreaList(mContext, "请选择乡镇街道", mTownList);
                        }
                        if ("area".equals(clickMode)) {
                            mAreaList.clear();
                            mAreaList.addAll(dataList);
                            showAreaList(mContext, "请选择村居", mAreaList);
                        }
                    }
                    break;
                case 300:                       //返回错误
                    String errMsg = data.getString("msg");
                    toast(errMsg);
                    break;
            }
        }
    };

    /**
     * Called by the location client on each fix. Only latitude and longitude are kept on the
     * activity; the other values stay local to this method.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取纬度信息
            latitude = location.getLatitude();
            //获取经度信息
            longitude = location.getLongitude();
            //获取定位精度
            float radius = location.getRadius();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            String coorType = location.getCoorType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            int errorCode = location.getLocType();
        }
    }

    public void checkYesOrNoApply() {
        // Fields are checked in a fixed order, and the first failure shows its toast and stops.
        // Required fields are: name, address, legal person's name and phone, unit contact number,
        // contact person's name and number, head's name and phone, community, police station and
        // jwh. Unit code, capital, scope, the three code lists and the dates are optional.
        String unitName = etllUnitName.getText();
        if (TextUtils.isEmpty(unitName)) {
            toast("请输入企业名称");
            return;
        }
        String unitAddress = etllUnitAddress.getText();
        if (TextUtils.isEmpty(unitAddress)) {
            toast("请输入企业地址");
            return;
        }
        String unitCode = etllUnitCode.getText();
        String legalPersonName = etllUnitLegalPersonName.getText();
        if (TextUtils.isEmpty(legalPersonName)) {
            toast("请输入法人姓名");
            return;
        }
        String legalPersonPhone = etllUnitLegalPersonPhone.getText();
        if (TextUtils.isEmpty(legalPersonPhone)) {
            toast("请输入法人联系电话");
            return;
        }
        // Only the length is checked, and it must be exactly 11 characters: 10 characters fails,
        // 11 passes. The characters themselves are not checked. The same rule applies to the
        // contact person's number and the head's phone.
        if (legalPersonPhone.length() != 11) {
            toast("法人手机格式不正确");
            return;
        }
        String registeredCapital = etllUnitRegisteredCapital.getText();
        String scopeOfBusiness = etllScopeOfBusiness.getText();
        FGTBaseDataBean economicAttribute = (FGTBaseDataBean) tvllEconomicAttribute.getTag();
        //所属行业
        FGTBaseDataBean industry = (FGTBaseDataBean) tvllIndustry.getTag();
        FGTBaseDataBean economicType = (FGTBaseDataBean) tvllEconomicType.getTag();
        String establishmentTime = tvllEstablishmentTime.getText();
        String startTime = tvllStartTime.getText();
        String endTime = tvllEndTime.getText();
        String contactNumber = etllUnitContactNumber.getText();
        if (TextUtils.isEmpty(contactNumber)) {
            toast("请输入企业联系电话");
            return;
        }
        String contactPersonName = tvllUnitContactPersonName.getText();
        if (TextUtils.isEmpty(contactPersonName)) {
            toast("请输入企业联系人姓名");
            return;
        }
        String contactPersonNumber = tvllUnitContactPersonNumber.getText();
        if (TextUtils.isEmpty(contactPersonNumber)) {
            toast("请输入企业联系人电话");
            return;
        }
        if (contactPersonNumber.length() != 11) {
            toast("企业联系人手机格式不正确");
            return;
        }
        String headOfName = etllUnitHeadOfName.getText();
        if (TextUtils.isEmpty(headOfName)) {
            toast("请输入企业负责人姓名");
            return;
        }
        String headOfPhone = etllUnitHeadOfPhone.getText();
        if (TextUtils.isEmpty(headOfPhone)) {
            toast("请输入企业负责人联系电话");
            return;
        }
        if (headOfPhone.length() != 11) {
            toast("企业负责人手机格式不正确");
            return;
        }

        // Area selections are checked after all the text fields. Their tags are set only by the
        // picker flows and fillDefaultOrg.
        FGTOrgDataBean areaItem = (FGTOrgDataBean) tvllAreaCommunity.getTag();
        if (areaItem == null) {
            toast("请选择村社区");
            return;
        }

        FGTBaseDataBean pcsItem = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (pcsItem == null) {
            toast("请选择派出所");
            return;
        }

        FGTBaseDataBean jwhItem = (FGTBaseDataBean) tvllAreaJwh.getTag();
        if (jwhItem == null) {
            toast("请选择居委会");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // dwbm is sent only when a unit was linked through LGTUnitListActivity.
        if (lgtUnitInfo != null) {
            params.put("dwbm", lgtUnitInfo.getDwbm());
        }
        params.put("qymc", unitName);
        params.put("qydz", unitAddress);
        params.put("qydm", unitCode);
        params.put("qyfrxm", legalPersonName);
        params.put("qyfrlxdh", legalPersonPhone);
        // The coordinates are sent as doubles. They are 0.0 if no location fix has arrived yet.
        params.put("lng", longitude);
        params.put("lat", latitude);
        // The organisation is identified by the community's id, not by its code.
        params.put("orgId", areaItem.getId());
        params.put("zczb", registeredCapital);
        params.put("jyfw", scopeOfBusiness);
        // Dates are sent as the text shown in their widgets.
        params.put("clrqStr", establishmentTime);
        params.put("yyksrqStr", startTime);
        params.put("yydqrqStr", endTime);
        params.put("qylxdh", contactNumber);
        params.put("qyfzrxm", headOfName);
        params.put("qyfzrlxdh", headOfPhone);
        params.put("qylxrxm", contactPersonName);
        params.put("qylxrdh", contactPersonNumber);
        if (pcsItem != null) {
            params.put("pcs", pcsItem.getDmzm());
        }
        if (jwhItem != null) {
            params.put("jwh", jwhItem.getDmzm());
        }
        // Code-list values are added only when a pick exists, and use the bean's code rather than
        // the label shown.
        if (economicAttribute != null) {
            params.put("qyjjsx", economicAttribute.getCode());
        }
        if (industry != null) {
            params.put("sshy", industry.getCode());
        }
        if (economicType != null) {
            params.put("qyjjlx", economicType.getCode());
        }
        LoadDialog.show(this);
        startNetworkRequest("014029", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On success the server message is shown and the activity closes. On 300 the
                // message is shown and the form stays open for changes.
                LoadDialog.dismiss();
                super.handleMessage(msg);
                String message = msg.getData().getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(message);
                        finish();
                        break;
                    case 300:
                        toast(message);
                        break;
                }
            }
        });
    }

    /**
     * Parent codes for the area chain. cityCode is set in onCreate. districtCode and townCode are
     * set by picks or by fillDefaultOrg.
     */
    private String cityCode;
    private String districtCode;
    private String townCode;

    /**
     * userType is passed only with area-level org requests. orgType chooses which parent code
     * OrgListThread sends, and starts empty.
     */
    private String userType;
    private String orgType = "";
    /**
     * Shared handler for code-list fetches from queryLGTData. A null list is ignored. An empty
     * list is still cached, so later clicks on that picker show it without sending a new request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            switch (msg.what) {
                case 200:
                    String result = data.getString("result");
                    List<FGTBaseDataBean> dataList = (List<FGTBaseDataBean>) stringToJsonObject(result, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (dataList != null) {
                        lgtDataMap.put(clickMode, dataList);
                        // The dialog title follows clickMode, the same key used to cache the list.
                        switch (clickMode) {
                            case "qysshy":
                                showCommonSortList(mContext, "所属行业", dataList);
                                break;
                            case "qyjjsx":
                                showCommonSortList(mContext, "经济属性", dataList);
                                break;
                            case "qyjjlx":
                                showCommonSortList(mContext, "经济类型", dataList);
                                break;
                        }
                    }
                    break;
                case 300:
                    String errMsg = data.getString("msg");
                    toast(errMsg);
                    break;
            }
        }
    };

    private void queryLGTData(String type) {
        LoadDialog.show(this);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The code type is sent as "type", and the reply goes to the shared handler, which routes
        // it by clickMode.
        startNetworkRequest("0000001", params, handler);
    }

    /**
     * Builds an org request whose code is the parent of the requested level: cityCode for
     * district, districtCode for town, townCode for area. Area requests also carry userType.
     * orgListHandler routes the reply by clickMode, so callers must set clickMode to the same
     * value as type.
     */
    private void queryOrdList(String type) {
        LoadDialog.show(mContext);
        FGTOrgDataBean bean = new FGTOrgDataBean();
        if ("district".equals(type)) {
            bean.setCode(cityCode);
        }
        if ("town".equals(type)) {
            bean.setCode(districtCode);
        }
        if ("area".equals(type)) {
            bean.setUserType(userType);
            bean.setCode(townCode);
        }
        startNetworkRequest("200002", bean, orgListHandler);
    }

    /**
     * 创建对话框的列表  这里是派出所  居委相关的
     *
     * @param title
     * @param dataList
     */
    protected void showPCSListDialog(String title, List<FGTBaseDataBean> dataList) {
        // A null or empty list shows nothing. Each non-null entry becomes a row labelled with its
        // dmmc.
        if (dataList != null && dataList.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);

            LinearLayout ll_list_item = dialogView.findViewById(R.id.ll_list_item);
            TextView tv_list_title = dialogView.findViewById(R.id.tv_list_title);
            tv_list_title.setText(title);
            for (int i = 0; i < dataList.size(); i++) {
                FGTBaseDataBean data = dataList.get(i);
                if (data != null) {
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                    TextView text_view = layout.findViewById(R.id.tv_content);
                    text_view.setText(data.getDmmc());
                    layout.setTag(i); //设置某个属性数据
                    text_view.setTextSize(18);
                    text_view.setTextColor(this.getResources().getColor(R.color.black_black_grey));
                    text_view.setPadding(8, 8, 8, 8);
                    ll_list_item.addView(layout);
                }
            }
            // Stored in dialog_show_commonSortList so that handler_list_item_select can dismiss it
            // after a pick.
            dialog_show_commonSortList = new Dialog(mContext, R.style.AlertDialog);
            dialog_show_commonSortList.setContentView(dialogView);
            dialog_show_commonSortList.show();
        }
    }

    /**
     * Sends the same org request as queryOrdList, but with a blocking HttpUtil.doPost, so it must
     * run off the main thread. The parent code is chosen by orgType instead of by a method
     * argument. The raw result is passed to orgListHandler through handlerCallback.
     */
    class OrgListThread implements Runnable {

        @Override
        public void run() {
            try {
                Userdata mUserdata = getUserDataForSharedPreferences(mContext);
                // Nothing is sent unless a stored user with a non-blank user id exists.
                if (mUserdata != null && StringUtils.isNotBlank(mUserdata.getUserid())) {
                    FGTOrgDataBean request = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        request.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        request.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        request.setUserType(userType);
                        request.setCode(townCode);
                    }
                    StringBuilder sb = createRequestParameter("200002", request);
                    String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), sb);
                    handlerCallback(orgListHandler, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
