/*
 * Lets the user set an open-door delay for one door with a BubbleSeekBar and send it to the
 * server. onCreate reads the door id from the intent before finding the seek bar. onSettingEvent
 * sends the bar's progress with that id under request code 900015 and closes the screen on a 200
 * reply.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xw.repo.BubbleSeekBar;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 开门设置
 */
public class DoorSettingActivity extends BaseActivity {
    private Activity mContext;
    /**
     * Intent extra key for the door id; without it doorId stays null.
     */
    public static final String DOOR_ID = "DOOR_ID";
    private BubbleSeekBar timeView;
    private String doorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_setting);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();

    }

    /**
     * 获取意图值
     */
    private void getIntentData() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doorId = bundle.getString(DOOR_ID);
        }
    }


    private void initView() {
        initTitle("开门延迟设置");
        timeView = (BubbleSeekBar) findViewById(R.id.sb_time);
    }

    /**
     * The progress goes out as text, so a progress of 5 is sent as doorTime "5". If no extras
     * arrived, the HashMap holds null under id. The loading dialog is dismissed on every reply,
     * and only codes 200 and 300 show a toast.
     */
    public void onSettingEvent(View v) {
        int progress = timeView.getProgress();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id",doorId);
        params.put("doorTime",progress+"");
        LoadDialog.show(mContext);
        startNetworkRequest("900015", params, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                LoadDialog.dismiss();
                switch (message.what) {
                    case 200:
                        toast("设置成功");
                        finish();
                        break;
                    case 300:
                        String errMsg = data.getString("msg");
                        toast(errMsg);
                        break;
                }
            }
        });


    }


}
