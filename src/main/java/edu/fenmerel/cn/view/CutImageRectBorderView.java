/*
 * Draws a square crop frame over its parent: an outlined square whose side is the view width minus
 * twice the horizontal padding, with its top edge at mVerticalTop, plus L-shaped marks at each
 * corner. For example, with width 1080, padding 90 and top 200, the square spans x 90 to 990 and y
 * 200 to 1100. Callers set the padding and the top through the setters; neither setter redraws the
 * view.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CutImageRectBorderView extends View {
    private Paint mPaint;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private int mBorderColor = Color.parseColor("#FFFFFF");
    /**
     * Given in dp and turned into pixels in the constructor, so on a density of 3 the stroke is 3
     * px.
     */
    private int mBorderWidth = 1;
    private int mWidth;
    /**
     * Top edge of the square in pixels; it stays 0 until setmVerticalTop is called.
     */
    private int mVerticalTop;

    public CutImageRectBorderView(Context context) {
        this(context, null);
    }

    public CutImageRectBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutImageRectBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
                .getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw from the current width, so a size change needs no extra step.
        mWidth = getWidth() - mHorizontalPadding * 2;
        mVerticalPadding = (getHeight() - mWidth) / 2;
        mPaint.setColor(Color.parseColor("#aa000000"));
        RectF f = new RectF(mHorizontalPadding, mVerticalTop, getWidth() - mHorizontalPadding, mVerticalTop +
                (getWidth() - mHorizontalPadding * 2));
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        // Stroke style draws only the outline, and the same paint is used for all corner lines.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(f, mPaint);

        // corner marks, 40px long, just outside the square border
        canvas.drawLine(mHorizontalPadding - 2, mVerticalTop - 2, mHorizontalPadding + 40, mVerticalTop - 2, mPaint);
        // Top-right horizontal mark, drawn leftward from 2 px outside the right edge.
        canvas.drawLine(getWidth() - mHorizontalPadding + 2, mVerticalTop - 2, getWidth() - mHorizontalPadding - 40,
                mVerticalTop - 2, mPaint);

        // Bottom horizontal marks, 2 px below the square's bottom edge.
        canvas.drawLine(mHorizontalPadding - 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2,
                mHorizontalPadding + 40, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2, mPaint);
        canvas.drawLine(getWidth() - mHorizontalPadding + 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2,
                getWidth() - mHorizontalPadding - 40, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2,
                mPaint);

        // Vertical parts of the top corners run downward from the top marks.
        canvas.drawLine(mHorizontalPadding - 2, mVerticalTop - 2, mHorizontalPadding - 2, mVerticalTop - 2 + 40,
                mPaint);
        canvas.drawLine(getWidth() - mHorizontalPadding + 2, mVerticalTop - 2, getWidth() - mHorizontalPadding + 2,
                (mVerticalTop - 2 + 40), mPaint);

        // Vertical parts of the bottom corners run upward from 2 px below the bottom edge to 40 px
        // above it.
        canvas.drawLine(mHorizontalPadding - 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2,
                mHorizontalPadding - 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) - 40, mPaint);
        canvas.drawLine(getWidth() - mHorizontalPadding + 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) + 2,
                getWidth() - mHorizontalPadding + 2, mVerticalTop + (getWidth() - mHorizontalPadding * 2) - 40,
                mPaint);
    }

    /**
     * Does not redraw the view; the new value is used on the next draw.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    public void setmVerticalTop(int top) {
        this.mVerticalTop = top;
    }
}
