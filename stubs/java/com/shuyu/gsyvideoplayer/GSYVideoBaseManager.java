// Stand-in for GSYVideoPlayer (not served): the one engine behind all players. It decodes no media:
// it keeps the url, whether it is prepared and playing, the position (a clock that runs while
// playing), mute and speed, and reports "prepared" to the view that asked, on the main thread.
// The duration of a stand-in video is unknown (0). A test may call the view's engine callbacks
// (onAutoCompletion, onError...) as the engine would.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class GSYVideoBaseManager {

    protected Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    protected WeakReference<GSYMediaPlayerListener> listener;

    protected WeakReference<GSYMediaPlayerListener> lastListener;

    protected String playTag = "";

    protected int playPosition = -22;

    protected boolean needMute = false;

    private String mUrl;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private float mSpeed = 1;
    private long mPosition;
    private long mStartedAt;
    private int mPrepareCount;

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    /** Opens the url; the current listener is told onPrepared on the main thread. */
    public void prepare(final String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath) {
        mUrl = url;
        mLooping = loop;
        mSpeed = speed;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
        final int count = ++mPrepareCount;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // a later prepare or a release in between makes this one stale
                if (count != mPrepareCount || mUrl == null) {
                    return;
                }
                mPrepared = true;
                if (listener() != null) {
                    listener().onPrepared();
                }
            }
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    public void stop() {
        pause();
        mPosition = 0;
    }

    public void seekTo(long time) {
        if (!mPrepared) {
            return;
        }
        mPosition = Math.max(0, time);
        mStartedAt = SystemClock.uptimeMillis();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener() != null) {
                    listener().onSeekComplete();
                }
            }
        });
    }

    public void releaseMediaPlayer() {
        mUrl = null;
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
        mPrepareCount++;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
    }

    /** Unknown without media: 0. */
    public long getDuration() {
        return 0;
    }

    public int getBufferedPercentage() {
        return mPrepared ? 100 : 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setSpeed(float speed, boolean soundTouch) {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mStartedAt = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** Whether the engine is on this url (stand-in: the url last opened and not released). */
    public boolean isCacheFile() {
        return false;
    }
}
