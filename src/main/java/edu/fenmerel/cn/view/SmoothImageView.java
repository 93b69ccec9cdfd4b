/*
 * Image view that forces FIT_CENTER in every constructor, so the whole picture is scaled to fit
 * inside the view, keeping its aspect ratio, and centred.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen picture of the post image viewer: the whole image fitted into the view and
 * centred.
 */
public class SmoothImageView extends AppCompatImageView {

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super has read the XML attributes, so it overrides any scaleType given there.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
