/*
 * Shows the personal-information part of a check-in form: marriage status, education, political
 * status, carried items and a remark. The inflated view is kept in a field and reused by later
 * onCreateView calls, so values the user entered survive the view being destroyed. onDestroyView
 * detaches that view from its old parent so it can be returned again. setCheckInDataAndShow fills
 * three lookup fields through setViewTag and fills the remark from the bean. setIsEnable switches
 * editing on or off, and getRemark reads the remark back; all of these need onCreateView to have
 * run first.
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

/**
 * 流动人口登记入住表单2   个人信息
 */

public class ApplyLGTCheckIn2Fragment extends LGTBaseFragment {
    private Context mContext;
    private View view;
    //婚姻状况
    private TextView marriageView;
    //文化程度
    private TextView cultureView;
    //政治面貌
    private TextView politicsStatusView;
    //携带物品
    private TextView carryThingView;
    private EditText carryThingDescribeView;
    private EditText markView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.e("error!!!","onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("error!!!","onCreateView");
        // Inflate and look up the child views only on the first call; later calls return the same
        // view with whatever the user typed still in it.
        if(view == null){
            Log.e("error!!!","newView");
            view = inflater.inflate(R.layout.fragment_lgt_check_in_2, container, false);
            if(view == null){
                Log.e("error!!!","view为空");
            }
            initView();
        }
        return view;
    }
    private void initView(){
        marriageView = (TextView) view.findViewById(R.id.tv_registrar_marriage);
        cultureView = (TextView) view.findViewById(R.id.tv_registrar_culture);
        politicsStatusView = (TextView) view.findViewById(R.id.tv_registrar_politics_status);
        carryThingView = (TextView) view.findViewById(R.id.tv_registrar_carry_thing);
        carryThingDescribeView = (EditText) view.findViewById(R.id.tv_registrar_carry_thing_describe);
        markView = (EditText) view.findViewById(R.id.et_registrar_mark);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("error!!!","onDestroyView");
        // A view that still has a parent cannot be added to another container, so removing it here
        // lets the retained view be returned by the next onCreateView.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            Log.e("error!!!","view remove");
            parent.removeView(view);
        }
    }

    public void setCheckInDataAndShow(LGTCheckInBean bean,Map<String, Object> currentDatamap) {
        // The bean's getters run before the null check on bean, so a null bean throws here, is
        // caught below, and nothing is shown.
        try {
            setViewTag(marriageView,"hyzk",bean.getHyzk(),currentDatamap);
            setViewTag(cultureView,"whcd",bean.getWhcd(),currentDatamap);
            setViewTag(politicsStatusView,"zzmm",bean.getZzmm(),currentDatamap);
            if(markView!=null) {
                if(bean!=null){
                    // A null, empty or whitespace-only remark clears the field instead of leaving
                    // an older value in it.
                    markView.setText( StringUtils.isNotBlank(bean.getBz())?bean.getBz():"");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setIsEnable(boolean enable) {
        // If this is called before onCreateView the fields are null; the first
        // NullPointerException is caught and the remaining views are left unchanged.
        try {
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


    /**
     * Returns the text as typed, possibly empty; it throws if onCreateView has not run.
     */
    public String getRemark() {
        return markView.getText().toString();
    }
}
