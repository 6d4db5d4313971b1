/*
 * Home screen for health-code statistics, showing counts for four statuses and routing taps to a
 * list or a statistics screen. onCreate puts a placeholder in each counter and calls
 * queryJKMTongji, which replaces the placeholders with "N人" values on success. handler_jkm reads
 * the tapped view's tag and the stored user's org code. Codes of 12 or more characters open
 * JKMListActivity filtered by status, and shorter ones open JKMStatisticsActivity with the tag.
 */
package com.zendetra.tzfgt.ui.jkm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Statistics;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.BaseActivity;
import com.zendetra.tzfgt.view.TextViewLinearLayoutStatistics;

import java.util.HashMap;
import java.util.Map;

public class JKMHomeActivity extends BaseActivity {

    TextViewLinearLayoutStatistics jkm_green;
    TextViewLinearLayoutStatistics jkm_yellow;
    TextViewLinearLayoutStatistics jkm_red;
    TextViewLinearLayoutStatistics jkm_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkm_tongji_home);
        setTitle("健康码统计");

        jkm_green = findViewById(R.id.jkm_green);
        jkm_yellow = findViewById(R.id.jkm_yellow);
        jkm_red = findViewById(R.id.jkm_red);
        jkm_none = findViewById(R.id.jkm_none);
        // These placeholders stay on screen when the request returns 300 or the result fails to
        // parse.
        jkm_green.setText("刷新中");
        jkm_yellow.setText("刷新中");
        jkm_red.setText("刷新中");
        jkm_none.setText("刷新中");

        queryJKMTongji();
    }

    public void handler_jkm(View view) {

        // The tapped view needs a String tag; a switch on a null String would throw.
        String tag = (String) view.getTag();
        Userdata userdata = getUserDataForSharedPreferences(this);
        // With no stored user or an empty org code, the tap does nothing.
        if (userdata == null || TextUtils.isEmpty(userdata.getOrgCode())){
            return;
        }
        // Only the code length decides the route: a 12-character code opens the list, a
        // 9-character one the statistics screen.
        if(userdata.getOrgCode().length() >= 12){
            //进入列表
            Intent intent = new Intent(JKMHomeActivity.this, JKMListActivity.class);
            intent.putExtra("org_code", userdata.getOrgCode());
            intent.putExtra("show_org", false);
            // A tag matching no case still starts the list, but without title or mzt extras.
            switch(tag){
                case "green":
                    intent.putExtra("title", "绿码统计列表");
                    intent.putExtra("mzt", "green");
                    break;
                case "yellow":
                    intent.putExtra("title", "黄码统计列表");
                    intent.putExtra("mzt", "yellow");
                    break;
                case "red":
                    intent.putExtra("title", "红码统计列表");
                    intent.putExtra("mzt", "red");
                    break;
                // The no-code case uses the key "nohealth", and the same string is passed on as
                // mzt.
                case "nohealth":
                    intent.putExtra("title", "无码统计列表");
                    intent.putExtra("mzt", "nohealth");
                    break;
            }
            startActivity(intent);
        }else{
            Intent intent = new Intent(JKMHomeActivity.this, JKMStatisticsActivity.class);
            // The shorter-code route forwards the raw tag plus a fixed type "jkm".
            intent.putExtra("tag", tag);
            intent.putExtra("type", "jkm");
            startActivity(intent);
        }
    }

    public void queryJKMTongji() {
        LoadDialog.show(this);
        Map<String, String> paramsMap = new HashMap<>();
        // The request sends an empty parameter map.
        startNetworkRequest("017001", paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle hData = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 200:
                        String result = hData.getString("result");
                        //解析数据
                        Statistics statistics = JKMHomeActivity.<Statistics>stringToJsonObject(result, new TypeToken<Statistics>() {
                        }.getType());
                        if(statistics != null){
                            // Each count is turned into text with "人" appended; a green count of
                            // 12 shows "12人".
                            jkm_green.setText(String.valueOf(statistics.getGreen())+"人");
                            jkm_yellow.setText(String.valueOf(statistics.getYellow())+"人");
                            jkm_red.setText(String.valueOf(statistics.getRed())+"人");
                            jkm_none.setText(String.valueOf(statistics.getNohealth())+"人");
                        }
                        break;
                    case 300:
                        toast(hData.getString("msg"));
                        break;
                }
            }
        });
    }
}
