/*
 * Second page of the check-in form, holding marriage, culture, politics status, carried-item
 * fields and a remark. It inflates its layout once and reuses it when the view is recreated. It
 * fills the coded fields from a record through the inherited setViewTag, toggles editability and
 * returns only the remark text.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

import java.util.Map;

public class LGTCheckIn2Fragment extends LGTBaseFragment {

    private Context mContext;

    private View view;
    private TextView marriageView, cultureView, politicsStatusView, carryThingView;
    private EditText carryThingDescribeView, markView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.e("error!!!", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("error!!!", "onCreateView");
        // The inflated view is kept in the field and reused on later calls, so initView runs only
        // once.
        if (view == null) {
            Log.e("error!!!", "newView");
            view = inflater.inflate(R.layout.fragment_lgt_check_in_2, container, false);
            if (view == null) {
                Log.e("error!!!", "view为空");
            }
            initView();
        }
        return view;
    }

    private void initView() {
        marriageView = (TextView) view.findViewById(R.id.tv_registrar_marriage);
        cultureView = (TextView) view.findViewById(R.id.tv_registrar_culture);
        politicsStatusView = (TextView) view.findViewById(R.id.tv_registrar_politics_status);
        carryThingView = (TextView) view.findViewById(R.id.tv_registrar_carry_thing);
        carryThingDescribeView = (EditText) view.findViewById(R.id.tv_registrar_carry_thing_describe);
        markView = (EditText) view.findViewById(R.id.et_registrar_mark);
        // Set once the views are found, though the methods in this class do not check it.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("error!!!", "onDestroyView");
        // Detaching the kept view from its old container lets onCreateView return it again, since
        // Android will not add a view that still has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            Log.e("error!!!", "view remove");
            parent.removeView(view);
        }
    }

    //上一页，下一页呈现本页数据
    public void setCheckInDataAndShow(LGTCheckInBean registrarBean, Map<String, Object> typeMap) {
        // No viewPrepare check here; any exception, including one from a null record, is caught
        // and printed and leaves the later fields unset.
        try {
            setViewTag(marriageView, "hyzk", registrarBean.getHyzk(), typeMap);
            setViewTag(cultureView, "whcd", registrarBean.getWhcd(), typeMap);
            setViewTag(politicsStatusView, "zzmm", registrarBean.getZzmm(), typeMap);
            if (markView != null && registrarBean != null) {
                // The remark is cleared to an empty string when the record has none.
                markView.setText(StringUtils.isNotBlank(registrarBean.getBz()) ? registrarBean.getBz() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEnable(boolean enable) {
        try {
            // The four TextViews only lose clickability, while the two text inputs are disabled.
            marriageView.setClickable(enable);
            cultureView.setClickable(enable);
            politicsStatusView.setClickable(enable);
            carryThingView.setClickable(enable);
            carryThingDescribeView.setEnabled(enable);
            markView.setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRemark() {
        // Reads the text directly, so onCreateView must have run first.
        return markView.getText().toString();
    }
}
