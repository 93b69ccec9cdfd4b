// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader (the callbacks the app's MyRefreshHeader
// overrides): a view that SmartRefreshLayout shows above its content while pulling and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    /** The header's view (usually the header itself). */
    @NonNull
    View getView();

    /** How the header moves relative to the content. */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the layout has taken the header, with its height. */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /** Called while the content is pulled down, {@code percent} = offset / height. */
    void onPullingDown(float percent, int offset, int height, int maxDragHeight);

    /** Called while the pulled content springs back. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Called when the refresh starts. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Called when the refresh ends; returns how long (ms) the header wants to stay. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Called on every state change of the layout. */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                        @NonNull RefreshState newState);

    /** Called when a pull is released past the refresh threshold. */
    void onRefreshReleased(RefreshLayout layout, int height, int maxDragHeight);
}
