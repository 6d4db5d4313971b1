package com.zendetra.tzfgt.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A one-line notice ticker: shows the items one after the other, each new one sliding in from
 * below, and tells which item is on show (getCurrentPosition) so a click can open it. The text
 * colour and size come from android:textColor and android:textSize on the view.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /** How long each item stays on show, in milliseconds. */
    private static final long SHOW_TIME = 3000;

    private static final long SLIDE_TIME = 400;

    private String[] items = new String[0];

    private int currentPosition;

    private float textSize = -1;

    private ColorStateList textColor;

    private boolean scrolling;

    private final Runnable nextItem = new Runnable() {
        @Override
        public void run() {
            if (items.length > 1) {
                currentPosition = (currentPosition + 1) % items.length;
                setText(items[currentPosition]);
            }
            postDelayed(this, SHOW_TIME);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
            // The indexes follow the positions in TEXT_ATTRS.
            textSize = array.getDimensionPixelSize(0, -1);
            textColor = array.getColorStateList(1);
            array.recycle();
        }
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_TIME);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Replaces the items and shows the first one at once. A running scroll goes on with the new
     * items.
     */
    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        currentPosition = 0;
        setCurrentText(this.items.length > 0 ? this.items[0] : "");
    }

    /**
     * Starts moving to the next item every few seconds, starting over after the last one. Calling
     * it again restarts the timer rather than adding a second one.
     */
    public void startScroll() {
        removeCallbacks(nextItem);
        scrolling = true;
        postDelayed(nextItem, SHOW_TIME);
    }

    /**
     * The index of the item on show, 0 before any scroll.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(nextItem);
            postDelayed(nextItem, SHOW_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer with the window; it comes back when the view is attached again.
        removeCallbacks(nextItem);
        super.onDetachedFromWindow();
    }
}
