// Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout (only the members the app calls): a
// FrameLayout around one content view with pull-down refresh, pull-up load-more and autoRefresh().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view (a RefreshHeader child from XML becomes the header, shown only while
 * pulling or refreshing). A refresh starts on {@link #autoRefresh()} or when the content, scrolled
 * to its top, is pulled down past the threshold; a load-more (only once a load-more listener is
 * set) when the content, scrolled to its end, is pulled up past it. Each runs until
 * {@link #finishRefresh()} / {@link #finishLoadmore()}; while either runs no other starts.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_THRESHOLD_DP = 60;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private RefreshState state = RefreshState.None;

    private RefreshHeader header;
    private boolean headerInitialized;
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    private final int touchSlop;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;
    private float dragOffset;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
                child.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    /**
     * Starts a refresh now: calls the refresh listener. Returns false (and does nothing) while a
     * refresh or load-more is already running.
     */
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (header != null) {
                // The value onFinish returns is ignored and the content jumps back at once; the
                // library waits that many milliseconds and then animates the header away.
                header.onFinish(this, true);
            }
            resetOffset();
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // Only clears the flag: no footer is shown here, while the library hides its loading
        // footer now.
        loading = false;
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        setState(RefreshState.Refreshing);
        if (header != null) {
            int height = headerHeight();
            // The header is put at full height at once and the listener called right away; the
            // library animates the header down first.
            showOffset(height);
            header.onStartAnimator(this, height, maxDrag());
        } else {
            resetOffset();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        // The content snaps back with no loading footer; the library shows a footer until
        // finishLoadmore.
        resetOffset();
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.getView().setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
            if (old != newState) {
                header.onStateChanged(this, old, newState);
            }
        }
    }

    // ---- content and header geometry ----

    @Nullable
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getHeight();
    }

    private int threshold() {
        int height = headerHeight();
        return height > 0 ? height
                : (int) (DEFAULT_THRESHOLD_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int maxDrag() {
        return threshold() * 3;
    }

    /** Moves the content by {@code offset} (down if positive) and the header along with it. */
    private void showOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0) - headerHeight());
        }
    }

    private void resetOffset() {
        showOffset(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null && !headerInitialized && headerHeight() > 0) {
            headerInitialized = true;
            header.onInitialized(kernel, headerHeight(), maxDrag());
        }
        if (header != null && !refreshing && dragDirection == 0) {
            resetOffset();
        }
    }

    // ---- pull gestures ----

    private int directionFor(float dy) {
        View content = content();
        if (refreshing || loading || content == null) {
            return 0;
        }
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                dragOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = directionFor(ev.getY() - downY);
                    if (dragDirection != 0) {
                        downY = ev.getY();
                    }
                }
                return dragDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = directionFor(ev.getY() - downY);
                    if (dragDirection != 0) {
                        downY = ev.getY();
                    }
                    return true;
                }
                drag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                release(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                return true;
            default:
                return true;
        }
    }

    private void drag(float dy) {
        int threshold = threshold();
        if (dragDirection > 0) {
            dragOffset = Math.max(0, Math.min(dy * DRAG_RATE, maxDrag()));
            showOffset(dragOffset);
            setState(dragOffset >= threshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                header.onPullingDown(dragOffset / threshold, (int) dragOffset, headerHeight(), maxDrag());
            }
        } else if (dragDirection < 0) {
            dragOffset = Math.max(0, Math.min(-dy * DRAG_RATE, threshold));
            showOffset(-dragOffset);
        }
    }

    private void release(boolean mayStart) {
        int direction = dragDirection;
        float offset = dragOffset;
        dragDirection = 0;
        dragOffset = 0;
        int threshold = threshold();
        if (direction > 0) {
            if (mayStart && offset >= threshold && !refreshing && !loading) {
                if (header != null) {
                    header.onRefreshReleased(this, headerHeight(), maxDrag());
                }
                startRefresh();
            } else {
                if (header != null) {
                    header.onReleasing(offset / threshold, (int) offset, headerHeight(), maxDrag());
                }
                // Snaps back in one step with a single onReleasing call; the library animates the
                // rebound and calls onReleasing on each frame.
                resetOffset();
                setState(RefreshState.None);
            }
        } else if (direction < 0) {
            if (mayStart && offset >= threshold && !refreshing && !loading) {
                startLoadmore();
            } else {
                resetOffset();
            }
        }
    }
}
