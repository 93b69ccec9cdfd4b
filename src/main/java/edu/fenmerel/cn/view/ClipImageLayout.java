/*
 * Crop view that draws a bitmap through one Matrix and dims everything outside a centred square
 * frame. setImageBitmap and onSizeChanged both call fitToFrame, which sets the smallest scale that
 * covers the frame. Pinches go through zoom and drags through onTouchEvent, and both end in
 * keepFrameCovered, so the image edges never move inside the frame. clip maps the frame back
 * through the inverted matrix to bitmap pixels and cuts out that region. The frame is computed by
 * a method rather than stored, so a subclass can override frame and drawFrame and every step
 * follows it.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪: the picked image under a square frame; the user drags and pinches the image (it always
 * covers the frame) and clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    /** Edge of the clipped head at most, in pixels. */
    private static final int MAX_CLIP_SIZE = 640;
    /**
     * Zoom ceiling relative to mMinScale: zoom never lets the scale pass mMinScale times this
     * value.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView mImageView;
    /**
     * The single record of the image's position and scale. Every change is pushed to mImageView
     * with setImageMatrix, and clip inverts it to find bitmap pixels.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Gap between the view edge and the frame on each side: 20dp converted to pixels. It is
     * protected so the subclass can hand it to its border view.
     */
    protected final int mHorizontalPadding;
    private Bitmap mBitmap;
    /**
     * Scale at which the bitmap just covers the frame. fitToFrame recomputes it, and zoom uses it
     * as the lower bound.
     */
    private float mMinScale = 1f;
    /**
     * Centroid of the fingers at the last touch event; onTouchEvent moves the image by how far
     * this centroid moves.
     */
    private float mLastX, mLastY;
    /**
     * Finger count at the last event; a change in it restarts the drag point.
     */
    private int mLastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        // MATRIX makes the ImageView draw through mMatrix exactly as given instead of fitting the
        // image itself.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShadePaint.setColor(Color.parseColor("#aa000000"));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** The image to crop; it starts scaled to cover the frame, centred on it. */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fitToFrame();
    }

    /** The part of the image inside the frame (at most MAX_CLIP_SIZE square); null without an image. */
    public Bitmap clip() {
        return clip(MAX_CLIP_SIZE);
    }

    /** The part of the image inside the frame, scaled down to maxSize at most; null without an image. */
    protected Bitmap clip(int maxSize) {
        if (mBitmap == null) {
            return null;
        }
        RectF src = new RectF();
        Matrix inverse = new Matrix();
        // Before layout (width 0), or with a matrix that cannot be inverted, the frame cannot be
        // mapped. In that case the largest centred square of the bitmap is used.
        if (getWidth() > 0 && mMatrix.invert(inverse)) {
            inverse.mapRect(src, frame());
        } else {
            float side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            src.set((mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2,
                    (mBitmap.getWidth() + side) / 2, (mBitmap.getHeight() + side) / 2);
        }
        // Rounding can put the mapped edges a pixel outside the bitmap, so the region is clamped
        // to stay inside it and at least 1x1. Example: for a bitmap 1000 wide with left 999 and a
        // mapped width of 5, width becomes max(1, min(1, 5)) = 1.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(src.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(src.height())));
        Bitmap clipped = Bitmap.createBitmap(mBitmap, left, top, width, height);
        // Only crops larger than maxSize are scaled: the width goes to maxSize and the height
        // follows in proportion. A 900x900 crop with maxSize 640 becomes 640x640.
        if (Math.max(width, height) > maxSize) {
            clipped = Bitmap.createScaledBitmap(clipped, maxSize, maxSize * height / width, true);
        }
        return clipped;
    }

    /** The square crop frame: the width less the side paddings, centred vertically. */
    protected RectF frame() {
        // The side is the shorter view edge less both paddings, at least 1 so the scales stay
        // finite. For a 1080x1920 view with 60px padding, the frame is 960 square at (60, 480).
        float side = Math.max(1, Math.min(getWidth(), getHeight()) - mHorizontalPadding * 2);
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    private void fitToFrame() {
        // Without a bitmap, or before the view has a size, there is no frame to fit; onSizeChanged
        // calls this again once the size is known.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF frame = frame();
        // Taking the larger of the two ratios makes the bitmap's shorter side fill the frame. A
        // 2000x1000 bitmap and a 960 frame give max(0.48, 0.96) = 0.96, so the image shows at
        // 1920x960.
        mMinScale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        // Shifts the scaled bitmap so its centre sits on the frame centre.
        mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                frame.centerY() - mBitmap.getHeight() * mMinScale / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (mBitmap == null) {
            return;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        // No rotation or skew is ever applied to mMatrix, so MSCALE_X is the scale on both axes.
        float scale = values[Matrix.MSCALE_X];
        // Clamps the wanted scale to mMinScale..mMinScale*MAX_ZOOM and applies only the ratio
        // needed to reach it, around the pinch focus. At scale 0.96 with mMinScale 0.96, a factor
        // of 0.9 gives a ratio of 1, so pinching in further at the minimum does nothing.
        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * factor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        // Scaling around the focus point can pull an edge inside the frame, so the image is
        // shifted back afterwards.
        keepFrameCovered();
    }

    /** Moves the image back so that it covers the whole frame. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        RectF frame = frame();
        float dx = 0, dy = 0;
        // The scale never drops below mMinScale, so the image is at least as large as the frame.
        // At most one side per axis can be inside it, and one shift restores the cover.
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch, so child views never receive them and every gesture reaches
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first; its zoom and the drag below can both change
        // mMatrix within the same event.
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averages all pointer positions, so a two-finger pinch also drags by the movement of its
        // centre.
        x /= count;
        y /= count;
        // a finger added or lifted moves the centre of the fingers: start the drag anew from there
        if (count != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        // Each move applies only the change since the last event and then clamps. Dragging past an
        // edge therefore stops there instead of building up a hidden offset.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mBitmap != null) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepFrameCovered();
            mLastX = x;
            mLastY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Resetting the count makes the first event of the next gesture set a fresh drag
            // point.
            mLastPointerCount = 0;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children, so the shade and border lie over the image.
        super.dispatchDraw(canvas);
        drawFrame(canvas);
    }

    /** The shade around the frame and its border, over the image. */
    protected void drawFrame(Canvas canvas) {
        RectF frame = frame();
        // Draws four rectangles around the frame instead of one over the whole view, so the frame
        // itself stays undimmed. The top and bottom bands span the full width; the left and right
        // bands fill only the space between them.
        canvas.drawRect(0, 0, getWidth(), frame.top, mShadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShadePaint);
        canvas.drawRect(frame, mBorderPaint);
    }
}
