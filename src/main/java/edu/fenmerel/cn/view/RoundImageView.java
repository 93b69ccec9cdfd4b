/*
 * ImageView that clips its drawing to the oval inscribed in its bounds, so square views appear
 * circular. onLayout caches the width and height, and onDraw builds an oval path from them and
 * clips the canvas before the image is drawn. Below API 18 a software layer is used, because
 * clipPath is not supported with hardware acceleration there.
 */
package edu.fenmerel.cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * Cached in onLayout; onDraw relies on a layout pass having run first.
     */
    float width, height;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // A sweep of 360 degrees or more adds a full closed oval.
        path.addArc(new RectF(0, 0, width, height), 0, 720);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
