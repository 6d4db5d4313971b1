/*
 * Shows step seven of the check-in form: marriage and fertility details, with counts of sons and
 * daughters. setCheckInDataAndShow copies values from an LGTCheckInBean into the views, and
 * setIsEnable switches editing. The getters return the current text or tag for the host to
 * collect. Views must be bound in onCreateView first.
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
 * 人口登记-登记员-入住登记7
 */
public class LGTCheckIn7Fragment extends LGTBaseFragment{
    private View view;

    private TextView couplePeerView, fertilityStatusView;
    private EditText boysView, girlsView, fertilityNumber;
    public LGTCheckIn7Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_7, container, false);
        initView();
        return view;
    }

    private void initView(){
        couplePeerView = (TextView) view.findViewById(R.id.tv_registrar_couple_peer);
        boysView = (EditText) view.findViewById(R.id.et_registrar_boys);
        girlsView = (EditText) view.findViewById(R.id.et_registrar_girls);
        fertilityStatusView = (TextView) view.findViewById(R.id.tv_registrar_fertility_status);
        fertilityNumber = (EditText) view.findViewById(R.id.et_registrar_fertility_number);
        // Set once all five views are found.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the retained root from its old parent once the view is destroyed.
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
        // Marital status is handed to the base-class setViewTag under key "hyqk" with the params
        // map.
        setViewTag(fertilityStatusView, "hyqk", bean.getHybycs(), params);
        boysView.setText(bean.getYsynhs());
        girlsView.setText(bean.getYsynvhs());
        // Only "1" shows 是; anything else, null included, shows 否, while the tag keeps the raw
        // value for getCouplePeerTag.
        couplePeerView.setText("1".equals(bean.getPotx()) ? "是" : "否");
        couplePeerView.setTag(bean.getPotx());
        fertilityNumber.setText(bean.getHyzjbh());
    }


    /**
     * Text inputs switch enabled state; the two selectors change only clickability.
     */
    public void setIsEnable(boolean isEnable){
        fertilityStatusView.setClickable(isEnable);
        boysView.setEnabled(isEnable);
        girlsView.setEnabled(isEnable);
        couplePeerView.setClickable(isEnable);
        fertilityNumber.setEnabled(isEnable);
    }

    public String getCouplePeerTag(){
        return (String) couplePeerView.getTag();
    }
    /**
     * Child counts come back as raw text with no number check; an empty field gives an empty
     * string.
     */
    public String getBoys(){
        return boysView.getText().toString();
    }
    public String getGirls(){
        return girlsView.getText().toString();
    }
    public String getFertilityNumber(){
        return fertilityNumber.getText().toString();
    }

}
