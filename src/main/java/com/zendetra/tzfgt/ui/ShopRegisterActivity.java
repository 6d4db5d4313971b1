/*
 * A form screen for adding a shop. The user types the name, address and contact fields, then picks
 * a district, town and village from the org hierarchy, then a police station and a neighbourhood
 * committee loaded from the server, and can link a unit chosen in LGTUnitListActivity before
 * everything is submitted with request "016003". A Baidu location client is started in onCreate
 * and keeps overwriting latitude and longitude, and the submission sends whatever values those
 * fields hold. Each choice is kept as the tag of its TextViewLinearLayoutLeft. Changing a higher
 * level clears the levels below it. The shared field clickMode tells handler_list_item_select and
 * the network handlers which level or dictionary an incoming list or tapped row belongs to, so
 * every click handler sets it before it requests data or opens a picker.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Implements the date-time pick listener so that any date field can hand its result to
 * onDateTimePicked, which writes into whichever view was last stored in currentClickView.
 */
public class ShopRegisterActivity extends BaseActivity implements DateTimePicker.OnYearMonthDayTimePickListener {

    /**
     * Set to this in onCreate. The anonymous handlers and the dialog builders use it as their
     * Context.
     */
    ShopRegisterActivity mContext;
    DateTimePicker dateTimePicker;
    /**
     * Holds the first four characters of the user's orgCode, so an orgCode of "33100201" gives
     * "3310". It stays null when the orgCode is missing or shorter than four characters, and
     * onAreaClickEvent then refuses to open the district picker.
     */
    private String cityCode; //所属市级
    /**
     * Set whenever a district is chosen, whether from a result, from the in-screen list or from
     * fillDefaultOrg. onAreaStreetClickEvent needs it to be non-blank before it opens the town
     * picker.
     */
    private String districtCode;//县区级code
    /**
     * Set when a town is chosen. It is reset to null when a different district is picked, which
     * blocks the village picker until a new town is chosen.
     */
    private String townCode;//乡镇级code

    EditTextLinearLayout etllUnitName;//单位名称
    EditTextLinearLayout etllUnitAddress;//单位地址
    EditTextLinearLayout tvllUnitContactPersonNumber;//单位联系人电话
    EditTextLinearLayout tvllUnitContactPersonName;//单位联系人姓名
    EditTextLinearLayout tvllUnitContactPersonIdCard;//单位联系人身份证号
    /**
     * The tag holds the chosen district as an FGTOrgDataBean. The next two fields hold the town
     * and the village in the same way, and their codes are compared to decide whether lower levels
     * must be cleared.
     */
    TextViewLinearLayoutLeft tvllArea;//县区
    TextViewLinearLayoutLeft tvllAreaStreet;//所属乡镇
    TextViewLinearLayoutLeft tvllAreaCommunity;//所属村社区

    /**
     * These tags hold FGTBaseDataBean entries from the server. Their dmzm is the code sent in
     * requests and in the submission.
     */
    TextViewLinearLayoutLeft tvllAreaPoliceStation;//所属派出所
    TextViewLinearLayoutLeft tvllAreaJwh;//所属居委会

    /**
     * Shows the dwbm of the unit returned from LGTUnitListActivity. llLGTUnit is made visible only
     * once such a result arrives.
     */
    TextViewLinearLayoutLeft tllIsLgtUnit;//是否新兴业态
    LinearLayout llLGTUnit;//新兴业态
    TextViewLinearLayoutLeft tvll_mc;
    TextViewLinearLayoutLeft tvll_fzr;
    TextViewLinearLayoutLeft tvll_lxdh;
    TextViewLinearLayoutLeft tvll_jwh;
    /**
     * The view that onDateTimePicked and handler_list_item_select write into. Every click handler
     * that opens a picker or list assigns it first, so a result always lands in the field that was
     * tapped last.
     */
    TextViewLinearLayoutLeft currentClickView;
    /**
     * Filled from the request-code-0 result. When it is non-null, its dwbm is added to the
     * submission.
     */
    LGTUnitInfo lgtUnitInfo;

    /**
     * 纬度
     */
    double latitude;

