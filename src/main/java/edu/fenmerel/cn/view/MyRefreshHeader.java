/*
 * A pull-to-refresh header for SmartRefreshLayout that shows an animated PNG loaded from the app's
 * assets. It inflates its own layout into itself and starts the animation when the pull reaches
 * the release point. It stops the animation when the refresh finishes. Most other header callbacks
 * are empty, so pull progress and color changes do not affect what is shown.
 */
package edu.fenmerel.cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.github.sahasbhop.flog.FLog;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import edu.fenmerel.cn.R;

@SuppressLint("RestrictedApi")
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView mImage;

    public MyRefreshHeader(Context context) {
        this(context, null);
    }

    public MyRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to the header itself, so the image is
        // looked up inside this view.
        View inflate = View.inflate(context, R.layout.refresh_header, this);
        mImage = inflate.findViewById(R.id.iv_refresh);
        // onStateChanged and onFinish later fetch the animated drawable back from this image view
        // and do nothing while none is attached.
        ApngImageLoader.getInstance().displayImage("assets://apng/ic_download.png", mImage);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Null when no animated drawable is attached to the image, for example if loading has not
        // finished.
        ApngDrawable ad = ApngDrawable.getFromView(mImage);
        if (ad != null) {
            FLog.v("Stop animation");
            ad.stop();
        }
        // Zero means no extra time is requested before the layout closes the header.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only ReleaseToRefresh has an effect; the other listed cases just break, and states not
        // listed are ignored.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                ApngDrawable ad = ApngDrawable.getFromView(mImage);
                if (ad != null) {
                    // Playback is limited to three loops, and onFinish stops it sooner if the
                    // refresh ends first.
                    ad.setNumPlays(3);
                    ad.start();
                }
                break;
        }
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

}
