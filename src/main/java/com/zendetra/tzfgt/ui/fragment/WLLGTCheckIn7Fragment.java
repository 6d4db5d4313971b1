/*
 * Shows and reads back the family section of a check-in record. setCheckInDataAndShow writes the
 * children counts and the number as text. It passes the status code to the inherited setViewTag
 * and stores the couple flag as a tag under a 是/否 label. setIsEnable disables the three edit texts
 * and makes the two picker views unclickable. The getters return the edited text or the stored
 * flag.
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

public class WLLGTCheckIn7Fragment extends LGTBaseFragment {
    private View view;
    private TextView couplePeerView;
    private EditText boysView;
    private EditText girlsView;
    private TextView fertilityStatusView;
    private EditText fertilityNumber;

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


    private void initView() {
        couplePeerView = view.findViewById(R.id.tv_registrar_couple_peer);
        boysView = view.findViewById(R.id.et_registrar_boys);
        girlsView = view.findViewById(R.id.et_registrar_girls);
        fertilityStatusView = view.findViewById(R.id.tv_registrar_fertility_status);
        fertilityNumber = view.findViewById(R.id.et_registrar_fertility_number);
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
        // The status view is filled by the base class's setViewTag with the "hyqk" key and the
        // getHybycs code, not by setText.
        setViewTag(fertilityStatusView, "hyqk", record.getHybycs(), map);
        boysView.setText(record.getYsynhs());
        girlsView.setText(record.getYsynvhs());
        // Only "1" shows 是; anything else, null included, shows 否. The tag keeps the raw value, so
        // getCouplePeerTag can return null.
        couplePeerView.setText("1".equals(record.getPotx()) ? "是" : "否");
        couplePeerView.setTag(record.getPotx());
        fertilityNumber.setText(record.getHyzjbh());
    }

    /**
     * The edit texts are disabled outright. The two pickers only lose click handling and stay
     * enabled.
     */
    public void setIsEnable(boolean enable){
        fertilityStatusView.setClickable(enable);
        boysView.setEnabled(enable);
        girlsView.setEnabled(enable);
        couplePeerView.setClickable(enable);
        fertilityNumber.setEnabled(enable);
    }

    public String getCouplePeerTag(){
        return (String) couplePeerView.getTag();
    }

    /**
     * Returns the typed text with no numeric check. A blank field comes back as an empty string,
     * not 0.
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
