/*
 * Shows the skill-level and social-insurance section of a check-in record. setCheckInDataAndShow
 * turns each insurance flag into a 有/无 label and keeps the raw flag as that view's tag. The
 * get...Tag methods hand the raw flag back, so for saving the tag is the value that counts, not
 * the label. setIsEnable toggles clickability on all seven bound views.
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

public class WLLGTCheckIn6Fragment extends LGTBaseFragment {
    private View view;
    private TextView technologyLevelView;
    private TextView contractView;
    private TextView oldView;
    private TextView medicalView;
    private TextView unemploymentView;
    private TextView occupationalInjury;
    private TextView fertilityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_6, container, false);
        initView();
        return view;
    }


    private void initView() {
        technologyLevelView = view.findViewById(R.id.tv_registrar_technology_level);
        contractView = view.findViewById(R.id.tv_registrar_contract);
        oldView = view.findViewById(R.id.tv_registrar_old);
        medicalView = view.findViewById(R.id.tv_registrar_medical);
        unemploymentView = view.findViewById(R.id.tv_registrar_unemployment);
        occupationalInjury = view.findViewById(R.id.tv_registrar_occupational_injury);
        fertilityView = view.findViewById(R.id.tv_registrar_fertility);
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
        // The skill level is filled by the inherited setViewTag, using the "jsdj" key and the
        // record's getZcjsdj code, not by setText.
        setViewTag(technologyLevelView, "jsdj", record.getZcjsdj(), map);
        // Only the exact string "1" shows 有; "0", an empty string or null all show 无. For example,
        // getYlbx() = "1" gives text 有 with tag "1", while null gives 无 with tag null. The same
        // rule holds for the four flags below.
        oldView.setText("1".equals(record.getYlbx()) ? "有" : "无");
        oldView.setTag(record.getYlbx());
        medicalView.setText("1".equals(record.getYilbx()) ? "有" : "无");
        medicalView.setTag(record.getYilbx());
        unemploymentView.setText("1".equals(record.getSybx()) ? "有" : "无");
        unemploymentView.setTag(record.getSybx());
        occupationalInjury.setText("1".equals(record.getGsbx()) ? "有" : "无");
        occupationalInjury.setTag(record.getGsbx());
        fertilityView.setText("1".equals(record.getSyubx()) ? "有" : "无");
        fertilityView.setTag(record.getSyubx());
    }

    /**
     * Only setClickable changes here. The views stay enabled and keep their look; they just stop
     * or start handling clicks.
     */
    public void setIsEnable(boolean enable){
        technologyLevelView.setClickable(enable);
        contractView.setClickable(enable);
        oldView.setClickable(enable);
        medicalView.setClickable(enable);
        unemploymentView.setClickable(enable);
        occupationalInjury.setClickable(enable);
        fertilityView.setClickable(enable);
    }

    /**
     * Returns the raw flag stored by setCheckInDataAndShow, or null if none was stored. The cast
     * requires that anything else setting this tag stores a String, otherwise it throws
     * ClassCastException. The same holds for the getters below.
     */
    public String getOldTag(){
        return (String) oldView.getTag();
    }

    public String getMedicalTag(){
        return (String) medicalView.getTag();
    }

    public String getUnemploymentTag(){
        return (String) unemploymentView.getTag();
    }

    public String getOccupationalInjuryTag(){
        return (String) occupationalInjury.getTag();
    }

    public String getFertilityTag(){
        return (String) fertilityView.getTag();
    }
}
