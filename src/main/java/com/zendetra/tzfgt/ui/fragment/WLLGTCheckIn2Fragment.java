/*
 * Second check-in page: it builds its views once, fills three dictionary fields and a remark from
 * a check-in bean through the base class's setViewTag, toggles editing and returns the remark. The
 * root view is kept across onCreateView calls and detached in onDestroyView, so the same root can
 * be returned again.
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

public class WLLGTCheckIn2Fragment extends LGTBaseFragment {
    private TextView marriageView;
    private TextView cultureView;
    private TextView politicsStatusView;
    private TextView carryThingView;
    private EditText carryThingDescribeView;
    private EditText markView;
    private View view;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.e("error!!!", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("error!!!", "onCreateView");
        // Inflating only when view is null reuses the same root and the fields bound by initView
        // when the fragment's view is recreated. This relies on onDestroyView removing the root
        // from its old parent.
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
        marriageView = view.findViewById(R.id.tv_registrar_marriage);
        cultureView = view.findViewById(R.id.tv_registrar_culture);
        politicsStatusView = view.findViewById(R.id.tv_registrar_politics_status);
        carryThingView = view.findViewById(R.id.tv_registrar_carry_thing);
        carryThingDescribeView = view.findViewById(R.id.tv_registrar_carry_thing_describe);
        markView = view.findViewById(R.id.et_registrar_mark);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("error!!!", "onDestroyView");
        // The reuse above depends on this removal: returning a View that still has a parent makes
        // the framework throw IllegalStateException when it adds the view.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            Log.e("error!!!", "view remove");
            parent.removeView(view);
        }
    }

    public void setCheckInDataAndShow(LGTCheckInBean checkInBean, Map<String, Object> typeCodeBeanMap) {
        setViewTag(marriageView, "hyzk", checkInBean.getHyzk(), typeCodeBeanMap);
        setViewTag(cultureView, "whcd", checkInBean.getWhcd(), typeCodeBeanMap);
        setViewTag(politicsStatusView, "zzmm", checkInBean.getZzmm(), typeCodeBeanMap);
        // A blank remark clears the field rather than leaving older text in place.
        markView.setText(StringUtils.isNotBlank(checkInBean.getBz()) ? checkInBean.getBz() : "");
    }

    /**
     * The four dictionary-style views are only made non-clickable, while the two EditTexts are
     * disabled.
     */
    public void setIsEnable(boolean isEnable) {
        marriageView.setClickable(isEnable);
        cultureView.setClickable(isEnable);
        politicsStatusView.setClickable(isEnable);
        carryThingView.setClickable(isEnable);
        carryThingDescribeView.setEnabled(isEnable);
        markView.setEnabled(isEnable);
    }

    public String getRemark() {
        return markView.getText().toString();
    }
}
