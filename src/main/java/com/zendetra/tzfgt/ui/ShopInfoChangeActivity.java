/*
 * Shows an existing shop record received as the "data" extra, fills editable name, address and
 * contact fields plus read-only area fields, and lets the user submit edits. The record is
 * restored from saved state on recreation, and onStart refills the views before a "200002" request
 * looks up the district name on the server. handler_enter checks the required fields and posts a
 * "016004" update, returning RESULT_OK when the server answers 200. A second flow opens
 * LGTUnitListActivity and shows the chosen unit in onActivityResult, while initArea loads org
 * lists on a worker thread that reports back through orgListHandler.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.enums.TzareaEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.utils.HttpUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfoChangeActivity extends BaseActivity implements DateTimePicker.OnYearMonthDayTimePickListener {

    EditTextLinearLayout etllUnitName, etllUnitAddress;
    EditTextLinearLayout etllUnitContactPersonName, etllUnitContactPersonNumber, etllUnitContactPersonNumberIdCard;
    /**
     * currentClickView holds the row last tapped in onEndTimeClickEvent, so onDateTimePicked knows
     * which row receives the picked date.
     */
    TextViewLinearLayoutLeft currentClickView, tllIsLgtUnit, tvll_mc, tvll_fzr, tvll_lxdh, tvll_jwh;
    TextViewLinearLayoutLeft tvllArea, tvllAreaStreet, tvllAreaCommunity, tvllAreaPoliceStation, tvllAreaJwh;
    LinearLayout llLGTUnit;
    DateTimePicker dateTimePicker;
    /**
     * The shop being edited; fillData2View, handler_enter and onShowYesOrNoEvent all read it, and
     * it is never replaced by the user's edits.
     */
    ShopDetail mUnitInfo;
    LGTUnitInfo lgtUnitInfo;
    Userdata data;
    /**
     * Set from stored user data in initArea; its length decides which of cityCode, districtCode or
     * townCode is filled.
     */
    String orgCode;
    private String cityCode;
    private String districtCode;
    private String townCode;
    private String userType;
    /**
     * Filled by orgListHandler; orgType decides which of these three lists receives a response.
     */
    private List<FGTOrgDataBean> mDistrictList = new ArrayList<>();
    private List<FGTOrgDataBean> mTownList = new ArrayList<>();
    private List<FGTOrgDataBean> mAreaList = new ArrayList<>();
    Dialog loadDialog;
    ShopInfoChangeActivity mContext;
    /**
     * Starts empty so no orgType branch matches until initArea picks one.
     */
    private String orgType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_register);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        // A non-null saved state means the activity is being recreated, so the record stored by
        // onSaveInstanceState is used instead of the intent extra.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            mUnitInfo = (ShopDetail) getIntent().getSerializableExtra("data");
        } else {
            mUnitInfo = (ShopDetail) bundle.getSerializable("data");
        }

        // Views must be bound here because onStart, which runs next, writes into them.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0, which onShowYesOrNoEvent uses, with a non-null
        // Intent is handled.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode != 0)
            return;
        if (data == null)
            return;
        // The panel is shown before the null check, so a result without a "data" extra leaves it
        // visible with its previous text.
        llLGTUnit.setVisibility(View.VISIBLE);
        LGTUnitInfo dataBean = (LGTUnitInfo) data.getSerializableExtra("data");
        lgtUnitInfo = dataBean;
        if (lgtUnitInfo == null)
            return;

        tllIsLgtUnit.setText(dataBean.getDwbm());
        tvll_mc.setText(lgtUnitInfo.getDwmc());
        tvll_fzr.setText(lgtUnitInfo.getFzr());
        tvll_lxdh.setText(lgtUnitInfo.getDwdh());
        tvll_jwh.setText(lgtUnitInfo.getDmmc());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the record so onCreate can restore it after the activity is recreated.
        outState.putSerializable("data", mUnitInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on every return from another activity, so the edit fields are reset to
        // the record's values each time, replacing typed text.
        if (mUnitInfo == null)
            return;
        fillData2View();
    }

    private void initView() {
        initTitle("店铺详情");
        TextView tvEnter = findViewById(R.id.tv_enter);
        tvEnter.setVisibility(View.VISIBLE);
        tvEnter.setText("修改");

        etllUnitName = findViewById(R.id.unit_name);
        etllUnitAddress = findViewById(R.id.unit_address);
        etllUnitContactPersonName = findViewById(R.id.unit_contact_person_name);
        etllUnitContactPersonNumber = findViewById(R.id.unit_contact_person_number);
        etllUnitContactPersonNumberIdCard = findViewById(R.id.unit_contact_person_idcard);

        // Area rows are display-only; handler_enter does not send any area value.
        tvllArea = findViewById(R.id.area);
        tvllArea.setEnabled(false);
        tvllAreaStreet = findViewById(R.id.area_street);
        tvllAreaStreet.setEnabled(false);
        tvllAreaCommunity = findViewById(R.id.area_community);
        tvllAreaCommunity.setEnabled(false);
        tvllAreaPoliceStation = findViewById(R.id.area_police_station);
        tvllAreaPoliceStation.setEnabled(false);
        tvllAreaJwh = findViewById(R.id.area_jwh);
        tvllAreaJwh.setEnabled(false);

    }

    private void fillData2View() {
        etllUnitName.setText(mUnitInfo.getDpmc());
        etllUnitAddress.setText(mUnitInfo.getDpdz());
        etllUnitContactPersonName.setText(mUnitInfo.getLxrxm());
        etllUnitContactPersonNumber.setText(mUnitInfo.getLxrdh());
        etllUnitContactPersonNumberIdCard.setText(mUnitInfo.getLxrsfzh());

        tvllAreaPoliceStation.setText(mUnitInfo.getPcsName());
        tvllAreaJwh.setText(mUnitInfo.getJwhName());
        tvllAreaCommunity.setText(mUnitInfo.getOrgName());
        tvllAreaCommunity.setEnabled(false);
        tvllAreaStreet.setText(mUnitInfo.getStreetName());
        tvllAreaCommunity.setEnabled(false);

        tvllArea.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        // getOrgCode must be at least six characters or substring throws. For an org code of
        // "123456789", "1234" is sent and the list is scanned for the entry whose code is
        // "123456".
        map.put("code", mUnitInfo.getOrgCode().substring(0, 4));
        // Look up the district name matching the first six digits of the org code
        startNetworkRequest("200002", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // Only status 200 is handled; any other status leaves the area row unchanged. The
                // loop does not stop at a match, so the last matching entry sets the text.
                if (msg.what == 200) {
                    List<FGTOrgDataBean> bean = (List<FGTOrgDataBean>) stringToJsonObject(data.getString("result"), new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    if (bean != null) {
                        String tempString = mUnitInfo.getOrgCode().substring(0, 6);
                        for (FGTOrgDataBean fgtOrgDataBean : bean) {
                            if (TextUtils.equals(tempString, fgtOrgDataBean.getCode())) {
                                tvllArea.setText(fgtOrgDataBean.getName());
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. Each required field is checked in turn and
     * the first empty one stops the submit with a toast naming it.
     */
    public void handler_enter(View v) {
        // 检验输入是否符合要求
        String unitName = etllUnitName.getText();
        if (TextUtils.isEmpty(unitName)) {
            toast("请输入店铺名称");
            return;
        }
        String unitAddress = etllUnitAddress.getText();
        if (TextUtils.isEmpty(unitAddress)) {
            toast("请输入店铺地址");
            return;
        }
        String contactPersonName = etllUnitContactPersonName.getText();
        if (TextUtils.isEmpty(contactPersonName)) {
            toast("请输入联系人姓名");
            return;
        }
        String contactPersonNumber = etllUnitContactPersonNumber.getText();
        if (TextUtils.isEmpty(contactPersonNumber)) {
            toast("请输入联系人电话");
            return;
        }
        // The ID card number is not checked and is sent as typed, even when empty.
        String contactPersonNumberIdCard = etllUnitContactPersonNumberIdCard.getText();

        Map<String, String> map = new HashMap<>();
        // The record id tells the server which shop to update; the other keys carry the edited
        // values.
        map.put("id", mUnitInfo.getId());
        map.put("dpmc", unitName);
        map.put("dpdz", unitAddress);
        map.put("lxrxm", contactPersonName);
        map.put("lxrdh", contactPersonNumber);
        map.put("lxrsfzh", contactPersonNumberIdCard);
        // The loading dialog is dismissed first in the callback, whatever status comes back.
        LoadDialog.show(this);
        startNetworkRequest("016004", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                String result = data.getString("msg");
                // 200 shows the server message, reports RESULT_OK to the caller and closes; 300
                // shows the message and keeps the form open for another try; other statuses only
                // dismiss the dialog.
                switch (msg.what) {
                    case 200:
                        toast(result);
                        ShopInfoChangeActivity.this.setResult(RESULT_OK);
                        ShopInfoChangeActivity.this.finish();
                        break;
                    case 300:
                        toast(result);
                        break;
                }
            }
        });
    }

    public void onEndTimeClickEvent(View v) {
        currentClickView = (TextViewLinearLayoutLeft) v;
        // The picker reports back through onDateTimePicked because this activity registers itself
        // as the listener.
        dateTimePicker = DialogUtil.createDateDialog(this, 0, 0, 0, 2);
        dateTimePicker.setOnDateTimePickListener(this);
    }

    public void onShowYesOrNoEvent(View v) {
        if (mUnitInfo == null) {
            toast("数据错误");
            return;
        }
        Intent intent = new Intent(this, LGTUnitListActivity.class);
        // The whole shop record goes to the list screen, and request code 0 is the value
        // onActivityResult checks for.
        intent.putExtra("data", mUnitInfo);
        startActivityForResult(intent, 0);
    }

    /**
     * Reads orgCode and userType from the stored user, sets area labels, picks orgType and starts
     * OrgListThread. Nothing runs unless orgCode is non-blank and at least 15 characters long.
     */
    private void initArea() {
        data = User.getUserDataForSharedPreferences(this);
        if (data != null) {
            orgCode = data.getOrgCode();
            userType = data.getUserType();
        }

        if (StringUtils.isNotBlank(orgCode) && orgCode.length() >= 15) {
            if (orgCode.length() == 4) {
                cityCode = orgCode;
            }
            if (orgCode.length() == 6) {
                districtCode = orgCode;
            }
            if (orgCode.length() >= 6) {
                // The first six characters select a TzareaEnums entry; an unknown key leaves the
                // area row as it was.
                TzareaEnums tzareaEnums = TzareaEnums.getByKey(orgCode.substring(0, 6));
                if (tzareaEnums != null) {
                    tvllArea.setText(tzareaEnums.getValue());
                }
            }
            if (orgCode.length() == 9) {
                townCode = orgCode;
            }
            if (orgCode.length() >= 9) {
                // The street label comes from the shop record, not from the user's code.
                tvllAreaStreet.setText(mUnitInfo.getStreetName());
            }

            // These checks run in order, so the deepest code present decides orgType: a town code
            // overrides a district code, which overrides a city code.
            if (StringUtils.isNotBlank(cityCode)) {
                orgType = "district";
            }
            if (StringUtils.isNotBlank(districtCode)) {
                orgType = "town";
            }
            if (StringUtils.isNotBlank(townCode)) {
                orgType = "area";
            }
            // The request runs off the UI thread; its result reaches the UI only through
            // orgListHandler.
            new Thread(new OrgListThread()).start();
        }
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        // Joins year, month and day with hyphens; hour and minute are dropped. The tag holds the
        // same string so the value can be read back from the row.
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        sb.append(month);
        sb.append("-");
        sb.append(day);
        currentClickView.setText(sb.toString());
        currentClickView.setTag(sb.toString());
    }

    /**
     * Handles OrgListThread results: 200 parses "result" into FGTOrgDataBean items, and 300 shows
     * the server's "msg".
     */
    Handler orgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("msg");
            switch (msg.what) {
                case 200:
                    String response = data.getString("result");
                    List<FGTOrgDataBean> bean = (List<FGTOrgDataBean>) stringToJsonObject(response, new TypeToken<List<FGTOrgDataBean>>() {
                    }.getType());
                    // A null or empty list leaves all three lists as they were.
                    if (ObjectUtil.isNotEmpty(bean)) {
                        // The district and town lists are cleared and replaced with each response.
                        if ("district".equals(orgType)) {
                            mDistrictList.clear();
                            mDistrictList.addAll(bean);
                        }
                        if ("town".equals(orgType)) {
                            mTownList.clear();
                            mTownList.addAll(bean);
                        }
                        // Unlike the other two lists, mAreaList is not cleared, so each response
                        // is appended to what it already holds.
                        if ("area".equals(orgType)) {
                            mAreaList.addAll(bean);
                        }
                    }
                    break;
                case 300:
                    toast(result);
                    break;
            }
        }
    };

    /**
     * Builds a "200002" request whose code depends on orgType and posts it; the area case also
     * sends userType.
     */
    class OrgListThread implements Runnable {
        @Override
        public void run() {
            try {
                Userdata userdata = getUserDataForSharedPreferences(mContext);
                // Nothing is sent unless a stored user with a non-blank id exists.
                if (userdata != null && StringUtils.isNotBlank(userdata.getUserid())) {
                    FGTOrgDataBean code = new FGTOrgDataBean();
                    if ("district".equals(orgType)) {
                        code.setCode(cityCode);
                    }
                    if ("town".equals(orgType)) {
                        code.setCode(districtCode);
                    }
                    if ("area".equals(orgType)) {
                        code.setUserType(userType);
                        code.setCode(townCode);
                    }
                    // The raw response goes to handlerCallback together with orgListHandler, which
                    // handles the result.
                    StringBuilder para = createRequestParameter("200002", code);
                    String response = HttpUtil.doPost(Constant.getHTTP_POST_URL(), para);
                    handlerCallback(orgListHandler, response);
                }
            } catch (Exception e) {
                // Any failure is only printed, so orgListHandler gets no message and the lists
                // stay unchanged.
                e.printStackTrace();
            }
        }
    }
}
