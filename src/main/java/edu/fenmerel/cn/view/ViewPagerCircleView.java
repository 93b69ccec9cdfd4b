/*
 * Page indicator for a fixed count of four: onMeasure asks for room for four dots, and onDraw
 * splits the padded width into four equal slots with one dot centred in each. setChooseIndex picks
 * the dot drawn in the accent colour. The index defaults to 0, so the first dot is marked until a
 * caller sets another; an index outside 0 to 3 marks none.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the invitation posters; the chosen poster's dot is drawn in the accent colour.
 */
public class ViewPagerCircleView extends View {

    /** One dot per poster; InvitePresentActivity shows four. */
    private static final int COUNT = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChooseIndex;

    public ViewPagerCircleView(Context context) {
        super(context);
    }

    public ViewPagerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marks the dot at index (0-based) and redraws.
     */
    public void setChooseIndex(int index) {
        mChooseIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // An 8dp dot: 16px at density 2.
        int dot = Math.round(8 * density);
        // Two dot widths per slot: at density 2 this asks for 4 * 16 * 2 = 128px wide and 16px
        // high, plus padding.
        int wantWidth = COUNT * dot * 2 + getPaddingLeft() + getPaddingRight();
        int wantHeight = dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float step = (float) width / COUNT;
        // The radius fits both the slot and the height: a 128x16 content area gives step 32 and
        // radius min(8, 8) = 8, with centres at 16, 48, 80 and 112.
        float radius = Math.min(step / 4, height / 2f);
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < COUNT; i++) {
            mPaint.setColor(i == mChooseIndex ? Color.parseColor("#F97306") : Color.parseColor("#D8D8D8"));
            canvas.drawCircle(getPaddingLeft() + step * i + step / 2, cy, radius, mPaint);
        }
    }
}
