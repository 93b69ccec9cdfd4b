/*
 * Wraps one shared MediaPlayer behind a lazily built singleton that streams CharterItem URLs.
 * setPath resets the player, loads the item's URL and begins asynchronous preparation, then routes
 * prepare, completion and info events to the one registered OnMeidaPlayerHelperListener. Playback
 * does not begin by itself: start must be called, and the listener's onPrepared signals when the
 * player is ready. A catalogue list and a position are kept alongside for callers. onDestroy stops
 * and releases the player and clears the singleton so the next getInstance builds a new one.
 */
package edu.fenmerel.cn.help;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zenbetec.base.view.CharterItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerHelp {
    /**
     * Shared instance; the Context given at its first creation is kept and later context arguments
     * are ignored.
     */
    private static MediaPlayerHelp instance = null;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Starts as an empty list, so getCatalogueData returns a list unless setCatalogueData was
     * given null.
     */
    private List<CharterItem> mCatalogueData = new ArrayList<>();
    private int mPosition;
    /**
     * The item most recently loaded by setPath; setResetMedia reloads from its URL, so setPath
     * must run first.
     */
    private CharterItem mPath;

    private MediaPlayerHelp(Context context) {
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
    }

    private OnMeidaPlayerHelperListener onMeidaPlayerHelperListener;

    public void setOnMeidaPlayerHelperListener(OnMeidaPlayerHelperListener onMeidaPlayerHelperListener) {
        this.onMeidaPlayerHelperListener = onMeidaPlayerHelperListener;
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner one stops two
     * threads both constructing.
     */
    public static MediaPlayerHelp getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerHelp.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelp(context);

                }

            }

        }
        return instance;

    }

    public void setPath(CharterItem path) {
        // 没有播放并且下一条是上一条就不启动
        if (!mMediaPlayer.isPlaying()&&null!=mPath) {

            // Example: while item 5 plays, setPath(item 5) still resets and reloads it; while
            // paused or stopped it is a no-op.
            if (mPath.getId() == path.getId()) {
                return;
            }

        }
        // reset returns the player to the idle state that setDataSource requires, whatever state
        // it was in.
        mMediaPlayer.reset();
        this.mPath = path;


        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(path.getUrl()));
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.reset();

            try {
                mMediaPlayer.setDataSource(mContext, Uri.parse(path.getUrl()));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            mMediaPlayer.prepareAsync();

        }
        // Listeners are attached after each load so that the current player object has them,
        // including one newly built in the catch above.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (null!=onMeidaPlayerHelperListener){
                    onMeidaPlayerHelperListener.onPrepared(mp);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != onMeidaPlayerHelperListener) {
                    onMeidaPlayerHelperListener.onCompletion(mp);
                }

            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (null != onMeidaPlayerHelperListener) {
                    onMeidaPlayerHelperListener.onUpdate(mp, what, extra);
                }
                // Returning false leaves the info event marked as not handled.
                return false;
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks every error as handled, so MediaPlayer does not then call
                // the completion listener.
                return true;
            }
        });

    }

    public void setPlayPosition(int msec) {
        mMediaPlayer.seekTo(msec);

    }

    /**
     * Reloads mPath's URL from idle; unlike setPath, an IllegalStateException is swallowed without
     * replacing the player.
     */
    public void setResetMedia() {
        mMediaPlayer.reset();

        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mPath.getUrl()));
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {

        }


    }

    public CharterItem getPath() {
        return mPath;
    }



    public void setCatalogueData(List<CharterItem> catalogueData) {
        this.mCatalogueData = catalogueData;

    }

    public List<CharterItem> getCatalogueData() {
        return mCatalogueData;
    }

    public void setPosition(int position) {
        this.mPosition = position;

    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Skips when already playing; otherwise the player must already be prepared, as signalled by
     * onPrepared.
     */
    public void start() {

        if (mMediaPlayer.isPlaying()){
            return;
        }

        mMediaPlayer.start();

    }

    public MediaPlayer getMediaPlay() {
        return mMediaPlayer;
    }

    public void pause() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
        }

    }


    public interface OnMeidaPlayerHelperListener {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer player);

        /**
         * Fed from onInfo: percent carries the what code and position carries the extra value.
         */
        void onUpdate(MediaPlayer mp, int percent, int position);
    }

    public void setSeekTo(int seekTo) {
        mMediaPlayer.seekTo(seekTo);

    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }
    /**
     * The player is released and the singleton is cleared, so the next getInstance builds a fresh
     * one.
     */
    public void onDestroy(){

        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        synchronized (MediaPlayerHelp.class) {
            if (instance == this) {
                instance = null;
            }
        }

    }

}
