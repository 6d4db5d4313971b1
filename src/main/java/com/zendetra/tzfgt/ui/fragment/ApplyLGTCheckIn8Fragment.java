/*
 * Binds one related person's record to a layout of text views and reads it back.
 * fillCompanyPeopleData writes a bean into the views and skips blank fields, so earlier text
 * stays. getRelationData builds a new bean from the same views and returns null when no ID card is
 * shown. clearView resets the views to placeholders, setIsLegal and setNoLegalRemarkVisibility
 * switch the remark panel, and setIsEnable locks or unlocks input. Every public method uses view
 * fields that initView sets during onCreateView, so calling any of them earlier fails with a
 * NullPointerException.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCompanyWithPeopleBean;
import com.zendetra.tzfgt.utils.IdCardValidator;

import java.util.HashMap;

/**
 * Shows one related person's details and reads them back into a bean. Most values round-trip
 * through the view text, but legality, birth date, sex and a picked profession round-trip
 * through view tags.
 */
public class ApplyLGTCheckIn8Fragment extends LGTBaseFragment {

    /**
     * Holds the relation text, which getRelation and getRelationData read back verbatim; clearView
     * leaves it empty rather than "暂无".
     */
    private TextView relationshipView;
    /**
     * Shows 是 or 否, and its tag carries the code that getRelationData returns: "1" or "0" from
     * setIsLegal, the bean's raw value from fillCompanyPeopleData, "" after clearView, or null if
     * it was never set.
     */
    private TextView isLegal1View;
    /**
     * Container whose visibility decides whether the remark field is on screen; every path here
     * that hides it also empties the remark text.
     */
    private View remarkView;
    private EditText noLegalRemarkView;
    private TextView idCardView;
    private TextView nameView;
    private TextView birthDayView;
    private TextView sexView;
    private TextView accountAddressView;
    private TextView currentAddressView;
    private TextView unitView;
    private TextView professionalView;
    private TextView phoneView;

    /**
     * Root inflated in onCreateView; initView searches it and onDestroyView detaches it.
     */
    private View view;

