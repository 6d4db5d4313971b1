/*
 * Shows the marriage and family-planning part of a check-in form: whether the spouse travels
 * along, the numbers of sons and daughters, the family-planning status and the certificate number.
 * setCheckInDataAndShow fills the status through setViewTag with key "hyqk" and fills the others
 * straight from the bean. setIsEnable toggles editing, and the getters read back the shown values.
 * The view is inflated anew on each onCreateView, which must run first.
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
 * 流动人口登记入住表单7 婚姻信息及计划生育信息
 */

public class ApplyLGTCheckIn7Fragment extends LGTBaseFragment {

    private View view;

    //配偶是否同行
    private TextView couplePeerView;

    //生育男孩
    private EditText boysView;

    //生育女孩
    private EditText girlsView;

    //计划生育状态
    private TextView fertilityStatusView;

    //生育证号码
    private EditText fertilityNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_7, container, false);
        initView();
        return view;
    }

    private void initView() {

        couplePeerView = (TextView) view.findViewById(R.id.tv_registrar_couple_peer);
        boysView = (EditText) view.findViewById(R.id.et_registrar_boys);
        girlsView = (EditText) view.findViewById(R.id.et_registrar_girls);
        fertilityStatusView = (TextView) view.findViewById(R.id.tv_registrar_fertility_status);

        fertilityNumber = (EditText) view.findViewById(R.id.et_registrar_fertility_number);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public void setCheckInDataAndShow(LGTCheckInBean currentData,Map<String, Object> currentDatamap) {
        // A null bean throws here, before any view is changed.
        setViewTag(fertilityStatusView, "hyqk", currentData.getHybycs(),currentDatamap);
        // The counts are shown as the stored text; a null value leaves the field empty.
        boysView.setText( currentData.getYsynhs() );
        girlsView.setText( currentData.getYsynvhs() );
        // Only "1" shows "是"; anything else, including null, shows "否", and the tag keeps the raw
        // code for getCouplePeerTag.
        couplePeerView.setText("1".equals(currentData.getPotx()) ? "是":"否");
        couplePeerView.setTag(currentData.getPotx());
        fertilityNumber.setText(currentData.getHyzjbh());
    }


    public void setIsEnable(boolean enable) {
        fertilityStatusView.setClickable(enable);
        boysView.setEnabled(enable);
        girlsView.setEnabled(enable);
        couplePeerView.setClickable(enable);
        fertilityNumber.setEnabled(enable);
    }

    public String getCouplePeerTag() {
        return (String) couplePeerView.getTag();
    }

    /**
     * Returns the text as typed, possibly empty; no numeric check is done here.
     */
    public String getBoys() {
        return boysView.getText().toString();
    }

    public String getGirls() {
        return girlsView.getText().toString();
    }

    public String getFertilityNumber() {
        return fertilityNumber.getText().toString();
    }
}
