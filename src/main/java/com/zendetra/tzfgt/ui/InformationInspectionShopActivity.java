/*
 * Lets a user check a person against the backend before registering them to the shop passed in as
 * the "data" extra. The person can come from a typed name and ID number, an ID-card scan or a
 * health-code QR scan. The card scan (request 112) fills the two text fields and keeps the parsed
 * card in sidContent; the QR scan (request 123) goes straight to a backend lookup. Both lookups
 * answer through a Handler and open one of two dialogs, chosen by whether the reply carries a
 * staff record. Either dialog can start ShopStaffRegisteActivity with request code 0, and when
 * that returns RESULT_OK this screen also sets RESULT_OK and finishes.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zendetra.tzfgt.entity.ShopDetail;
import com.zendetra.tzfgt.entity.SidContent;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.utils.DataHolder;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.IdCardValidator;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息查验界面
 *
 */
public class InformationInspectionShopActivity extends BaseActivity {
    /**
     * Name and ID number fields; filled by hand or by handlerDataToView after a card scan, and
     * read by onQueryEvent and by the no-record dialog.
     */
    EditText mEditName;
    EditText mEditIdCard;

    Dialog yesOrNoDialog;
    /**
     * 当前从外面接过来的单位信息
     */
    ShopDetail mUnitDetail;
    /**
     * Holds whichever result dialog was built last; each lookup reply replaces it with a new
     * dialog.
     */
    Dialog infoDialog;

    /**
     * Last ID card parsed in onActivityResult; showNoInfoDialog copies its address only when its
     * number matches the person being registered.
     */
    private SidContent sidContent;
    /**
     * 是否通过健康码扫描查验
     ***/
    boolean isJKMCheck;

    /**
     * Dispatches on the request codes this class uses: 123 for the QR scanner, 0 for the
     * registration screen and 112 for the card scanner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The scanned text is sent as both qrCode and ewmUrl to the lookup.
            String jkmCode = data.getExtras().getString("result");
            queryInfoByJKM(jkmCode, jkmCode);
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            // Registration finished with OK, so the caller of this screen also gets RESULT_OK and
            // this screen closes.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 112) {
            // Unlike the other branches, this one does not check resultCode; it stops only when no
            // data came back.
            if (data == null) {
                return;
            }
            String bitmap = data.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
            String path = data.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            System.out.print("");
            if (result != null) {
                String birthday = result.getBirthday();
                String address = result.getAddress();
                String folk = result.getNational();
                String sex = result.getSex();
                String cardID = result.getId();
                String name = result.getName();
                // A new SidContent replaces any earlier scan, so later number checks compare
                // against the latest card only.
                sidContent = new SidContent();
                // A blank birthday is skipped, so csrq stays unset instead of passing an empty
                // string to DateUtil.
                if (StringUtils.isNotBlank(birthday)) {
                    // Reformats the birthday with DateUtil.stringToStr from the pattern
                    // yyyy年MM月dd日 to yyyyMMdd.
                    birthday = DateUtil.stringToStr(birthday, "yyyy年MM月dd日", "yyyyMMdd");
                    sidContent.setCsrq(birthday);
                }
                sidContent.setHeadPath(path);
                sidContent.setPicString(bitmap);
                sidContent.setMz(folk);
                sidContent.setXb(sex);
                sidContent.setXm(name);
                sidContent.setZjhm(cardID);
                sidContent.setZz(address);
                handlerDataToView(sidContent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_inspection);
        // The shop info is passed on as "unit_info" to every registration screen opened from here.
        mUnitDetail = (ShopDetail) getIntent().getSerializableExtra("data");
        initView();
    }

    protected void initView() {
        initTitle("信息查验");
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditIdCard = (EditText) findViewById(R.id.edit_idcard);
    }

    /**
     * 打开健康码扫描界面
     */
    public void onJKMScanEvent(View v) {
        // isJKMCheck is set true here and false by the card scan and manual query handlers.
        isJKMCheck = true;
        startActivityForResult(new Intent(this, CaptureActivity.class), 123);
    }

    private void handlerDataToView(SidContent sidContent) {
        mEditName.setText(sidContent.getXm());
        mEditIdCard.setText(sidContent.getZjhm());
    }

    /**
     * 打开身份证扫描界面
     */
    public void onScanEvent(View v) {
        isJKMCheck = false;
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/idcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
        //设置APP KEY
        intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_APP_KEY");
        //设置提示文字
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");
        //启动识别界面
        startActivityForResult(intent, 112);
    }