    public ApplyLGTCheckIn8Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_8, container, false);

        initView();

        return view;
    }

    /**
     * Must run after inflation, because it assigns every view field that the public methods
     * dereference.
     */
    private void initView() {
        relationshipView = view.findViewById(R.id.tv_other_relationship);
        isLegal1View = view.findViewById(R.id.tv_is_legal_1);
        remarkView = view.findViewById(R.id.ll_remark);
        noLegalRemarkView = view.findViewById(R.id.et_no_legal_remark);
        idCardView = view.findViewById(R.id.tv_other_id_card);
        nameView = (TextView) view.findViewById(R.id.tv_other_name);
        birthDayView = (TextView) view.findViewById(R.id.tv_other_birthday);
        sexView = (TextView) view.findViewById(R.id.tv_other_sex);
        accountAddressView = (TextView) view.findViewById(R.id.tv_other_account_address);
        currentAddressView = (TextView) view.findViewById(R.id.tv_other_current_address);
        unitView = view.findViewById(R.id.tv_other_unit);
        professionalView = (TextView) view.findViewById(R.id.tv_other_professional);
        phoneView = (TextView) view.findViewById(R.id.tv_other_phone);
    }

    @Override
    public void onDestroyView() {
        // Removal runs after the superclass teardown, and the null check skips a root that has no
        // parent.
        super.onDestroyView();
        // 从父控件中分离Fragment视图
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(view);
        }
    }

    /**
     * Accepts any View visibility constant, but only GONE also empties the remark, so a later
     * getRelationData reads "" instead of stale text; INVISIBLE keeps the text.
     */
    public void setNoLegalRemarkVisibility(int visibility) {
        remarkView.setVisibility(visibility);
        if (visibility == View.GONE) {
            noLegalRemarkView.setText("");
        }
    }

    /**
     * 填充关联人数据
     *
     * @param bean                关联人
     * @param defaultCurrentArea  默认现住地址
     */
    public void fillCompanyPeopleData(LGTCompanyWithPeopleBean bean, String defaultCurrentArea) {
        if (bean == null) {
            return;
        }

        // Tracing the three blocks below, the remark panel ends up visible when the remark is
        // non-blank, when the relation is "其他", or when a non-blank legality code is not "1";
        // otherwise the else branch hides it and empties it. For example, relation "其他" with a
        // blank remark and legality "1" leaves the panel visible and empty.
        if (StringUtils.isNotBlank(bean.getRealtion())) {
            relationshipView.setText(bean.getRealtion());
            if (bean.getRealtion().equals("其他")) {
                remarkView.setVisibility(View.VISIBLE);
                noLegalRemarkView.setText(bean.getRemark());
            }
        }

        if (StringUtils.isNotBlank(bean.getRemark())) {
            remarkView.setVisibility(View.VISIBLE);
            noLegalRemarkView.setText(bean.getRemark());
        } else {
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
            if (StringUtils.isNotBlank(bean.getRealtion())) {
                relationshipView.setText(bean.getRealtion());
                if (bean.getRealtion().equals("其他")) {
                    remarkView.setVisibility(View.VISIBLE);
                    noLegalRemarkView.setText(bean.getRemark());
                }
            }
        }
        // A blank legality leaves both text and tag as they were, and any non-blank value other
        // than "1" shows 否 while keeping the raw value as the tag.
        if (StringUtils.isNotBlank(bean.getIsLegal())) {
            isLegal1View.setText(bean.getIsLegal().equals("1") ? "是" : "否");
            isLegal1View.setTag(bean.getIsLegal());
            if (!bean.getIsLegal().equals("1")) {
                remarkView.setVisibility(View.VISIBLE);
            }
        }

        // The birthday tag is written only for a valid ID; a blank or invalid ID leaves the
        // earlier tag and text in place.
        if (StringUtils.isNotBlank(bean.getIdCard())) {
            idCardView.setText(bean.getIdCard());
            IdCardValidator idCardValidator = new IdCardValidator();
            // An invalid ID card shows the toast; the remaining fields are still filled.
            if (!idCardValidator.isValidatedAllIdcard(bean.getIdCard())) {
                Toast.makeText(getContext(), "同住人员1身份证输入有误", Toast.LENGTH_LONG).show();
            } else {
                // The birth date comes from fixed positions. For an ID whose characters 7 to 14
                // (7 to 12, prefixed with 19, for a 15-digit ID) are "19900315", the text is
                // "1990-03-15" and the tag is "1990-03-15 00:00:00".
                if (bean.getIdCard().length() >= 14) {
                    String birthday = idCardValidator.geBirthday(bean.getIdCard());
                    birthDayView.setText(birthday);
                    birthDayView.setTag(birthday + " 00:00:00");
                }
            }
        }

        // This field and the later optional ones skip blank values instead of clearing the view,
        // so text from clearView or an earlier bean stays on screen.
        if (StringUtils.isNotBlank(bean.getPname())) {
            nameView.setText(bean.getPname());
        }

        // Sex codes other than "1" or "2" are ignored. The code is then taken from a valid ID
        // through isMan, which gives the tag "1" or "2". Without a valid ID, the text and tag stay
        // as they were.
        if (StringUtils.isNotBlank(bean.getSex()) && ("1".equals(bean.getSex()) || "2".equals(bean.getSex()))) {
            sexView.setText("1".equals(bean.getSex()) ? "男" : "女");
            sexView.setTag(bean.getSex());
        } else {
            if (StringUtils.isNotBlank(bean.getIdCard())
                    && new IdCardValidator().isValidatedAllIdcard(bean.getIdCard())) {
                if (isMan(bean.getIdCard())) {
                    sexView.setText("男");
                    sexView.setTag("1");
                } else {
                    sexView.setText("女");
                    sexView.setTag("2");
                }
            }
        }

        if (StringUtils.isNotBlank(bean.getHkAddress())) {
            accountAddressView.setText(bean.getHkAddress());
        }

        // The current address is the only field with a fallback: a blank bean value shows
        // defaultCurrentArea, which may itself be null or empty.
        if (StringUtils.isNotBlank(bean.getXzAddress())) {
            currentAddressView.setText(bean.getXzAddress());
        } else {
            currentAddressView.setText(defaultCurrentArea);
        }

        if (StringUtils.isNotBlank(bean.getWorkAddress())) {
            unitView.setText(bean.getWorkAddress());
        }

        // The profession goes through setViewTag with the "cszy" key and a fresh map that this
        // method never reads afterwards, rather than being set as plain text.
        if (StringUtils.isNotBlank(bean.getProfessional())) {
            HashMap<String, Object> maps = new HashMap<>();
            setViewTag(professionalView, "cszy", bean.getProfessional(), maps);
        }

        if (StringUtils.isNotBlank(bean.getMobile())) {
            phoneView.setText(bean.getMobile());
        }
    }

    /**
     * The birthday and sex views only change clickability, so their enabled state is left as it
     * was.
     */
    public void setIsEnable(boolean enable) {
        relationshipView.setEnabled(enable);
        isLegal1View.setEnabled(enable);
        noLegalRemarkView.setEnabled(enable);
        idCardView.setEnabled(enable);
        nameView.setEnabled(enable);
        accountAddressView.setEnabled(enable);
        currentAddressView.setEnabled(enable);
        unitView.setEnabled(enable);
        professionalView.setEnabled(enable);
        phoneView.setEnabled(enable);
        birthDayView.setClickable(enable);
        sexView.setClickable(enable);
    }

    /**
     * Returns null when the ID card text is blank, or "暂无" as left by clearView.
     */
    public LGTCompanyWithPeopleBean getRelationData() {
        // Each call builds a new bean from the current screen. Tag-backed fields may be null or
        // "", and the remark is read even when its panel is hidden.
        LGTCompanyWithPeopleBean relationData = new LGTCompanyWithPeopleBean();
        relationData.setRealtion(relationshipView.getText().toString());
        relationData.setIsLegal((String) isLegal1View.getTag());
        relationData.setRemark(noLegalRemarkView.getText().toString());
        relationData.setIdCard(idCardView.getText().toString());
        relationData.setPname(nameView.getText().toString());
        relationData.setBirthDay((String) birthDayView.getTag());
        relationData.setSex((String) sexView.getTag());
        relationData.setHkAddress(accountAddressView.getText().toString());
        relationData.setXzAddress(currentAddressView.getText().toString());
        relationData.setWorkAddress(unitView.getText().toString());
        relationData.setMobile(phoneView.getText().toString());
        // A profession picked on this page; the screen keeps it under this key, since the
        // view's own tag names the picker's list. Null leaves the stored one to the save.
        relationData.setProfessional((String) professionalView.getTag(R.id.tv_other_professional));

        // The check runs after the bean is filled, so an unfilled or cleared page yields null
        // rather than a bean of placeholders.
        if (StringUtils.isBlank(relationData.getIdCard()) || "暂无".equals(relationData.getIdCard())) {
            return null;
        }
        return relationData;
    }

    /**
     * Birthday and sex tags and a picked profession are reset as well.
     */
    public void clearView() {
        // Afterwards getRelation returns "" while the other text fields read "暂无", and
        // getRelationData returns null because of the ID placeholder.
        relationshipView.setText("");
        isLegal1View.setText("暂无");
        // Unlike the birthday and sex tags, this tag becomes "" rather than null, so
        // getRelationData reports an empty legality code.
        isLegal1View.setTag("");
        remarkView.setVisibility(View.GONE);
        noLegalRemarkView.setText("");
        idCardView.setText("暂无");
        nameView.setText("暂无");
        birthDayView.setText("暂无");
        birthDayView.setTag(null);
        sexView.setText("暂无");
        sexView.setTag(null);
        accountAddressView.setText("暂无");
        currentAddressView.setText("暂无");
        unitView.setText("暂无");
        professionalView.setText("暂无");
        professionalView.setTag(R.id.tv_other_professional, null);
        phoneView.setText("暂无");
    }

    /**
     * Any value other than "1", including null, counts as not legal and gets the tag "0". Showing
     * the panel keeps any remark already typed, while the legal case hides the panel and empties
     * it.
     */
    public void setIsLegal(String isLegal) {
        if ("1".equals(isLegal)) {
            isLegal1View.setText("是");
            isLegal1View.setTag("1");
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
        } else {
            isLegal1View.setText("否");
            isLegal1View.setTag("0");
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the visible text, so it returns "" after clearView and otherwise the relation that
     * fillCompanyPeopleData last wrote.
     */
    public String getRelation() {
        return relationshipView.getText().toString();
    }
    /**
     * Returns the raw text unvalidated, including the "暂无" placeholder after clearView.
     */
    public String getIdCard(){
        return idCardView.getText().toString();
    }
}
