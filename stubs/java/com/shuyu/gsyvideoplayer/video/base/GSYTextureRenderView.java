// Stand-in for GSYVideoPlayer (not served; a player, so no media): the render layer. There is no
// surface: the surface callbacks exist for subclasses to override and are never called with a
// frame.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class GSYTextureRenderView extends FrameLayout {

    protected Surface mSurface;

    protected ViewGroup mTextureViewContainer;

    protected Bitmap mFullPauseBitmap;

    protected int mRotate;

    public GSYTextureRenderView(@NonNull Context context) {
        super(context);
    }

    public GSYTextureRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYTextureRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
    }

    public void onSurfaceSizeChanged(Surface surface) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        mSurface = null;
        return true;
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    /** No render view to add: nothing is drawn. */
    protected void addTextureView() {
    }

    protected void showPauseCover() {
    }

    protected void releasePauseCover() {
    }
}
