/*
 * Row view with a title, a content text and a divider line, inflated in every constructor before
 * any child is touched. The attribute constructor fills the title and content hint; setDesc sets
 * the same two at runtime, and setText and getText write and read the content.
 */
package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

public class TextViewLinearLayoutRight extends LinearLayout {

    private TextView tv_title, tv_content;

    private View ll_line;

    public TextViewLinearLayoutRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TextViewLinearLayoutRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LotterycenterAttrs);
        String title = array.getString(12);
        String hint = array.getString(2);
        // A missing flag counts as true; when false the divider becomes INVISIBLE, which keeps its
        // space in the layout.
        boolean isShowLine = array.getBoolean(1, true);
        tv_title.setText(title);
        tv_content.setHint(hint);
        if (isShowLine) {
            ll_line.setVisibility(View.VISIBLE);
        } else {
            ll_line.setVisibility(View.INVISIBLE);
        }
    }

    public TextViewLinearLayoutRight(Context context) {
        super(context);
        initView(context);
    }

    public void setDesc(String titile, String desc){
        this.tv_content.setHint(desc);
        this.tv_title.setText(titile);
    }

    public void setText(String text) {
        this.tv_content.setText(text);
    }

    /**
     * Returns the shown text only, never the hint, so an empty field gives "" even when a hint is
     * visible.
     */
    public String getText() {
        return this.tv_content.getText().toString();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_layout_textview_right, this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        ll_line = view.findViewById(R.id.ll_line);
    }
}
