/*
 * Row view with a title and a content text plus an optional divider, inflated from a layout in
 * every constructor before anything else touches the children. The attribute constructor sets
 * title, hint, divider and a shared text size; setters later change the content text, hint and
 * colours. setEnabled also recolours the content text between an enabled and a disabled colour
 * resource.
 */
package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;

public class TextViewLinearLayoutLeft extends LinearLayout {

    private TextView tv_title, tv_content;

    private View ll_line;

    public TextViewLinearLayoutLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TextViewLinearLayoutLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LotterycenterAttrs);
        String title = array.getString(12);
        String hint = array.getString(2);
        // A missing divider flag counts as true; the default text size of 16 sp becomes pixels
        // here, e.g. 48 px at density 3.
        boolean isShowLine = array.getBoolean(1, true);
        // 默认大小16
        int textSize = array.getDimensionPixelSize(11, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // The size is applied in pixels to both the content and the title.
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tv_title.setText(title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tv_content.setHint(hint);
        // With the flag false the divider keeps whatever visibility the layout gives it, since
        // there is no else branch.
        if (isShowLine) {
            ll_line.setVisibility(View.VISIBLE);
        }
    }

    public TextViewLinearLayoutLeft(Context context) {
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
    public void setHint(String hint) {
        this.tv_content.setHint(hint);
    }
    public void setHint(String hint,int color){
        // isBlank treats null, empty and whitespace-only hints alike and replaces them with a
        // fixed placeholder.
        if(StringUtils.isBlank(hint)){
            hint = "无";
        }
        this.tv_content.setHint(hint);
        this.tv_content.setHintTextColor(color);
    }

    public String getText() {
        return this.tv_content.getText().toString();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_layout_textview_left, this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        ll_line = view.findViewById(R.id.ll_line);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tv_content.setEnabled(enabled);
        // Colours come from two colour resources, overriding any colour set on the content
        // earlier.
        if(enabled) {
            tv_content.setTextColor(getResources().getColor(R.color.color_333));
        }else {
            tv_content.setTextColor(getResources().getColor(R.color.text_color_unenable));
        }
    }

    /**
     * Unlike the attribute path, this takes sp, so 16 here matches the 16 sp default.
     */
    public void setTextSize(int textSize) {
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }
}
