/*
 * Shows one enterprise record received as a serialized UnitDetail, lets the user edit its contact,
 * head, business-scope and business-end-date fields, and posts the edit to the server. The first
 * onStart fills the views from the record and starts three code-table lookups. Their handlers turn
 * the stored codes for industry, economic type and economic attribute into display names. A linked
 * unit can be chosen in LGTUnitListActivity; that result fills a side panel and supplies the dwbm
 * sent on submit. handler_enter validates the editable fields and sends request 014014, while the
 * contact-person field's button sends request 014051 for that phone number.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.Constant;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the picker listener so the date dialog opened by onEndTimeClickEvent reports back to
 * onDateTimePicked, which writes into currentClickView.
 */
public class UnitInfoChangeActivity extends BaseActivity implements DateTimePicker.OnYearMonthDayTimePickListener {

    /**
     * Kept so OrgListThread, which runs off the main thread, can read the stored user data through
     * the activity.
     */
    UnitInfoChangeActivity mContext;
    /**
     * The record being edited. It feeds fillData2View, supplies the id for both requests and the
     * codes the lookup handlers match, and is written to the saved-state bundle so it survives
     * recreation.
     */
    UnitDetail mUnitInfo;

    EditTextLinearLayout etllUnitName;//企业名称
    EditTextLinearLayout etllUnitAddress;//企业地址
    EditTextLinearLayout etllUnitCode;//统一社会信用代码
    EditTextLinearLayout etllUnitLegalPersonName;//法定代表人名称
    EditTextLinearLayout etllUnitLegalPersonPhone;//法定代表人联系电话
    EditTextLinearLayout etllUnitRegisteredCapital;//注册资本(万元)
    EditTextLinearLayout etllUnitContactPersonName;//企业联系人姓名
    EditTextLinearLayout etllUnitContactPersonNumber;//企业联系人电话
    EditTextLinearLayout etllUnitHeadOfName;//企业负责人姓名
    EditTextLinearLayout etllUnitHeadOfPhone;//企业负责人电话
    EditTextLinearLayout etllScopeOfBusiness;//经营范围
    EditTextLinearLayout etllUnitContactNumber;//企业联系电话

    TextViewLinearLayoutLeft tvllIndustry;//所属行业
    TextViewLinearLayoutLeft tvllEconomicType;//经济类型
    TextViewLinearLayoutLeft tvllEstablishmentTime;//成立时间
    TextViewLinearLayoutLeft tvllStartTime;//营业开始日期
    TextViewLinearLayoutLeft tvllEndTime;//营业结束日期
    TextViewLinearLayoutLeft tvllEconomicAttribute;//企业类型\经济属性
    TextViewLinearLayoutLeft tvllArea;
    TextViewLinearLayoutLeft tvllAreaStreet;
    TextViewLinearLayoutLeft tvllAreaCommunity;
    TextViewLinearLayoutLeft tvllAreaPoliceStation;
    TextViewLinearLayoutLeft tvllAreaJwh;
    /**
     * Set by onEndTimeClickEvent before the picker opens; onDateTimePicked writes into it, so it
     * must be set before any date is picked.
     */
    TextViewLinearLayoutLeft currentClickView;

    /**
     * Shows the dwbm code of the linked unit, taken either from mUnitInfo or from the LGTUnitInfo
     * picked in the list screen.
     */
    TextViewLinearLayoutLeft tllIsLgtUnit;
    LinearLayout llLGTUnit;
    TextViewLinearLayoutLeft tvll_mc;
    TextViewLinearLayoutLeft tvll_fzr;
    TextViewLinearLayoutLeft tvll_lxdh;
    TextViewLinearLayoutLeft tvll_jwh;

    DateTimePicker dateTimePicker;
    /**
     * Stays null until a unit is picked in LGTUnitListActivity, and it is the only source of dwbm
     * in the submit request.
     */
    LGTUnitInfo lgtUnitInfo;

    /**
     * One loading dialog shared by the three code-table lookups. It is created lazily by whichever
     * request runs first and reused by the others.
     */
    Dialog loadDialog;

