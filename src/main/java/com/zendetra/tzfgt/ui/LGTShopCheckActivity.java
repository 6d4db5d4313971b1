/*
 * Submits a check of a shop record passed in as the "data" extra. The screen shows the shop's
 * name, address and contact, lets the name and address be edited, and requires a choice in two
 * pickers before submitting. The first picker lists entries for the shop's org code, and the
 * second lists entries under the code of the first choice. Both pickers share one dialog and one
 * selection handler, coordinated through clickMode, currentClickView and lgtDataMap, and each
 * picker view keeps its chosen bean as its tag. Submitting sends the edits and both chosen codes,
 * then finishes with RESULT_OK on success.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.ShopInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGTShopCheckActivity extends BaseActivity {

    EditTextLinearLayout mETLUnitName;
    EditTextLinearLayout mETLUnitAddress;
    EditTextLinearLayout mETLUnitContactPersonName;
    EditTextLinearLayout mETLUnitContactPersonPhone;
    LinearLayout mLLLGTUnit;
    TextViewLinearLayoutLeft mTVLLIsLGTunit;
    TextViewLinearLayoutLeft tvllAreaPoliceStation;
    TextViewLinearLayoutLeft tvllAreaJwh;
    TextViewLinearLayoutLeft tvll_mc;
    TextViewLinearLayoutLeft tvll_fzr;
    TextViewLinearLayoutLeft tvll_lxdh;
    LGTUnitInfo lgtUnitInfo;
    ShopInfo unitInfo;

    /**
     * Which picker is active, pcs or jwh. It is the lgtDataMap key when a list arrives and when a
     * row is picked, so it is read at those later moments, not when the request is sent.
     */
    String clickMode = "";
    /**
     * The picker view that the next selected row is written into.
     */
    TextViewLinearLayoutLeft currentClickView;
    /**
     * Latest list loaded for each mode; handler_list_item_select resolves a row's index tag
     * against the list stored under the current clickMode.
     */
    Map<String, List<FGTBaseDataBean>> lgtDataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_check);
        // Requires a ShopInfo under "data"; its org code, id and contact fields feed the first
        // request and the submission.
        unitInfo = (ShopInfo) getIntent().getExtras().getSerializable("data");
        initView();
    }

    private void initView() {
        initTitle("店铺审核");
        mETLUnitName = findViewById(R.id.unit_name);
        mETLUnitAddress = findViewById(R.id.unit_address);
        mETLUnitContactPersonName = findViewById(R.id.unit_contact_person_name);
        // Contact name and phone are shown read-only; the submission sends the values from
        // unitInfo, not from these fields.
        mETLUnitContactPersonName.setEnable(false);
        mETLUnitContactPersonPhone = findViewById(R.id.unit_contact_person_number);
        mETLUnitContactPersonPhone.setEnable(false);
        tvllAreaPoliceStation = findViewById(R.id.tvll_pcs);
        tvllAreaJwh = findViewById(R.id.tvll_jwh);
        tvll_mc = findViewById(R.id.tvll_mc);
        tvll_fzr = findViewById(R.id.tvll_fzr);
        tvll_lxdh = findViewById(R.id.tvll_lxdh);
        fillDataView(unitInfo);
    }

    public void onSubmitEvent(View view) {

        // The address is the only text field checked, so a blank shop name still passes.
        if (TextUtils.isEmpty(mETLUnitAddress.getText().toString())) {
            toast("请输入店铺地址");
            return;
        }
        // A null tag means nothing was picked in that picker; checkYesOrNoApply reads both tags
        // and relies on these checks having passed.
        if (tvllAreaPoliceStation.getTag() == null) {
            toast("请选择派出所");
            return;
        }
        if (tvllAreaJwh.getTag() == null) {
            toast("请选择居委会");
            return;
        }
        new AlertDialog.Builder(LGTShopCheckActivity.this)
                .setMessage("是否提交")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submits only after the user confirms; cancelling does nothing.
                        checkYesOrNoApply(unitInfo);
                    }
                }).create().show();
    }

    /**
     * currentClickView is set before the request so that the later row selection writes into this
     * view.
     */
    public void onAreaPoliceStationClickEvent(View view) {
        clickMode = "pcs";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(LGTShopCheckActivity.this);
        Map<String, Object> params = new HashMap<>();
        // The first list is keyed by the shop's org code from the intent.
        params.put("code", unitInfo.getOrgCode());
        startNetworkRequest("007101", params, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // The dialog is dismissed before the switch, so it closes for any reply code.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<FGTBaseDataBean> dataList = (List<FGTBaseDataBean>) stringToJsonObject(result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());

                        // A null or empty list opens no dialog and leaves any earlier list stored
                        // for this mode in place.
                        if (ObjectUtil.isNotEmpty(dataList)) {
                            lgtDataMap.put(clickMode, dataList);
                            showPCSListDialog("请选择派出所", dataList);
                        }
                        break;
                    case 300:
                        String message1 = bundle.getString("msg");
                        toast(message1);
                        break;
                }
            }
        });
    }

    public void onAreaJWHClickEvent(View view) {

        // The second picker depends on the first: its request uses the dmzm of the first choice as
        // code.
        FGTBaseDataBean pcsBean = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
        if (pcsBean == null) {
            toast("请选择派出所");
            return;
        }
        clickMode = "jwh";
        currentClickView = (TextViewLinearLayoutLeft) view;
        LoadDialog.show(LGTShopCheckActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("code", pcsBean.getDmzm());
        startNetworkRequest("007102", params, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        List<FGTBaseDataBean> dataList = (List<FGTBaseDataBean>) stringToJsonObject(result,
                                new TypeToken<List<FGTBaseDataBean>>() {
                                }.getType());

                        if (ObjectUtil.isNotEmpty(dataList)) {
                            lgtDataMap.put(clickMode, dataList);
                            showPCSListDialog("请选择居委会", dataList);
                        }
                        break;
                    case 300:
                        String message1 = bundle.getString("msg");
                        toast(message1);
                        break;
                }
            }
        });
    }

    /**
     * Each row's tag is its index in dataList, counted before null entries are skipped. The
     * indexes therefore stay aligned with the list stored in lgtDataMap.
     */
    protected void showPCSListDialog(String title, List<FGTBaseDataBean> dataList) {
        // Nothing is shown for a null or empty list.
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 设置关联视图
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.ll_list_item);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_list_title);
        tvTitle.setText(title);
        for (int i = 0; i < dataList.size(); i++) {
            FGTBaseDataBean selectBean = dataList.get(i);
            if (null != selectBean) {
                RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_dialog_list, null);
                TextView tvContent = (TextView) relativeLayout.findViewById(R.id.tv_content);
                tvContent.setText(selectBean.getDmmc());
                // Example: for the list [A, null, C], two rows are added, tagged 0 and 2, so
                // picking C looks up index 2.
                relativeLayout.setTag(i);
                tvContent.setTextSize(18.0f);
                tvContent.setTextColor(getResources().getColor(R.color.black_black_grey));
                tvContent.setPadding(8, 8, 8, 8);
                listLayout.addView(relativeLayout);
            }
        }

        // The dialog is kept in a field so that handler_list_item_select can dismiss it after a
        // pick.
        dialog_show_commonSortList = new Dialog(this, R.style.AlertDialog);
        dialog_show_commonSortList.setContentView(view);
        dialog_show_commonSortList.show();
    }

    /**
     * Handles a tap on a dialog row: it closes any open list dialog, resolves the row through its
     * index tag, and writes the bean's label and the bean itself into currentClickView.
     */
    public void handler_list_item_select(View view) {
        if (null != dialog_show_commonSortList) {
            dialog_show_commonSortList.dismiss();
        }
        if (null != dialog_show_areaList)
            dialog_show_areaList.dismiss();

        int select = (int) view.getTag();
        FGTBaseDataBean beanSelected = lgtDataMap.get(clickMode).get(select);
        // Only the first picker resets the second, and re-picking an entry with the same dmzm
        // keeps the current second choice.
        if (TextUtils.equals("pcs", clickMode)) {
            FGTBaseDataBean pcsBean = (FGTBaseDataBean) tvllAreaPoliceStation.getTag();
            if (pcsBean == null || !TextUtils.equals(pcsBean.getDmzm(), beanSelected.getDmzm())) {
                //派出所变了，清空之前选择的居委会
                tvllAreaJwh.setTag(null);
                tvllAreaJwh.setText("");
            }
        }
        // The label prefers name and falls back to dmmc when name is null or empty.
        if (TextUtils.isEmpty(beanSelected.getName())) {
            currentClickView.setText(beanSelected.getDmmc());
        } else {
            currentClickView.setText(beanSelected.getName());
        }
        // Storing the bean as the tag marks the picker as chosen for the submit checks and
        // supplies its dmzm to later requests.
        currentClickView.setTag(beanSelected);
    }


    /**
     * Of these four fields, only name and address are read back on submit; the contact fields just
     * display unitInfo.
     */
    private void fillDataView(ShopInfo info) {
        mETLUnitName.setText(info.getDpmc());
        mETLUnitAddress.setText(info.getDpdz());
        mETLUnitContactPersonName.setText(info.getLxrXm());
        mETLUnitContactPersonPhone.setText(info.getLxrDh());
    }

    /**
     * 提交数据
     */
    private void checkYesOrNoApply(ShopInfo bean) {
        LoadDialog.show(LGTShopCheckActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("sdId", bean.getId());
        params.put("lxrxm", bean.getLxrXm());
        params.put("lxrdh", bean.getLxrDh());
        // The casts expect both tags to hold beans, which onSubmitEvent checked before showing the
        // confirm dialog.
        params.put("pcs", ((FGTBaseDataBean) tvllAreaPoliceStation.getTag()).getDmzm());
        params.put("jwh", ((FGTBaseDataBean) tvllAreaJwh.getTag()).getDmzm());
        params.put("shzt", "1");
        params.put("orgId", bean.getOrgId());
        // Name and address come from the editable fields, so edits made on this screen are what
        // get sent.
        params.put("dpmc", mETLUnitName.getText().toString());
        params.put("dpdz", mETLUnitAddress.getText().toString());
        startNetworkRequest("016011", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bundle = msg.getData();
                // The same msg text is toasted for both success and failure.
                String message = bundle.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(message);
                        // RESULT_OK is set only on a 200 reply; a 300 reply leaves the screen open
                        // so the user can submit again.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        toast(message);
                        break;
                }
            }
        });
    }
}