    /**
     * 查询人员是否已经登记过
     */
    public void onQueryEvent(View v) {
        // Checks run in order: name present, ID number present, then IdCardValidator; the first
        // failure shows a toast and sends no request.
        isJKMCheck = false;
        String name = mEditName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        String idcard = mEditIdCard.getText().toString();
        if (TextUtils.isEmpty(idcard)) {
            toast("请输入身份证号");
            return;
        }
        IdCardValidator idCardValidator = new IdCardValidator();
        boolean b = idCardValidator.isValidatedAllIdcard(idcard);
        if (!b) {
            toast("请输入身份证号格式错误");
            return;
        }
        // 查询后台人员信息，显示dialog
        Map<String, String> map = new HashMap<>();
        map.put("xm", name);
        map.put("sfzh", idcard);
        LoadDialog.show(this);
        // The Handler runs on reply: the loading dialog is closed before the switch, so it also
        // closes for codes other than 200 and 300.
        startNetworkRequest("016110", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bd = msg.getData();
                switch (msg.what) {
                    case 200://返回请求结果
                        String result = bd.getString("result");
                        String extra = bd.getString("extra");
                        // The "extra" bundle entry is parsed as health-code info; it may be null,
                        // and both dialogs then show no health-code hint.
                        JKMInfo jkmInfo = (JKMInfo) BaseActivity.stringToJsonObject(extra, new TypeToken<JKMInfo>() {
                        }.getType());
                        // An empty result or the literal text "null" means the backend has no
                        // record of the person, so the no-record dialog shows the reply's msg
                        // instead.
                        if (TextUtils.isEmpty(result) || TextUtils.equals("null", result)) {
                            //后台不存在人员信息
                            showNoInfoDialog(bd.getString("msg"), jkmInfo);
                        } else {
                            StaffInfo staffQueryBean = (StaffInfo) BaseActivity.stringToJsonObject(result, new TypeToken<StaffInfo>() {
                            }.getType());
                            // If the result cannot be parsed into a StaffInfo, no dialog appears.
                            if (staffQueryBean != null) {
                                showHasInfoDialog(staffQueryBean, jkmInfo);
                            }
                        }
                        break;
                    case 300://请求失败
                        toast(bd.getString("msg"));
                        break;
                }
            }
        });
    }

    /**
     * 后台存在数据弹出框查询框
     */
    private void showHasInfoDialog(final StaffInfo staffQueryBean, final JKMInfo jkmInfo) {
        // Builds the text from the stored address zzdz, with the health-code hint from
        // getHintJKMText appended when jkmInfo exists.
        String message = "此人当前在 " + staffQueryBean.getZzdz() + " 办理了居住登记";
        String hintJkmText = "";
        if (jkmInfo != null) {
            hintJkmText = getHintJKMText(jkmInfo.getName(), jkmInfo.getIdcardNo(), jkmInfo.getLevel());
        }
        message = message + hintJkmText;
        SpannableString spannableString = new SpannableString(message);
        // The red span starts at message.length() - hintJkmText.length(), so only the appended
        // health-code hint is coloured. For example, a 30-character text with a 12-character hint
        // is coloured from 30 to 42. With no hint the span is empty.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), message.length() - hintJkmText.length(), message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        infoDialog = new AlertDialog.Builder(this)
                .setMessage(spannableString)
                .setNegativeButton("关闭", null)
                .setPositiveButton("继续登记", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Health-code data takes priority: name, phone, level, city number, reason
                        // and ID number overwrite the stored record's values.
                        if (jkmInfo != null) {
                            staffQueryBean.setXm(jkmInfo.getName());
                            staffQueryBean.setLxdh(jkmInfo.getPhone());
                            staffQueryBean.setMzt(jkmInfo.getLevel());
                            staffQueryBean.setMffd(jkmInfo.getCityNo());
                            staffQueryBean.setHmcmyy(jkmInfo.getReason());
                            staffQueryBean.setSfzh(jkmInfo.getIdcardNo());
                        }
                        // hksx is set to the first six characters of the ID number; for an
                        // 18-digit number, that is its leading six digits.
                        if (!TextUtils.isEmpty(staffQueryBean.getSfzh())) {
                            staffQueryBean.setHksx(staffQueryBean.getSfzh().substring(0, 6));
                        }
                        Intent intent = new Intent(InformationInspectionShopActivity.this, ShopStaffRegisteActivity.class);
                        intent.putExtra("unit_info", mUnitDetail);
                        intent.putExtra("jkm_info", jkmInfo);
                        // This path hands the record over through DataHolder under "staff_info",
                        // not as an intent extra as showNoInfoDialog does.
                        DataHolder.getInstance().save("staff_info", staffQueryBean);
                        intent.putExtra("mode", ShopStaffRegisteActivity.MODE_REGISTER);
                        // Request code 0 makes an OK result from registration close this screen in
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                })
                .create();
        infoDialog.show();
    }

    private void showNoInfoDialog(String message, final JKMInfo jkmInfo) {
        // A missing message or the literal "null" becomes empty, so the dialog may show only the
        // health-code hint.
        if (TextUtils.isEmpty(message) || TextUtils.equals("null", message)) {
            message = "";
        }
        String hintJkmText = "";
        if (jkmInfo != null) {
            hintJkmText = getHintJKMText(jkmInfo.getName(), jkmInfo.getIdcardNo(), jkmInfo.getLevel());
        }
        message = message + hintJkmText;
        SpannableString spannableString = new SpannableString(message);
        // Same colouring as in showHasInfoDialog; when both the message and the hint are empty,
        // the text and the span are both empty.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), message.length() - hintJkmText.length(), message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        infoDialog = new AlertDialog.Builder(this)
                .setMessage(spannableString)
                .setNegativeButton("关闭", null)
                .setPositiveButton("继续登记", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InformationInspectionShopActivity.this, ShopStaffRegisteActivity.class);
                        StaffInfo staffInfo = new StaffInfo();
                        // Starts from the typed fields; if health-code data exists, it overwrites
                        // these values below.
                        staffInfo.setXm(mEditName.getText().toString());
                        staffInfo.setSfzh(mEditIdCard.getText().toString());
                        // The card address goes into hkxz only when the scanned card number equals
                        // the ID being registered. That ID is the health-code number if jkmInfo
                        // exists, otherwise the typed one. For example, scanning card A and then
                        // typing B leaves hkxz unset.
                        if (sidContent != null && TextUtils.equals(sidContent.getZjhm(), jkmInfo != null ? jkmInfo.getIdcardNo() : staffInfo.getSfzh())) {
                            staffInfo.setHkxz(sidContent.getZz());
                        }
                        if (jkmInfo != null) {
                            intent.putExtra("jkm_info", jkmInfo);
                            staffInfo.setXm(jkmInfo.getName());
                            staffInfo.setLxdh(jkmInfo.getPhone());
                            staffInfo.setMzt(jkmInfo.getLevel());
                            staffInfo.setMffd(jkmInfo.getCityNo());
                            staffInfo.setHmcmyy(jkmInfo.getReason());
                            staffInfo.setSfzh(jkmInfo.getIdcardNo());
                        }
                        if (!TextUtils.isEmpty(staffInfo.getSfzh())) {
                            // Same six-character hksx derivation as in showHasInfoDialog, applied
                            // after any health-code override.
                            staffInfo.setHksx(staffInfo.getSfzh().substring(0, 6));
                        }

                        // Here the record travels as an intent extra, whereas showHasInfoDialog
                        // uses DataHolder.
                        intent.putExtra("staff_info", staffInfo);
                        intent.putExtra("jkm_info", jkmInfo);
                        intent.putExtra("unit_info", mUnitDetail);
                        intent.putExtra("mode", ShopStaffRegisteActivity.MODE_REGISTER);
                        startActivityForResult(intent, 0);
                    }
                })
                .create();
        infoDialog.show();
    }

    /**
     * 根据健康码 去获取用户信息
     */
    private void queryInfoByJKM(String qrCode, String ewmUrl) {
        // Shares reply handling with onQueryEvent: code 200 opens one of the two dialogs, chosen
        // by whether result is empty or "null", and code 300 shows msg as a toast.
        LoadDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("qrCode", qrCode);
        map.put("ewmUrl", ewmUrl);
        startNetworkRequest("016108", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadDialog.dismiss();
                Bundle bd = msg.getData();
                switch (msg.what) {
                    case 200://返回请求结果
                        String result = bd.getString("result");
                        String extra = bd.getString("extra");
                        JKMInfo jkmInfo = (JKMInfo) BaseActivity.stringToJsonObject(extra, new TypeToken<JKMInfo>() {
                        }.getType());
                        if (TextUtils.isEmpty(result) || TextUtils.equals("null", result)) {
                            //后台不存在人员信息
                            showNoInfoDialog(bd.getString("msg"), jkmInfo);
                        } else {
                            StaffInfo staffQueryBean = (StaffInfo) BaseActivity.stringToJsonObject(result, new TypeToken<StaffInfo>() {
                            }.getType());
                            if (staffQueryBean != null) {
                                showHasInfoDialog(staffQueryBean, jkmInfo);
                            }
                        }
                        break;
                    case 300://请求失败
                        toast(bd.getString("msg"));
                        break;
                }
            }
        });
    }
}
