/*
 * Shows the insurance and qualification part of a check-in form: technical level, labour contract
 * status and five kinds of social insurance. The technical level is filled through setViewTag with
 * key "jsdj". Every other field is a yes/no flag whose raw code is kept in the view's tag while
 * its text shows a label, and the getters return those tags. The view is inflated anew on each
 * onCreateView, which must run before the other methods.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

import java.util.Map;

/**
 * 流动人口登记入住表单6  保险及技术职称信息
 */

public class ApplyLGTCheckIn6Fragment extends LGTBaseFragment {
    private View view;

    //专业技术等级
    private TextView technologyLevelView;

    //劳动合同签订情况
    private TextView contractView;

    //养老保险
    private TextView oldView;

    //医疗保险
    private TextView medicalView;

    //失业保险
    private TextView unemploymentView;

    //工伤保险
    private TextView occupationalInjury;

    //生育保险
    private TextView fertilityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_6, container, false);
        initView();
        return view;
    }

    private void initView() {
        technologyLevelView = (TextView) view.findViewById(R.id.tv_registrar_technology_level);

        contractView = (TextView) view.findViewById(R.id.tv_registrar_contract);

        oldView = (TextView) view.findViewById(R.id.tv_registrar_old);

        medicalView = (TextView) view.findViewById(R.id.tv_registrar_medical);

        unemploymentView = (TextView) view.findViewById(R.id.tv_registrar_unemployment);

        occupationalInjury = (TextView) view.findViewById(R.id.tv_registrar_occupational_injury);

        fertilityView = (TextView) view.findViewById(R.id.tv_registrar_fertility);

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
        setViewTag(technologyLevelView,"jsdj",currentData.getZcjsdj(),currentDatamap);
        // The contract view's tag keeps the raw code, which may be null; getLDHTQK returns it.
        contractView.setText("1".equals(currentData.getLdhtqk()) ? "有":"无");
        contractView.setTag(currentData.getLdhtqk());
        // Only the exact string "1" shows "有"; null, "0" or any other code shows "无" while the tag
        // keeps the code as given. For example, a code of "2" displays "无", but getOldTag returns
        // "2".
        oldView.setText("1".equals(currentData.getYlbx()) ? "有":"无");
        oldView.setTag(currentData.getYlbx());

        medicalView.setText("1".equals(currentData.getYilbx()) ? "有":"无");
        medicalView.setTag(currentData.getYilbx());

        unemploymentView.setText("1".equals(currentData.getSybx()) ? "有":"无");
        unemploymentView.setTag(currentData.getSybx());

        occupationalInjury.setText("1".equals(currentData.getGsbx()) ? "有":"无");
        occupationalInjury.setTag(currentData.getGsbx());
        fertilityView.setText("1".equals(currentData.getSyubx()) ? "有":"无");
        fertilityView.setTag(currentData.getSyubx());
    }


    /**
     * Only the clickable flag changes; the views' enabled state is left as it is.
     */
    public void setIsEnable(boolean enable) {
        technologyLevelView.setClickable(enable);
        contractView.setClickable(enable);
        oldView.setClickable(enable);
        medicalView.setClickable(enable);
        unemploymentView.setClickable(enable);
        occupationalInjury.setClickable(enable);
        fertilityView.setClickable(enable);

    }

    /**
     * Returns whatever was last stored as the tag, cast to String; after setCheckInDataAndShow it
     * is null if the bean's code was null.
     */
    public String getLDHTQK() {
        return (String) contractView.getTag();
    }

    public String getOldTag() {
        return (String) oldView.getTag();
    }

    public String getMedicalTag() {
        return (String) medicalView.getTag();
    }

    public String getUnemploymentTag() {
        return (String) unemploymentView.getTag();
    }

    public String getOccupationalInjuryTag() {
        return (String) occupationalInjury.getTag();
    }

    public String getFertilityTag() {
        return (String) fertilityView.getTag();
    }

}
