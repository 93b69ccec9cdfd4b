// Stand-in for apng-view's ApngDrawable (only the members the app calls): holds the APNG's first
// frame as a still bitmap; start/stop only track a running flag, nothing animates.
package com.github.sahasbhop.apngview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ApngDrawable extends BitmapDrawable implements Animatable {

    private volatile boolean running;

    ApngDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    /** The ApngDrawable shown by {@code view}, or null if it shows none (e.g. not loaded yet). */
    public static ApngDrawable getFromView(ImageView view) {
        if (view == null) return null;
        Drawable d = view.getDrawable();
        return d instanceof ApngDrawable ? (ApngDrawable) d : null;
    }

    /** Nothing animates, so there are no plays to count: nothing to set. */
    public void setNumPlays(int numPlays) {
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
