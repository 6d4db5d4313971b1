/*
 * Shows the latest readings of one smart-electricity device. onCreate first reads the
 * ElectricityBean passed under ELECTRICITY_INFO. It then binds the label views, and initView ends
 * by calling requestData, which sends the bean's id as request "008013". The reply's "data" array
 * is parsed into ElectricityItemBean objects, and only the first one is shown through fillData.
 * fillData appends unit suffixes to each reading and marks every status label as normal when the
 * type is "0". getIntentData has to run before initView, because requestData reads
 * electricityInfo.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ElectricityBean;
import com.zendetra.tzfgt.entity.ElectricityItemBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@descprition 智慧用电
 *@packgename com.zendetra.tzfgt.ui
 *@file ElectricityInfoActivity.java
 *
 */
public class ElectricityInfoActivity extends BaseActivity {

    /**
     * Extras key under which the caller puts the Serializable ElectricityBean whose id is queried.
     */
    public static final String ELECTRICITY_INFO = "ELECTRICITY_INFO";
    private Activity mContext;
    private ElectricityBean electricityInfo;
    private TextViewLinearLayoutLeft my_device,my_status,my_time;
    /**
     * Each reading view has a matching status view; fillData fills the readings and sets the
     * statuses only in the type "0" case.
     */
    TextView tvLD,tvLDStatus,tvAXDY,tvAXDYStatus,tvBXDY,tvBXDYStatus,tvCXDY,tvCXDYStatus;
    TextView tvAXDL,tvAXDLtatus,tvBXDL,tvBXDLtatus,tvCXDL,tvCXDLStatus;
    TextView tvWD1,tvWDStatus,tvWD2,tvWD2Status,tvWD3,tvWD3Status,tvWD4,tvWD4Status;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_info);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // Must come before initView, because initView ends with requestData, which reads
        // electricityInfo.getId().
        getIntentData();
        initView();

        baiduInit();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the intent has no extras, electricityInfo keeps its default value.
            electricityInfo = (ElectricityBean) bundle.getSerializable(ELECTRICITY_INFO);
        }
    }

    private void initView() {
        initTitle("智慧用电信息");

        my_device =  (TextViewLinearLayoutLeft)findViewById(R.id.my_device);
        my_status =  (TextViewLinearLayoutLeft)findViewById(R.id.status);
        my_time =  (TextViewLinearLayoutLeft)findViewById(R.id.time);

        tvLD =  (TextView)findViewById(R.id.ld);
        tvLDStatus =  (TextView)findViewById(R.id.ld_status);
        tvAXDY =  (TextView)findViewById(R.id.axdy);
        tvAXDYStatus =  (TextView)findViewById(R.id.axdy_status);
        tvBXDY =  (TextView)findViewById(R.id.bxdy);
        tvBXDYStatus =  (TextView)findViewById(R.id.bxdy_status);
        tvCXDY =  (TextView)findViewById(R.id.cxdy);
        tvCXDYStatus =  (TextView)findViewById(R.id.cxdy_status);

        tvAXDL =  (TextView)findViewById(R.id.axdl);
        tvAXDLtatus =  (TextView)findViewById(R.id.axdl_status);
        tvBXDL =  (TextView)findViewById(R.id.bxdl);
        tvBXDLtatus =  (TextView)findViewById(R.id.bxdl_status);
        tvCXDL =  (TextView)findViewById(R.id.cxdl);
        tvCXDLStatus =  (TextView)findViewById(R.id.cxdl_status);

        tvWD1 =  (TextView)findViewById(R.id.wd1);
        tvWDStatus =  (TextView)findViewById(R.id.wd1_status);
        tvWD2 =  (TextView)findViewById(R.id.wd2);
        tvWD2Status =  (TextView)findViewById(R.id.wd2_status);
        tvWD3 =  (TextView)findViewById(R.id.wd3);
        tvWD3Status =  (TextView)findViewById(R.id.wd3_status);
        tvWD4 =  (TextView)findViewById(R.id.wd4);
        tvWD4Status =  (TextView)findViewById(R.id.wd4_status);

       requestData();

    }


    /**
     * A null item leaves every view as inflated. Each reading is joined with its unit by string
     * concatenation, so a getLd value of "12" shows "12mA", and a null getter value shows
     * "nullmA".
     */
    private void fillData(ElectricityItemBean b){
        if(b!=null) {
            my_device.setText(b.getImei());
            my_time.setText(b.getAddDate());
            // Type text and status text are shown together, separated by a tab character.
            my_status.setText(b.getTypeVal()+"\t"+b.getStatusVal());

            tvLD.setText(b.getLd()+"mA");
            tvAXDY.setText(b.getAxdy()+"V");
            tvBXDY.setText(b.getBxdy()+"V");
            tvCXDY.setText(b.getCxdy()+"V");

            tvAXDL.setText(b.getAxdl()+"A");
            tvBXDL.setText(b.getBxdl()+"A");
            tvCXDL.setText(b.getCxdl()+"A");

            tvWD1.setText(b.getWda()+"°C");
            tvWD2.setText(b.getWdb()+"°C");
            tvWD3.setText(b.getWdc()+"°C");
            tvWD4.setText(b.getWdd()+"°C");

            // TextUtils.equals accepts null, so a null type simply fails this test. For any type
            // other than "0", the status views keep whatever text they already had.
            if(TextUtils.equals("0",b.getType())){
                tvLDStatus.setText("正常");
                tvAXDYStatus.setText("正常");
                tvBXDYStatus.setText("正常");
                tvCXDYStatus.setText("正常");

                tvAXDLtatus.setText("正常");
                tvBXDLtatus.setText("正常");
                tvCXDLStatus.setText("正常");

                tvWDStatus.setText("正常");
                tvWD2Status.setText("正常");
                tvWD3Status.setText("正常");
                tvWD4Status.setText("正常");
            }


        }
    }

    /**
     * 获取智慧用电设备数据
     */
    private void requestData() {
        // Shown before the request; the handler dismisses it first thing for every message code.
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("id", electricityInfo.getId());//智电设备id

        // The handler treats 200 as success, with the JSON reply under "result". It treats 300 as
        // failure, with the text under "msg" shown as a toast, and ignores every other code.
        startNetworkRequest("008013", params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = b.getString("result");
                        try {
                            JSONObject jo = new JSONObject(result);
                            // With no "data" key nothing is rendered; the loading dialog has
                            // already been dismissed.
                            if (jo.has("data")) {
                                List<ElectricityItemBean> list = (List<ElectricityItemBean>) stringToJsonObject(jo.getString("data"), new TypeToken<List<ElectricityItemBean>>() {
                                }.getType());
                                // Only the first element is displayed. An empty or null list
                                // leaves the views unchanged.
                                if (list != null && list.size() > 0) {
                                    ElectricityItemBean itemBean = list.get(0);
                                    fillData(itemBean);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the screen keeps its inflated
                            // values.
                            e.printStackTrace();
                        }
                        break;
                    case 300:
                        LoadDialog.dismiss();
                        String msg1 = b.getString("msg");
                        toast(msg1);
                        break;
                    default:
                        break;
                }
            }
        });

    }

}
