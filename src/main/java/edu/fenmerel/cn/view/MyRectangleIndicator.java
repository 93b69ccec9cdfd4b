/*
 * Draws a banner page indicator as a row of rounded rectangles, one per page, with the current
 * page drawn wider and in the selected color. onMeasure sizes the view to fit that row exactly,
 * and onDraw lays the rectangles out left to right with the same widths and spacing, so the two
 * must stay in step.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

public class MyRectangleIndicator extends BaseIndicator {

    private int mPosition;
    /**
     * Reused for every rectangle in onDraw, so no object is allocated while drawing.
     */
    RectF rectF = new RectF();


    public MyRectangleIndicator(Context context) {
        this(context, null);
    }

    public MyRectangleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int indicatorSize = config.getIndicatorSize();
        // With zero or one page the size measured by the superclass is kept.
        if (indicatorSize <= 1) {
            return;
        }

        //未选中的个数*(指示器间距+宽度)+选中的宽度
        int measuredWidth = (indicatorSize - 1) * config.getIndicatorSpace() + config.getNormalWidth() * (indicatorSize - 1) + config.getSelectedWidth();
        int measuredHeight = config.getHeight();

        // Example: 5 pages, spacing 10, normal width 10 and selected width 20 give 4*10 + 10*4 +
        // 20 = 100 pixels wide.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int indicatorSize = config.getIndicatorSize();
        // Nothing is drawn for zero or one page, matching the early return in onMeasure.
        if (indicatorSize <= 1) {
            return;
        }

        float l = 0;
        float t = 0;
        for (int i = 0; i < indicatorSize; i++) {

            mPaint.setColor(config.getCurrentPosition() == i ?
                    config.getSelectedColor() : config.getNormalColor());

            float right = l + (config.getCurrentPosition() == i ?
                    config.getSelectedWidth() : config.getNormalWidth());

            rectF.set(l, t, right, t + config.getHeight());

            // Advances by the width just drawn plus the gap, so only the selected rectangle pushes
            // the later ones further right.
            l += config.getIndicatorSpace() + (config.getCurrentPosition() == i ? config.getSelectedWidth() : config.getNormalWidth());

            canvas.drawRoundRect(rectF, config.getRadius(), config.getRadius(), mPaint);
        }

    }

}
