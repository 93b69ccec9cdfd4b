/*
 * Runs the audio player bar, which holds no MediaPlayer of its own. On creation it starts and
 * binds MusicService, then pushes the chapter list, index, trial cap and item to the binder when
 * play is asked for. Progress arrives by local broadcast, and prepare and completion events arrive
 * through a helper listener. Play and pause from the button are sent back as a "music_action"
 * broadcast. Nearly every action first checks isCurrentMusic, so this view only drives the service
 * when the service's item has the same id as the one set here. The owner must call destroy when
 * the view goes away, to unregister the receiver and unbind.
 */
package edu.fenmerel.cn.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.MediaPlayerHelp;
import edu.fenmerel.cn.services.MusicService;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.List;

/**
 * 音频播放控件: play/pause, previous/next chapter and a seek bar with times. It starts and binds
 * MusicService and plays through its MusicBind, so audio goes on after the screen closes; the
 * progress comes back with the service's "up_music_action" broadcasts. Positions are in
 * milliseconds.
 */
public class PlayMusicView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvPlay;
    private SeekBar mSeekBar;
    private TextView mTvCurrent, mTvDuration;
    private MusicService.MusicBind mMusicBind;
    /**
     * isBound records whether bindService succeeded, so destroy only unbinds a real binding.
     * mPlayOnBind holds a play request made before the service connected. isTracking is true while
     * the user holds the seek bar thumb.
     */
    private boolean isBound, mPlayOnBind, isTracking;
    private CharterItem mMusicModel;
    private List<CharterItem> mCatalogueData;
    /**
     * mPosition is the item's index in mCatalogueData. mCurrent is the start or resume position in
     * milliseconds that playMusic passes to the service.
     */
    private int mPosition, mCurrent;
    /**
     * 0 means no limit; otherwise the trial cap in milliseconds, after which the VIP cover shows.
     */
    private long mNoVipDuration;
    /**
     * Kept here and applied again after every prepare, so a new chapter plays at the chosen speed.
     */
    private float mSpeed = 1f;
    private OnUpdateListener onUpdateListener;
    private PlayOnClick playOnClick;

    public PlayMusicView(Context context) {
        this(context, null);
    }

    public PlayMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_play_music, this, true);
        mIvPlay = findViewById(R.id.iv_music_play);
        mSeekBar = findViewById(R.id.sb_music);
        mTvCurrent = findViewById(R.id.tv_music_current);
        mTvDuration = findViewById(R.id.tv_music_duration);
        mIvPlay.setOnClickListener(this);
        findViewById(R.id.iv_music_pre).setOnClickListener(this);
        findViewById(R.id.iv_music_next).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time label follows a drag. The player is moved once, on release.
                if (fromUser) mTvCurrent.setText(TimeUtils.getMinutes(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                int progress = seekBar.getProgress();
                // 非vip不能拖过试听时长
                if (mNoVipDuration != 0 && progress >= mNoVipDuration) {
                    // For example, with a 30000 ms cap and a release at 45000, playback pauses and
                    // the thumb goes back to the real position. mCurrent is left unchanged, so the
                    // next play does not start past the cap.
                    if (getAudioPlaying()) stopMusic();
                    showProgress(getCurrentPlay());
                    if (playOnClick != null) playOnClick.showVipCov();
                    return;
                }
                mCurrent = progress;
                // When another item is loaded in the service, the position is only stored, and
                // playMusic starts from it.
                if (isCurrentMusic()) mMusicBind.seekTo(progress);
            }
        });
        // Registered in the constructor and removed only in destroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter("up_music_action"));
        // Started as well as bound, so playback outlives this view; destroy() stops it when idle.
        Intent intent = new Intent(context, MusicService.class);
        context.getApplicationContext().startService(intent);
        // Application context is used, so the binding and service are not tied to the activity
        // that hosts the view.
        isBound = context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, and mMusicBind stays null.
            if (!(service instanceof MusicService.MusicBind)) return;
            mMusicBind = (MusicService.MusicBind) service;
            mMusicBind.setOnMeidaPlayerHelperListener(mPlayerListener);
            // The icon reflects what the service is already doing, for example audio started from
            // another screen.
            showPlayState(isCurrentMusic() && getAudioPlaying());
            if (mPlayOnBind) {
                mPlayOnBind = false;
                // This runs a playMusic call that was deferred because the binder was not there
                // yet. The flag is cleared first, so it runs only once.
                playMusic();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMusicBind = null;
        }
    };

    private MediaPlayerHelp.OnMeidaPlayerHelperListener mPlayerListener = new MediaPlayerHelp.OnMeidaPlayerHelperListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A duration of 0 or less leaves the maximum set earlier by setMusic or
            // setCurrentAndDuration.
            if (mp.getDuration() > 0) {
                mSeekBar.setMax(mp.getDuration());
                mTvDuration.setText(TimeUtils.getMinutes(mp.getDuration()));
            }
            applySpeed();
            showPlayState(true);
            if (playOnClick != null) playOnClick.setVieoPlay(mMusicModel);
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            showPlayState(false);
            // 播放完自动播放下一节
            if (playOnClick != null && mCatalogueData != null && mPosition < mCatalogueData.size() - 1) {
                playOnClick.nextClick(mPosition + 1, mCatalogueData);
            }
        }

        @Override
        public void onUpdate(MediaPlayer mp, int what, int extra) {
            if (onUpdateListener != null) onUpdateListener.onUpdate(mp, what, extra);
        }
    };

    /**
     * The service ticks once a second while playing, and once more when the end or the trial cap
     * is reached; the cap is enforced here by pausing and showing the VIP cover.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ticks for an item other than this view's are ignored.
            if (!isCurrentMusic()) return;
            int current = mMusicBind.getCurrentPosition();
            if (mNoVipDuration != 0 && current >= mNoVipDuration) {
                if (getAudioPlaying()) stopMusic();
                // The display is clamped to the cap. For example, with a 30000 ms cap and a tick
                // at 30400, the view shows 30000.
                current = (int) mNoVipDuration;
                if (playOnClick != null) playOnClick.showVipCov();
            }
            showProgress(current);
            showPlayState(getAudioPlaying());
        }
    };

    /**
     * Sets the item to play, its index in the chapter list (data may be null: no previous/next)
     * and its duration.
     */
    public void setMusic(CharterItem item, int position, List<CharterItem> data, long duration) {
        mMusicModel = item;
        mPosition = position;
        mCatalogueData = data;
        // The long duration is cast to int for the seek bar. Progress values are milliseconds like
        // the rest.
        mSeekBar.setMax((int) duration);
        mTvDuration.setText(TimeUtils.getMinutes(duration));
        showPlayState(isCurrentMusic() && getAudioPlaying());
    }

    /**
     * current is where playMusic starts the item.
     */
    public void setCurrentAndDuration(int current, int duration) {
        mCurrent = current;
        mSeekBar.setMax(duration);
        mTvDuration.setText(TimeUtils.getMinutes(duration));
        showProgress(current);
    }

    public void setNoVipDuration(long noVipDuration) {
        mNoVipDuration = noVipDuration;
        // Before binding, the cap is only stored. playMusic pushes it to the service each time.
        if (mMusicBind != null) mMusicBind.setNoVipDuration(noVipDuration);
    }

    //播放当前音频
    public void playMusic() {
        if (mMusicModel == null) return;
        if (mMusicBind == null) {
            mPlayOnBind = true;
            return;
        }
        // List, index and cap are handed over before setMusic and playMusic, so the service has
        // them when the item starts, including for auto-next and its own cap tick.
        mMusicBind.setCatalogueData(mCatalogueData);
        mMusicBind.setPosition(mPosition);
        mMusicBind.setNoVipDuration(mNoVipDuration);
        // A paused item that is already loaded resumes at the position given last.
        if (isCurrentMusic() && !getAudioPlaying() && mCurrent > 0) mMusicBind.seekTo(mCurrent);
        mMusicBind.setMusic(mMusicModel);
        mMusicBind.playMusic(mCurrent);
        // If the player is not playing yet, onPrepared applies the speed instead.
        if (getAudioPlaying()) applySpeed();
        showPlayState(true);
    }

    //暂停
    public void stopMusic() {
        if (mMusicBind != null) mMusicBind.stopMusic();
        showPlayState(false);
    }

    /**
     * Seeks and plays from there (replay after the trial).
     */
    public void seekTo(int position) {
        mCurrent = position;
        // The seek goes to the service only when it holds this item. Otherwise mCurrent carries
        // the position into playMusic.
        if (isCurrentMusic()) mMusicBind.seekTo(position);
        showProgress(position);
        playMusic();
    }

    public void setPlaySpeed(float speed) {
        mSpeed = speed;
        // While paused, the speed is only stored until the next prepare or play.
        if (getAudioPlaying()) applySpeed();
    }

    private void applySpeed() {
        MediaPlayer mp = getmMediaPlayer();
        // PlaybackParams exists only from API 23, so on older systems the speed setting has no
        // effect.
        if (mp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    public MediaPlayer getmMediaPlayer() {
        return mMusicBind == null ? null : mMusicBind.getMediaPlay();
    }

    public boolean getAudioPlaying() {
        MediaPlayer mp = getmMediaPlayer();
        return mp != null && mp.isPlaying();
    }

    public int getCurrentPlay() {
        // The service's live position is used when it holds this item. Otherwise the value is the
        // last position set here.
        return isCurrentMusic() ? mMusicBind.getCurrentPosition() : mCurrent;
    }

    /**
     * Whether the service is playing this item already (started from another screen).
     */
    public boolean isButtomMusicPlay(CharterItem item) {
        if (item == null || mMusicBind == null || mMusicBind.getCharterItem() == null) return false;
        // Compares by id with the service's item, whatever item this view holds.
        return mMusicBind.getCharterItem().getId() == item.getId() && getAudioPlaying();
    }

    private boolean isCurrentMusic() {
        return mMusicBind != null && mMusicModel != null && mMusicBind.getCharterItem() != null
                && mMusicBind.getCharterItem().getId() == mMusicModel.getId();
    }

    private void showProgress(int current) {
        // The thumb is left alone while the user drags it. The label still updates.
        if (!isTracking) mSeekBar.setProgress(current);
        mTvCurrent.setText(TimeUtils.getMinutes(current));
    }

    private void showPlayState(boolean playing) {
        mIvPlay.setImageResource(playing ? R.mipmap.ic_music_pause : R.mipmap.ic_music_play);
    }

    /**
     * Unbinds; playback goes on in the service unless nothing is playing, then it is stopped too.
     */
    public void destroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        // Read before the binder reference is dropped, because getAudioPlaying needs it.
        boolean playing = getAudioPlaying();
        // The listener is detached, so the service no longer calls into this dead view.
        if (mMusicBind != null) mMusicBind.setOnMeidaPlayerHelperListener(null);
        mMusicBind = null;
        Context app = mContext.getApplicationContext();
        if (isBound) {
            isBound = false;
            app.unbindService(mConnection);
        }
        // The service is stopped only when idle. If it is playing, the started service keeps the
        // audio going after the unbind.
        if (!playing) app.stopService(new Intent(app, MusicService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_play:
                if (mMusicModel == null) return;
                // When the service holds another item or none, the first tap loads and plays this
                // item instead of toggling.
                if (!isCurrentMusic()) {
                    playMusic();
                    return;
                }
                boolean play = !getAudioPlaying();
                // For example, with a 30000 ms cap and a position of 30000, play shows the VIP
                // cover instead of resuming. Pause always goes through.
                if (play && mNoVipDuration != 0 && getCurrentPlay() >= mNoVipDuration) {
                    if (playOnClick != null) playOnClick.showVipCov();
                    return;
                }
                // The service plays or pauses (and reports the progress on pause).
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("music_action").putExtra("playState", play));
                // The icon changes right away, and later ticks correct it from the player.
                showPlayState(play);
                break;
            case R.id.iv_music_pre:
                // With no list, or at index 0, there is no previous chapter. The owner does the
                // switch through preClick.
                if (mCatalogueData == null || mPosition <= 0) {
                    ToastUtils.showShort(mContext, R.string.music_first);
                } else if (playOnClick != null) {
                    playOnClick.preClick(mPosition - 1, mCatalogueData);
                }
                break;
            case R.id.iv_music_next:
                // The last index is size minus 1. The owner moves to the next chapter in
                // nextClick.
                if (mCatalogueData == null || mPosition >= mCatalogueData.size() - 1) {
                    ToastUtils.showShort(mContext, R.string.music_last);
                } else if (playOnClick != null) {
                    playOnClick.nextClick(mPosition + 1, mCatalogueData);
                }
                break;
        }
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public void setPlayOnClick(PlayOnClick playOnClick) {
        this.playOnClick = playOnClick;
    }

    /**
     * The player's info events (what: buffering start, 301 buffering end...).
     */
    public interface OnUpdateListener {
        void onUpdate(MediaPlayer mp, int what, int extra);
    }

    /**
     * Chapter changes asked by the view, the item that started, and the end of the trial.
     */
    public interface PlayOnClick {
        void preClick(int position, List<CharterItem> data);

        void nextClick(int position, List<CharterItem> data);

        void setVieoPlay(CharterItem charterItem);

        void showVipCov();
    }
}
