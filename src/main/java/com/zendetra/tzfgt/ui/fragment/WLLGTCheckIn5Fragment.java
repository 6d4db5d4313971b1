/*
 * Shows and reads back the work-unit section of a check-in record. After onCreateView binds the
 * four views, setCheckInDataAndShow fills them from a record. setIsEnable locks or unlocks all
 * four, and the three getters read the edited text back for saving. Every method here needs
 * onCreateView to have run, since the view fields are null before then.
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

public class WLLGTCheckIn5Fragment extends LGTBaseFragment {
    private View view;
    private TextView professionalView;
    private EditText unitHeadView;
    private EditText unitPhoneView;
    private EditText unitAddressView;

    private LGTCheckInBean currentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_5, container, false);
        initView();
        return view;
    }

    private void initView() {
        professionalView = view.findViewById(R.id.tv_registrar_professional);
        unitHeadView = view.findViewById(R.id.et_registrar_unit_head);
        unitPhoneView = view.findViewById(R.id.et_registrar_unit_phone);
        unitAddressView = view.findViewById(R.id.et_registrar_unit_address);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }

    }

    public void setCheckInDataAndShow(LGTCheckInBean record, Map<String, Object> map) {
        // The profession is not set as plain text. The view, the "cszy" key, the record's code and
        // the caller's map all go to the inherited setViewTag.
        setViewTag(professionalView, "cszy", record.getCszy(), map);
        unitHeadView.setText(record.getGzdwfzr());
        unitPhoneView.setText(record.getDwdh());
        unitAddressView.setText(record.getGzdz());
    }

    /**
     * Uses setEnabled, so the edit texts stop taking input as well as clicks, and the profession
     * view stops responding.
     */
    public void setIsEnable(boolean enable){
        professionalView.setEnabled(enable);
        unitAddressView.setEnabled(enable);
        unitPhoneView.setEnabled(enable);
        unitHeadView.setEnabled(enable);
    }
    /**
     * Returns the current text as typed: an empty string when the field is blank, with no trimming
     * or checking.
     */
    public String getUnitHead(){
        return unitHeadView.getText().toString();
    }

    public String getUnitPhone(){
        return unitPhoneView.getText().toString();
    }
    public String getUnitAddress(){
        return unitAddressView.getText().toString();
    }
}
