/*
 * Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter: the text footer shown below the content
 * while it is pulled up and while more is loading ("上拉加载更多" / "释放立即加载" / "正在加载..." /
 * "加载完成").
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {

    private static final int HEIGHT_DP = 50;

    private TextView mTitleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(HEIGHT_DP));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onPulling(0f);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The distance the content has to be pulled up for a release to start loading more.
     */
    public int getTriggerHeight() {
        return Math.max(getMeasuredHeight(), dp(HEIGHT_DP));
    }

    /**
     * Pulled up by the user; percent is the pulled distance over the trigger height.
     */
    public void onPulling(float percent) {
        mTitleText.setText(percent >= 1f ? "释放立即加载" : "上拉加载更多");
    }

    public void onLoading() {
        mTitleText.setText("正在加载...");
    }

    public void onFinish() {
        mTitleText.setText("加载完成");
    }
}