    /**
     * Not written to the saved-state bundle, so a recreated instance starts with false and fills
     * its views again.
     */
    private boolean mDataFilled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_info_change);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        // A first creation reads the record from the launching intent; a recreation reads the
        // bundle. Both use the key "data" that onSaveInstanceState writes. If no record arrives,
        // mUnitInfo stays null and onStart fills nothing.
        if (savedInstanceState == null) {
            mUnitInfo = (UnitDetail) getIntent().getSerializableExtra("data");
        } else {
            mUnitInfo = (UnitDetail) savedInstanceState.getSerializable("data");
        }
        // initView only binds views and sets what is editable; the record's values arrive later in
        // onStart.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 0 is the one onShowYesOrNoEvent uses to open the unit list, so only
            // that screen's result is handled here.
            if (requestCode == 0) {
                if (data == null) {
                    return;
                }
                // The panel is shown before the extra is read, so it appears even when no
                // LGTUnitInfo came back.
                llLGTUnit.setVisibility(View.VISIBLE);
                lgtUnitInfo = (LGTUnitInfo) data.getSerializableExtra("data");
                if (lgtUnitInfo != null) {
                    // The jwh row gets dmmc here, whereas fillData2View fills it from the record's
                    // jwhName.
                    tllIsLgtUnit.setText(lgtUnitInfo.getDwbm());
                    tvll_mc.setText(lgtUnitInfo.getDwmc());
                    tvll_fzr.setText(lgtUnitInfo.getFzr());
                    tvll_lxdh.setText(lgtUnitInfo.getDwdh());
                    tvll_jwh.setText(lgtUnitInfo.getDmmc());
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Same key that onCreate reads back, so the record survives rotation or process
        // recreation.
        savedInstanceState.putSerializable("data", mUnitInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fields are filled from mUnitInfo only on the first start of this instance. Returning
        // from LGTUnitListActivity or from the background keeps the text typed into the fields.
        if (mUnitInfo != null && !mDataFilled) {
            //编辑
            mDataFilled = true;
            fillData2View();
        }
    }

    /**
     * Binds every row and disables the copied company data. Editable rows stay open: business
     * scope, company contact number, contact person name and phone, head name and phone, and the
     * business end date.
     */
    private void initView() {

        initTitle("企业详情");
        TextView tv_enter = findViewById(R.id.tv_enter);
        tv_enter.setVisibility(View.VISIBLE);
        tv_enter.setText("提交");
        etllUnitName = (EditTextLinearLayout) findViewById(R.id.unit_name);
        etllUnitName.setEnable(false);
        etllUnitAddress = (EditTextLinearLayout) findViewById(R.id.unit_address);
        etllUnitAddress.setEnable(false);
        etllUnitCode = (EditTextLinearLayout) findViewById(R.id.unit_code);
        etllUnitCode.setEnable(false);
        etllUnitLegalPersonName = (EditTextLinearLayout) findViewById(R.id.unit_legal_person_name);
        etllUnitLegalPersonName.setEnable(false);
        etllUnitLegalPersonPhone = (EditTextLinearLayout) findViewById(R.id.unit_legal_person_phone);
        etllUnitLegalPersonPhone.setEnable(false);
        etllUnitRegisteredCapital = (EditTextLinearLayout) findViewById(R.id.unit_registered_capital);
        etllUnitRegisteredCapital.setEnable(false);
        etllScopeOfBusiness = (EditTextLinearLayout) findViewById(R.id.scope_of_business);
        etllUnitContactNumber = (EditTextLinearLayout) findViewById(R.id.unit_contact_number);
        etllUnitContactPersonName = (EditTextLinearLayout) findViewById(R.id.unit_contact_person_name);
        etllUnitContactPersonNumber = (EditTextLinearLayout) findViewById(R.id.unit_contact_person_number);
        // Adds a button to the contact-person phone row; its click sends whatever text is
        // currently in that row to request2SendAccount.
        etllUnitContactPersonNumber.setCodeEvent("发送账号", 14, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request2SendAccount(etllUnitContactPersonNumber.getText());
            }
        }, true);
        etllUnitHeadOfName = (EditTextLinearLayout) findViewById(R.id.unit_head_of_name);
        etllUnitHeadOfPhone = (EditTextLinearLayout) findViewById(R.id.unit_head_of_phone);
        tvllEconomicAttribute = (TextViewLinearLayoutLeft) findViewById(R.id.economic_attribute);
        tvllEconomicAttribute.setEnabled(false);
        tvllIndustry = (TextViewLinearLayoutLeft) findViewById(R.id.industry);
        tvllIndustry.setEnabled(false);
        tvllEconomicType = (TextViewLinearLayoutLeft) findViewById(R.id.economic_type);
        tvllEconomicType.setEnabled(false);
        tvllEstablishmentTime = (TextViewLinearLayoutLeft) findViewById(R.id.establishment_time);
        tvllEstablishmentTime.setEnabled(false);
        tvllStartTime = (TextViewLinearLayoutLeft) findViewById(R.id.start_time);
        tvllStartTime.setEnabled(false);
        // The end-date row is the only date row left enabled, so it is the one the date picker
        // edits.
        tvllEndTime = (TextViewLinearLayoutLeft) findViewById(R.id.end_time);
        tvllArea = (TextViewLinearLayoutLeft) findViewById(R.id.area);
        tvllArea.setEnabled(false);
        tvllAreaStreet = (TextViewLinearLayoutLeft) findViewById(R.id.area_street);
        tvllAreaStreet.setEnabled(false);
        tvllAreaCommunity = (TextViewLinearLayoutLeft) findViewById(R.id.area_community);
        tvllAreaCommunity.setEnabled(false);
        tvllAreaPoliceStation = (TextViewLinearLayoutLeft) findViewById(R.id.area_police_station);
        tvllAreaPoliceStation.setEnabled(false);
        tvllAreaJwh = (TextViewLinearLayoutLeft) findViewById(R.id.area_jwh);
        tvllAreaJwh.setEnabled(false);

        tllIsLgtUnit = (TextViewLinearLayoutLeft) findViewById(R.id.tll_is_lgt_unit_);
        llLGTUnit = (LinearLayout) findViewById(R.id.ll_lgt_unit);
        tvll_mc = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_mc);
        tvll_fzr = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_fzr);
        tvll_lxdh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_lxdh);
        tvll_jwh = (TextViewLinearLayoutLeft) findViewById(R.id.tvll_jwh);
    }

    /**
     * Copies the record into the views. It requires a non-null mUnitInfo whose getOrgCode has at
     * least six characters, because substring(0, 6) below would throw otherwise.
     */
    private void fillData2View() {

        etllUnitName.setText(mUnitInfo.getQymc());
        etllUnitAddress.setText(mUnitInfo.getQydz());
        etllUnitCode.setText(mUnitInfo.getQydm());
        etllUnitLegalPersonName.setText(mUnitInfo.getQyfrxm());
        etllUnitLegalPersonPhone.setText(mUnitInfo.getQyfrlxdh());
        etllUnitRegisteredCapital.setText(mUnitInfo.getZczb());

        // The three lookups go out one after another, but their replies come back through separate
        // handlers. The industry, economic type and attribute rows therefore fill in whenever each
        // reply lands, not in call order.
        requestQYJJLXTypeData();
        requestSSHYTypeData();
        requestQYJJSXTypeData();

        // A date is shown only when it contains a hyphen. Splitting on a space keeps the part
        // before the first space, so a value holding a date, a space and a time shows only the
        // date.
        if(!com.zendetra.tzfgt.utils.TextUtils.isEmpty(mUnitInfo.getClrq()) && mUnitInfo.getClrq().contains("-")) {
            tvllEstablishmentTime.setText(mUnitInfo.getClrq().split(" ")[0]);
        }
        if(!com.zendetra.tzfgt.utils.TextUtils.isEmpty(mUnitInfo.getYyksrq()) && mUnitInfo.getYyksrq().contains("-")) {
            tvllStartTime.setText(mUnitInfo.getYyksrq().split(" ")[0]);
        }
        if(!com.zendetra.tzfgt.utils.TextUtils.isEmpty(mUnitInfo.getYydqrq()) && mUnitInfo.getYydqrq().contains("-")) {
            tvllEndTime.setText(mUnitInfo.getYydqrq().split(" ")[0]);
            // The tag holds the date string that handler_enter sends as yydqrqStr. If the stored
            // end date is empty or has no hyphen, the tag stays unset and null is sent unless the
            // user picks a date.
            tvllEndTime.setTag(mUnitInfo.getYydqrq().split(" ")[0]);
        }
        tvllAreaPoliceStation.setText(mUnitInfo.getPcsName());
        tvllAreaJwh.setText(mUnitInfo.getJwhName());
        tvllAreaCommunity.setText(mUnitInfo.getOrgName());
        tvllAreaStreet.setText(mUnitInfo.getStreetName());

        // The first six characters of the org code are looked up in TzareaEnums; a key with no
        // match leaves the area row blank.
        TzareaEnums tzareaEnums = TzareaEnums.getByKey(mUnitInfo.getOrgCode().substring(0, 6));
        if (tzareaEnums != null) {
            tvllArea.setText(tzareaEnums.getValue());
        }

        // The linked-unit panel is opened only when the record already carries a dwbm.
        if (!TextUtils.isEmpty(mUnitInfo.getDwbm())) {
            tllIsLgtUnit.setText(mUnitInfo.getDwbm());
            llLGTUnit.setVisibility(View.VISIBLE);
            tvll_fzr.setText(mUnitInfo.getFzr());
            tvll_lxdh.setText(mUnitInfo.getDwdh());
            tvll_mc.setText(mUnitInfo.getDwmc());
            tvll_jwh.setText(mUnitInfo.getJwhName());
        }

        etllScopeOfBusiness.setText(mUnitInfo.getJyfw());
        etllUnitContactNumber.setText(mUnitInfo.getQylxdh());
        etllUnitContactPersonName.setText(mUnitInfo.getQylxrxm());
        etllUnitContactPersonNumber.setText(mUnitInfo.getQylxrdh());
        etllUnitHeadOfName.setText(mUnitInfo.getQyfzrxm());
        etllUnitHeadOfPhone.setText(mUnitInfo.getQyfzrlxdh());

    }


    /**
     * Takes a View so it can serve as a click handler. It reads the editable rows, checks them,
     * and posts the update with the record's id.
     */
    public void handler_enter(View view) {
        String jyfw = etllScopeOfBusiness.getText();
        String yydqrq = (String) tvllEndTime.getTag();
        String qylxdh = etllUnitContactNumber.getText();
        // Checks run in a fixed order, and the first empty field shows its prompt and stops. No
        // request goes out until all five contact fields are filled; business scope and end date
        // are not checked.
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(qylxdh)) {
            toast("请输入企业联系电话");
            return;
        }
        String qylxrxm = etllUnitContactPersonName.getText();
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(qylxrxm)) {
            toast("请输入企业联系人姓名");
            return;
        }
        String qylxrdh = etllUnitContactPersonNumber.getText();
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(qylxrdh)) {
            toast("请输入企业联系人电话");
            return;
        }
        String qyfzrxm = etllUnitHeadOfName.getText();
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(qyfzrxm)) {
            toast("请输入企业负责人姓名");
            return;
        }
        String qyfzrlxdh = etllUnitHeadOfPhone.getText();
        if (com.zendetra.tzfgt.utils.TextUtils.isEmpty(qyfzrlxdh)) {
            toast("请输入企业负责人联系电话");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", mUnitInfo.getId());
        params.put("jyfw", jyfw);
        params.put("yydqrqStr", yydqrq);
        params.put("qylxdh", qylxdh);
        params.put("qylxrxm", qylxrxm);
        params.put("qylxrdh", qylxrdh);
        params.put("qyfzrxm", qyfzrxm);
        params.put("qyfzrlxdh", qyfzrlxdh);
        // dwbm is added only when a unit was picked on this screen; a dwbm that came only from
        // mUnitInfo is not put into the request.
        if(lgtUnitInfo != null){
            params.put("dwbm", lgtUnitInfo.getDwbm());
        }

        // This is the static LoadDialog, not the loadDialog field. The handler dismisses it first
        // for every reply code.
        LoadDialog.show(this);
        startNetworkRequest("014014", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                String message = bundle.getString("msg");
                switch (msg.what) {
                    // On success the server message is shown, RESULT_OK is reported to the
                    // launching activity and the screen closes.
                    case 200:
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // On a 300 reply only the message is shown, and the screen stays open with the
                    // typed values so the user can submit again.
                    case 300:
                        toast(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Records which row was tapped before opening the picker, because onDateTimePicked has no
     * other way to know where the chosen date belongs.
     */
    public void onEndTimeClickEvent(View view) {
        currentClickView = (TextViewLinearLayoutLeft) view;
        dateTimePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 2);
        dateTimePicker.setOnDateTimePickListener(this);
    }

    /**
     * Passes the current record to the unit list; the chosen unit comes back through
     * onActivityResult under request code 0.
     */
    public void onShowYesOrNoEvent(View view) {

        if (mUnitInfo == null) {
            toast("数据错误");
            return;
        }
        Intent intent = new Intent(this, LGTUnitListActivity.class);
        intent.putExtra("data", mUnitInfo);
        startActivityForResult(intent, 0);

    }

    /**
     * 发送账号
     */
    private void request2SendAccount(String sjhm) {
        // A null or empty number gets the same prompt that handler_enter uses for this field.
        if (TextUtils.isEmpty(sjhm)) {
            toast("请输入企业联系人电话");
            return;
        }
        // Only the length is checked: a 10-character value is rejected and 11 or more characters
        // pass. The characters themselves are not checked to be digits.
        if (sjhm.length() < 11) {
            toast("电话格式不正确");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // eid ties the account to this record's id, and lxdh is the number the account goes to.
        params.put("eid", mUnitInfo.getId());
        params.put("lxdh", sjhm);
        // No loading dialog is shown for this request. A 200 or 300 reply toasts the server
        // message, and any other code is ignored.
        startNetworkRequest("014051", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(bundle.getString("msg"));
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }

            }
        });
    }

    /**
     * 企业经济属性
     */
    private Handler qyjjsxHandler = new Handler() {
        // Handles the economic-attribute lookup reply and fills tvllEconomicAttribute with the
        // entry whose code equals the record's qyjjsx.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Whichever of the three lookup replies arrives first closes the shared dialog; later
            // replies find it already hidden.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case 200:
                    Type beanType = new TypeToken<List<LGTBaseDataBean>>() {
                    }.getType();
                    // The result JSON is parsed into a list of code/name beans; a null list leaves
                    // the row blank.
                    List<LGTBaseDataBean> list = stringToJsonObject(bundle.getString("result"), beanType);
                    if (list != null) {
                        for (LGTBaseDataBean bean : list) {
                            // Every matching bean overwrites the row, so with duplicate codes the
                            // last one wins. The tag keeps the whole bean, not just its name.
                            if (TextUtils.equals(bean.getCode(), mUnitInfo.getQyjjsx())) {
                                tvllEconomicAttribute.setTag(bean);
                                tvllEconomicAttribute.setText(bean.getName());
                            }
                        }
                    }
                    break;
                case 300:
                    toast(message);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 所属行业
     */
    private Handler qysshyHandler = new Handler() {
        // Same flow as the economic-attribute handler, but it matches the record's sshy code and
        // fills the industry row.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case 200:
                    Type beanType = new TypeToken<List<LGTBaseDataBean>>() {
                    }.getType();
                    List<LGTBaseDataBean> list = stringToJsonObject(bundle.getString("result"), beanType);
                    if (list != null) {
                        for (LGTBaseDataBean bean : list) {
                            // If no bean's code equals the record's sshy, the industry row keeps
                            // whatever text it already had.
                            if (TextUtils.equals(bean.getCode(), mUnitInfo.getSshy())) {
                                tvllIndustry.setTag(bean);
                                tvllIndustry.setText(bean.getName());
                            }
                        }
                    }
                    break;
                case 300:
                    toast(message);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 经济类型
     */
    private Handler qyjjlxHandler = new Handler() {
        // Same flow as the other two lookup handlers, but it matches the record's qyjjlx code and
        // fills the economic-type row.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            Bundle bundle = msg.getData();
            String message = bundle.getString("msg");
            switch (msg.what) {
                case 200:
                    Type beanType = new TypeToken<List<LGTBaseDataBean>>() {
                    }.getType();
                    List<LGTBaseDataBean> list = stringToJsonObject(bundle.getString("result"), beanType);
                    if (list != null) {
                        for (LGTBaseDataBean bean : list) {
                            if (TextUtils.equals(bean.getCode(), mUnitInfo.getQyjjlx())) {
                                tvllEconomicType.setTag(bean);
                                tvllEconomicType.setText(bean.getName());
                            }
                        }
                    }
                    break;
                case 300:
                    toast(message);
                    break;
                default:
                    break;
            }
        }
    };

    private String cityCode;
    private String districtCode;
    private String townCode;
    Userdata data;
    String orgCode;
    private String userType;
    /**
     * District, town and community lists are filled by orgListHandler, with orgType choosing which
     * list a reply goes to.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<FGTOrgDataBean>();
    // 存放乡镇街道
    private List<FGTOrgDataBean> mTownList = new ArrayList<FGTOrgDataBean>();
    // 存放社区\网格
    private List<FGTOrgDataBean> mAreaList = new ArrayList<FGTOrgDataBean>();
    /**
     * Starts empty. It decides both the code OrgListThread sends and which list orgListHandler
     * fills, so it must be set before the thread starts.
     */
    private String orgType = "";

    /**
     * Reads the user's org code and user type from shared preferences, shows the area and street
     * names, chooses orgType from whichever of the city, district and town codes is set, and
     * starts the org-list fetch. Later checks take priority: a town code gives "area" even if a
     * district code was also set.
     */
    private void initArea() {
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 15) {
            // 截取orgCode,长度为4是地市的
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            // 长度为6获取所以区/县
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tvllArea.setText(tzareaEnums.getValue());
                }
            }

            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                tvllAreaStreet.setText(mUnitInfo.getStreetName());
            }

            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }

            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }

            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }

            // The fetch runs on a separate thread because HttpUtil.doPost is a blocking call; its
            // reply comes back to orgListHandler.
            new Thread(new OrgListThread()).start();
        }
    }

    /**
     * Created on the main thread as a field initializer, so it processes org-list replies where
     * views and lists can be touched.
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 200:
                    String userData = bundle.getString("result");
                    java.lang.reflect.Type beanType = new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType();
                    List<FGTOrgDataBean> list = stringToJsonObject(userData, beanType);
                    if (ObjectUtil.isNotEmpty(list)) {
                        if ("district".equals(orgType)) {
                            // District and town lists are replaced on each reply, while the
                            // community list is appended to.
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
                    // A 300 reply only shows the server message and leaves all three lists
                    // unchanged.
                    toast(bundle.getString("msg"));
                    break;
            }
        }
    };

    /**
     * Builds the org-list request from the code that matches orgType and posts it to the app's
     * HTTP endpoint.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userData = getUserDataForSharedPreferences(mContext);
                // No request goes out without stored user data that has a non-blank user id.
                if (userData != null && StringUtils.isNotBlank(userData.getUserid())) {
                    FGTOrgDataBean orgData = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        orgData.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        orgData.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        orgData.setUserType(userType);
                        orgData.setCode(townCode);
                    }
                    // Request code 200002 carries an FGTOrgDataBean. Its code comes from the level
                    // chosen by orgType, and the "area" level also carries the user type.
                    StringBuilder request = createRequestParameter("200002", orgData);
                    // 参数一：请求路径
                    // 参数二：请求参数
                    String rev = HttpUtil.doPost(Constant.getHTTP_POST_URL(), request);
                    handlerCallback(orgListHandler, rev);
                }
            } catch (Exception e) {
                // Any failure is only printed, so no reply reaches orgListHandler and the lists
                // keep their previous contents.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(year).append("-").append(month).append("-").append(day);
        currentClickView.setText(stringBuilder.toString());
        currentClickView.setTag(stringBuilder.toString());
    }

    /**
     * 经济属性
     */
    private void requestQYJJSXTypeData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "qyjjsx");
        // The dialog is created once and then only re-shown if hidden, so the three back-to-back
        // lookups share one dialog instead of stacking three.
        if (loadDialog == null) {
            loadDialog = LoadDialog.createLoadingDialog(this, "加载中， 请稍候...", true);
            loadDialog.show();
        } else {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        startNetworkRequest("0000001", params, qyjjsxHandler);

    }

    /**
     * 所属行业
     */
    private void requestSSHYTypeData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "qysshy");
        if (loadDialog == null) {
            loadDialog = LoadDialog.createLoadingDialog(this, "加载中， 请稍候...", true);
            loadDialog.show();
        } else {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        startNetworkRequest("0000001", params, qysshyHandler);

    }

    /**
     * 经济类型
     */
    private void requestQYJJLXTypeData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "qyjjlx");
        if (loadDialog == null) {
            loadDialog = LoadDialog.createLoadingDialog(this, "加载中， 请稍候...", true);
            loadDialog.show();
        } else {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        startNetworkRequest("0000001", params, qyjjlxHandler);

    }
}
