/*
 * Shows one person's health-code details for the "idCard" extra. onCreate disables the five field
 * views and calls queryDetail, which on success fills those fields and appends up to three cards
 * to ll_content: rented house, enterprise and shop. A card is added only when at least one of its
 * four fields is non-empty. The three create methods inflate the same item layout and differ only
 * in the title and labels. onCallEvent opens the dialer with the text of a tapped TextView.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.JKMInfoDetail;
import com.zendetra.tzfgt.enums.JKMEnums;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.HashMap;
import java.util.Map;

public class JKMDetailActivity extends BaseActivity {

    /**
     * Display-only fields; each is disabled in onCreate and filled only from the detail response.
     */
    TextViewLinearLayoutLeft my_name;
    TextViewLinearLayoutLeft my_phone;
    TextViewLinearLayoutLeft my_idcard;
    TextViewLinearLayoutLeft my_mzt;
    TextViewLinearLayoutLeft my_hmcmyy;
    LinearLayout ll_content;

    /**
     * The only request parameter; it is null when the extra is missing.
     */
    String mIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdCard = getIntent().getStringExtra("idCard");
        setContentView(R.layout.activity_jkm_detail_tongji);
        my_name = findViewById(R.id.my_name);
        my_name.setEnabled(false);
        my_phone = findViewById(R.id.my_phone);
        my_phone.setEnabled(false);
        my_idcard = findViewById(R.id.my_idcard);
        my_idcard.setEnabled(false);
        my_mzt = findViewById(R.id.my_mzt);
        my_mzt.setEnabled(false);
        my_hmcmyy = findViewById(R.id.my_hmcmyy);
        my_hmcmyy.setEnabled(false);
        ll_content = findViewById(R.id.ll_content);
        // Called last, after every view is found, because the callback writes into all of them.
        queryDetail();
    }

    @Override
    public void onCallEvent(View view) {
        // Reads the visible text of the tapped view, not the tag the create methods set.
        String text = ((TextView) view).getText().toString();
        if (TextUtils.isEmpty(text)) return;
        // Dials only when the text is non-empty and passes isInteger; other text is ignored.
        if (isInteger(text)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + text));
            startActivity(intent);
        }
    }

    private void queryDetail() {
        LoadDialog.show(this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("idCard", mIdCard);
        Log.e("HTTP_", "传参：" + paramsMap.toString());
        startNetworkRequest("017011", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle hData = msg.getData();
                // Dismissed before the switch so that every result code closes the dialog.
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = hData.getString("result");
                        // The whole result string is parsed as one JKMInfoDetail, not a nested
                        // "data" field.
                        JKMInfoDetail jkmInfo = JKMDetailActivity.<JKMInfoDetail>stringToJsonObject(result, new TypeToken<JKMInfoDetail>() {
                        }.getType());
                        // When parsing gives null, the fields keep their current text and no cards
                        // are added.
                        if(jkmInfo != null){
                            my_name.setText(jkmInfo.getXm());
                            my_idcard.setText(jkmInfo.getSfzh());
                            my_phone.setText(jkmInfo.getLxdh());
                            my_hmcmyy.setText(jkmInfo.getHmcyyy());

                            JKMEnums enums = JKMEnums.getByKey(jkmInfo.getMzt());
                            if(enums!=null){
                                // The status view shows the enum's getValue, while the house list
                                // adapter shows getName.
                                my_mzt.setText(enums.getValue());
                            }else{
                                // A status key with no matching enum shows "无".
                                my_mzt.setText("无");
                            }
                            //出租房、企业、店铺信息有任一项不为空时才显示
                            if(!TextUtils.isEmpty(jkmInfo.getFddz()) || !TextUtils.isEmpty(jkmInfo.getFdxm())
                                    || !TextUtils.isEmpty(jkmInfo.getFddh()) || !TextUtils.isEmpty(jkmInfo.getFdsj())){
                                // Cards are appended in call order, so the house card, when
                                // present, always comes before the enterprise and shop cards.
                                createHouseView(jkmInfo.getFddz(), jkmInfo.getFdxm(), jkmInfo.getFddh(), jkmInfo.getFdsj());
                            }
                            if(!TextUtils.isEmpty(jkmInfo.getQymc()) || !TextUtils.isEmpty(jkmInfo.getQylxr())
                                    || !TextUtils.isEmpty(jkmInfo.getQylxrdh()) || !TextUtils.isEmpty(jkmInfo.getQysj())){
                                createUnitView(jkmInfo.getQymc(), jkmInfo.getQylxr(), jkmInfo.getQylxrdh(), jkmInfo.getQysj());
                            }
                            if(!TextUtils.isEmpty(jkmInfo.getDpmc()) || !TextUtils.isEmpty(jkmInfo.getDplxr())
                                    || !TextUtils.isEmpty(jkmInfo.getDplxrdh()) || !TextUtils.isEmpty(jkmInfo.getDpsj())){
                                createShopView(jkmInfo.getDpmc(), jkmInfo.getDplxr(), jkmInfo.getDplxrdh(), jkmInfo.getDpsj());
                            }
                        }
                        break;
                    case 300:
                        toast(hData.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * Each label is always shown, with the value appended only when it is non-empty; an empty
     * fdxm, for example, leaves just "房东姓名：".
     */
    private void createHouseView(String fddz,String fdxm, String fddh, String fdsj){
        // Inflated with a null root; the card becomes a child only through the addView at the end.
        View view = LayoutInflater.from(this).inflate(R.layout.item_layout_jkm_detail_content, null, false);
        TextView title = view.findViewById(R.id.title);
        title.setText("出租房");
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_time = view.findViewById(R.id.tv_time);
        if(TextUtils.isEmpty(fddz)){
            tv_title.setText("地址：");
        }else{
            tv_title.setText("地址："+fddz);
        }
        if(TextUtils.isEmpty(fdxm)){
            tv_name.setText("房东姓名：");
        }else{
            tv_name.setText("房东姓名："+fdxm);
        }
        if(TextUtils.isEmpty(fdsj)){
            tv_time.setText("登记时间：");
        }else{
            tv_time.setText("登记时间："+fdsj);
        }

        // An empty phone shows blank and sets no tag, so that row holds no number.
        if(TextUtils.isEmpty(fddh)){
            tv_phone.setText("");
        }else{
            tv_phone.setText(fddh);
            // The number is kept as the view's tag as well as its text.
            tv_phone.setTag(fddh);
        }
        ll_content.addView(view);
    }

    /**
     * Same pattern as createHouseView, with enterprise name, contact, phone and time labels.
     */
    private void createUnitView(String qymc, String qylxr, String qylxrdh, String qysj){
        View view = LayoutInflater.from(this).inflate(R.layout.item_layout_jkm_detail_content, null, false);
        TextView title = view.findViewById(R.id.title);
        title.setText("企业");
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_time = view.findViewById(R.id.tv_time);
        if(TextUtils.isEmpty(qymc)){
            tv_title.setText("企业名称：");
        }else{
            tv_title.setText("企业名称："+qymc);
        }
        if(TextUtils.isEmpty(qylxr)){
            tv_name.setText("联系人姓名：");
        }else{
            tv_name.setText("联系人姓名："+qylxr);
        }
        if(TextUtils.isEmpty(qysj)){
            tv_time.setText("登记时间：");
        }else{
            tv_time.setText("登记时间："+qysj);
        }

        // As in the house card, an empty contact phone leaves blank text and no tag.
        if(TextUtils.isEmpty(qylxrdh)){
            tv_phone.setText("");
        }else{
            tv_phone.setText(qylxrdh);
            tv_phone.setTag(qylxrdh);
        }
        ll_content.addView(view);
    }

    /**
     * Same pattern again for shops: name, contact, phone and registration time.
     */
    private void createShopView(String dpmc, String dplxr, String dplxrdh, String dpsj){
        View view = LayoutInflater.from(this).inflate(R.layout.item_layout_jkm_detail_content, null, false);
        TextView title = view.findViewById(R.id.title);
        title.setText("店铺");
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_time = view.findViewById(R.id.tv_time);
        if(TextUtils.isEmpty(dpmc)){
            tv_title.setText("店铺名称：");
        }else{
            tv_title.setText("店铺名称："+dpmc);
        }
        if(TextUtils.isEmpty(dplxr)){
            tv_name.setText("联系人姓名：");
        }else{
            tv_name.setText("联系人姓名："+dplxr);
        }
        if(TextUtils.isEmpty(dpsj)){
            tv_time.setText("登记时间：");
        }else{
            tv_time.setText("登记时间："+dpsj);
        }

        if(TextUtils.isEmpty(dplxrdh)){
            tv_phone.setText("");
        }else{
            tv_phone.setText(dplxrdh);
            tv_phone.setTag(dplxrdh);
        }
        // Appended after any cards added earlier in the same callback.
        ll_content.addView(view);
    }

}
