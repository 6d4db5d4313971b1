/*
 * Table header cell that inflates a layout with a merged title block and a separate
 * organisation-name label, and draws borders by giving inner containers padding. border is
 * measured before initView only in the width constructor; in the attribute constructors it stays
 * 0, so their handlerLeftTitle calls add no padding. setTitleText chooses which of the two labels
 * is visible.
 */
package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

public class MergeTitleView extends LinearLayout {

	private TextView titleView,orgNameView;

	private View containerView;
	
	private LinearLayout titlePView,leftChildPView,rightChildPView,orgNamePView;
	
	private int border;
	
	private View mergeView;
	
	
	public MergeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
		// The title string and two flags come from the TableView attributes; the right-side flag
		// reapplies padding after the left-title padding, so its values win.
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.TableView);
		String title = array.getString(0);
		boolean isLeftTitle = array.getBoolean(1,false);
		boolean isRight = array.getBoolean(2,false);
		
		if(isLeftTitle) {
			handlerLeftTitle();
		}
		
		if(isRight) {
			setChildViewIsRight();
		}
		titleView.setText(title);
	}
	
	public MergeTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public MergeTitleView(Context context, int width,boolean isLeftTitle) {
		super(context);
		// Must run before initView, whose handlerLeftTitle pads with this value.
		border = (int) convertDpToPixel(1);
		initView(context);
		// 是否添加左边的边界，true-是，false-否
		if(isLeftTitle) {
			// For example, width 200 with a 3-pixel border gives 197.
			this.setWidth(width-border);
		}else {
			this.setWidth(width);
		}
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.tabview_merge_title, this);
		titleView = (TextView)view.findViewById(R.id.tv_title);
		containerView = view.findViewById(R.id.ll_container);
		orgNameView = (TextView)view.findViewById(R.id.tv_org_name);
		mergeView = view.findViewById(R.id.ll_merge_title);
		titlePView = (LinearLayout)view.findViewById(R.id.ll_title);
		leftChildPView = (LinearLayout)view.findViewById(R.id.ll_left_child);
		rightChildPView = (LinearLayout)view.findViewById(R.id.ll_right_child);
		orgNamePView = (LinearLayout)view.findViewById(R.id.ll_org_name);
		handlerLeftTitle();
	}
	
	private void handlerLeftTitle() {
		orgNamePView.setPadding(border, border, 0, 0);
		titlePView.setPadding(border, border, 0, 0);
		leftChildPView.setPadding(border, border, 0, 0);
		rightChildPView.setPadding(border, border, 0, 0);
	}

	/**
	 * Scales by densityDpi / 160 using the system display metrics and rounds, so 1 dp at 480 dpi
	 * gives 3 pixels.
	 */
	private static float convertDpToPixel(float dp){
		Resources resources = Resources.getSystem();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi/160f);
		return Math.round(px);
	}
	
	/**
	 * Writes straight into the container's existing layout params, so initView must have run and
	 * the inflated container must already have params.
	 */
	private void setWidth(int width) {
		containerView.getLayoutParams().width = width;
	}
	
	public void setChildViewIsRight() {
		titlePView.setPadding(border, border, border, border);
		leftChildPView.setPadding(border, 0, border, 0);
		rightChildPView.setPadding(0, 0, 0, 0);
	}
	
	public void setTitleText(String title) {
		// This one fixed title shows only the organisation-name label, padded on left, top and
		// bottom; any other title shows the merged block instead.
		if("县市区".equals(title)) {
			orgNameView.setVisibility(View.VISIBLE);
			mergeView.setVisibility(View.GONE);
			orgNameView.setText(title);
			orgNameView.setPadding(border, border, 0, border);
		}else {
			orgNameView.setVisibility(View.GONE);
			mergeView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}
}
