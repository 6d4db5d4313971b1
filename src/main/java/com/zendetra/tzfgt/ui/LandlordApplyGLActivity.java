/*
 * Shows a landlord application next to a house record and links the two through a network request.
 * onCreate reads a LandlordApplyInfo under "data" and a HouseDetail under "data2" from the intent,
 * looks up the views, and fills them only when both are present. onBindEvent sends the house id
 * and the application id; on code 200 it shows the server message, sets RESULT_OK and finishes,
 * while code 300 only shows the message.
 */
package com.zendetra.tzfgt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LandlordApplyInfo;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LandlordApplyGLActivity extends BaseActivity {
    LandlordApplyGLActivity mContext;
    TextView tv_address,tv_name,tv_mobile,tv_ower,tv_time,
            tv_status,tv_confirm_status,
            tv_address_gl,tv_name_gl,tv_mobile_gl;
    ImageView iv_level,iv_qrcode,iv_stars,iv_build,iv_member;

    LandlordApplyInfo mLandlordApplyInfo;
    HouseDetail mHouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_landlordapply_house_guanlian);
        mLandlordApplyInfo = (LandlordApplyInfo) getIntent().getSerializableExtra("data");
        mHouse =(HouseDetail) getIntent().getSerializableExtra("data2");
        // Views must be looked up before fillData2UI writes to them.
        initVieww();
        // If either object is missing, every view keeps its layout default.
        if(mLandlordApplyInfo != null && mHouse != null){
            fillData2UI();
        }
    }
    private void fillData2UI() {
        tv_name.setText(mLandlordApplyInfo.getName());
        tv_mobile.setText(mLandlordApplyInfo.getMobile());
        // When the project's TextUtils reports the address or area empty, only the prefix label is
        // shown.
        tv_address.setText("\u5730\u5740\uff1a" + (com.zendetra.tzfgt.utils.TextUtils.isEmpty(mLandlordApplyInfo.getAddress())?"":mLandlordApplyInfo.getAddress()));
        tv_ower.setText("\u6751\u5c45\uff1a"+(com.zendetra.tzfgt.utils.TextUtils.isEmpty(mLandlordApplyInfo.getAreaName())?"":mLandlordApplyInfo.getAreaName()));

        // Blank house fields (null, empty or whitespace only) are set to an empty string.
        if(StringUtils.isNotBlank(mHouse.getHouseOwner())){
            tv_name_gl.setText(mHouse.getHouseOwner());
        }else {
            tv_name_gl.setText("");
        }
        if(StringUtils.isNotBlank(mHouse.getMobile())){
            tv_mobile_gl.setText(mHouse.getMobile());
        }else {
            tv_mobile_gl.setText("");
        }
        if(StringUtils.isNotBlank(mHouse.getAddress())){
            tv_address_gl.setText(mHouse.getAddress());
        }else {
            tv_address_gl.setText("");
        }
    }
    private void initVieww(){
        initTitle("\u5173\u8054\u51fa\u79df\u623f");
        // The bind button is hidden by default in the layout and shown here with its label.
        TextView tv_save = (TextView)findViewById(R.id.tv_bind);
        tv_save.setText("\u5173\u8054");
        tv_save.setVisibility(View.VISIBLE);

        tv_confirm_status = (TextView)findViewById(R.id.tv_confirm_status);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_mobile = (TextView)findViewById(R.id.tv_mobile);
        tv_ower = (TextView)findViewById(R.id.tv_ower);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_address = (TextView)findViewById(R.id.tv_address);
        iv_level = (ImageView)findViewById(R.id.iv_level);
        tv_address_gl = (TextView)findViewById(R.id.tv_address_gl);
        tv_name_gl = (TextView)findViewById(R.id.tv_name_gl);
        tv_mobile_gl = (TextView)findViewById(R.id.tv_mobile_gl);
        iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);

        iv_stars = (ImageView)findViewById(R.id.iv_stars);
        iv_build = (ImageView)findViewById(R.id.iv_build);
        iv_member= (ImageView)findViewById(R.id.iv_member);
        tv_status = (TextView)findViewById(R.id.tv_status);
    }

    /**
     * Reads ids from both intent objects, so it relies on both having been supplied.
     */
    public void onBindEvent(View view){
        Map<String,String> params = new HashMap<>();
        params.put("id",mHouse.getId());
        params.put("declareId",mLandlordApplyInfo.getId());
        startNetworkRequest("400013", params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what){
                    case 300:
                        toast(data.getString("msg"));
                        break;
                    case 200:
                        toast(data.getString("msg"));
                        // The caller gets RESULT_OK with no data intent; the result carries no
                        // details of the link.
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        });
    }
}
