/*
 * Stand-in for the BubbleSeekBar library (com.xw.repo): a seek bar (declared in XML; range and
 * start value from android:max / android:progress) that shows its current value in a bubble above
 * the thumb while it is dragged. The app reads getProgress().
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A platform SeekBar that draws the current progress as text in a rounded bubble above the bar
 * while a touch that began on the enabled bar lasts. The constructor adds the bubble's height to
 * the top padding to make room for it. onTouchEvent sets the flag that onDraw checks, and onDraw
 * skips the bubble when max is not positive.
 */
public class BubbleSeekBar extends SeekBar {

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubbleRect = new RectF();
    private final int mBubbleHeight;
    private boolean mDragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mBubblePaint.setColor(Color.parseColor("#448ACA"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
        mBubbleHeight = (int) (28 * density);
        // Room for the bubble above the bar.
        setPadding(getPaddingLeft(), getPaddingTop() + mBubbleHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = isEnabled();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mDragging || getMax() <= 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + available * getProgress() / (float) getMax();
        String text = String.valueOf(getProgress());
        float halfWidth = Math.max(mTextPaint.measureText(text) / 2 + mBubbleHeight / 4f, mBubbleHeight / 2f);
        mBubbleRect.set(x - halfWidth, getPaddingTop() - mBubbleHeight, x + halfWidth, getPaddingTop() - 4);
        canvas.drawRoundRect(mBubbleRect, mBubbleHeight / 2f, mBubbleHeight / 2f, mBubblePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = mBubbleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, baseline, mTextPaint);
    }
}
