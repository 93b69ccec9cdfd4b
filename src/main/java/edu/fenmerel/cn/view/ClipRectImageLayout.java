/*
 * ClipImageLayout variant whose frame always spans the width less the paddings. A
 * CutImageRectBorderView child draws the border in place of drawFrame. After each size change, the
 * frame's top is passed to the border view, so its drawing lines up with the area clip cuts.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 直播封面裁剪: the picked image under a square CutImageRectBorderView frame; the user drags and
 * pinches the image (it always covers the frame, as in ClipImageLayout) and clipLive() returns the
 * part inside the frame, at full size.
 */
public class ClipRectImageLayout extends ClipImageLayout {

    private final CutImageRectBorderView mBorderView;

    public ClipRectImageLayout(Context context) {
        this(context, null);
    }

    public ClipRectImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderView = new CutImageRectBorderView(context);
        mBorderView.setHorizontalPadding(mHorizontalPadding);
        // Added after the ImageView that the parent constructor adds, so it is drawn above the
        // image.
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The part of the image inside the frame; null without an image. */
    public Bitmap clipLive() {
        // Integer.MAX_VALUE as maxSize means the crop is never scaled down.
        return clip(Integer.MAX_VALUE);
    }

    /** The square frame the border view draws: the width less the paddings, centred vertically. */
    @Override
    protected RectF frame() {
        // The side follows the width alone, and the left edge sits fixed at the padding, rather
        // than being centred on the shorter edge.
        float side = Math.max(1, getWidth() - mHorizontalPadding * 2);
        float top = (getHeight() - side) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    /** The border view draws the frame. */
    @Override
    protected void drawFrame(Canvas canvas) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The parent's onSizeChanged has already refitted the image to this frame. The border view
        // gets the padding in the constructor and the top here, both computed as in frame().
        mBorderView.setmVerticalTop((int) frame().top);
        mBorderView.invalidate();
    }
}
