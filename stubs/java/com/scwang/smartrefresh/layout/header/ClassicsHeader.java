/*
 * Stand-in for SmartRefreshLayout 1.0.x's ClassicsHeader: the text header shown above the content
 * while it is pulled down and while a refresh runs ("下拉可以刷新" / "释放立即刷新" / "正在刷新..." /
 * "刷新完成", with the time of the last finished refresh).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {

    private static final int HEIGHT_DP = 60;

    private TextView mTitleText;
    private TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(HEIGHT_DP));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastUpdateText.setTextColor(Color.parseColor("#999999"));
        mLastUpdateText.setGravity(Gravity.CENTER);
        mLastUpdateText.setVisibility(View.GONE);
        addView(mLastUpdateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onPulling(0f);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The distance the content has to be pulled down for a release to start a refresh.
     */
    public int getTriggerHeight() {
        return Math.max(getMeasuredHeight(), dp(HEIGHT_DP));
    }

    /**
     * Pulled down by the user; percent is the pulled distance over the trigger height.
     */
    public void onPulling(float percent) {
        mTitleText.setText(percent >= 1f ? "释放立即刷新" : "下拉可以刷新");
    }

    public void onRefreshing() {
        mTitleText.setText("正在刷新...");
    }

    /**
     * The refresh has ended: remembers the time for the "上次更新" line.
     */
    public void onFinish() {
        mTitleText.setText("刷新完成");
        mLastUpdateText.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        mLastUpdateText.setVisibility(View.VISIBLE);
    }
}
