// Stand-in for TUIKit-live's AnimationUtils (not served): the gift bullet's slide and fade.
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimationUtils {

    private AnimationUtils() {
    }

    /** Slides target along x from start to end while fading it in. */
    public static ObjectAnimator createFadesInFromLtoR(View target, float start, float end, int duration,
                                                       Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationX", start, end),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    /** Moves target along y from star to end while fading it out, after startDelay. */
    public static ObjectAnimator createFadesOutAnimator(View target, float star, float end, int duration,
                                                        int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationY", star, end),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /** Plays the animators one after the other. */
    public static AnimatorSet startAnimation(ObjectAnimator animator1, ObjectAnimator animator2) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
        return set;
    }
}
