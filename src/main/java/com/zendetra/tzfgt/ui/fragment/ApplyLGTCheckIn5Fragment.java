/*
 * Shows the work part of a check-in form: profession, employer, the employer's contact person,
 * phone and address. setCheckInDataAndShow fills the profession through setViewTag with key "cszy"
 * and fills the four text fields straight from the bean. setIsEnable toggles editing, and the
 * getters read back what is shown. The view is inflated anew on each onCreateView, which must run
 * before any of these methods.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

import java.util.Map;

/**
 * 流动人口登记入住表单5   工作信息
 */

public class ApplyLGTCheckIn5Fragment extends LGTBaseFragment {
    private LGTCheckInBean currentData;
    private View view;

    //从事单位
    private TextView unitView;

    //从事职业
    private TextView professionalView;

    //单位负责人
    private EditText unitHeadView;

    //单位电话
    private EditText unitPhoneView;

    //单位地址
    private EditText unitAddressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_5, container, false);
        initView();
        return view;
    }


    private void initView() {
        professionalView = (TextView) view.findViewById(R.id.tv_registrar_professional);

        unitHeadView = (EditText) view.findViewById(R.id.et_registrar_unit_head);

        unitPhoneView = (EditText) view.findViewById(R.id.et_registrar_unit_phone);

        unitAddressView = (EditText) view.findViewById(R.id.et_registrar_unit_address);

        unitView = (TextView) view.findViewById(R.id.et_registrar_unit);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }


    /**
     * A null bean throws before any view changes; a null field value in the bean leaves the
     * matching text field empty, since TextView shows null text as empty.
     */
    public void setCheckInDataAndShow(LGTCheckInBean currentData, Map<String, Object> currentDatamap) {

        setViewTag(professionalView,"cszy",currentData.getCszy(),currentDatamap);
        unitHeadView.setText(currentData.getGzdwfzr());
        unitPhoneView.setText(currentData.getDwdh());
        unitAddressView.setText(currentData.getGzdz());
        unitView.setText(currentData.getGzcs());
    }


    /**
     * Profession, address, phone and employer change their enabled state; the contact-person field
     * only has its clickable flag changed.
     */
    public void setIsEnable(boolean enable) {
        professionalView.setEnabled(enable);
        unitAddressView.setEnabled(enable);
        unitPhoneView.setEnabled(enable);
        unitView.setEnabled(enable);
        unitHeadView.setClickable(enable);
    }

    /**
     * Each getter returns the current text, possibly empty but never null.
     */
    public String getUnitHead() {
        return unitHeadView.getText().toString();
    }

    public String getUnitPhone() {
        return unitPhoneView.getText().toString();
    }

    public String getUnitAddress() {
        return unitAddressView.getText().toString();
    }

    public String getUnit() {
        return unitView.getText().toString();
    }

}