    /**
     * 经度
     */
    double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. cityCode is derived before the
        // district picker can need it.
        setContentView(R.layout.activity_shop_register);
        mContext = this;
        // Only the first four characters of orgCode are kept here. The full code is matched again
        // in fillDefaultOrg.
        Userdata userdata = getUserDataForSharedPreferences(this);
        if (userdata != null) {
            String orgCode = userdata.getOrgCode();
            if (!TextUtils.isEmpty(orgCode)) {
                if (orgCode.length() >= 4) {
                    cityCode = orgCode.substring(0, 4);
                }
            }
        }
        // initView has to run before fillDefaultOrg, because fillDefaultOrg writes text and tags
        // into the views that initView looks up.
        initView();
        initLocationOption();
        fillDefaultOrg();
    }

    /**
     * Created in initLocationOption and stopped in onDestroy, so location callbacks stop writing
     * coordinates once the screen is gone.
     */
    private LocationClient locationClient;

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // Stopping before super.onDestroy ends the periodic updates that setScanSpan(1000)
            // requested.
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the unit picker launched by onShowYesOrNoEvent. Its result carries an
        // LGTUnitInfo under "data", which fills the linked-unit rows.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null) {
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
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            // For request code 121, the picked entry comes under "code" and its level under
            // "launch_mode". A missing level is read as MODE_DISTRICT.
            if (data != null) {
                FGTOrgDataBean item = (FGTOrgDataBean) data.getSerializableExtra("code");
                int launchMode = data.getIntExtra("launch_mode", SelectedOrgItemActivity.MODE_DISTRICT);
                switch (launchMode) {
                    case SelectedOrgItemActivity.MODE_DISTRICT:
                        if (item != null) {
                            // The previous district is compared by code. Only a real change clears
                            // town, village, police station and committee, and resets townCode. On
                            // a first pick the tag is null, so nothing is cleared.
                            FGTOrgDataBean city = (FGTOrgDataBean) tvllArea.getTag();
                            if (city != null) {
                                if (!TextUtils.equals(city.getCode(), item.getCode())) {
                                    tvllAreaCommunity.setText("");
                                    tvllAreaCommunity.setTag(null);
                                    tvllAreaStreet.setText("");
                                    tvllAreaStreet.setTag(null);
                                    townCode = null;
                                    tvllAreaPoliceStation.setText("");
                                    tvllAreaPoliceStation.setTag(null);
                                    tvllAreaJwh.setText("");
                                    tvllAreaJwh.setTag(null);
                                }
                            }
                            tvllArea.setText(item.getName());
                            tvllArea.setTag(item);
                            districtCode = item.getCode();
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_TOWN:
                        if (item != null) {
                            // A changed town clears village, police station and committee.
                            // districtCode is left as it is because the district itself did not
                            // change.
                            FGTOrgDataBean town = (FGTOrgDataBean) tvllAreaStreet.getTag();
                            if (town != null) {
                                if (!TextUtils.equals(town.getCode(), item.getCode())) {
                                    tvllAreaCommunity.setText("");
                                    tvllAreaCommunity.setTag(null);
                                    tvllAreaPoliceStation.setText("");
                                    tvllAreaPoliceStation.setTag(null);
                                    tvllAreaJwh.setText("");
                                    tvllAreaJwh.setTag(null);
                                }
                            }
                            tvllAreaStreet.setText(item.getName());
                            tvllAreaStreet.setTag(item);
                            townCode = item.getCode();
                        }
                        break;
                    case SelectedOrgItemActivity.MODE_AREA:
                        if (item != null) {
                            // Choosing a village always clears the police station and committee,
                            // even when the same village is picked again, because both are loaded
                            // from the village code.
                            tvllAreaCommunity.setText(item.getName());
                            tvllAreaCommunity.setTag(item);
                            tvllAreaPoliceStation.setText("");
                            tvllAreaPoliceStation.setTag(null);
                            tvllAreaJwh.setText("");
                            tvllAreaJwh.setTag(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void initView() {
        // The title bar's tv_bind view is relabelled as the submit button and made visible. The
        // remaining lookups bind the form fields by id.
        initTitle("店铺新增");
        TextView tv_bind = findViewById(R.id.tv_bind);
        tv_bind.setText("提交");
        tv_bind.setVisibility(View.VISIBLE);
        etllUnitName = findViewById(R.id.unit_name);
        etllUnitAddress = findViewById(R.id.unit_address);
        tvllUnitContactPersonNumber = findViewById(R.id.unit_contact_person_number);
        tvllUnitContactPersonName = findViewById(R.id.unit_contact_person_name);
        tvllUnitContactPersonIdCard = findViewById(R.id.unit_contact_person_idcard);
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
     * Configures high-accuracy GPS positioning with bd09ll coordinates and repeated updates, then
     * starts the client. Results arrive in MyLocationListener.
     */
    private void initLocationOption() {
        // The client is held in a field and stopped in onDestroy. The listener writes into this
        // activity's latitude and longitude fields.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption locationOption = new LocationClientOption();
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        locationOption.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        locationOption.setScanSpan(1000);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        locationOption.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        locationOption.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        locationOption.setIgnoreKillProcess(true);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        locationOption.SetIgnoreCacheException(false);
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        locationOption.setIsNeedLocationDescribe(true);
        //可选，是否需要地址信息，默认不需要
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);
        //可选，是否需要附近的POI列表，默认为不需要，即参数为false
        //如果设置需要，可以在BDLocation.getPoiList里得到
        locationOption.setIsNeedLocationPoiList(true);
        //可选，设置是否需要设备方向结果
        locationOption.setNeedDeviceDirect(false);
        //可选，设置是否获取海拔高度信息，默认不获取
        //如果设置获取，则可以在BDLocation.getAltitude里得到
        locationOption.setIsNeedAltitude(false);
        //设置打开自动回调位置模式，该开关打开后，期间只要定位SDK检测到位置变化就会主动回调给开发者
        locationOption.setOpenAutoNotifyMode();
        //打开自动回调的间隔设置，该设置才会生效
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);
        //定位结果回调，需继承BDAbstractloctionListener并重写OnReceiveLocation方法来获取定位数据。
        //设置locationOption，启动定位
        locationClient.setLocOption(locationOption);
        // Until the first callback arrives, latitude and longitude keep Java's default of 0.0, and
        // that is what checkYesOrNoApply sends if the user submits first.
        locationClient.start();
    }

    /**
     * Preselects district, town and village from the user's orgCode by walking the cached org
     * tree. Only the first root entry of orgList is searched, and a null list shows a toast asking
     * the user to update the base data.
     */
    private void fillDefaultOrg() {
        Userdata userdata = getUserDataForSharedPreferences(this);
        if (userdata != null) {
            if (!TextUtils.isEmpty(userdata.getOrgCode())) {
                String defaultCode = userdata.getOrgCode();
                List<FGTOrgDataBean> orgList = CommonInfo.getOrgList(this);
                if (orgList == null) {
                    toast("请更新基础数据");
                    return;
                }
                FGTOrgDataBean fgtOrgDataBean = orgList.get(0);
                List<FGTOrgDataBean> districtList = fgtOrgDataBean.getList();
                for (FGTOrgDataBean district : districtList) {
                    // Matching uses contains rather than a prefix test, so a district code found
                    // anywhere inside orgCode counts. When several entries at one level match, the
                    // last one in the list wins, because each match overwrites the text, the tag
                    // and the code field.
                    if (defaultCode.contains(district.getCode())) {
                        tvllArea.setText(district.getName());
                        tvllArea.setTag(district);
                        districtCode = district.getCode();
                        List<FGTOrgDataBean> townList = district.getList();
                        for (FGTOrgDataBean town : townList) {
                            // The town search runs only inside matching districts, and the village
                            // search only inside matching towns. When no town matches, townCode
                            // stays null and the village picker stays blocked.
                            if (defaultCode.contains(town.getCode())) {
                                tvllAreaStreet.setText(town.getName());
                                tvllAreaStreet.setTag(town);
                                townCode = town.getCode();
                                List<FGTOrgDataBean> villageList = town.getList();
                                for (FGTOrgDataBean village : villageList) {
                                    if (defaultCode.contains(village.getCode())) {
                                        tvllAreaCommunity.setText(village.getName());
                                        tvllAreaCommunity.setTag(village);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only year, month and day are joined with dashes. Hour and minute are ignored. The same
     * string goes into both the text and the tag of currentClickView.
     */
    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        builder.append(month);
        builder.append("-");
        builder.append(day);
        currentClickView.setText(builder.toString());
        currentClickView.setTag(builder.toString());
    }

    public void onShowYesOrNoEvent(View view) {
        // The unit list needs a neighbourhood committee first, so the method returns with a toast
        // while none is chosen.
        FGTBaseDataBean currentJWHTag = (FGTBaseDataBean) tvllAreaJwh.getTag();
        if (currentJWHTag == null) {
            toast("请先选择居委会");
            return;
        }
        Userdata userdata = getUserDataForSharedPreferences(this);
        // The org code, police station code and name, and committee code and name are passed to
        // LGTUnitListActivity in a UnitDetail. The chosen unit comes back through onActivityResult
        // with request code 0.
        UnitDetail unitDetail = new UnitDetail();
        if (userdata != null) {
            unitDetail.setOrgCode(userdata.getOrgCode());
        }
        FGTBaseDataBean currentPCSTag = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (currentPCSTag != null) {
            unitDetail.setPcs(currentPCSTag.getDmzm());
            unitDetail.setPcsName(currentPCSTag.getDmmc());
        }
        if (currentJWHTag != null) {
            unitDetail.setJwh(currentJWHTag.getDmzm());
            unitDetail.setJwhName(currentJWHTag.getDmmc());
        }
        Intent intent = new Intent(this, LGTUnitListActivity.class);
        intent.putExtra("data", unitDetail);
        startActivityForResult(intent, 0);
    }

    public void onEstablishmentTimeClickEvent(View view) {
        // Remembers the tapped field so the picked date is written back into it. The end-time
        // picker below differs only in the last argument passed to createDateDialog.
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

    /**
     * 当前点击的模式
     */
    String clickMode;

    /**
     * Uses the cached dictionary list when one exists. Otherwise queryLGTData fetches it, and the
     * shared handler stores it under clickMode and shows it. The mode string doubles as the
     * request type and the cache key. The two handlers below follow the same pattern.
     */
    public void onEconomicAttributeClickEvent(View view) {
        clickMode = "qyjjsx";
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> beanList = lgtDataMap.get("qyjjsx");//企业经济属性
        if (beanList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "经济属性", beanList);
        }
    }

    public void onIndustryClickEvent(View view) {
        clickMode = "qysshy";//即：所属行业
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> beanList = lgtDataMap.get("qysshy");//所属行业
        if (beanList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "所属行业", beanList);
        }
    }

    public void onEconomicTypeClickEvent(View view) {
        clickMode = "qyjjlx";//企业经济类型
        currentClickView = (TextViewLinearLayoutLeft) view;
        List<FGTBaseDataBean> beanList = lgtDataMap.get("qyjjlx");
        if (beanList == null) {
            queryLGTData(clickMode);
        } else {
            showCommonSortList(mContext, "经济类型", beanList);
        }
    }

    public void onAreaClickEvent(View view) {
        // StringUtils.isNotBlank also rejects a code made only of whitespace. After the isEmpty
        // check above, it still filters that case.
        if (TextUtils.isEmpty(cityCode)) {
            toast("基础数据错误");
            return;
        }
        // clickMode is set to "district" so that a pick made from the in-screen list is routed to
        // mDistrictList in handler_list_item_select.
        clickMode = "district";
        if (StringUtils.isNotBlank(cityCode)) {
            SelectedOrgItemActivity.launchDistrict(this, cityCode);
        }
    }

    public void onAreaStreetClickEvent(View view) {
        // Each level opens only when the level above it has a code, so the order district, then
        // town, then village is enforced here.
        if (StringUtils.isNotBlank(districtCode)) {
            clickMode = "town";
            SelectedOrgItemActivity.launchTown(this, districtCode);
        } else {
            toast("请先选择县市区");
        }
    }

    public void onAreaCommunityClickEvent(View view) {
        if (StringUtils.isNotBlank(townCode)) {
            clickMode = "area";
            SelectedOrgItemActivity.launchArea(this, townCode);
        } else {
            toast("请先选择乡镇街道");
        }
    }

    public void onAreaPoliceStationClickEvent(View view) {
        // The police-station list is loaded per village, so a village must be chosen first.
        FGTOrgDataBean villeageBean = (FGTOrgDataBean) tvllAreaCommunity.getTag();
        if (villeageBean == null) {
            toast("请选择村社区");
            return;
        }
        clickMode = "pcs";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(mContext);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", villeageBean.getCode());
        // Request "007101" looks up stations by village code. The handler treats 200 as success
        // with JSON under "result" and 300 as failure with a message under "msg". An empty or null
        // list opens no dialog.
        startNetworkRequest("007101", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                int what = msg.what;
                switch (what) {
                    case 200:
                        String resultJson = data.getString("result");
                        List<FGTBaseDataBean> newest_dics = BaseActivity.stringToJsonObject(resultJson, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(newest_dics)) {
                            // The list is stored under the current clickMode, so
                            // handler_list_item_select can read the tapped row back from
                            // lgtDataMap by index.
                            lgtDataMap.put(clickMode, newest_dics);
                            showPCSListDialog("请选择派出所", newest_dics);
                        }
                        break;
                    case 300:
                        String msgContent = data.getString("msg");
                        toast(msgContent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onAreaJWHClickEvent(View view) {
        // Committees are looked up by the chosen police station's dmzm through request "007102",
        // so a station must be chosen first. Responses are handled the same way as for stations.
        FGTBaseDataBean currentPCSTag = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (currentPCSTag == null) {
            toast("请选择派出所");
            return;
        }
        clickMode = "jwh";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(mContext);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", currentPCSTag.getDmzm());
        startNetworkRequest("007102", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                int what = msg.what;
                switch (what) {
                    case 200:
                        String resultJson = data.getString("result");
                        List<FGTBaseDataBean> newest_dics = BaseActivity.stringToJsonObject(resultJson, new TypeToken<List<FGTBaseDataBean>>() {
                        }.getType());
                        if (ObjectUtil.isNotEmpty(newest_dics)) {
                            lgtDataMap.put(clickMode, newest_dics);
                            showPCSListDialog("请选择居委会", newest_dics);
                        }
                        break;
                    case 300:
                        String msgContent = data.getString("msg");
                        toast(msgContent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called with a tapped list row whose tag is its index. Both list dialogs are dismissed first.
     * clickMode then decides where that index points. For district, town and village it points
     * into the lists filled by orgListHandler. For pcs and any dictionary mode it points into
     * lgtDataMap. For example, with clickMode "qysshy" and tag 2, lgtDataMap.get("qysshy").get(2)
     * is written into currentClickView.
     */
    public void handler_list_item_select(View view) {
        if (dialog_show_commonSortList != null) {
            dialog_show_commonSortList.dismiss();
        }
        if (dialog_show_areaList != null) {
            dialog_show_areaList.dismiss();
        }
        // The tag was stored as an int index by the list builder, so this cast unboxes it. A row
        // with any other tag type would fail here.
        int tag = (int) view.getTag();
        switch (clickMode) {
            case "district":
                FGTOrgDataBean dataBean = mDistrictList.get(tag);
                if (dataBean != null) {
                    FGTOrgDataBean tempOrgBean = (FGTOrgDataBean) tvllArea.getTag();
                    if (tempOrgBean != null) {
                        if (!TextUtils.equals(tempOrgBean.getCode(), dataBean.getCode())) {
                            tvllAreaCommunity.setText("");
                            tvllAreaCommunity.setTag(null);
                            tvllAreaStreet.setText("");
                            tvllAreaStreet.setTag(null);
                            townCode = null;
                            tvllAreaPoliceStation.setText("");
                            tvllAreaPoliceStation.setTag(null);
                            tvllAreaJwh.setText("");
                            tvllAreaJwh.setTag(null);
                        }
                    }
                    tvllArea.setText(dataBean.getName());
                    tvllArea.setTag(dataBean);
                    districtCode = dataBean.getCode();
                }
                break;
            case "town":
                dataBean = mTownList.get(tag);
                if (dataBean != null) {
                    FGTOrgDataBean tempOrgBean = (FGTOrgDataBean) tvllAreaStreet.getTag();
                    if (tempOrgBean != null) {
                        if (!TextUtils.equals(tempOrgBean.getCode(), dataBean.getCode())) {
                            tvllAreaCommunity.setText("");
                            tvllAreaCommunity.setTag(null);
                            tvllAreaPoliceStation.setText("");
                            tvllAreaPoliceStation.setTag(null);
                            tvllAreaJwh.setText("");
                            tvllAreaJwh.setTag(null);
                        }
                    }
                    tvllAreaStreet.setText(dataBean.getName());
                    tvllAreaStreet.setTag(dataBean);
                    townCode = dataBean.getCode();
                }
                break;
            case "area":
                dataBean = mAreaList.get(tag);
                if (dataBean != null) {
                    tvllAreaCommunity.setText(dataBean.getName());
                    tvllAreaCommunity.setTag(dataBean);
                    tvllAreaPoliceStation.setText("");
                    tvllAreaPoliceStation.setTag(null);
                    tvllAreaJwh.setText("");
                    tvllAreaJwh.setTag(null);
                }
                break;
            case "pcs":
                // A different station code clears the chosen committee, because committees belong
                // to a station. Picking the same station again keeps it.
                FGTBaseDataBean currentPCS = lgtDataMap.get(clickMode).get(tag);
                FGTBaseDataBean lastPCS = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
                if (lastPCS != null) {
                    // 派出所变更时清空已选的居委会
                    if (!TextUtils.equals(lastPCS.getDmzm(), currentPCS.getDmzm())) {
                        tvllAreaJwh.setTag(null);
                        tvllAreaJwh.setText("");
                    }
                }
                // The label falls back to dmmc when name is empty, and the whole bean becomes the
                // tag so that its dmzm can be sent later.
                if (TextUtils.isEmpty(currentPCS.getName())) {
                    currentClickView.setText(currentPCS.getDmmc());
                } else {
                    currentClickView.setText(currentPCS.getName());
                }
                currentClickView.setTag(currentPCS);
                break;
            default:
                // Any other mode is treated as a dictionary key. The view tapped last receives the
                // entry, with the same name-or-dmmc label rule.
                FGTBaseDataBean baseDataBean = lgtDataMap.get(clickMode).get(tag);
                if (TextUtils.isEmpty(baseDataBean.getName())) {
                    currentClickView.setText(baseDataBean.getDmmc());
                } else {
                    currentClickView.setText(baseDataBean.getName());
                }
                currentClickView.setTag(baseDataBean);
                break;
        }
    }

    public void onBindEvent(View view) {
        // Submission goes through checkYesOrNoApply, which validates the form before sending
        // anything.
        checkYesOrNoApply();
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with a toast. Name, address,
     * contact name and phone must be non-empty, and the phone must be exactly 11 characters, with
     * no check on which characters they are. The ID card number is sent unchecked and may be
     * empty. A village, a police station and a committee must all be chosen.
     */
    public void checkYesOrNoApply() {
        String companyName = etllUnitName.getText();
        if (TextUtils.isEmpty(companyName)) {
            toast("请输入企业名称");
            return;
        }
        String companyAddressStr = etllUnitAddress.getText();
        if (TextUtils.isEmpty(companyAddressStr)) {
            toast("请输入企业地址");
            return;
        }
        String companyContactPersonNameStr = tvllUnitContactPersonName.getText();
        if (TextUtils.isEmpty(companyContactPersonNameStr)) {
            toast("请输入企业联系人姓名");
            return;
        }
        String companyContactPersonNumberStr = tvllUnitContactPersonNumber.getText();
        if (TextUtils.isEmpty(companyContactPersonNumberStr)) {
            toast("请输入企业联系人电话");
            return;
        }
        if (companyContactPersonNumberStr.length() != 11) {
            toast("企业联系人手机格式不正确");
            return;
        }
        String companyContactPersonIdCardStr = tvllUnitContactPersonIdCard.getText();
        FGTOrgDataBean villeageBean = (FGTOrgDataBean) tvllAreaCommunity.getTag();
        if (villeageBean == null) {
            toast("请选择村社区");
            return;
        }
        FGTBaseDataBean currentPCSTag = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (currentPCSTag == null) {
            toast("请选择派出所");
            return;
        }
        FGTBaseDataBean currentJWHTag = (FGTBaseDataBean) tvllAreaJwh.getTag();
        if (currentJWHTag == null) {
            toast("请选择居委会");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        // dwbm is sent only when a unit was linked through the request-code-0 result.
        if (lgtUnitInfo != null) {
            paramsMap.put("dwbm", lgtUnitInfo.getDwbm());
        }
        paramsMap.put("dpmc", companyName);
        paramsMap.put("dpdz", companyAddressStr);
        // These are the coordinates last written by MyLocationListener. They stay 0.0 if no fix
        // has arrived yet.
        paramsMap.put("lng", this.longitude);
        paramsMap.put("lat", this.latitude);
        // The village is sent by its id, while the station and committee below are sent by their
        // dmzm codes.
        paramsMap.put("orgId", villeageBean.getId());
        paramsMap.put("lxrxm", companyContactPersonNameStr);
        paramsMap.put("lxrdh", companyContactPersonNumberStr);
        paramsMap.put("lxrsfzh", companyContactPersonIdCardStr);
        paramsMap.put("pcs", currentPCSTag.getDmzm());
        paramsMap.put("jwh", currentJWHTag.getDmzm());
        LoadDialog.show(this);
        // Request "016003" submits the shop. On 200 the server message is shown and the screen
        // closes. On 300 the message is shown and the form stays open for correction.
        startNetworkRequest("016003", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss();
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String msgContent = data.getString("msg");
                int what = msg.what;
                switch (what) {
                    case 200:
                        toast(msgContent);
                        finish();
                        break;
                    case 300:
                        ShopRegisterActivity.this.toast(msgContent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs on every location callback and copies latitude and longitude into the enclosing
     * activity's fields. Every call overwrites them, whatever its locType reports.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override

        public void onReceiveLocation(BDLocation location) {
            //更新定位数据
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            float radius = location.getRadius();
            String coorType = location.getCoorType();
            int errorCode = location.getLocType();
        }

    }

    /**
     * Builds a "200002" org-list request the way queryOrdList does, choosing cityCode,
     * districtCode or townCode by orgType. It posts directly with HttpUtil and hands the result to
     * orgListHandler. Because it calls the network directly, Android requires it to run off the
     * main thread. It does nothing without a non-blank user id, and exceptions are only printed.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                if (userdata != null) {
                    if (StringUtils.isNotBlank(userdata.getUserid())) {
                        FGTOrgDataBean dataBean = new FGTOrgDataBean();
                        if ("district".equals(orgType)) {
                            dataBean.setCode(cityCode);
                        }
                        if ("town".equals(orgType)) {
                            dataBean.setCode(districtCode);
                        }
                        if ("area".equals(orgType)) {
                            dataBean.setUserType(userType);
                            dataBean.setCode(townCode);
                        }
                        StringBuilder newest_area_list_parameter = createRequestParameter("200002", dataBean);
                        String result = HttpUtil.doPost(Constant.getHTTP_POST_URL(), newest_area_list_parameter);
                        handlerCallback(orgListHandler, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With the empty default, none of the orgType branches match and no code is set on the
     * request. userType is attached only to "area" requests.
     */
    private String orgType = "";
    private String userType;

    /**
     * Fetches the dictionary named by type with request "0000001". The shared handler below
     * receives the reply and relies on clickMode still naming the same dictionary.
     */
    private void queryLGTData(String type) {
        LoadDialog.show(this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        startNetworkRequest("0000001", paramsMap, handler);
    }

    /**
     * Picks the parent code by mode: cityCode for districts, districtCode for towns, and townCode
     * plus userType for villages. An unknown mode sends a bean with no code. The reply goes to
     * orgListHandler, which fills the matching in-screen list.
     */
    private void queryOrdList(String mode) {
        LoadDialog.show(mContext);
        FGTOrgDataBean dataBean = new FGTOrgDataBean();
        if ("district".equals(mode)) {
            dataBean.setCode(cityCode);
        }
        if ("town".equals(mode)) {
            dataBean.setCode(districtCode);
        }
        if ("area".equals(mode)) {
            dataBean.setUserType(userType);
            dataBean.setCode(townCode);
        }
        startNetworkRequest("200002", dataBean, orgListHandler);
    }

    /**
     * Lists from the server keyed by clickMode. Dictionary entries are fetched once and then
     * reused by the click handlers. Station and committee entries are replaced on every fetch.
     */
    Map<String, List<FGTBaseDataBean>> lgtDataMap = new HashMap<>();
    /**
     * Handles dictionary replies. On 200 the parsed list is cached under clickMode and shown with
     * the title for that mode. Other modes are cached but not shown. A null parse result is
     * ignored, and 300 shows the server message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialog.dismiss();
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case 200:
                    String resultJson = data.getString("result");
                    List<FGTBaseDataBean> newest_dics = BaseActivity.stringToJsonObject(resultJson, new TypeToken<List<FGTBaseDataBean>>() {
                    }.getType());
                    if (newest_dics != null) {
                        lgtDataMap.put(clickMode, newest_dics);
                        switch (clickMode) {
                            case "qysshy":
                                showCommonSortList(mContext, "所属行业", newest_dics);
                                break;
                            case "qyjjlx":
                                showCommonSortList(mContext, "经济类型", newest_dics);
                                break;
                            case "qyjjsx":
                                showCommonSortList(mContext, "经济属性", newest_dics);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
                case 300:
                    String msgContent = data.getString("msg");
                    toast(msgContent);
                    break;
            }
        }
    };

    /**
     * Filled by orgListHandler and read by index in handler_list_item_select. Each list is cleared
     * before refilling so that row indexes match the dialog that was just shown.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();

    /**
     * Handles org-list replies. A non-empty result replaces the list for the current clickMode and
     * opens it in an area dialog. An empty result opens nothing, and 300 shows the server message.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            LoadDialog.dismiss();
            List<FGTOrgDataBean> newest_dics = null;
            int what = msg.what;
            String msgContent = "";
            switch (what) {
                case 200:
                    String resultJson = data.getString("result");
                    newest_dics = stringToJsonObject(resultJson, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (ObjectUtil.isNotEmpty(newest_dics)) {
                        if ("district".equals(clickMode)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(newest_dics);
                            showAreaList(mContext, "请选择县市区", mDistrictList);
                        }
                        if ("town".equals(clickMode)) {
                            mTownList.clear();
                            mTownList.addAll(newest_dics);
                            showAreaList(mContext, "请选择乡镇街道", mTownList);
                        }
                        if ("area".equals(clickMode)) {
                            mAreaList.clear();
                            mAreaList.addAll(newest_dics);
                            showAreaList(mContext, "请选择村居", mAreaList);
                        }
                    }
                    break;
                default:
                    break;
                case 300:
                    msgContent = data.getString("msg");
                    toast(msgContent);
                    break;
            }
        }
    };

    /**
     * Builds the list dialog for stations and committees. A null or empty list shows nothing.
     */
    protected void showPCSListDialog(String title, List<FGTBaseDataBean> content) {
        if (content != null) {
            if (content.size() > 0) {
                List<FGTBaseDataBean> currentList = content;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
                LinearLayout ll = view.findViewById(R.id.ll_list_item);
                TextView tv_list_title = view.findViewById(R.id.tv_list_title);
                tv_list_title.setText(title);
                for (int i = 0; i < currentList.size(); i++) {
                    FGTBaseDataBean item = currentList.get(i);
                    // Null entries get no row, but the loop index still becomes the tag of each
                    // row, so a tag always equals the entry's position in content. That matters
                    // because handler_list_item_select uses the tag to index back into the cached
                    // list.
                    if (item != null) {
                        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                        TextView textView = layout.findViewById(R.id.tv_content);
                        textView.setText(item.getDmmc());
                        layout.setTag(i);
                        textView.setTextSize(18);
                        textView.setTextColor(getResources().getColor(R.color.black_black_grey));
                        textView.setPadding(8, 8, 8, 8);
                        ll.addView(layout);
                    }
                }
                // The dialog is stored in the shared dialog_show_commonSortList field so
                // handler_list_item_select can dismiss it when a row is chosen.
                dialog_show_commonSortList = new Dialog(mContext, R.style.AlertDialog);
                dialog_show_commonSortList.setContentView(view);
                dialog_show_commonSortList.show();
            }
        }
    }
}
