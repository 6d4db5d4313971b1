package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.utils.TextUtils;

/**
 * Shows a title under an icon: the entry tile of ImageViewRelativeLayout2 without its remark
 * badge. Only the two-argument constructor reads XML attributes; the others just inflate the
 * layout.
 */
public class ImageViewRelativeLayout extends RelativeLayout {

    private TextView tv_title;
    private ImageView iv_src;

    public ImageViewRelativeLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ImageViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Read by position in the LotterycenterAttrs styleable, as ImageViewRelativeLayout2 does.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LotterycenterAttrs);
        String title = array.getString(12);
        // Without a colour in the XML the layout's own text colour stays.
        boolean hasTextColor = array.hasValue(10);
        int textColor = array.getColor(10, 0);
        float iconWidth = array.getDimension(5, 0);
        float iconHeight = array.getDimension(4, 0);
        int iconId = array.getResourceId(3, 0);
        array.recycle();
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (hasTextColor) {
            tv_title.setTextColor(textColor);
        }
        if (iconId != 0) {
            iv_src.setBackground(getResources().getDrawable(iconId));
        }
        // The size is applied only when both dimensions are positive; otherwise the inflated
        // layout size stays.
        if (iconWidth > 0 && iconHeight > 0) {
            iv_src.getLayoutParams().width = (int) iconWidth;
            iv_src.getLayoutParams().height = (int) iconHeight;
        }
    }

    public ImageViewRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_layout_image_textview, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_src = (ImageView) findViewById(R.id.iv_src);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
