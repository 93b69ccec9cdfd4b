// Stand-in for GSYVideoPlayer (not served): the one engine behind all players. It decodes no media:
// it keeps the url, whether it is prepared and playing, the position (a clock that runs while
// playing), and reports "prepared" to the view that asked, on the main thread.
// The duration of a stand-in video is unknown (0). A test may call the view's engine callbacks
// (onAutoCompletion, onError...) as the engine would.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.lang.ref.WeakReference;

public abstract class GSYVideoBaseManager {

    protected Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    protected WeakReference<GSYMediaPlayerListener> listener;

    private String mUrl;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private int mPrepareCount;

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    /** Opens the url; the current listener is told onPrepared on the main thread. */
    public void prepare(final String url) {
        mUrl = url;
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
        // The clock keeps growing with no end, so onAutoCompletion never comes from here; the
        // library's player calls it when the media ends.
        return mPosition + SystemClock.uptimeMillis() - mStartedAt;
    }

    /** Unknown without media: 0. */
    public long getDuration() {
        return 0;
    }

    /** No sound is played: nothing to mute. */
    public void setNeedMute(boolean needMute) {
    }
}
