/*
 * Shows the launch screen and holds entry to the app until the privacy terms are accepted. A false
 * or missing "yinsi" flag in the "data" preferences shows a dialog that cannot be cancelled.
 * Agreeing saves the flag and starts DelayThread, and disagreeing finishes the activity.
 * DelayThread waits two seconds off the main thread and then posts to delayDoneHandler, which
 * opens login or the main tab screen depending on User.isLogin and finishes.
 */
package com.zendetra.tzfgt.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.common.User;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

/**
 * 启动界面
 *
 */
public class ActivityStart extends BaseActivity {

    private ActivityStart mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        BaseApplication.getInstance().addActivity(this);
        initSharedPreferences(mContext);

        // Defaults to false, so a first launch always shows the dialog.
        boolean yinsi = SharedPreferenceUtils.getBoolean(ActivityStart.this, "data", "yinsi", false);
        if (!yinsi){
            showYinSiDialog();
        }else {
            Thread delayThread = new Thread(new DelayThread());
            delayThread.start();
        }
    }
    Dialog yinsiDialog;
    public void showYinSiDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_yinsiquanxian, null);
        TextView content = dialogView.findViewById(R.id.content);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.yinsi_str));
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        //点击字体颜色
        ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor("#C89C3C"));
        // Colors characters 32 to 38 of the text (the end index is exclusive); the clickable span
        // below covers the same range.
        builder.setSpan(sp, 32, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Needed so taps on the ClickableSpan reach onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline but keeps the color set by the foreground
                // span.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ActivityStart.this,YinSiWebActivity.class);
                startActivity(intent);
            }
        };
        builder.setSpan(clickSpan, 32, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(builder);
        dialogView.findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {// 不同意
            @Override
            public void onClick(View v) {
                yinsiDialog.dismiss();
                finish();
            }
        });
        // A white highlight hides the tap highlight on the link.
        content.setHighlightColor(Color.parseColor("#ffffff"));
        dialogView.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {// 同意
            @Override
            public void onClick(View v) {
                yinsiDialog.dismiss();
                // Saved before the delay starts, so later launches skip the dialog and go straight
                // to the delay.
                SharedPreferenceUtils.saveBoolean(ActivityStart.this,"data","yinsi",true);
                Thread delayThread = new Thread(new DelayThread());
                delayThread.start();
            }
        });
        yinsiDialog = new Dialog(this, R.style.AlertDialog);
        yinsiDialog.setContentView(dialogView);

        WindowManager.LayoutParams mParams = yinsiDialog.getWindow().getAttributes();
        mParams.height = getResources().getDimensionPixelSize(R.dimen.dp360);
        yinsiDialog.getWindow().setAttributes(mParams);

        // Together with the next line, this means the dialog can only be closed with its two
        // buttons.
        yinsiDialog.setCancelable(false);
        yinsiDialog.setCanceledOnTouchOutside(false);
        yinsiDialog.show();
    }
    /**
     * 延迟线程，发送登录状态消息
     *
     */
    class DelayThread implements Runnable {
        public void run() {
            try {
                //使线程休眠两秒,让启动画面显示一段时间
                Thread.sleep(2000L);
                // Only what is set on the message, so the handler switches on it alone.
                Message message = new Message();
                //判断是否登陆过，登陆过进入主界面，未登陆进入登陆界面
                if (User.isLogin) {
                    message.what = 1;//老用户进入主界面
                } else {
                    message.what = 0;//新用户进入登陆界面
                }
                // The handler was created on the main thread, so the screen switch runs there even
                // though the message is sent from this background thread.
                delayDoneHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler delayDoneHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Intent startLogin = new Intent(mContext, ActivityLogin.class);
                    startActivity(startLogin);
                    finish();
                    break;
                case 1:
                    Intent starMain = new Intent(mContext, TabActivity.class);
                    startActivity(starMain);
                    finish();
                    break;
            }
            // Any value other than 0 or 1 starts nothing and leaves the launch screen open.
            super.handleMessage(msg);
        }
    };
}
