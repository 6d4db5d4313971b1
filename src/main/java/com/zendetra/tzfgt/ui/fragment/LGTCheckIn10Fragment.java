/*
 * Shows three read-only fields of a check-in record and hands back what is displayed:
 * setCheckInDataAndShow fills them from an LGTCheckInBean, and the getters read values back from
 * view tags or text. The views exist only after onCreateView has run initView, which sets
 * viewPrepare, so filling and reading need that to have happened first.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.enums.JKMEnums;

public class LGTCheckIn10Fragment extends LGTBaseFragment {

    // UI references.
    private View view;

    private TextView mffdView;

    private TextView mztView;

    private TextView hmcmyyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_10, container, false);
        initView();
        return view;
    }

    private void initView() {

        mffdView = (TextView) view.findViewById(R.id.tv_jkm_mffd);
        mztView = (TextView) view.findViewById(R.id.tv_jkm_mzt);
        hmcmyyView = (TextView) view.findViewById(R.id.tv_jkm_hmcmyy);

        // Set last so isViewPrepare reports true only once all three views have been looked up.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the inflated view from its parent if it still has one; a view with no parent is
        // left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Null input and empty fields leave the current display unchanged. The mzt key is shown as its
     * JKMEnums value and stored as the key in the tag, and an unknown key shows nothing. The
     * reason text is set only for codes other than GREEN.
     */
    public void setCheckInDataAndShow(LGTCheckInBean checkInBean) {
        if(checkInBean == null) {
            return;
        }
        if(!TextUtils.isEmpty(checkInBean.getMffd())) {
            mffdView.setText(checkInBean.getMffd());
            mffdView.setTag(checkInBean.getMffd());
        }
        if(!TextUtils.isEmpty(checkInBean.getMzt())) {
            JKMEnums jkmEnums = JKMEnums.getByKey(checkInBean.getMzt());
            if(jkmEnums != null) {
                mztView.setText(jkmEnums.getValue());
                mztView.setTag(jkmEnums.getKey());
                if(jkmEnums != JKMEnums.GREEN) {
                    hmcmyyView.setText(checkInBean.getHmcmyy());
                }
            }
        }
    }

    /**
     * Returns the tag set by setCheckInDataAndShow, or null if no mffd value has been shown yet.
     */
    public String getMffd() {
        return (String) mffdView.getTag();
    }

    public String getMzt() {
        return (String) mztView.getTag();
    }

    /**
     * Reads the displayed text rather than a tag, so it reflects whatever setCheckInDataAndShow
     * last wrote for non-GREEN codes.
     */
    public String getReason() {
        return (String) hmcmyyView.getText();
    }

}
