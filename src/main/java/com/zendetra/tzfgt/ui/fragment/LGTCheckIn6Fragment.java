/*
 * Shows step six of the check-in form: technical level plus six yes/no items covering the labor
 * contract and five insurance types. setCheckInDataAndShow turns each raw flag into display text
 * and keeps the raw value as the view's tag. The getters return those tags, so the host reads
 * codes, not labels. Views must be bound by onCreateView before any call.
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
 * 人口登记-登记员-入住登记6
 */
public class LGTCheckIn6Fragment extends LGTBaseFragment{
    private View view;

    private TextView technologyLevelView, contractView, oldView, medicalView, unemploymentView, occupationalInjury, fertilityView;

    public LGTCheckIn6Fragment() {
    }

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

    private void initView(){
        technologyLevelView = (TextView) view.findViewById(R.id.tv_registrar_technology_level);
        contractView = (TextView) view.findViewById(R.id.tv_registrar_contract);
        oldView = (TextView) view.findViewById(R.id.tv_registrar_old);
        medicalView = (TextView) view.findViewById(R.id.tv_registrar_medical);
        unemploymentView = (TextView) view.findViewById(R.id.tv_registrar_unemployment);
        occupationalInjury = (TextView) view.findViewById(R.id.tv_registrar_occupational_injury);
        fertilityView = (TextView) view.findViewById(R.id.tv_registrar_fertility);
        // Set after all seven lookups, so the base-class flag means every view is ready.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the retained root from its former parent after the view hierarchy is torn down.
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
        // The technical level goes through the base-class setViewTag with key "jsdj" and the
        // params map.
        setViewTag(technologyLevelView, "jsdj", bean.getZcjsdj(), params);
        // Only the exact string "1" shows 有; any other value, including null or empty, shows 无.
        // Example: "1" gives 有 with tag "1", and "0" gives 无 with tag "0".
        contractView.setText("1".equals(bean.getLdhtqk()) ? "有" : "无");
        // The tag keeps the raw value, not the label, so a null flag yields a null tag and
        // getLDHTQK returns null.
        contractView.setTag(bean.getLdhtqk());
        oldView.setText("1".equals(bean.getYlbx()) ? "有" : "无");
        oldView.setTag(bean.getYlbx());
        medicalView.setText("1".equals(bean.getYilbx()) ? "有" : "无");
        medicalView.setTag(bean.getYilbx());
        unemploymentView.setText("1".equals(bean.getSybx()) ? "有" : "无");
        unemploymentView.setTag(bean.getSybx());
        occupationalInjury.setText("1".equals(bean.getGsbx()) ? "有" : "无");
        occupationalInjury.setTag(bean.getGsbx());
        fertilityView.setText("1".equals(bean.getSyubx()) ? "有" : "无");
        fertilityView.setTag(bean.getSyubx());
    }


    /**
     * Only clickability changes; the displayed values stay as they are.
     */
    public void setIsEnable(boolean isEnable){
        technologyLevelView.setClickable(isEnable);
        contractView.setClickable(isEnable);
        oldView.setClickable(isEnable);
        medicalView.setClickable(isEnable);
        unemploymentView.setClickable(isEnable);
        occupationalInjury.setClickable(isEnable);
        fertilityView.setClickable(isEnable);
    }

    /**
     * Casts the tag to String; before setCheckInDataAndShow runs, no tag is set and null comes
     * back.
     */
    public String getLDHTQK(){
        return (String) contractView.getTag();
    }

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
