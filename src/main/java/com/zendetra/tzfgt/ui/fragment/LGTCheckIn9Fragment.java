/*
 * Shows and edits the second co-resident's record on a check-in page bound to
 * fragment_lgt_check_in_9, with its own isLegal view, tv_is_legal_2. onCreateView inflates the
 * layout and caches every view. fillCompanyPeopleData writes a bean into them, setIsLegal and
 * setNoLegalRemarkVisibility steer the remark panel, and getRelationData builds a new bean back
 * from text and tags. setIsEnable and clearView do no null checks, so they, like the fill and
 * getters, need onCreateView first. A fill sets only the fields the bean has, leaving others as
 * before.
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

public class LGTCheckIn9Fragment extends LGTBaseFragment {

    /**
     * Root inflated in onCreateView. The view fields point into it, and onDestroyView detaches it.
     */
    private View view;

    private TextView relationshipView;
    private TextView isLegal2View;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_lgt_check_in_9, container, false);
        initView();
        return view;
    }

    private void initView() {
        relationshipView = (TextView) view.findViewById(R.id.tv_other_relationship);
        isLegal2View = (TextView) view.findViewById(R.id.tv_is_legal_2);
        remarkView = view.findViewById(R.id.ll_remark);
        noLegalRemarkView = (EditText) view.findViewById(R.id.et_no_legal_remark);
        idCardView = (TextView) view.findViewById(R.id.tv_other_id_card);
        nameView = (TextView) view.findViewById(R.id.tv_other_name);
        birthDayView = (TextView) view.findViewById(R.id.tv_other_birthday);
        sexView = (TextView) view.findViewById(R.id.tv_other_sex);
        accountAddressView = (TextView) view.findViewById(R.id.tv_other_account_address);
        currentAddressView = (TextView) view.findViewById(R.id.tv_other_current_address);
        unitView = (TextView) view.findViewById(R.id.tv_other_unit);
        professionalView = (TextView) view.findViewById(R.id.tv_other_professional);
        phoneView = (TextView) view.findViewById(R.id.tv_other_phone);
        // Raised only after every lookup, so the inherited flag marks that the cached views are
        // ready.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the retained root is still inside a parent it is removed. The view fields keep
        // pointing at it until the next onCreateView.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
    }

    /**
     * 填充数据
     */
    public void fillCompanyPeopleData(LGTCompanyWithPeopleBean peopleBean, String currAddress) {

        // A null bean changes nothing, and currAddress is not applied.
        if (peopleBean == null) {
            return;
        }

        // The visibility set here is overwritten by the remark block below, which repeats this
        // relation check.
        if (StringUtils.isNotBlank(peopleBean.getRealtion())) {
            relationshipView.setText(peopleBean.getRealtion());
            if (peopleBean.getRealtion().equals("其他")) {
                remarkView.setVisibility(View.VISIBLE);
                noLegalRemarkView.setText(peopleBean.getRemark());
            }
        }

        // The remark panel ends up shown when the remark is non-blank or the relation is 其他, and
        // hidden otherwise. Relation 其他 with a blank remark, for example, shows an empty panel.
        if (StringUtils.isNotBlank(peopleBean.getRemark())) {
            remarkView.setVisibility(View.VISIBLE);
            noLegalRemarkView.setText(peopleBean.getRemark());
        } else {
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
            if (StringUtils.isNotBlank(peopleBean.getRealtion())) {
                relationshipView.setText(peopleBean.getRealtion());
                if (peopleBean.getRealtion().equals("其他")) {
                    remarkView.setVisibility(View.VISIBLE);
                    noLegalRemarkView.setText(peopleBean.getRemark());
                }
            }
        }

        // A non-blank value other than 1 shows 否 and stores the raw value as tag for
        // getRelationData. It also reopens the remark panel. A blank value leaves text, tag and
        // panel untouched.
        if (StringUtils.isNotBlank(peopleBean.getIsLegal())) {
            isLegal2View.setText(peopleBean.getIsLegal().equals("1") ? "是" : "否");
            isLegal2View.setTag(peopleBean.getIsLegal());
            if (!peopleBean.getIsLegal().equals("1")) {
                remarkView.setVisibility(View.VISIBLE);
            }
        }
        // With a blank ID, the ID text and the birthday text and tag keep their earlier values.
        if (StringUtils.isNotBlank(peopleBean.getIdCard())) {
            idCardView.setText(peopleBean.getIdCard());
            IdCardValidator idCardValidator = new IdCardValidator();
            String idcard = peopleBean.getIdCard();
            boolean flag = idCardValidator.isValidatedAllIdcard(idcard);
            if (!flag) {
                Toast.makeText(getContext(), "同住人员2身份证有误", Toast.LENGTH_LONG).show();
                // An invalid ID shows the toast; the remaining fields are still filled.
            } else {
                // Characters 6 to 13 (6 to 11, prefixed with 19, for a 15-digit ID) give year,
                // month and day. 19900307 there shows 1990-03-07 and is tagged
                // 1990-03-07 00:00:00 for getRelationData.
                if (idcard.length() >= 14) {
                    String birthday = idCardValidator.geBirthday(idcard);
                    birthDayView.setText(birthday);
                    birthDayView.setTag(birthday + " 00:00:00");
                }
            }
        }

        if (StringUtils.isNotBlank(peopleBean.getPname())) {
            nameView.setText(peopleBean.getPname());
        }

        // Only 1 and 2 are accepted from the bean, and the tag keeps that code for
        // getRelationData.
        if (StringUtils.isNotBlank(peopleBean.getSex()) && ("1".equals(peopleBean.getSex()) || "2".equals(peopleBean.getSex()))) {
            sexView.setText("1".equals(peopleBean.getSex()) ? "男" : "女");
            sexView.setTag(peopleBean.getSex());
        } else {
            // This is reached with a blank, valid or invalid ID.
            // Sex falls back to isMan on the ID only when it is valid.
            if (StringUtils.isNotBlank(peopleBean.getIdCard())) {
                IdCardValidator idCardValidator = new IdCardValidator();
                String idcard = peopleBean.getIdCard();
                // An invalid ID leaves the sex text and tag unchanged.
                if (idCardValidator.isValidatedAllIdcard(idcard)) {
                    if (isMan(peopleBean.getIdCard())) {
                        sexView.setText("男");
                        sexView.setTag("1");
                    } else {
                        sexView.setText("女");
                        sexView.setTag("2");
                    }
                }
            }
        }

        if (StringUtils.isNotBlank(peopleBean.getHkAddress())) {
            accountAddressView.setText(peopleBean.getHkAddress());
        }

        // A blank current address is replaced by currAddress from the caller.
        if (StringUtils.isNotBlank(peopleBean.getXzAddress())) {
            currentAddressView.setText(peopleBean.getXzAddress());
        } else {
            currentAddressView.setText(currAddress);
        }

        if (StringUtils.isNotBlank(peopleBean.getWorkAddress())) {
            unitView.setText(peopleBean.getWorkAddress());
        }

        if (StringUtils.isNotBlank(peopleBean.getProfessional())) {
            // The profession is passed to the inherited setViewTag with the key cszy and a fresh
            // empty map instead of being set as text here.
            setViewTag(professionalView, "cszy", peopleBean.getProfessional(), new HashMap<>());
        }

        if (StringUtils.isNotBlank(peopleBean.getMobile())) {
            phoneView.setText(peopleBean.getMobile());
        }
    }

    /**
     * 设置是否可用
     */
    public void setIsEnable(boolean isEnable) {
        // None of these views is null-checked, so this needs onCreateView to have run.
        relationshipView.setEnabled(isEnable);
        isLegal2View.setEnabled(isEnable);
        noLegalRemarkView.setEnabled(isEnable);
        idCardView.setEnabled(isEnable);
        nameView.setEnabled(isEnable);
        accountAddressView.setEnabled(isEnable);
        currentAddressView.setEnabled(isEnable);
        unitView.setEnabled(isEnable);
        professionalView.setEnabled(isEnable);
        phoneView.setEnabled(isEnable);

        // Birthday and sex are toggled only by their clickable flag. Their enabled state is not
        // touched.
        birthDayView.setClickable(isEnable);
        sexView.setClickable(isEnable);
    }

    /**
     * 获取界面数据
     */
    public LGTCompanyWithPeopleBean getRelationData() {
        // This reads the current views into a new bean. The isLegal, birthday and sex tags stay
        // null when nothing set them.
        LGTCompanyWithPeopleBean mCompanyWithPeopleBean = new LGTCompanyWithPeopleBean();
        mCompanyWithPeopleBean.setRealtion(relationshipView.getText().toString());
        mCompanyWithPeopleBean.setIsLegal((String) isLegal2View.getTag());
        mCompanyWithPeopleBean.setRemark(noLegalRemarkView.getText().toString());
        // Only this ID text decides below whether a bean comes back. Other fields are copied even
        // while they show 暂无.
        mCompanyWithPeopleBean.setIdCard(idCardView.getText().toString());
        mCompanyWithPeopleBean.setPname(nameView.getText().toString());
        mCompanyWithPeopleBean.setBirthDay((String) birthDayView.getTag());
        mCompanyWithPeopleBean.setSex((String) sexView.getTag());
        mCompanyWithPeopleBean.setHkAddress(accountAddressView.getText().toString());
        mCompanyWithPeopleBean.setXzAddress(currentAddressView.getText().toString());
        mCompanyWithPeopleBean.setWorkAddress(unitView.getText().toString());
        mCompanyWithPeopleBean.setMobile(phoneView.getText().toString());
        // A profession picked on this page; the screen keeps it under this key, since the
        // view's own tag names the picker's list. Null leaves the stored one to the save.
        mCompanyWithPeopleBean.setProfessional((String) professionalView.getTag(R.id.tv_other_professional));
        // A blank ID text, or 暂无 as left by clearView, counts as no person.
        if (StringUtils.isBlank(mCompanyWithPeopleBean.getIdCard()) || "暂无".equals(mCompanyWithPeopleBean.getIdCard())) {
            return null;
        } else {
            return mCompanyWithPeopleBean;
        }
    }

    /**
     * 清空填写的数据
     */
    public void clearView() {
        // This needs onCreateView to have run. The birthday and sex tags and a picked profession
        // are reset as well.
        relationshipView.setText("");
        // The relation above becomes an empty string rather than 暂无, so getRelation then returns
        // "".
        isLegal2View.setText("暂无");
        isLegal2View.setTag("");
        remarkView.setVisibility(View.GONE);
        noLegalRemarkView.setText("");
        // This placeholder is what getRelationData treats as no person.
        idCardView.setText("暂无");
        nameView.setText("暂无");
        birthDayView.setText("暂无");
        // With the tag null, getRelationData returns a null birthday until a valid ID is filled
        // again.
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
     * Every value but 1, null included, shows 否 with tag 0 and opens the remark panel. A value of
     * 1 hides the panel and empties the remark. The tag here is always 1 or 0, unlike the raw tag
     * the fill stores.
     */
    public void setIsLegal(String isLegal) {
        if ("1".equals(isLegal)) {
            isLegal2View.setText("是");
            isLegal2View.setTag("1");
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
        } else {
            isLegal2View.setText("否");
            isLegal2View.setTag("0");
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only GONE empties the remark. INVISIBLE hides it, but getRelationData still returns the
     * text.
     */
    public void setNoLegalRemarkVisibility(int visibility) {
        remarkView.setVisibility(visibility);
        if (visibility == View.GONE) {
            noLegalRemarkView.setText("");
        }
    }

    public String getRelation() {
        // This returns the shown relation, which is empty after clearView.
        return relationshipView.getText().toString();
    }

    public String getIdCard() {
        // This can return 暂无 after clearView, the placeholder that makes getRelationData return
        // null.
        return idCardView.getText().toString();
    }
}
