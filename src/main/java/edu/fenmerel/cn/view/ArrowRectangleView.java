/*
 * Draws a rounded rectangle with a small triangular pointer on its top edge, each outlined and
 * then filled. onSizeChanged stores the size, sets the rectangle and places the pointer over the
 * first of three equal columns. setPathX later moves the pointer to column 1, 2 or 3. It reads the
 * stored width and height, so it places the pointer correctly only after layout has sized the
 * view.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import edu.fenmerel.cn.R;

public class ArrowRectangleView extends View {
    private Paint linePaint;
    private Paint circleBluePaint;
    private Paint circleGreyPaint;
    private int initColor = Color.parseColor("#E8DCCF");
    private int selectColor = Color.parseColor("#FEFBF8");
    private RectF rectF = new RectF();
    private Path mPath = new Path();
    private float viewHeight;
    private float viewWidth;

    public ArrowRectangleView(Context context) {
        super(context, null);
        init();
    }

    public ArrowRectangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(initColor);
        linePaint.setStrokeWidth(2f); // 线宽
        linePaint.setStyle(Paint.Style.STROKE);

        circleBluePaint = new Paint();
        circleBluePaint.setAntiAlias(true);
        circleBluePaint.setStyle(Paint.Style.FILL);
        circleBluePaint.setColor(selectColor);

        circleGreyPaint = new Paint();
        circleGreyPaint.setAntiAlias(true);
        circleGreyPaint.setStyle(Paint.Style.FILL);
        circleGreyPaint.setColor(initColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;

        // The top 5% of the height is left free for the pointer. For example, h = 200 puts the
        // rectangle top at 10 and its bottom at 198.
        rectF.top = h * 0.05f;
        rectF.bottom = h - h * 0.01f;
        rectF.right = 0 + w * 0.01f;
        rectF.left = w - w * 0.01f;

        // The pointer starts in the first column. Its base begins at x = width / 6 on the
        // rectangle top, rises to the apex y10 further right at y = 0, and comes back down y20 to
        // the right.
        mPath.moveTo(viewWidth / 6, viewHeight * 0.05f);
        mPath.lineTo(viewWidth / 6 + getResources().getDimension(R.dimen.y10), 0);
        mPath.lineTo(viewWidth / 6 + getResources().getDimension(R.dimen.y20), viewHeight * 0.05f);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each shape is drawn twice with the same geometry, outline and then fill, using a 12 px
        // corner radius. The fill is drawn last, over the outline.
        canvas.drawRoundRect(rectF, 12, 12, linePaint);
        canvas.drawRoundRect(rectF, 12, 12, circleBluePaint);

        canvas.drawPath(mPath, linePaint);
        canvas.drawPath(mPath, circleBluePaint);
    }

    /**
     * position is 1-based, and each step moves the pointer a third of the width. For example,
     * width 300 and position 2 start the pointer at 100 + 50 = 150.
     */
    public void setPathX(int position) {
        postInvalidate();
        // The path is reset so only the new triangle remains and the old pointer is not drawn as
        // well.
        mPath.reset();
        int index = position - 1;
        mPath.moveTo(viewWidth / 3 * index + viewWidth / 6, viewHeight * 0.05f);
        mPath.lineTo(viewWidth / 3 * index + viewWidth / 6 + getResources().getDimension(R.dimen.y10), 0);
        mPath.lineTo(viewWidth / 3 * index + viewWidth / 6 + getResources().getDimension(R.dimen.y20), viewHeight * 0.05f);
    }

}
