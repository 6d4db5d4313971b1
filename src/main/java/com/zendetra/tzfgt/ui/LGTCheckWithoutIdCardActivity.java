/*
 * Looks up a person by name, birth date and household region instead of an ID number, then lets
 * the user act on the result. onCheckEvent checks the three inputs and sends request 007013.
 * checkHandler2 merges the JKMInfo extra into the returned LGTCheckInBean and shows a result
 * dialog whose buttons open the record, start a cancellation, show the history or enter the house.
 * Cancellation takes two steps: clickZhuXiao opens a reason list with request code 0, and
 * onActivityResult passes the picked code to zhuXiao. The lpwId and lgtHouseId fields carry the
 * last result's ids from the dialog to these later calls, and bean holds the chosen region.
 */
package com.zendetra.tzfgt.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.reflect.TypeToken;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class LGTCheckWithoutIdCardActivity extends BaseActivity {
    private Activity mContext;
    /**
     * Household region chosen on the selection screen; onCheckEvent requires it and sends its
     * code, and onResetEvent clears it.
     */
    private LGTDomicilePlaceBean bean;
    /**
     * The TextView that started the account selection, so onActivityResult knows where to show the
     * picked name.
     */
    private TextView currentView;
    /**
     * Result dialog kept in a field so that a successful cancellation in zhuXiao can close it.
     */
    AlertDialog lgtDialog;
    /**
     * Ids from the latest successful check: lpwId is sent when cancelling and lgtHouseId when
     * entering the house. Each new check result overwrites both.
     */
    String lpwId;
    String lgtHouseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_check_without_id_card);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returns from the reason list opened by clickZhuXiao. The cancellation
        // only goes ahead when a previous check produced an id, and the picked item's code becomes
        // the reason.
        if (requestCode == 0 && resultCode == 1) {
            if (!TextUtils.isEmpty(lpwId)) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    LGTBaseDataBean bean = (LGTBaseDataBean) bundle.get("data");
                    zhuXiao(lpwId, bean.getCode());
                }
            }
        }
        // Request code 1 is shared by the account selection and the record view opened from the
        // result dialog. A result code of 1 with a data extra replaces bean and writes its name
        // into the view that started the selection.
        if (requestCode == 1 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bean = (LGTDomicilePlaceBean) bundle.get("data");
                currentView.setText(bean.getName());
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
    }

    private void initView() {
        initTitle("身份号码不清楚");
    }


    /**
     * Seeds the picker from the view's current text when it holds a dashed date. For example,
     * 1990-05-12 splits into 1990, 05 and 12, which parse to 1990, 5 and 12. Otherwise the picker
     * opens on its default date.
     */
    public void onShowDateDialogEvent(final View view) {
        String date = ((TextView) view).getText().toString();
        if (date.contains("-")) {
            String[] dates = date.split("-");
            createDateDialog(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
        } else {
            createDateDialog();
        }
        datePickerDialog.show();
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String s, String s1, String s2) {
                ((TextView) view).setText(s + "-" + s1 + "-" + s2);
                // The tag keeps the compact form, such as 19900512, and onCheckEvent sends it as
                // csrqstr while the text shows the dashed form.
                view.setTag(s + s1 + s2);
            }
        });
    }

    public void onSelectPeopleAccountEvent(View view) {
        // Remembered so the selected name can be shown in this view once the result comes back.
        currentView = (TextView) view;
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectAccountActivity.class);
        startActivityForResult(intent, 1);
    }

    public void onResetEvent(View view) {
        bean = null;
        EditText etName = (EditText) findViewById(R.id.et_name);
        etName.setText("");
        TextView tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvBirthday.setText("");
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        // The tag is cleared as well as the text because onCheckEvent reads the birthday from the
        // tag, not from the displayed text.
        tvBirthday.setTag("");
        TextView tvAccount  = (TextView) findViewById(R.id.tv_account);
        tvAccount.setText("");
    }

    public void onCheckEvent(View view) {

        EditText etName = (EditText) findViewById(R.id.et_name);
        String name = etName.getText().toString();
        if (StringUtils.isBlank(name)) {
            toast("请输入姓名");
            return;
        }

        TextView tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        // The date comes from the tag set by the picker. Before any pick the tag is null, and
        // isBlank treats that as missing too.
        String birthday = (String) tvBirthday.getTag();
        if (StringUtils.isBlank(birthday)) {
            toast("请选择出生日期");
            return;
        }

        if (bean == null) {
            toast("请选择户口省县");
            return;
        }

        // The loading dialog stays up until checkHandler2 handles a 200 or 300 reply.
        LoadDialog.show(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("xm", name);
        params.put("hksx", bean.getCode());
        params.put("csrqstr", birthday);
        startNetworkRequest("007013", params, checkHandler2);

    }


    /**
     * Handles the reply to request 007013. A 300 reply shows the server message; a 200 reply
     * parses result into an LGTCheckInBean and extra into a JKMInfo, then shows a result dialog.
     */
    Handler checkHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 300:
                    String msgStr = b.getString("msg");
                    toast(msgStr);
                    LoadDialog.dismiss();
                    break;
                case 200:
                    String result = b.getString("result");
                    String extra = b.getString("extra");

                    final JKMInfo jkmFourInfo = (JKMInfo) BaseActivity.stringToJsonObject(extra,
                            new TypeToken<JKMInfo>() {
                            }.getType());

                    final LGTCheckInBean lgtCheckInBean = (LGTCheckInBean) BaseActivity.stringToJsonObject(result,
                            new TypeToken<LGTCheckInBean>() {
                            }.getType());
                    // The JKMInfo fields are copied onto the record so the record view opened by
                    // the positive button receives them.
                    if (jkmFourInfo != null && lgtCheckInBean != null) {
                        lgtCheckInBean.setMffd(jkmFourInfo.getCityNo());
                        lgtCheckInBean.setMzt(jkmFourInfo.getLevel());
                        lgtCheckInBean.setHmcmyy(jkmFourInfo.getReason());
                    }

                    LoadDialog.dismiss();

                    // If the record fails to parse, the loading dialog is dismissed and no dialog
                    // is shown.
                    if (lgtCheckInBean != null) {
                        lpwId = lgtCheckInBean.getId();
                        lgtHouseId = lgtCheckInBean.getHouseId();

                        // A non-blank name means a registration record was found and the full
                        // dialog is shown; otherwise only a short notice appears.
                        if(StringUtils.isNotBlank(lgtCheckInBean.getXm())){
                            // Skipped when the activity is finishing, because a dialog cannot be
                            // attached to a window that is going away.
                            if (!mContext.isFinishing()) {
                                String alertStr = getHintText(lgtCheckInBean);
                                String str = alertStr + (jkmFourInfo == null ? "" : getHintJKMText(jkmFourInfo.getName(), jkmFourInfo.getIdcardNo(), jkmFourInfo.getLevel()));
                                SpannableString spannableString = new SpannableString(str);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                                // Only the appended JKMInfo text is coloured red, from the end of
                                // the record summary to the end of the message.
                                spannableString.setSpan(colorSpan, alertStr.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                dialog.setTitle("查验结果").setMessage(spannableString);
                                dialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A large photo is decoded, recompressed and re-encoded
                                        // before the record travels in the Intent extra. If
                                        // decoding returns null, the original photo string is
                                        // kept.
                                        if(isBigImage(lgtCheckInBean)){
                                            LoadDialog.show(mContext);
                                            Bitmap bitmap = BitmapUtils.base64ToBitmap(lgtCheckInBean.getPhoto());
                                            if(bitmap!=null){
                                                bitmap = BitmapUtils.compressImage(bitmap);
                                                lgtCheckInBean.setPhoto(BitmapUtils.bitmapToBase64(bitmap));
                                            }
                                            LoadDialog.dismiss();
                                        }

                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LGTCheckInActivity.class);
                                        intent.putExtra("CHECK_IN_DATA", lgtCheckInBean);
                                        intent.putExtra("OPERATION_LOOK", true);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                dialog.setNegativeButton("注销", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clickZhuXiao();
                                    }
                                });
                                // The listener is null here because the clickable spans set up
                                // below on the label provide the two actions.
                                dialog.setNeutralButton("历史轨迹   进入房屋", null);
                                lgtDialog = dialog.create();
                                lgtDialog.show();
                                // getButton returns the button only after show(), so the span
                                // setup has to come after it.
                                Button button = lgtDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                                SpannableStringBuilder spannable = new SpannableStringBuilder("历史轨迹   进入房屋");
                                ClickableSpan clickableSpan1 = new ClickableSpan() {
                                    public void onClick(View tv) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LGTPeopleHistoryActivity.class);
                                        intent.putExtra("SFZH", lgtCheckInBean.getSfzh());
                                        intent.putExtra("NAME", lgtCheckInBean.getXm());
                                        startActivity(intent);
                                    }

                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                    }
                                };
                                ClickableSpan clickableSpan2 = new ClickableSpan() {
                                    public void onClick(View tv) {
                                        checkQuanXian(lgtHouseId);
                                    }

                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                    }
                                };
                                // LinkMovementMethod is what lets the ClickableSpans on the button
                                // text receive taps.
                                button.setMovementMethod(LinkMovementMethod.getInstance());////开始响应点击事件
                                spannable.setSpan(clickableSpan1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // With the 11-character label, the first span covers indices 0 to
                                // 2 and the second covers indices 5 to 9.
                                spannable.setSpan(clickableSpan2, spannable.length() - 6, spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                button.setText(spannable);
                            }
                        }else {
                            if (!mContext.isFinishing()) {
                                String str = "此人未办理居住登记。" + (jkmFourInfo == null ? "" : getHintJKMText(jkmFourInfo.getName(), jkmFourInfo.getIdcardNo(), jkmFourInfo.getLevel()));
                                SpannableString spannableString = new SpannableString(str);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                                // The fixed notice prefix is 10 characters long, so only the
                                // appended JKMInfo text turns red.
                                spannableString.setSpan(colorSpan, 10, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                dialog.setTitle("查验结果").setMessage(spannableString)
                                        .setPositiveButton("关闭", null)
                                        .show();
                            }

                        }
                    }


                    break;
            }
        }
    };

    /**
     * First step of cancellation. After confirmation, the reason list of type zxyy opens with
     * request code 0, and onActivityResult hands its result to zhuXiao.
     */
    public void clickZhuXiao() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("是否注销该用户")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
                        intent.putExtra("TYPE", "zxyy");
                        startActivityForResult(intent, 0);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * Sends request 007125 with the record id and the reason code. The loading dialog is dismissed
     * for any reply; on 200 the server message is shown and the result dialog is closed.
     */
    public void zhuXiao(String lpwId, String zxyy) {
        LoadDialog.show(this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("lpwId", lpwId);
        paramMap.put("zxyy", zxyy);
        startNetworkRequest("007125", paramMap, new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 300:
                        String msgStr = b.getString("msg");
                        toast(msgStr);
                        break;
                    case 200:
                        msgStr = b.getString("msg");
                        toast(msgStr);
                        if (lgtDialog != null) {
                            lgtDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * An empty house id means there is no house to enter, so no request is sent. On a 200 reply to
     * request 400012, the house screen opens with a HouseDetail that carries only this id.
     */
    public void checkQuanXian(final String houseId) {

        if (TextUtils.isEmpty(houseId)) {
            toast("未入住，无法进入出租房");
            return;
        }
        LoadDialog.show(this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", houseId);
        startNetworkRequest("400012", paramMap, new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                LoadDialog.dismiss();
                switch (msg.what) {
                    case 300:
                        String msgStr = b.getString("msg");
                        toast(msgStr);
                        break;
                    case 200:
                        HouseDetail hd = new HouseDetail();
                        hd.setId(houseId);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", hd);
                        Intent intent = new Intent(mContext, ActivityHouseDetail.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
    }


}
