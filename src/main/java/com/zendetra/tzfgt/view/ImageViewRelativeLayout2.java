/*
 * Builds a compound view from an inflated layout holding a title text, an image and a remark text,
 * and lets XML attributes or setters fill them. Every constructor inflates first through initView,
 * so the three child fields are set before any attribute or setter touches them. Only the
 * two-argument constructor, the one used by layout inflation, reads styled attributes.
 */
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

public class ImageViewRelativeLayout2 extends RelativeLayout {

    private TextView tv_title;
    private ImageView iv_src;
    private TextView remarkTv;

    public ImageViewRelativeLayout2(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ImageViewRelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Title, text color, icon resource and icon size are read by index from the
        // LotterycenterAttrs array; an absent color defaults to 0, which is fully transparent.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LotterycenterAttrs);
        String title = array.getString(12);
        int textColor = array.getColor(10, 0);
        float iconWidth = array.getDimension(5, 0);
        float iconHeight = array.getDimension(4, 0);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        tv_title.setTextColor(textColor);
        int iconId = array.getResourceId(3, 0);
        if (iconId != 0) {
            iv_src.setBackground(getResources().getDrawable(iconId));
        }
        // Both dimensions must be positive to resize the icon, and they are cast down to whole
        // pixels, so 24.7 becomes 24.
        if (iconWidth > 0 && iconHeight > 0) {
            iv_src.getLayoutParams().width = (int) iconWidth;
            iv_src.getLayoutParams().height = (int) iconHeight;
        }
    }

    public ImageViewRelativeLayout2(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_layout_image_textview2, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_src = (ImageView) findViewById(R.id.iv_src);
        remarkTv = ((TextView) view.findViewById((R.id.tv_remark)));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public ImageView getImageView() {
        return iv_src;
    }

    public void setIcon(int iconId) {
        iv_src.setImageResource(iconId);
    }

    /**
     * A positive count shows its decimal text, e.g. 3 shows "3"; zero or a negative count hides
     * the remark and frees its space.
     */
    public void setRemark(int remark) {
        if (remark > 0) {
            remarkTv.setVisibility(View.VISIBLE);
            remarkTv.setText(String.valueOf(remark));
        } else {
            remarkTv.setVisibility(View.GONE);
        }
    }
}
