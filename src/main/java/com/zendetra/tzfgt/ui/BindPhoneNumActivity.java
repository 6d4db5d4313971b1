/*
 * Lets a logged-in user attach a mobile number in two steps. onSendCodeEvent checks the number and
 * asks the server for a verification code; on success it sets hadSendCode and starts a 60-second
 * countdown that locks the send button. onBindPhoneEvent then checks the number and code and sends
 * them with the stored user id. Both requests go through startNetworkRequest with a Handler, where
 * message code 200 means success and 300 carries a server text under "msg". The back key opens a
 * dialog instead of leaving, and only its "退出登录" button finishes the activity from there.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Userdata;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 绑定手机号码的Activity
 */
public class BindPhoneNumActivity extends BaseActivity
{
    private EditText phoneNumView; //手机号码
    private TextView sendCodeView; //发送验证码
    private Userdata userdata; //用户信息
    /**
     * Becomes true only on a 200 reply to the send-code request and is never reset here; binding
     * is refused while it is false.
     */
    private boolean hadSendCode; //是否曾经发送验证码
    private CountDownTimer countDownTimer; //计时器对象
    /**
     * The activity itself, kept as the Context for dialogs, preferences and the loading dialog.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_num);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    private void getIntentData()
    {
        getIntent().getExtras();
    }

    private void initView()
    {
        // The user id read from here is sent as "id" in the bind request, so it must be loaded
        // before onBindPhoneEvent runs.
        userdata = getUserDataForSharedPreferences(mContext);
        phoneNumView = (EditText) findViewById(R.id.et_phone);
        initTitle("绑定手机号码");
        hadSendCode = false;
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        findViewById(R.id.iv_back).setVisibility(View.GONE);

        //60s计时器
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {
            // Called about once a second with the remaining milliseconds; integer division drops
            // the fraction, so l = 59,600 shows "59秒重新发送", and every tick keeps the button
            // unclickable.
            @Override
            public void onTick(long l)
            {
                sendCodeView.setClickable(false);
                sendCodeView.setText((l / 1000) + "秒重新发送");
                sendCodeView.setBackgroundResource(R.drawable.bg_login_un_send_code); //设置不可点击
            }

            @Override
            public void onFinish()
            {
                // After 60 seconds the button becomes clickable again with its original text and
                // background.
                sendCodeView.setClickable(true);//重新获得点击
                sendCodeView.setText("发送验证码");
                sendCodeView.setBackgroundResource(R.drawable.bg_login_send_code);
            }
        };
    }

    /**
     * 绑定手机号码
     *
     * @param view
     */
    public void onBindPhoneEvent(View view)
    {
        // Checks run in order: code requested, phone not blank, phone exactly 11 characters, code
        // not blank, code exactly 6 characters; each failure toasts and returns before any
        // request.
        if (!hadSendCode)
        {
            toast("请先获取验证码");
            return;
        }
        String phone = phoneNumView.getText().toString();
        if (StringUtils.isBlank(phone))
        {
            toast("请输入手机号");
            return;
        }
        // Only the length is checked, so any 11-character text passes.
        if (phone.length() != 11)
        {
            toast("请输入正确的手机号码");
            return;
        }
        String code = ((EditText) findViewById(R.id.et_code)).getText().toString();
        if (StringUtils.isBlank(code))
        {
            toast("请输入验证码");
            return;
        }
        if (code.length() != 6)
        {
            toast("请输入正确的验证码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("id", userdata.getUserId());
        map.put("msg", code);
        // Shown only after validation passes; the handler dismisses it for every reply code.
        LoadDialog.show(mContext);
        startNetworkRequest("011003", map, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what)
                {
                    // On 300 the server's message is shown and the screen stays open for another
                    // try.
                    case 300:
                        String info = data.getString("msg");
                        toast(info);
                        break;
                    case 200:
                        toast("绑定成功");
                        // Result code 1 tells the calling activity that the number was bound.
                        setResult(1);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param view
     */
    public void onSendCodeEvent(View view)
    {
        // The loading dialog is shown before validation here, so each early return must dismiss
        // it.
        LoadDialog.show(mContext);
        String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
        if (StringUtils.isBlank(phone))
        {
            LoadDialog.dismiss();
            toast("请输入手机号");
            return;
        }
        if (phone.length() != 11)
        {
            LoadDialog.dismiss();
            toast("请输入正确的手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("flag", "0");
        startNetworkRequest("011001", map, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what)
                {
                    case 300:
                        String info = data.getString("msg");
                        toast(info);
                        break;
                    case 200:
                        toast("验证码发送成功");
                        // The flag and the countdown are set only on success, so a failed send
                        // leaves the button clickable.
                        hadSendCode = true;
                        countDownTimer.start();
                        break;
                }
            }
        });
    }

    /**
     * super is not called, so the back key alone never closes this screen.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("请绑定手机号码")
                .setPositiveButton("是", null)
                .setNegativeButton("退出登录", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Closes only this activity and returns to the previous one.
                        finish(); //关闭当前Activity,返回上一Activity
                    }
                }).show();
    }
}
