package com.zendetra.tzfgt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so a picture grid can sit inside a ScrollView and
 * show every item without scrolling itself.
 */
public class FlowGridView extends GridView {

    public FlowGridView(Context context) {
        super(context);
    }

    public FlowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can carry lets the grid measure the full
        // height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
