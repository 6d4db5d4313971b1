/*
 * Lets the user look up a person by typed name and ID number, by an ID-card scan or by a scanned
 * QR code, then go on to StaffRegisteActivity for the unit passed in under "data". Scans come back
 * through onActivityResult: the card scan (request 112) fills the two text fields, and the QR scan
 * (request 123) starts the code-based query. A finished registration (request 0 with RESULT_OK)
 * closes this screen with RESULT_OK as well. Both queries share one reply handling: the JKMInfo
 * from "extra" is stored in queryedJKMInfo, a non-empty "result" leads to showHasInfoDialog, and
 * anything else leads to showNoInfoDialog. Either dialog's continue button opens a yes/no dialog
 * whose answer becomes the is_staff_quarter extra.
 */
package com.zendetra.tzfgt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.intsig.idcardscan.sdk.ResultData;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.JKMInfo;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.entity.UnitDetail;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class InformationInspectionActivity extends BaseActivity {

    /**
     * Read from the starting intent under "data" and passed on unchanged as "unit_info" to every
     * registration screen launched here.
     */
    UnitDetail mUnitDetail;
    EditText mEditName;
    EditText mEditIdCard;
    /**
     * Kept so the yes/no dialog can dismiss the result dialog that opened it; each result dialog
     * reassigns it.
     */
    Dialog infoDialog;
    Dialog yesOrNoDialog;
    /**
     * Set only when an ID-card scan returns a result, and kept until the next scan; the no-record
     * registration path copies its getZz value into setHkxz.
     */
    private SidContent sidContent;
    /**
     * Overwritten on every 200 reply of either query, and read by both result dialogs and both
     * registration paths.
     */
    private JKMInfo queryedJKMInfo;
    boolean isJKMCheck;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 123 is the QR scan started by onJKMScanEvent; the decoded text arrives in the
        // "result" extra.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");//识别二维码
                // The same scanned text is sent as both the qrCode and the ewmUrl parameter.
                queryInfoByJKM(scanResult, scanResult);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            // Request 0 is a registration screen; passing RESULT_OK back and finishing takes the
            // caller straight past this screen after a completed registration.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 112 && null != data) {
            String path = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
            String headPath = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
            ResultData data_ = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            System.out.print("");
            if (null != data_) {
                String birthday = data_.getBirthday();
                String charAddress = data_.getAddress();
                String charNation = data_.getNational();
                String charSex = data_.getSex();
                String sIdNumber = data_.getId();
                String charName = data_.getName();

                sidContent = new SidContent();
                if (StringUtils.isNotBlank(birthday)) {
                    // Turns the recognised birthday from the "yyyy年MM月dd日" form into "yyyyMMdd",
                    // e.g. 1990年01月02日 becomes 19900102; a blank birthday leaves setCsrq uncalled.
                    birthday = DateUtil.stringToStr(birthday, "yyyy年MM月dd日", "yyyyMMdd");
                    sidContent.setCsrq(birthday);
                }
                sidContent.setHeadPath(headPath);
                sidContent.setPicString(path);
                sidContent.setMz(charNation);
                sidContent.setXb(charSex);
                sidContent.setXm(charName);
                sidContent.setZjhm(sIdNumber);
                sidContent.setZz(charAddress);
                // Only the name and the ID number reach the screen; the other recognised values
                // stay in sidContent.
                handlerDataToView(sidContent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_inspection);
        mUnitDetail = (UnitDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    protected void initView() {
        initTitle("信息查验");
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditIdCard = (EditText) findViewById(R.id.edit_idcard);
    }

    /**
     * Copies getXm into the name field and getZjhm into the ID field, replacing anything already
     * typed.
     */
    private void handlerDataToView(SidContent sidContent) {
        mEditName.setText(sidContent.getXm());
        mEditIdCard.setText(sidContent.getZjhm());
    }

    //点击身份证扫描
    public void onScanEvent(View v) {
        isJKMCheck = false;
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");// 设置存放拍摄的身份证图片目录，如果不需要存储图片，则不设置该值
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);// 设置边框匹配的颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);// 设置边框不匹配的颜色
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_INTSIG_APP_KEY");// 设置appkey
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        // The result comes back to onActivityResult under request code 112.
        startActivityForResult(intent, 112);
    }

    //点击健康码扫描
    public void onJKMScanEvent(View v) {
        isJKMCheck = true;
        Intent intent = new Intent(this, CaptureActivity.class);
        // The result comes back under request code 123 and starts queryInfoByJKM.
        startActivityForResult(intent, 123);
    }

    //点击查验
    public void onQueryEvent(View v) {
        isJKMCheck = false;
        String name = mEditName.getText().toString();
        // The checks run in order and stop at the first failure, so an empty name is reported
        // before an empty or malformed ID number.
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        String idCard = mEditIdCard.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            toast("请输入身份证号");
            return;
        }
        if (!new IdCardValidator().isValidatedAllIdcard(idCard)) {
            toast("请输入身份证号格式错误");
            return;
        }
        // Sent as "xm" and "sfzh" with request code "014049"; the handler below takes the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("xm", name);
        params.put("sfzh", idCard);
        LoadDialog.show(this);
        startNetworkRequest("014049", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loading dialog is dismissed for every reply code; codes other than 200 and
                // 300 do nothing else.
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        String extra = data.getString("extra");

                        // Parsed before the result is checked, so either result dialog can append
                        // the hint built from it.
                        queryedJKMInfo = (JKMInfo) stringToJsonObject(extra, new TypeToken<JKMInfo>() {
                        }.getType());
                        // An empty result or the literal text "null" counts as no record and leads
                        // to showNoInfoDialog with the server's message.
                        if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {//人员状态为在住
                            StaffInfo staffInfo = (StaffInfo) stringToJsonObject(result, new TypeToken<StaffInfo>() {
                            }.getType());
                            // If the result does not parse into a StaffInfo, no dialog is shown.
                            if (staffInfo != null) {
                                showHasInfoDialog(staffInfo);
                            }
                        } else {
                            //人员不存在或者为异常状态
                            showNoInfoDialog(data.getString("msg"));
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }

        });
    }

    /**
     * 已有居住登记信息时的提示对话框，可继续登记
     */
    private void showHasInfoDialog(StaffInfo staffQueryBean) {
        String infoText = "此人当前在 " + staffQueryBean.getZzdz() + " 办理了居住登记";
        String hintJKMText = queryedJKMInfo != null ? getHintJKMText(queryedJKMInfo.getName(), queryedJKMInfo.getIdcardNo(), queryedJKMInfo.getLevel()) : "";
        SpannableString textSpan = new SpannableString(infoText + hintJKMText);
        // The red span starts right after infoText and runs to the end, so only the hint is
        // coloured; e.g. a 20-character infoText plus a 15-character hint colours characters 20 to
        // 35, and an empty hint gives a zero-length span.
        textSpan.setSpan(new ForegroundColorSpan(Color.RED), infoText.length(), textSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//前景改色

        infoDialog = new AlertDialog.Builder(this)
                .setMessage(textSpan)
                .setNegativeButton("关闭", null)
                .setPositiveButton("继续登记", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values from queryedJKMInfo overwrite the matching fields of the queried
                        // bean, so the registration screen starts from the health-code data
                        // whenever a query returned it.
                        if (queryedJKMInfo != null) {
                            staffQueryBean.setXm(queryedJKMInfo.getName());
                            staffQueryBean.setLxdh(queryedJKMInfo.getPhone());
                            staffQueryBean.setMzt(queryedJKMInfo.getLevel());
                            staffQueryBean.setMffd(queryedJKMInfo.getCityNo());
                            staffQueryBean.setHmcmyy(queryedJKMInfo.getReason());
                        }
                        showYesOrNoDialog(staffQueryBean);
                    }
                })
                .create();
        // The reply can arrive after the user has left, so the dialog is not shown on an activity
        // that is finishing.
        if (!isFinishing())
            infoDialog.show();
    }

    /**
     * 确认员工是否居住在企业宿舍
     */
    private void showYesOrNoDialog(StaffInfo staffQueryBean) {
        // Closes the result dialog before asking about staff quarters.
        if (infoDialog != null) infoDialog.dismiss();
        yesOrNoDialog = new AlertDialog.Builder(this)
                .setMessage("该员工是否居住在企业宿舍")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first six characters of the ID number become the hksx value, e.g.
                        // 123456789012345678 gives 123456; an empty ID leaves it unset.
                        if (!TextUtils.isEmpty(staffQueryBean.getSfzh()))
                            staffQueryBean.setHksx(staffQueryBean.getSfzh().substring(0, 6));
                        Intent intent = new Intent(InformationInspectionActivity.this, StaffRegisteActivity.class);
                        intent.putExtra("unit_info", mUnitDetail);
                        // This path hands the bean over through DataHolder under "staff_info", not
                        // as an intent extra as the parameterless showYesOrNoDialog does.
                        DataHolder.getInstance().save("staff_info", staffQueryBean);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_REGISTER);
                        intent.putExtra("is_staff_quarter", false);
                        // Started with request code 0, so a RESULT_OK reply also finishes this
                        // screen.
                        startActivityForResult(intent, 0);
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(staffQueryBean.getSfzh()))
                            staffQueryBean.setHksx(staffQueryBean.getSfzh().substring(0, 6));
                        Intent intent = new Intent(InformationInspectionActivity.this, StaffRegisteActivity.class);
                        intent.putExtra("unit_info", mUnitDetail);
                        DataHolder.getInstance().save("staff_info", staffQueryBean);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_REGISTER);
                        // The yes and no branches differ only in is_staff_quarter. mode is
                        // MODE_REGISTER in both.
                        intent.putExtra("is_staff_quarter", true);
                        startActivityForResult(intent, 0);
                    }
                })
                .create();
        yesOrNoDialog.show();
    }

    /**
     * Used on the no-record path. Builds a fresh StaffInfo from the two text fields because no
     * queried bean exists, so the typed name and ID are the starting values.
     */
    private void showYesOrNoDialog() {
        if (infoDialog != null) infoDialog.dismiss();
        new AlertDialog.Builder(this)
                .setMessage("该员工是否居住在企业宿舍")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InformationInspectionActivity.this, StaffRegisteActivity.class);
                        StaffInfo staffInfo = new StaffInfo();
                        staffInfo.setXm(mEditName.getText().toString());
                        staffInfo.setSfzh(mEditIdCard.getText().toString());
                        // sidContent is non-null only if a card scan has returned on this screen.
                        if (sidContent != null) staffInfo.setHkxz(sidContent.getZz());
                        // When health-code data exists, it replaces the typed name and ID and is
                        // also sent whole as "jkm_info".
                        if (queryedJKMInfo != null) {
                            intent.putExtra("jkm_info", queryedJKMInfo);
                            staffInfo.setXm(queryedJKMInfo.getName());
                            staffInfo.setLxdh(queryedJKMInfo.getPhone());
                            staffInfo.setSfzh(queryedJKMInfo.getIdcardNo());
                            staffInfo.setMzt(queryedJKMInfo.getLevel());
                            staffInfo.setMffd(queryedJKMInfo.getCityNo());
                            staffInfo.setHmcmyy(queryedJKMInfo.getReason());
                        }
                        // Runs after the health-code override, so hksx comes from the health-code
                        // ID number when one was returned.
                        if (!TextUtils.isEmpty(staffInfo.getSfzh()))
                            staffInfo.setHksx(staffInfo.getSfzh().substring(0, 6));
                        intent.putExtra("staff_info", staffInfo);
                        intent.putExtra("unit_info", mUnitDetail);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_REGISTER);
                        intent.putExtra("is_staff_quarter", false);
                        startActivityForResult(intent, 0);
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InformationInspectionActivity.this, StaffRegisteActivity.class);
                        StaffInfo staffInfo = new StaffInfo();
                        staffInfo.setXm(mEditName.getText().toString());
                        staffInfo.setSfzh(mEditIdCard.getText().toString());
                        // Mirrors the no branch but sends is_staff_quarter true. setSfzh comes
                        // last here, yet it still runs before the hksx step, so the outcome is the
                        // same.
                        if (sidContent != null) staffInfo.setHkxz(sidContent.getZz());
                        if (queryedJKMInfo != null) {
                            intent.putExtra("jkm_info", queryedJKMInfo);
                            staffInfo.setXm(queryedJKMInfo.getName());
                            staffInfo.setLxdh(queryedJKMInfo.getPhone());
                            staffInfo.setMzt(queryedJKMInfo.getLevel());
                            staffInfo.setMffd(queryedJKMInfo.getCityNo());
                            staffInfo.setHmcmyy(queryedJKMInfo.getReason());
                            staffInfo.setSfzh(queryedJKMInfo.getIdcardNo());
                        }
                        if (!TextUtils.isEmpty(staffInfo.getSfzh()))
                            staffInfo.setHksx(staffInfo.getSfzh().substring(0, 6));
                        intent.putExtra("staff_info", staffInfo);
                        intent.putExtra("unit_info", mUnitDetail);
                        intent.putExtra("mode", StaffRegisteActivity.MODE_REGISTER);
                        intent.putExtra("is_staff_quarter", true);
                        startActivityForResult(intent, 0);
                    }
                })
                .create().show();
    }

    /**
     * 即此人不存在或者为异常状态
     */
    private void showNoInfoDialog(String msg) {
        // A missing message or the literal "null" becomes empty, so the red span starts at 0 and
        // the whole health-code hint is coloured.
        if (TextUtils.isEmpty(msg) || TextUtils.equals("null", msg)) msg = "";
        String hintJKMText = queryedJKMInfo != null ? getHintJKMText(queryedJKMInfo.getName(), queryedJKMInfo.getIdcardNo(), queryedJKMInfo.getLevel()) : "";
        SpannableString textSpan = new SpannableString(msg + hintJKMText);
        textSpan.setSpan(new ForegroundColorSpan(Color.RED), msg.length(), textSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//前景改色

        infoDialog = new AlertDialog.Builder(this)
                .setMessage(textSpan)
                .setNegativeButton("关闭", null)
                .setPositiveButton("继续登记", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the parameterless yes/no dialog, since this path has no queried
                        // StaffInfo.
                        showYesOrNoDialog();
                    }
                })
                .create();
        if (!isFinishing())
            infoDialog.show();
    }

    /**
     * 根据健康码信息查询
     */
    private void queryInfoByJKM(String qrCode, String ewmUrl) {
        // The loading dialog shows until the handler below receives any reply.
        LoadDialog.show(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("qrCode", qrCode);
        params.put("ewmUrl", ewmUrl);
        // Request code "014047"; the reply is handled exactly as in onQueryEvent, so a change to
        // one handler usually needs the same change in the other.
        startNetworkRequest("014047", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 200:
                        String result = data.getString("result");
                        String extra = data.getString("extra");

                        // Parsed before the result is checked, so either result dialog can append
                        // the hint built from it.
                        queryedJKMInfo = (JKMInfo) stringToJsonObject(extra, new TypeToken<JKMInfo>() {
                        }.getType());
                        // An empty result or the literal text "null" counts as no record and leads
                        // to showNoInfoDialog with the server's message.
                        if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {//人员状态为在住
                            StaffInfo staffInfo = (StaffInfo) stringToJsonObject(result, new TypeToken<StaffInfo>() {
                            }.getType());
                            if (staffInfo != null) {
                                showHasInfoDialog(staffInfo);
                            }
                        } else {
                            //人员不存在或者为异常状态
                            showNoInfoDialog(data.getString("msg"));
                        }
                        break;
                    case 300:
                        toast(data.getString("msg"));
                        break;
                }
            }

        });
    }
}
