// Stand-in for GSYVideoPlayer (not served; a player, so no media): the window layer. Fullscreen
// puts a new player of the same class (its (Context, Boolean) constructor) over the activity's
// content and hands it the play state and the engine; leaving it gives both back. The small
// window does the same in a box of the given size.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.lang.reflect.Constructor;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    /** Id of the fullscreen player in the activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    /** Id of the small-window player in the activity's content view. */
    public static final int SMALL_ID = View.generateViewId();

    protected boolean mActionBar = false;
    protected boolean mStatusBar = false;
    protected boolean mShowFullAnimation = true;
    protected boolean mFullAnimEnd = true;
    protected boolean mLockLand = false;
    protected OrientationUtils mOrientationUtils;

    public GSYBaseVideoPlayer(@NonNull Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public int getFullId() {
        return FULLSCREEN_ID;
    }

    public int getSmallId() {
        return SMALL_ID;
    }

    private ViewGroup getViewGroup() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void removeVideo(ViewGroup vp, int id) {
        View old = vp.findViewById(id);
        if (old != null && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
    }

    private GSYBaseVideoPlayer newPlayer(Context context) {
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor = getClass().getConstructor(Context.class, Boolean.class);
            return constructor.newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a player class needs a public (Context, Boolean) constructor", e);
        }
    }

    /** Plays on in a fullscreen copy over the activity's content; returns the copy. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mActionBar = actionBar;
        mStatusBar = statusBar;
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        removeVideo(vp, getFullId());
        GSYBaseVideoPlayer full = newPlayer(context);
        full.setId(getFullId());
        full.setIfCurrentIsFullscreen(true);
        cloneParams(this, full);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vp.addView(full, lp);
        if (context instanceof Activity) {
            mOrientationUtils = new OrientationUtils((Activity) context, full);
            if (mLockLand) {
                mOrientationUtils.resolveByClick();
            }
        }
        full.getFullscreenButton().setImageResource(getShrinkImageRes());
        full.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFullscreenLayout();
            }
        });
        full.setViewShowState(full.getBackButton(), VISIBLE);
        full.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFullscreenLayout();
            }
        });
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(full);
        }
        full.setStateAndUi(full.mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        mIfCurrentIsFullscreen = true;
        return full;
    }

    /** Leaves fullscreen (the back button of the fullscreen copy). */
    protected void clearFullscreenLayout() {
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils = null;
        }
        if (!mShowFullAnimation) {
            delay = 0;
        }
        ViewGroup vp = getViewGroup();
        View old = vp == null ? null : vp.findViewById(getFullId());
        if (old != null) {
            ((GSYBaseVideoPlayer) old).mIfCurrentIsFullscreen = false;
        }
        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    }

    /** Takes the play state back from the fullscreen copy and removes it. */
    protected void backToNormal() {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return;
        }
        View old = vp.findViewById(getFullId());
        if (old instanceof GSYBaseVideoPlayer) {
            GSYBaseVideoPlayer full = (GSYBaseVideoPlayer) old;
            cloneParams(full, this);
            if (GSYVideoManager.instance().listener() == full) {
                GSYVideoManager.instance().setListener(this);
            }
            vp.removeView(full);
        }
        mIfCurrentIsFullscreen = false;
        setStateAndUi(mCurrentState);
        CommonUtil.showSupportActionBar(getContext(), mActionBar, mStatusBar);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Plays on in a small window of the given size at the bottom right; returns it. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup vp = getViewGroup();
        if (vp == null) {
            return null;
        }
        removeVideo(vp, getSmallId());
        GSYBaseVideoPlayer small = newPlayer(getContext());
        small.setId(getSmallId());
        small.setIfCurrentIsFullscreen(false);
        cloneParams(this, small);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END);
        vp.addView(small, lp);
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(small);
        }
        small.setStateAndUi(small.mCurrentState);
        return small;
    }

    /** Copies what a copy needs to play on where the other stopped. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mHadPlay = from.mHadPlay;
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mCurrentState = from.mCurrentState;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYStateUiListener = from.mGSYStateUiListener;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mLockLand = from.mLockLand;
        if (to.mTitleTextView != null && from.mTitle != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
    }

    /** The fullscreen copy if shown, else the small window if shown, else this player. */
    public GSYVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer window = windowPlayer(getFullId());
        if (window == null) {
            window = windowPlayer(getSmallId());
        }
        return window != null ? window : (GSYVideoPlayer) this;
    }

    private GSYVideoPlayer windowPlayer(int id) {
        ViewGroup vp = getViewGroup();
        View player = vp == null ? null : vp.findViewById(id);
        return player instanceof GSYVideoPlayer ? (GSYVideoPlayer) player : null;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.mShowFullAnimation = showFullAnimation;
    }

    public void setLockLand(boolean lockLand) {
        this.mLockLand = lockLand;
    }

    /** There is no video size to fit the fullscreen to (no media): nothing to set. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    /** There is no video size to adapt to (no media): nothing to set. */
    public void setNeedAutoAdaptation(boolean needAutoAdaptation) {
    }
}
