/*
 * Fades and shrinks ViewPager pages as they leave the centre: alpha falls from 1 at the centre to
 * 0.5 one page away, and scale from 1 to 0.9.
 */
package edu.fenmerel.cn.help;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    //最小缩放为0.9f
    private static final float MAX_SCALE = 0.9f;
    private static final float MAX_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {

        if (position < -1 || position > 1) {
            view.setAlpha(MAX_ALPHA);
            view.setScaleX(MAX_SCALE);
            view.setScaleY(MAX_SCALE);
        } else if (position <= 0) {    // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
            // Example: position -0.5 gives alpha 0.5 + 0.5 × 0.5 = 0.75.
            view.setAlpha(MAX_ALPHA + (position + 1) * (1 - MAX_ALPHA));
        } else {    // a页滑动至c页 ； a页从 0.0 ~ 1 ；c页从0.0 ~ 1

            view.setAlpha(MAX_ALPHA + (1 - position) * (1 - MAX_ALPHA));
        }
        // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
        float scaleFactor = Math.max(MAX_SCALE, 1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
