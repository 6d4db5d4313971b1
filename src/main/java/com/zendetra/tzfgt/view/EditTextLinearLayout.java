package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

/**
 * A title and an editable content row, the input twin of TextViewLinearLayoutLeft. Only the
 * two-argument constructor reads XML attributes: title, hint, line and text size by position in
 * the shared LotterycenterAttrs styleable, and the framework's android:inputType and
 * android:maxLength, which are passed on to the input box.
 */
public class EditTextLinearLayout extends LinearLayout {

    private static final int[] INPUT_ATTRS = {android.R.attr.inputType, android.R.attr.maxLength};

    private TextView tv_title, tv_code;

    private EditText et_content;

    private View ll_line;

    public EditTextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EditTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LotterycenterAttrs);
        String title = array.getString(12);
        String hint = array.getString(2);
        // The line is shown by default; false hides it without giving up its space.
        boolean isShowLine = array.getBoolean(1, true);
        // 默认大小16
        int textSize = array.getDimensionPixelSize(11, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        array.recycle();
        tv_title.setText(title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        et_content.setHint(hint);
        ll_line.setVisibility(isShowLine ? View.VISIBLE : View.INVISIBLE);

        TypedArray input = context.obtainStyledAttributes(attrs, INPUT_ATTRS);
        // The index follows the position in INPUT_ATTRS.
        if (input.hasValue(0)) {
            et_content.setInputType(input.getInt(0, et_content.getInputType()));
        }
        int maxLength = input.getInt(1, -1);
        if (maxLength >= 0) {
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        input.recycle();
    }

    public EditTextLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_layout_edittext, this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        ll_line = view.findViewById(R.id.ll_line);
    }

    public void setText(String text) {
        this.et_content.setText(text);
    }

    /**
     * The typed content; empty content gives an empty string.
     */
    public String getText() {
        return this.et_content.getText().toString();
    }

    public EditText getEt_content() {
        return et_content;
    }

    /**
     * Enabling or disabling the input also recolours its text, as TextViewLinearLayoutLeft does.
     */
    public void setEnable(boolean enable) {
        et_content.setEnabled(enable);
        if (enable) {
            et_content.setTextColor(getResources().getColor(R.color.color_333));
        } else {
            et_content.setTextColor(getResources().getColor(R.color.text_color_unenable));
        }
    }

    /**
     * The button at the end of the row: its text, its size in sp and its click action. isShow
     * false hides it.
     */
    public void setCodeEvent(String text, int textSize, View.OnClickListener listener, boolean isShow) {
        tv_code.setText(text);
        tv_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv_code.setOnClickListener(listener);
        tv_code.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
