// Stand-in for GSYVideoPlayer (not served; a player, so no media): turns the screen between
// portrait and landscape for a player on request (no sensor listening).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private static final int LAND_TYPE_NULL = 0;
    private static final int LAND_TYPE_NORMAL = 1;

    private Activity mActivity;
    private GSYBaseVideoPlayer mVideoPlayer;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int mIsLand = LAND_TYPE_NULL;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        this.mActivity = activity;
        this.mVideoPlayer = gsyVideoPlayer;
    }

    /** Landscape from portrait, portrait from landscape, with the matching fullscreen icon. */
    public void resolveByClick() {
        if (mIsLand == LAND_TYPE_NULL) {
            mScreenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (mVideoPlayer != null && mVideoPlayer.getFullscreenButton() != null) {
                mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getShrinkImageRes());
            }
            mIsLand = LAND_TYPE_NORMAL;
        } else {
            mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mVideoPlayer != null && mVideoPlayer.getFullscreenButton() != null) {
                mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getEnlargeImageRes());
            }
            mIsLand = LAND_TYPE_NULL;
        }
    }

    /** Back to portrait; the wait (ms) before the normal view is shown again. */
    public int backToProtVideo() {
        if (mIsLand > LAND_TYPE_NULL) {
            mIsLand = LAND_TYPE_NULL;
            mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mVideoPlayer != null && mVideoPlayer.getFullscreenButton() != null) {
                mVideoPlayer.getFullscreenButton().setImageResource(mVideoPlayer.getEnlargeImageRes());
            }
            return 500;
        }
        return 0;
    }

    /** No sensor is listened to: nothing to release. */
    public void releaseListener() {
    }

    public int getScreenType() {
        return mScreenType;
    }

    /** No sensor is listened to: nothing to turn on or off. */
    public void setEnable(boolean enable) {
    }
}
