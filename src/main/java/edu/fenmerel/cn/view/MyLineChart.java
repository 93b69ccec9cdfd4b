/*
 * Custom View that draws a line chart with one column per data point: x labels with an optional
 * month row, vertical grid lines, a polyline, a gradient-filled area beneath it, and ringed
 * circles on each point. setData fills three parallel lists from records and requests layout.
 * onMeasure then sets the width from the point count, onLayout derives the height of one y
 * division, and onDraw scales each value against maxYValue. setMaxYValue does not redraw, so it
 * should be called before setData; while it is 0, every point sits on the baseline.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.RecordLineInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLineChart extends View {
    private static final String TAG = "LineChartView";

    /**
     * Derived in onMeasure from the number of points, not from the parent's width.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Pixel height of one y division, recomputed on each layout.
     */
    private int myInterval;
    private Paint axisPaint;
    private Paint axisTextPaint;
    private Paint axisMonthTextPaint;
    private Paint textPaint;
    //阴影
    private Paint mPaintShader;
    //x轴座标的间隔
    private int mxInterval;
    //线的宽度
    private float mStrokeWidth = 4;
    //线的颜色
    private int mLineColor;
    /**
     * These intervals, like mxInterval, stay 0 when their attribute is absent, because the loop
     * below only visits attributes present in the XML; the 16dp defaults apply only inside those
     * cases.
     */
    private int mLeftInterval;
    private int mTopInterval;
    private int mBottomInterval;
    //y轴等分数量
    private int dividerCount = 5;
    //y轴最大值
    private long maxYValue = 0;
    private Paint linePaint;

    /**
     * Parallel lists indexed by point; onDraw tolerates mMonthXAxis being shorter than mXAxis.
     */
    private ArrayList<String> mXAxis = new ArrayList<>();
    private ArrayList<String> mMonthXAxis = new ArrayList<>();
    private ArrayList<Integer> mYAxis = new ArrayList<>();

    /**
     * mpolylinePath is only stroked; mpolylinePath1 has the same vertices but is closed down to
     * the baseline and filled with the gradient.
     */
    private Path mpolylinePath;
    private Path mpolylinePath1;
    private float mYAxisFontSize;//y座标字体大小
    private float mMonthYAxisFontSize;//月份字体大小

    private Paint innerCirclePaint;
    private Paint middleCiclePaint;
    private Paint outterCiclePaint;
    private int innerCircleRadius;
    private int middleRadius;
    private int outerRadius;
    /**
     * Four stops fading to fully transparent; null positions in the gradient spread them evenly
     * down the view.
     */
    private int[] shadeColors;

    /**
     * init runs at the end of the three-argument constructor, after the attributes are read, so the
     * paints pick up the styled sizes and colour.
     */
    public MyLineChart(Context context) {
        this(context, null);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineChartView, defStyleAttr, 0);
        // getIndexCount and getIndex walk only the attributes actually set, which is why unset
        // ones keep their field defaults.
        int index = typedArray.getIndexCount();
        for (int i = 0; i < index; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.LineChartView_linechart_xInterval:
                    mxInterval = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.LineChartView_linechart_lineColor:
                    mLineColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.LineChartView_linechart_topInterval:
                    mTopInterval = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.LineChartView_linechart_lefttInterval:
                    mLeftInterval = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.LineChartView_linechart_bottomInterval:
                    mBottomInterval = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.LineChartView_linechart_dividerCount:
                    // Without this attribute dividerCount keeps its default of 5.
                    dividerCount = typedArray.getInt(attr, 5);

                    break;
                case R.styleable.LineChartView_linechart_textFontSize:
                    mYAxisFontSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            16, getResources().getDisplayMetrics()));
                    // The month row is 5 px smaller than the value font; without textFontSize both
                    // stay 0.
                    mMonthYAxisFontSize = mYAxisFontSize - 5;
                    break;
            }
        }
        // Recycled before init, which only reads the fields already copied out of it.
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        axisPaint = new Paint();
        axisPaint.setTextSize(mYAxisFontSize);
        axisPaint.setColor(Color.parseColor("#EBEBEB"));

        axisTextPaint = new Paint();
        axisTextPaint.setTextSize(mYAxisFontSize);
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(Color.parseColor("#666666"));

        axisMonthTextPaint = new Paint();
        axisMonthTextPaint.setTextSize(mMonthYAxisFontSize);
        axisMonthTextPaint.setAntiAlias(true);
        axisMonthTextPaint.setColor(Color.parseColor("#999999"));

        textPaint = new Paint();
        textPaint.setTextSize(mYAxisFontSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#999999"));

        mPaintShader = new Paint();
        mPaintShader.setAntiAlias(true);
        mPaintShader.setStrokeWidth(2);

        linePaint = new Paint();
        linePaint.setColor(mLineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(mStrokeWidth);

        innerCirclePaint = new Paint();
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setColor(Color.WHITE);
        innerCirclePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));

        middleCiclePaint = new Paint();
        middleCiclePaint.setStyle(Paint.Style.STROKE);
        middleCiclePaint.setAntiAlias(true);
        middleCiclePaint.setColor(mLineColor);
        middleCiclePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));

        outterCiclePaint = new Paint();
        outterCiclePaint.setStyle(Paint.Style.STROKE);
        outterCiclePaint.setAntiAlias(true);
        outterCiclePaint.setColor(Color.WHITE);
        outterCiclePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));

        mpolylinePath = new Path();
        mpolylinePath1 = new Path();
        innerCircleRadius = DensityUtils.dp2px(context, 2);
        middleRadius = DensityUtils.dp2px(context, 3);
        outerRadius = DensityUtils.dp2px(context, 5);

        shadeColors = new int[]{Color.argb(100, 213, 172, 115), Color.argb(50, 213, 172, 115), Color.argb(20, 255, 233, 202), Color.argb(0, 255, 255, 255)};

    }

    // 根据控件高度计算y轴每一等分的间隔
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, height 400, bottom 60, top 40 and 5 divisions give 60 px per division; a
        // dividerCount of 0 would throw ArithmeticException here.
        myInterval = (getHeight() - mBottomInterval - mTopInterval) / dividerCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//            int widthMeasureSpec, int heightMeasureSpec 是父View传过来的参考值
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //在屏幕上显示的真正高度
        Log.d(TAG, "widthSize:" + widthSize + ",heightSize:" + heightSize);
        // The height is taken straight from the spec size whatever its mode.
        mHeight = heightSize;
        if (mXAxis == null) {
            Log.d(TAG, "mWidth:" + mWidth + ",mHeight:" + mHeight + "mXAxis:" + mXAxis);
            return;
        }
        // Width covers n-1 gaps plus a left margin on both sides; 7 points, mxInterval 100 and
        // mLeftInterval 40 give 6 * 100 + 80 = 680.
        mWidth = (mXAxis.size() - 1) * (mxInterval) + (2 * mLeftInterval);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both series exist. Points without a month entry get no month
        // label.
        if (mXAxis.size() == 0 || mYAxis.size() == 0) {
            Log.e(TAG, "数据异常");
            return;
        }

        int[] xposition = new int[mXAxis.size()];
        int nYPosition;
        mpolylinePath.reset();
        mpolylinePath1.reset();
        axisPaint.setColor(Color.parseColor("#EBEBEB"));
        for (int i = 0; i < mXAxis.size(); i++) {
            float x_position;
            // Half the label width, subtracted so the label is centred on its column.
            float textWidth = axisPaint.measureText(mXAxis.get(i)) / 2;
            x_position = mxInterval * i + mLeftInterval - textWidth;
            // The baseline sits mBottomInterval above the bottom edge; value labels go one font
            // height plus 10 px below it.
            canvas.drawText(mXAxis.get(i), x_position, mHeight - mBottomInterval + mYAxisFontSize + 10, axisTextPaint);
            // The month row sits under the date row, shifted 2 px right; points beyond the month
            // list get an empty string.
            canvas.drawText(i < mMonthXAxis.size() ? mMonthXAxis.get(i) : "", x_position + 2, mHeight - mBottomInterval + mMonthYAxisFontSize + mYAxisFontSize + 20, axisMonthTextPaint);
            xposition[i] = (int) (x_position + textWidth);
            // Grid line runs from the baseline up all dividerCount divisions.
            canvas.drawLine(mxInterval * i + mLeftInterval, mHeight - mBottomInterval, mxInterval * i + mLeftInterval, mHeight - mBottomInterval - myInterval * dividerCount, axisPaint);
        }
        // maxYValue maps to one division below the top, leaving headroom for labels. With
        // myInterval 60 and 5 divisions, y is 240, so a value of 30 against a max of 60 lands 120
        // px above the baseline.
        int y = myInterval * (dividerCount - 1);
        axisPaint.setColor(mLineColor);
        for (int i = 0; i < mYAxis.size(); i++) {
            float nxValue;
            if (maxYValue == 0) {
                nYPosition = mHeight - mBottomInterval;
            } else {
                // The product is int and the division is by a long, so the offset is truncated
                // toward zero before subtracting.
                nYPosition = (int) (mHeight - (mBottomInterval + y * mYAxis.get(i) / maxYValue));
            }
            float textWidth = axisPaint.measureText(String.valueOf(mYAxis.get(i))) / 2;
            // The first point starts both paths; later points extend them.
            if (i == 0) {
                mpolylinePath.moveTo(mLeftInterval, nYPosition);
                mpolylinePath1.moveTo(mLeftInterval, nYPosition);
                nxValue = (mLeftInterval) - textWidth;
                canvas.drawText("" + String.valueOf(mYAxis.get(i)), nxValue, nYPosition - mYAxisFontSize, textPaint);
            } else {
                mpolylinePath.lineTo(mxInterval * i + mLeftInterval, nYPosition);
                mpolylinePath1.lineTo(mxInterval * i + mLeftInterval, nYPosition);
                nxValue = (mxInterval * i + mLeftInterval) - textWidth;
                canvas.drawText("" + String.valueOf(mYAxis.get(i)), nxValue, nYPosition - mYAxisFontSize, textPaint);
                // At the last point the fill path drops to the baseline, returns to the first
                // column and closes, forming the area under the line.
                if (i == mYAxis.size() - 1) {
                    mpolylinePath1.lineTo(mxInterval * i + mLeftInterval, mHeight - mBottomInterval);
                    mpolylinePath1.lineTo(mLeftInterval, mHeight - mBottomInterval);
                    mpolylinePath1.close();
                }
            }
        }
        canvas.drawPath(mpolylinePath, linePaint);
        // The gradient spans the whole view height, not just the area under the line.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), shadeColors, null, Shader.TileMode.CLAMP);

        mPaintShader.setShader(linearGradient);
        // The fill is drawn after the stroke, so it paints over the line; the circles come next so
        // they sit on top of both.
        canvas.drawPath(mpolylinePath1, mPaintShader);

        // Recomputes the same y positions as the first pass.
        for (int i = 0; i < mYAxis.size(); i++) {
            if (maxYValue == 0) {
                nYPosition = mHeight - mBottomInterval;
            } else {
                nYPosition = (int) (mHeight - (mBottomInterval + y * mYAxis.get(i) / maxYValue));
            }
            // Both branches give the same x, since mxInterval * 0 is 0.
            if (i == 0) {
                canvas.drawCircle((mLeftInterval), nYPosition, innerCircleRadius, innerCirclePaint);
                canvas.drawCircle((mLeftInterval), nYPosition, middleRadius, middleCiclePaint);
                canvas.drawCircle((mLeftInterval), nYPosition, outerRadius, outterCiclePaint);
            } else {
                canvas.drawCircle((mxInterval * i + mLeftInterval), nYPosition, innerCircleRadius, innerCirclePaint);
                canvas.drawCircle((mxInterval * i + mLeftInterval), nYPosition, middleRadius, middleCiclePaint);
                canvas.drawCircle((mxInterval * i + mLeftInterval), nYPosition, outerRadius, outterCiclePaint);
            }
        }
    }

    /**
     * Replaces the values and redraws, but does not request layout, so the width is not updated
     * here.
     */
    public void setYItem(ArrayList<Integer> list) {
        mYAxis.clear();
        mYAxis.addAll(list);
        postInvalidate();
    }

    /**
     * Raw list with no redraw or layout; the new count takes effect at the next measure and draw.
     */
    public void setXItem(ArrayList list) {
        mXAxis.clear();
        mXAxis.addAll(list);
    }

    /**
     * Records are read from last to first, so the chart shows them in reverse list order.
     */
    public void setData(List<RecordLineInfo.RecordLineItem> datas) {
        mXAxis.clear();
        mYAxis.clear();
        mMonthXAxis.clear();
        String preMonth = "";
        for (int i = datas.size() - 1; i >= 0; i--) {
            // Seconds become whole minutes, truncated; 150 s gives 2.
            mYAxis.add(new Long(datas.get(i).getSeconds() / 60).intValue());
            mXAxis.add(TimeUtils.DateChangeMonthTime(datas.get(i).getDate()));
            String month = TimeUtils.DateChangeMonth(datas.get(i).getDate());
            // A month label appears only at the first point of each run, so months A, A, B give
            // labels A, empty, B.
            if (preMonth.equals(month)) {
                mMonthXAxis.add("");
            } else {
                preMonth = month;
                mMonthXAxis.add(month);
            }
        }
        // The width follows the number of points, so the chart is measured again before the redraw.
        requestLayout();
        postInvalidate();
    }

    /**
     * Only stores the value; nothing is redrawn until the next invalidate.
     */
    public void setMaxYValue(long maxYValue) {
        this.maxYValue = maxYValue;
    }
}
