/*
 * Binds a selected house as a dormitory record. It reads the house bean and an eid from the
 * intent, shows the house's address, owner and mobile, lets the user pick a premises type from a
 * dialog, and submits id, eid and type to the network service. handler_housetype opens the dialog,
 * handler_housetype_select records the choice, and handler_submit sends it only once both house
 * and type are set. On success the activity returns RESULT_OK and closes.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.DialogUtil;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.HashMap;
import java.util.Map;

public class House2QuaterBindActivity extends BaseActivity {
    TextViewLinearLayoutLeft my_houseType;
    TextViewLinearLayoutLeft address;
    TextViewLinearLayoutLeft name;
    TextViewLinearLayoutLeft mobile;
    /**
     * Holds the tag of the chosen option, such as "0", "1" or "2"; it stays null until a choice is
     * made, and submit refuses while it is empty.
     */
    String houseType;
    private HouseDetail selectedHouse;
    /**
     * Kept so the selection handler can close the dialog that handler_housetype opened.
     */
    Dialog showingDialog;
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house2quater_bind);
        // The house bean may be absent, in which case the fields stay blank and submit refuses.
        selectedHouse = (HouseDetail) getIntent().getSerializableExtra("house");
        eid = getIntent().getStringExtra("eid");
        initView();

    }

    private void initView() {
        initTitle("宿舍绑定");
        my_houseType = findViewById(R.id.my_housetype);
        address = findViewById(R.id.address);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        if (selectedHouse != null) {
            address.setText(selectedHouse.getAddress());
            name.setText(selectedHouse.getHouseOwner());
            mobile.setText(selectedHouse.getOwnerMobile());
        }

    }

    public void handler_submit(View view) {
        if (selectedHouse == null) {
            toast("未选择房屋");
            return;
        }
        // Checked after the house, so the missing-house message takes priority.
        if (TextUtils.isEmpty(houseType)) {
            toast("请选择处所类型");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", selectedHouse.getId());
        map.put("eid", eid);
        map.put("houseType", houseType);
        LoadDialog.show(this);
        startNetworkRequest("014045", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loading dialog is dismissed for every reply code before the code is
                // examined.
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        toast(data.getString("msg"));
                        // RESULT_OK tells the caller the binding went through; on what 300 the
                        // screen stays open.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }
        });
    }

    public void handler_housetype(View view) {
        showingDialog = DialogUtil.createHouseTypeDialog(this, false);
    }

    public void handler_housetype_select(View view) {
        if (showingDialog != null)
            showingDialog.dismiss();
        // The tapped option view carries its type code as its tag. Codes other than the three
        // below are still stored but leave the label unchanged.
        houseType = (String) view.getTag();
        switch (houseType) {
            case "0":
                my_houseType.setText("租赁房屋");
                break;
            case "1":
                my_houseType.setText("集中登记点");
                break;
            case "2":
                my_houseType.setText("企业内部");
                break;

        }
    }
}
