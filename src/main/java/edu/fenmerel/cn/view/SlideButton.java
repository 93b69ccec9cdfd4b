/*
 * Switch view drawn entirely in onDraw from its current size: a pill-shaped track plus a circle
 * whose colours follow mChecked. A click flips mChecked through setChecked, which only stores the
 * value and invalidates, and then tells the listener the new state. Calling setChecked directly
 * changes the look with no callback. setBigCircleModel replaces all five colours at once and
 * redraws.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A slide switch: a rounded track with a big circle that sits left (off) or right (on); a tap
 * toggles it and tells the listener.
 */
public class SlideButton extends View {

    /**
     * One Paint is reused for the track, the circle fill and the circle stroke; onDraw sets style
     * and colour before each shape.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    /**
     * Stroke colour of the circle outline, drawn over the fill in both states.
     */
    private int mCircleColor = 0xFFFFFFFF;
    private int mCheckedTrackColor = 0xFFF97205;
    private int mUncheckedTrackColor = 0xFFF0F0F0;
    private int mCheckedCircleColor = 0xFFFFFFFF;
    private int mUncheckedCircleColor = 0xFFFFFFFF;
    private SlideButtonOnCheckedListener mListener;

    public interface SlideButtonOnCheckedListener {
        void onCheckedChangeListener(boolean isChecked);
    }

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener is called, so it receives the new value:
                // going from off to on passes true.
                setChecked(!mChecked);
                if (mListener != null) {
                    mListener.onCheckedChangeListener(mChecked);
                }
            }
        });
    }

    /**
     * Colours of the big-circle style: the circle's stroke, the track when on, the track when off,
     * the circle when on and the circle when off.
     */
    public void setBigCircleModel(int circleStrokeColor, int checkedTrackColor, int uncheckedTrackColor,
                                  int checkedCircleColor, int uncheckedCircleColor) {
        mCircleColor = circleStrokeColor;
        mCheckedTrackColor = checkedTrackColor;
        mUncheckedTrackColor = uncheckedTrackColor;
        mCheckedCircleColor = checkedCircleColor;
        mUncheckedCircleColor = uncheckedCircleColor;
        invalidate();
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setOnCheckedListener(SlideButtonOnCheckedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        // Reset to FILL because the paint ends the previous draw in STROKE.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? mCheckedTrackColor : mUncheckedTrackColor);
        // A corner radius of h/2 makes the ends half circles, so a 100x40 view gets a track with
        // round ends of radius 20.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // The circle centre sits h/2 in from the on or off end: for a 100x40 view it is x=80 when
        // checked and x=20 when not.
        float cx = mChecked ? w - h / 2 : h / 2;
        mPaint.setColor(mChecked ? mCheckedCircleColor : mUncheckedCircleColor);
        // Radius h/2 - 2 leaves 2px between the circle and the track edge; a height of 40 gives
        // radius 18.
        canvas.drawCircle(cx, h / 2, h / 2 - 2, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(cx, h / 2, h / 2 - 2, mPaint);
    }
}
