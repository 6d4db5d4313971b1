/*
 * Shows step five of the check-in form: occupation and work-unit details. setCheckInDataAndShow
 * fills the views from an LGTCheckInBean, and setIsEnable switches editing. The getters read back
 * the current text so the host can collect edits. All calls need the views bound by onCreateView
 * first.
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
 * 人口登记-登记员-入住登记5
 */
public class LGTCheckIn5Fragment extends LGTBaseFragment{
    private View view;

    private TextView professionalView, unitView;

    private EditText unitHeadView, unitPhoneView, unitAddressView;

    private LGTCheckInBean currentData;

    public LGTCheckIn5Fragment() {
    }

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

    private void initView(){
        professionalView = (TextView) view.findViewById(R.id.tv_registrar_professional);
        unitHeadView = (EditText) view.findViewById(R.id.et_registrar_unit_head);
        unitPhoneView = (EditText) view.findViewById(R.id.et_registrar_unit_phone);
        unitAddressView = (EditText) view.findViewById(R.id.et_registrar_unit_address);
        unitView = (TextView) view.findViewById(R.id.et_registrar_unit);

        // Set last, so the base-class flag is raised only after all five views are found.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the retained root from its old parent so it is not left attached after the view
        // is destroyed.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
    }

    /**
     * 设置数据
     * @param bean
     * @param params
     */
    public void setCheckInDataAndShow(LGTCheckInBean bean, Map<String, Object> params){
        // The occupation code goes through the base-class setViewTag with key "cszy" and the
        // params map; the other four fields are plain text copies of the bean.
        setViewTag(professionalView, "cszy", bean.getCszy(), params);
        unitHeadView.setText(bean.getGzdwfzr());
        unitPhoneView.setText(bean.getDwdh());
        unitAddressView.setText(bean.getGzdz());
        unitView.setText(bean.getGzcs());
    }


    public void setIsEnable(boolean isEnable){
        professionalView.setEnabled(isEnable);
        unitAddressView.setEnabled(isEnable);
        unitPhoneView.setEnabled(isEnable);
        unitView.setEnabled(isEnable);
        // The unit-head field changes clickability rather than enabled state, unlike the three
        // views above.
        unitHeadView.setClickable(isEnable);
    }

    /**
     * Getters return whatever text is shown now, edited or not; an empty field gives an empty
     * string.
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
    public String getUnit(){
        return unitView.getText().toString();
    }
}
