/*
 * Shows a registered unit's details for checking, lets the user link it to an LGT unit chosen in
 * LGTUnitListActivity, and submits an approval. onCreate takes the UnitInfo extra, and
 * queryUnitDetail loads the UnitDetail by its id and fills the form. The picker result (request
 * code 0) sets lgtUnitInfo and its display rows. onSubmitEvent requires an address and asks for
 * confirmation before checkYesOrNoApply sends the id, a fixed status, the edited address and, when
 * a unit is linked, its unit number; success returns RESULT_OK and closes the screen.
 */
package com.zendetra.tzfgt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.entity.UnitInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.view.EditTextLinearLayout;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.HashMap;
import java.util.Map;

/**
 * 流管通登记单位信息校验
 */
public class LGTUnitCheckActivity extends BaseActivity {
    EditTextLinearLayout mETLUnitName;

    /**
     * The only form field left editable; onSubmitEvent requires its text, and it is sent as the
     * address on submission.
     */
    EditTextLinearLayout mETLUnitAddress;

    EditTextLinearLayout mETLUnitContactPersonName;

    EditTextLinearLayout mETLUnitContactPersonPhone;


    /**
     * Panel for the linked unit, made visible once the picker returns OK with data.
     */
    LinearLayout mLLLGTUnit;

    TextViewLinearLayoutLeft mTVLLIsLGTunit;

    TextViewLinearLayoutLeft tvll_mc;
    TextViewLinearLayoutLeft tvll_fzr;
    TextViewLinearLayoutLeft tvll_lxdh;
    TextViewLinearLayoutLeft tvll_jwh;


    /**
     * Null until a unit is picked; whether it is set decides the confirmation text and whether
     * dwbh is sent.
     */
    LGTUnitInfo lgtUnitInfo;
    UnitInfo unitInfo;
    /**
     * Set by queryUnitDetail and stays null until that response parses; this is what the picker
     * receives.
     */
    UnitDetail unitDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_unit_check);
        // Expects the launching intent to carry extras holding the UnitInfo under data.
        unitInfo = (UnitInfo) getIntent().getExtras().getSerializable("data");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 with RESULT_OK. The panel is shown whenever data is
        // returned, but lgtUnitInfo is overwritten even by a null extra, which clears the link and
        // leaves the rows showing their earlier text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        mLLLGTUnit.setVisibility(View.VISIBLE);
                        LGTUnitInfo lgtUnitInfoTemp = (LGTUnitInfo)data.getSerializableExtra("data");
                        lgtUnitInfo = lgtUnitInfoTemp;
                        if(lgtUnitInfoTemp!=null){

                            mTVLLIsLGTunit.setText(lgtUnitInfo.getDwbm());
                            tvll_mc.setText(lgtUnitInfo.getDwmc());
                            tvll_fzr.setText(lgtUnitInfo.getFzr());
                            tvll_lxdh.setText(lgtUnitInfo.getDwdh());
                            tvll_jwh.setText(lgtUnitInfo.getDmmc());


                        }
                    }
                    break;
            }
        }
    }

    private void initView() {

        initTitle("流管通企业");
        mETLUnitName = findViewById(R.id.unit_name);
        // Name, contact person and phone are shown read-only.
        mETLUnitName.setEnable(false);
        mETLUnitAddress = findViewById(R.id.unit_address);

        mETLUnitContactPersonName = findViewById(R.id.unit_contact_person_name);
        mETLUnitContactPersonName.setEnable(false);
        mETLUnitContactPersonPhone = findViewById(R.id.unit_contact_person_number);
        mETLUnitContactPersonPhone.setEnable(false);

        mTVLLIsLGTunit = findViewById(R.id.tll_is_lgt_unit);
        mLLLGTUnit = findViewById(R.id.ll_lgt_unit);

        tvll_mc = findViewById(R.id.tvll_mc);
        tvll_fzr = findViewById(R.id.tvll_fzr);
        tvll_lxdh = findViewById(R.id.tvll_lxdh);
        tvll_jwh = findViewById(R.id.tvll_jwh);

        // Without a UnitInfo no detail request is made and the form stays empty.
        if(unitInfo!=null){
            queryUnitDetail();

        }

    }

    public void onSubmitEvent(View view) {
        if (TextUtils.isEmpty(mETLUnitAddress.getText().toString())) {
            toast("请输入企业地址");
            return;
        }
        // Both branches ask for confirmation and then submit the same unitInfo; only the message
        // differs, naming the linked unit when there is one.
        if(lgtUnitInfo ==null){
            new AlertDialog.Builder(this).setMessage("当前企业未与流管通企业进行关联，是否继续提交").setNegativeButton("取消",null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 审核通过
                            checkYesOrNoApply(unitInfo);
                        }
                    }).create().show();                     }else{

                new AlertDialog.Builder(this).setMessage("当前企业与流管通("+lgtUnitInfo.getDwmc()+")企业，是否继续提交").setNegativeButton("取消",null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 审核通过
                                checkYesOrNoApply(unitInfo);
                            }
                        }).create().show();


        }


    }


    public void onShowYesOrNoEvent(View view) {

        Intent intent = new Intent(this, LGTUnitListActivity.class);
        // unitDetail may still be null if the detail query has not returned yet.
        intent.putExtra("data",unitDetail);
        startActivityForResult(intent, 0);


    }

    /**
     * Copies name, address, contact name and phone into the form; the copied address is the
     * starting value the user may then edit.
     */
    private void fillDataView(UnitDetail unitDetail) {
        mETLUnitName.setText(unitDetail.getQymc());
        mETLUnitAddress.setText(unitDetail.getQydz());
        mETLUnitContactPersonName.setText(unitDetail.getQylxrxm());
        mETLUnitContactPersonPhone.setText(unitDetail.getQylxrdh());
    }

    private void queryUnitDetail(){
        Map<String, String> map = new HashMap<>();
        map.put("id", unitInfo.getId());
        startNetworkRequest("014005", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = bundle.getString("result");
                        // A null parse returns early and leaves the form unfilled; code 300 only
                        // shows the server message.
                        unitDetail = (UnitDetail) stringToJsonObject(result, new TypeToken<UnitDetail>() {
                        }.getType());
                        if (unitDetail == null) {
                            return;
                        }
                        fillDataView(unitDetail);
                        break;
                    case 300:
                        toast(bundle.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 提交审核通过
     */
    private void checkYesOrNoApply(UnitInfo unitInfo) {
        LoadDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", unitInfo.getId());
        map.put("shzt", "1");
        // The address is read from the form, so any edit made on this screen is what gets
        // submitted.
        map.put("qydz",mETLUnitAddress.getText().toString());

        // 已关联流管通企业时附带其单位编号
        if(lgtUnitInfo!=null){
            map.put("dwbh",lgtUnitInfo.getDwbm());

        }

        startNetworkRequest("014006", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The progress dialog is dismissed before the switch, so it closes on every
                // response code.
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                String message = data.getString("msg");
                switch (msg.what) {
                    case 200:
                        toast(message);
                        // On success the caller gets RESULT_OK with no data and this screen
                        // closes; on code 300 it stays open for another try.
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
