/*
 * Lets the user enter a new accompanying child's record or edit one passed in, and returns it to
 * the caller as the "data" extra with result code 1. Choice fields are TextViews that show a label
 * and keep the stored code in their view tag, and onSubmitEvent reads those tags rather than the
 * text. The yes/no, has/none and sex dialogs and the relation picker all write into whichever
 * TextView was last stored in currentView. The relation code is stored directly on kidBean when
 * the picker activity returns. Submission checks each field in order, writing passed fields onto
 * kidBean, and stops at the first failure with a toast.
 */
package com.zendetra.tzfgt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import cn.qqtheme.framework.picker.DatePicker;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LgtPeopleTogether;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.IdCardValidator;

/**
 * 功能：添加携带儿童信息
 */
public class LGTKidAddActivity extends BaseActivity {
    /**
     * Extra key for an existing bean; when it is present the screen edits that bean, otherwise it
     * starts from an empty one.
     */
    public static final String KID_BEAN = "KID_BEAN";
    private Context mContext;
    /**
     * True only when a bean came in through KID_BEAN; on submit it decides whether the bean is
     * marked as locally added.
     */
    private boolean isModifyData;
    /**
     * TextView that opened the current dialog or picker; the select handlers write both label and
     * code into it, so a show handler must run before its select handler.
     */
    private TextView currentView;
    private LgtPeopleTogether kidBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lgt_kid_add);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        getIntentData();
        initView();
    }
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            kidBean = (LgtPeopleTogether) extras.getSerializable(KID_BEAN);
    }
    private void initView(){
        initTitle("携带儿童登记");
        if (kidBean != null){
            // Each choice view gets its readable label as text and its raw code as tag, because
            // onSubmitEvent reads only the tags.
            isModifyData = true;
            //初始化数据
            ((EditText)findViewById(R.id.et_kid_id_card)).setText(kidBean.getSfzh());
            ((EditText)findViewById(R.id.et_kid_name)).setText(kidBean.getXm());
            ((TextView)findViewById(R.id.tv_kid_birthday)).setText(kidBean.getCsrq().split(" ")[0]);
            // The tag keeps the full stored value while the text shows the part before the first
            // space; for example "2015-03-02 00:00:00" shows as "2015-03-02".
            findViewById(R.id.tv_kid_birthday).setTag(kidBean.getCsrq());
            ((TextView)findViewById(R.id.tv_kid_sex)).setText("1".equals(kidBean.getXb()) ? "男" : "女");
            findViewById(R.id.tv_kid_sex).setTag(kidBean.getXb());
            ((TextView)findViewById(R.id.tv_kid_local_school)).setText("0".equals(kidBean.getJxqk()) ? "否" : "是");
            findViewById(R.id.tv_kid_local_school).setTag(kidBean.getJxqk());
            ((EditText)findViewById(R.id.et_kid_school_name)).setText(kidBean.getJdxx());
            ((TextView)findViewById(R.id.tv_kid_record_create)).setText("0".equals(kidBean.getYwyfjzz()) ? "否" : "是");
            findViewById(R.id.tv_kid_record_create).setTag(kidBean.getYwyfjzz());
            ((TextView)findViewById(R.id.tv_kid_relation)).setText(kidBean.getRelationName());
        }else {
            // Starts from an empty bean; its relation code is filled only by onActivityResult.
            kidBean = new LgtPeopleTogether();
        }
        // The dialogs are built here, before any show handler can call show on them.
        createYesOrNoDialog();
        createSelectSexDialog();
        createHasOrNoDialog();
        ((EditText)findViewById(R.id.et_kid_id_card)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only at exactly 18 characters, so partial input triggers no validation or
                // toast.
                if (s.length() != 18)return;
                IdCardValidator validator = new IdCardValidator();
                if (!validator.isValidatedAllIdcard(s.toString())){
                    Toast.makeText(mContext,"身份证输入有误",Toast.LENGTH_LONG).show();
                    return;
                }
                // Birth date is taken from characters 6 to 13; an ID whose characters 6 to 13 are
                // 20150302 yields year 2015, month 03 and day 02.
                String year = s.subSequence(6,10).toString();
                String month = s.subSequence(10,12).toString();
                String day = s.subSequence(12,14).toString();
                ((TextView)findViewById(R.id.tv_kid_birthday)).setText(year + "-" + month + "-" + day);
                // The tag adds " 00:00:00" so a derived birthday has the same form as a stored
                // one, and it overwrites any date chosen earlier.
                findViewById(R.id.tv_kid_birthday).setTag(year + "-" + month + "-" + day + " 00:00:00");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //选择是否
    public void onSelectYesOrNoEvent(View view){
        String tag = (String) view.getTag();
        showYesOrNoDialog.dismiss();
        // Any option tag other than "0" is stored as "1", so the field only ever holds "0" or "1".
        if ("0".equals(tag)){
            currentView.setText("否");
            currentView.setTag("0");
        }else {
            currentView.setText("是");
            currentView.setTag("1");
        }
    }
    //选择有无
    public void onSelectHasOrNoEvent(View view){
        String tag = (String) view.getTag();
        showHasOrNoDialog.dismiss();
        if ("0".equals(tag)){
            currentView.setText("无");
            currentView.setTag("0");
        }else {
            currentView.setText("有");
            currentView.setTag("1");
        }
    }
    //显示有无弹框
    public void onShowHasNoDialogEvent(View view){
        showHasOrNoDialog.show();
        currentView = (TextView) view;
    }
    //显示是否数据
    public void onShowYesNoDialogEvent(View view){
        showYesOrNoDialog.show();
        currentView = (TextView) view;
    }
    //选择数据列表
    public void onSelectTypeDataEvent(View view){
        // The option view's tag names which data type the picker lists; the choice comes back
        // through onActivityResult with request code 1.
        String tag = (String) view.getTag();
        Intent intent = new Intent();
        intent.setClass(mContext, LGTSelectItemTypeDataActivity.class);
        intent.putExtra("TYPE",tag);
        startActivityForResult(intent,1);
        currentView = (TextView) view;
    }
    //显示时间
    public void onShowDateDialogEvent(View view){
        String text = ((TextView) view).getText().toString();
        // Text such as "2015-03-02" is split and parsed to 2015, 3 and 2 to preset the picker;
        // text without a dash opens it with its defaults.
        if (text.contains("-")){
            String[] split = text.split("-");
            createDateDialog(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
        }else {
            createDateDialog();
        }
        datePickerDialog.show();
        // The listener is attached after show and writes the same text and tag form as the
        // ID-derived birthday.
        datePickerDialog.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                ((TextView) view).setText(year + "-" + month + "-" + day);
                view.setTag(year + "-" + month + "-" + day + " 00:00:00");
            }
        });
    }
    //选择性别弹框
    public void onShowSelectSexDialogEvent(View view){
        showSelectSexDialog.show();
        currentView = (TextView) view;
    }
    //选择性别
    public void onSelectSexEvent(View view){
        String tag = (String) view.getTag();
        showSelectSexDialog.dismiss();
        // Tag "1" maps to the first label with code "1"; every other tag stores code "2".
        if ("1".equals(tag)) {
            currentView.setText("男");
            currentView.setTag("1");
        }else{
            currentView.setText("女");
            currentView.setTag("2");
        }
    }
    //保存数据
    public void onSubmitEvent(View view){
        //身份证号码
        String cardId = ((EditText)findViewById(R.id.et_kid_id_card)).getText().toString();
        IdCardValidator idCardValidator = new IdCardValidator();
        // The ID number is optional: a blank value passes, and only a non-blank value must
        // validate.
        if (StringUtils.isNotBlank(cardId) && !idCardValidator.isValidatedAllIdcard(cardId)) {
            toast("请输入正确的身份证号码");
            return;
        }
        // Each field is written onto kidBean once its check passes, so an early return leaves the
        // fields checked before it already changed on the bean.
        kidBean.setSfzh(cardId);
        //姓名
        String name = ((EditText)findViewById(R.id.et_kid_name)).getText().toString();
        if (StringUtils.isBlank(name)) {
            toast("请输入姓名");
            return;
        }
        kidBean.setXm(name);
        //儿童生日
        String birthday = (String) findViewById(R.id.tv_kid_birthday).getTag();
        if (StringUtils.isBlank(birthday)) {
            toast("请选择出生日期");
            return;
        }
        kidBean.setCsrq(birthday);
        //儿童性别
        String sex = (String) findViewById(R.id.tv_kid_sex).getTag();
        if (StringUtils.isBlank(sex)) {
            toast("请选择性别");
            return;
        }
        kidBean.setXb(sex);
        // Relation has no view tag; it relies on getGx, which is set by onActivityResult or
        // carried in an edited bean.
        if (StringUtils.isBlank(kidBean.getGx())) {
            toast("请选择关系");
            return;
        }
        //是否在本地学习
        String localSchool = (String) findViewById(R.id.tv_kid_local_school).getTag();
        if (StringUtils.isBlank(localSchool)) {
            toast("请选择是否在居住地上学");
            return;
        }
        kidBean.setJxqk(localSchool);
        //就学学校
        String schoolName = ((EditText)findViewById(R.id.et_kid_school_name)).getText().toString();
        // The school name is required only when the local-school code is "1".
        if ("1".equals(localSchool) && StringUtils.isBlank(schoolName)) {
            toast("请输入就学处所");
            return;
        }
        kidBean.setJdxx(schoolName);
        //本地卫生院建档
        String recordCreate = (String) findViewById(R.id.tv_kid_record_create).getTag();
        if (StringUtils.isBlank(recordCreate)) {
            toast("请选择是否在本地卫生院建档");
            return;
        }
        kidBean.setYwyfjzz(recordCreate);
        // Only new records are flagged, which lets the list screen delete them without a server
        // call.
        if (!isModifyData)
            kidBean.setLocalAdd(true);
        Intent intent = new Intent();
        intent.putExtra("data",kidBean);
        // Result code 1 is what the list screen checks to accept the returned bean.
        setResult(1,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the relation picker started by onSelectTypeDataEvent.
        if (requestCode == 1 && resultCode == 1){
            Bundle extras = data.getExtras();
            if (extras != null) {
                LGTBaseDataBean bean = (LGTBaseDataBean) extras.get("data");
                ((TextView)findViewById(R.id.tv_kid_relation)).setText(bean.getName());
                // The code goes onto the bean for submission, and the name is kept so the list can
                // show it without another lookup.
                kidBean.setGx(bean.getCode());
                kidBean.setRelationName(bean.getName());
            }
        }
    }
}
