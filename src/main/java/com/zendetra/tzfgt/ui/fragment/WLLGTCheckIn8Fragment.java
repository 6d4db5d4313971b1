/*
 * Shows, edits and reads back one co-resident person on the check-in form. fillCompanyPeopleData
 * copies the non-blank fields of an LGTCompanyWithPeopleBean into the views, taking the birthday,
 * and when needed the sex, from a valid ID number. getRelationData builds a new bean from the view
 * texts and tags. clearView resets the page to its 暂无 placeholder. The tags on isLegal1View,
 * birthDayView and sexView hold the codes that are read back, while the texts hold labels. Because
 * a fill skips blank fields, calling clearView first stops an earlier person's values from staying
 * on screen.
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

public class WLLGTCheckIn8Fragment extends LGTBaseFragment {
    /**
     * Root of the inflated layout. All view fields are found in it during onCreateView, so every
     * public method here needs onCreateView to have run first.
     */
    private View view;
    private TextView relationshipView;
    private TextView isLegal1View;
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
        view = inflater.inflate(R.layout.fragment_lgt_check_in_8, container, false);
        initView();
        return view;
    }


    private void initView() {
        relationshipView = view.findViewById(R.id.tv_other_relationship);
        isLegal1View = view.findViewById(R.id.tv_is_legal_1);
        remarkView = view.findViewById(R.id.ll_remark);
        noLegalRemarkView = view.findViewById(R.id.et_no_legal_remark);
        idCardView = view.findViewById(R.id.tv_other_id_card);
        nameView = view.findViewById(R.id.tv_other_name);
        birthDayView = view.findViewById(R.id.tv_other_birthday);
        sexView = view.findViewById(R.id.tv_other_sex);
        accountAddressView = view.findViewById(R.id.tv_other_account_address);
        currentAddressView = view.findViewById(R.id.tv_other_current_address);
        unitView = view.findViewById(R.id.tv_other_unit);
        professionalView = view.findViewById(R.id.tv_other_professional);
        phoneView = view.findViewById(R.id.tv_other_phone);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }

    }

    /**
     * Does nothing for a null bean. Most fields are written only when non-blank, so a blank value
     * leaves the previous text in place. The current address is the exception: it falls back to
     * netAddress.
     */
    public void fillCompanyPeopleData(LGTCompanyWithPeopleBean companyPeople, String netAddress){
        if(companyPeople == null){
            return;
        }
        // After these two blocks the remark row is visible if the remark is non-blank or the
        // relation is "其他". For example, relation "其他" with a blank remark: the else branch hides
        // the row, then shows it again with empty text. The legal-flag block below can still turn
        // it visible.
        if(StringUtils.isNotBlank(companyPeople.getRealtion())){
            relationshipView.setText(companyPeople.getRealtion());
            if(companyPeople.getRealtion().equals("其他")){
                remarkView.setVisibility(View.VISIBLE);
                noLegalRemarkView.setText(companyPeople.getRemark());
            }
        }
        if(StringUtils.isNotBlank(companyPeople.getRemark())){
            remarkView.setVisibility(View.VISIBLE);
            noLegalRemarkView.setText(companyPeople.getRemark());
        }else {
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
            if(StringUtils.isNotBlank(companyPeople.getRealtion())){
                relationshipView.setText(companyPeople.getRealtion());
                if(companyPeople.getRealtion().equals("其他")){
                    remarkView.setVisibility(View.VISIBLE);
                    noLegalRemarkView.setText(companyPeople.getRemark());
                }
            }
        }

        // A blank flag leaves the text, tag and visibility unchanged. Any value other than "1",
        // such as "0", shows 否 and forces the remark row visible. "1" does not hide the row, so an
        // earlier visibility stays.
        if(StringUtils.isNotBlank(companyPeople.getIsLegal())){
            isLegal1View.setText(companyPeople.getIsLegal().equals("1") ? "是" : "否");
            isLegal1View.setTag(companyPeople.getIsLegal());
            if(!companyPeople.getIsLegal().equals("1")){
                remarkView.setVisibility(View.VISIBLE);
            }
        }

        if(StringUtils.isNotBlank(companyPeople.getIdCard())){
            idCardView.setText(companyPeople.getIdCard());
            // If validation fails, the birthday view keeps whatever text and tag it had before.
            IdCardValidator validator = new IdCardValidator();
            if(!validator.isValidatedAllIdcard(companyPeople.getIdCard())){
                Toast.makeText(getContext(), "同住人员1身份证输入有误", Toast.LENGTH_LONG).show();
                // An ID that fails validation shows the toast; the remaining fields are still filled.
            }else{
                // birth date is taken from the ID number (yyyyMMdd at positions 7-14, or yyMMdd
                // at positions 7-12 prefixed with 19 for a 15-digit ID)
                String birthday = validator.geBirthday(companyPeople.getIdCard());
                birthDayView.setText(birthday);
                // The tag holds the birthday followed by a midnight time, and getRelationData
                // returns this tag as the birth day. The text holds the date alone.
                birthDayView.setTag(birthday + " 00:00:00");
            }
        }

        if(StringUtils.isNotBlank(companyPeople.getPname())){
            nameView.setText(companyPeople.getPname());
        }

        // Only "1" (男) or "2" (女) is taken from the bean, and it is also stored as the tag.
        if(StringUtils.isNotBlank(companyPeople.getSex()) && ("1".equals(companyPeople.getSex()) || "2".equals(companyPeople.getSex()))){
            sexView.setText("1".equals(companyPeople.getSex()) ? "男" : "女");
            sexView.setTag(companyPeople.getSex());
        }else{
            // A missing or other sex code falls back to the ID through the inherited isMan, but
            // only when the ID validates. Otherwise sexView keeps its earlier text and tag.
            if(StringUtils.isNotBlank(companyPeople.getIdCard())){
                IdCardValidator validator = new IdCardValidator();
                if(validator.isValidatedAllIdcard(companyPeople.getIdCard())){
                    boolean sex = this.isMan(companyPeople.getIdCard());
                    if(sex){
                        sexView.setText("男");
                        sexView.setTag("1");
                    }else {
                        sexView.setText("女");
                        sexView.setTag("2");
                    }
                }
            }
        }


        if(StringUtils.isNotBlank(companyPeople.getHkAddress())){
            accountAddressView.setText(companyPeople.getHkAddress());
        }

        if(StringUtils.isNotBlank(companyPeople.getXzAddress())){
            currentAddressView.setText(companyPeople.getXzAddress());
        }else{
            // A null netAddress shows as empty text.
            currentAddressView.setText(netAddress);
        }

        if(StringUtils.isNotBlank(companyPeople.getWorkAddress())){
            unitView.setText(companyPeople.getWorkAddress());
        }

        if(StringUtils.isNotBlank(companyPeople.getProfessional())){
            // A new HashMap is passed each time, so whatever setViewTag puts into the map is not
            // kept by this fragment.
            setViewTag(professionalView, "cszy", companyPeople.getProfessional(), new HashMap<>());
        }

        if(StringUtils.isNotBlank(companyPeople.getMobile())){
            phoneView.setText(companyPeople.getMobile());
        }
    }

    /**
     * Birthday and sex use setClickable, so they stay enabled and only stop handling clicks. The
     * other views are enabled or disabled.
     */
    public void setIsEnable(boolean isEnable){
        relationshipView.setEnabled(isEnable);
        isLegal1View.setEnabled(isEnable);
        noLegalRemarkView.setEnabled(isEnable);
        idCardView.setEnabled(isEnable);
        nameView.setEnabled(isEnable);
        accountAddressView.setEnabled(isEnable);
        currentAddressView.setEnabled(isEnable);
        unitView.setEnabled(isEnable);
        professionalView.setEnabled(isEnable);
        phoneView.setEnabled(isEnable);
        birthDayView.setClickable(isEnable);
        sexView.setClickable(isEnable);
    }

    /**
     * Birthday and sex come from the view tags, so they are null if no fill set them. A blank ID
     * text, or the "暂无" placeholder written by clearView, returns null.
     */
    public LGTCompanyWithPeopleBean getRelationData(){
        LGTCompanyWithPeopleBean relation = new LGTCompanyWithPeopleBean();
        relation.setRealtion(relationshipView.getText().toString());
        // This tag is "" after clearView, "1" or "0" after setIsLegal, the bean's raw value after
        // a fill, and null if nothing ever set it.
        relation.setIsLegal((String)isLegal1View.getTag());
        relation.setRemark(noLegalRemarkView.getText().toString());
        relation.setIdCard(idCardView.getText().toString());
        relation.setPname(nameView.getText().toString());
        relation.setBirthDay((String) birthDayView.getTag());
        relation.setSex((String) sexView.getTag());
        relation.setHkAddress(accountAddressView.getText().toString());
        relation.setXzAddress(currentAddressView.getText().toString());
        relation.setWorkAddress(unitView.getText().toString());
        relation.setMobile(phoneView.getText().toString());
        // A profession picked on this page; the screen keeps it under this key, since the
        // view's own tag names the picker's list. Null leaves the stored one to the save.
        relation.setProfessional((String) professionalView.getTag(R.id.tv_other_professional));
        // The bean is built first and then dropped if the ID text is blank or still the
        // placeholder.
        if(StringUtils.isBlank(relation.getIdCard()) || "暂无".equals(relation.getIdCard())){
            return null;
        }
        return relation;
    }

    /**
     * Resets the texts, the legal, birthday and sex tags and a picked profession.
     */
    public void clearView(){
        relationshipView.setText("");
        // The legal tag is reset to "" rather than null, so a later getRelationData returns an
        // empty flag, not null.
        isLegal1View.setText("暂无");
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
        // Clears only the keyed tag that getRelationData reads. The view's plain tag is left as it
        // was.
        professionalView.setTag(R.id.tv_other_professional, null);
        phoneView.setText("暂无");
    }

    /**
     * Any value other than "1", null included, shows 否 with tag "0" and shows the remark row. That
     * branch keeps the remark text, whereas "1" clears it.
     */
    public void setIsLegal(String isLegal){
        if("1".equals(isLegal)){
            isLegal1View.setText("是");
            isLegal1View.setTag("1");
            remarkView.setVisibility(View.GONE);
            noLegalRemarkView.setText("");
        }else{
            isLegal1View.setText("否");
            isLegal1View.setTag("0");
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only GONE clears the remark text; INVISIBLE or VISIBLE keeps it.
     */
    public void setNoLegalRemarkVisibility(int visible){
        remarkView.setVisibility(visible);
        if(visible == View.GONE){
            noLegalRemarkView.setText("");
        }
    }

    public String getRelation(){
        return this.relationshipView.getText().toString();
    }

    /**
     * Returns the shown text, which is "暂无" after clearView rather than empty.
     */
    public String getIdCard(){
        return this.idCardView.getText().toString();
    }
}
