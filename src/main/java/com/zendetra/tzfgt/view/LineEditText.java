/*
 * EditText that draws a one-pixel line along its bottom edge after the normal text drawing.
 */
package com.zendetra.tzfgt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that has a blue underline.
 * */
public class LineEditText extends EditText {

    // we need this constructor for LayoutInflater
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // Opaque blue; the stroke width stays at its default of zero, which Android draws as a
        // one-pixel hairline.
        mPaint.setColor(0xFF0000FF);
    }

    private Paint mPaint;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = 0;
        int y = this.getHeight();
        int width = this.getWidth();
        // With height 100 and width 300 the line runs from (0, 99) to (299, 99), just inside the
        // bottom edge.
        int hight = 1;

        // draw the underline
        canvas.drawLine(x, y - hight, width - hight, y - hight, mPaint);
    }

}
