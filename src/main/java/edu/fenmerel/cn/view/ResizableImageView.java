/*
 * ImageView that takes its width from the measure spec and derives its height from the drawable's
 * aspect ratio, rounded up. For example, width 1080 with a 400×300 drawable gives
 * ceil(1080·300/400) = 810. Without a drawable it measures like a normal ImageView.
 */
package edu.fenmerel.cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        //有图片时按图片比例计算
        if (d != null) {
            // The spec size is used whatever the spec mode.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            //再根据宽度来改变高度
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
