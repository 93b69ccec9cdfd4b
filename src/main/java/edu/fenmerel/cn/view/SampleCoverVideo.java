/*
 * Extends the GSY standard player for course videos. It adds a cover image, share and audio
 * buttons, and a VIP cover for a trial cap. Each progress update checks the current time against
 * the cap and, at or past it, pauses and shows the cover. Every way of starting or resuming
 * playback is blocked while the cover is visible, except replay, which hides the cover first. A
 * seek bar release past the cap shows the cover instead of seeking. The settings and listeners are
 * copied between this player and its fullscreen copy in cloneParams.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 课程与商学院的视频播放器: a cover image, share and audio buttons in the top bar and, for a
 * user without VIP, a trial cap (milliseconds, 0 = none): playing up to it pauses the video and
 * shows the VIP cover over it (the blurred cover image), from which the trial can be replayed.
 * A seek bar release reports the new position as a percentage to the current listener.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;
    private View mVipCover;
    private ImageView mVipImage;
    private View mReplay;
    private View mShare;
    private View mAudio;

    private String mCoverOriginUrl;
    private int mDefaultRes;

    /** The trial cap in milliseconds; 0 means no cap. */
    private long mNoVipDuration;
    /**
     * Kept so cloneParams can load the same blurred image in the other player.
     */
    private String mVipThumb;
    /**
     * Kept so cloneParams can give the other player the same share button visibility.
     */
    private boolean mShowShare = true;

    private ClickInterface mShareListener;
    private ClickInterface mAudioListener;
    private ClickTypeInterface mCurrentListener;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        mVipCover = findViewById(R.id.rl_video_vip);
        mVipImage = findViewById(R.id.iv_video_vip);
        mReplay = findViewById(R.id.tv_video_replay);
        mShare = findViewById(R.id.iv_video_share);
        mAudio = findViewById(R.id.tv_video_audio);
        mShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareListener != null) mShareListener.setOnClick();
            }
        });
        mAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioListener != null) mAudioListener.setOnClick();
            }
        });
        mReplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay button stays hidden unless there is a cap, as set in showVipCover.
                replay();
            }
        });
        // In the listed states the cover layout is made visible, so the cover shows before
        // playback.
        if (mThumbImageViewLayout != null
                && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    /**
     * Shows url (a frame of it when it is a video) as the cover, res while loading or when there
     * is none.
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        // Glide is given the application context, so the load is not bound to the hosting
        // activity's lifecycle.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop().error(res).placeholder(res))
                .load(url)
                .into(mCoverImage);
    }

    /**
     * The trial cap of the item about to play in milliseconds (0: none) and its cover for the
     * VIP cover; a VIP cover still shown for the item before goes away.
     */
    public void setNoVipDuration(long noVipDuration, String thumb) {
        mNoVipDuration = noVipDuration;
        mVipThumb = thumb;
        // The VIP cover image is the thumb, blurred.
        Glide.with(getContext().getApplicationContext())
                .load(thumb)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 5)))
                .into(mVipImage);
        // Hiding the cover also refreshes the replay button for the new cap.
        showVipCover(false);
    }

    /**
     * Shows or hides the VIP cover; shown, it pauses the video. Replaying is offered only when
     * there is a trial.
     */
    public void showVipCover(boolean show) {
        // The video is paused before the cover appears, so it does not keep playing behind it.
        if (show && isInPlayingState()) {
            onVideoPause();
        }
        mVipCover.setVisibility(show ? VISIBLE : GONE);
        // The replay button is evaluated on every call, using whatever cap is current.
        mReplay.setVisibility(mNoVipDuration > 0 ? VISIBLE : GONE);
    }

    private boolean isVipCoverShown() {
        return mVipCover.getVisibility() == VISIBLE;
    }

    /** Plays the trial again from the start. */
    private void replay() {
        // Without a cap there is no trial to replay.
        if (mNoVipDuration <= 0) return;
        // The cover must be hidden first, because startPlayLogic returns early while it is
        // visible.
        showVipCover(false);
        // If the video is paused and this player still owns the shared manager's media, it is
        // rewound and started in place. Otherwise it is started over from 0.
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            mCurrentPosition = 0;
            GSYVideoManager.instance().seekTo(0);
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            mSeekOnStart = 0;
            startPlayLogic();
        }
    }

    /** Shows or hides the share button. */
    public void showUiShare(boolean show) {
        mShowShare = show;
        mShare.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShareListener(ClickInterface shareListener) {
        this.mShareListener = shareListener;
    }

    /** Told when the user switches to audio. */
    public void setAudioListener(ClickInterface audioListener) {
        this.mAudioListener = audioListener;
    }

    /** Told the position (percent of the duration) the user seeks to. */
    public void setCurrentListener(ClickTypeInterface currentListener) {
        this.mCurrentListener = currentListener;
    }

    /** The start button's icon for a play state: pause while playing, play otherwise. */
    public void setPlayStatus(int state) {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(state == CURRENT_STATE_PLAYING
                    ? R.mipmap.ic_video_pause : R.mipmap.ic_video_start);
        }
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // The library's start icon is replaced with the app's play or pause image after every
        // update.
        setPlayStatus(mCurrentState);
    }

    @Override
    public void startPlayLogic() {
        // This guard, like the ones below, stops playback from restarting behind the cover.
        if (isVipCoverShown()) return;
        super.startPlayLogic();
    }

    @Override
    protected void clickStartIcon() {
        if (isVipCoverShown()) return;
        super.clickStartIcon();
    }

    @Override
    public void onVideoResume(boolean seek) {
        if (isVipCoverShown()) return;
        super.onVideoResume(seek);
    }

    /** Past the trial cap the video pauses and the VIP cover shows. */
    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        // Checked only while PLAYING, so paused or preparing updates do not reopen the cover. For
        // example, with a 60000 ms cap, currentTime 60200 pauses the video and shows the cover.
        if (mNoVipDuration > 0 && currentTime >= mNoVipDuration && mCurrentState == CURRENT_STATE_PLAYING) {
            showVipCover(true);
        }
    }

    /** A seek past the trial cap shows the VIP cover instead; others are reported. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar progress is 0 to 100, so a release at 50 on a 200000 ms video means 100000 ms,
        // which reaches a 60000 ms cap. The long cast keeps the product from overflowing int on
        // very long videos.
        if (mNoVipDuration > 0 && (long) seekBar.getProgress() * getDuration() / 100 >= mNoVipDuration) {
            // super is skipped here, so the touching flag is cleared and the progress timer
            // restarted in this method.
            mTouchingProgressBar = false;
            showVipCover(true);
            startProgressTimer();
            return;
        }
        super.onStopTrackingTouch(seekBar);
        // The listener gets the percentage, not milliseconds.
        if (mCurrentListener != null) mCurrentListener.setType(seekBar.getProgress());
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is a separate instance, so the cover is loaded into it again. The
        // cast relies on it being a SampleCoverVideo.
        if (player != null && mCoverOriginUrl != null) {
            ((SampleCoverVideo) player).loadCoverImage(mCoverOriginUrl, mDefaultRes);
        }
        return player;
    }

    /** The fullscreen copy and back: the cap, the VIP cover, the share button and the listeners. */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        SampleCoverVideo sf = (SampleCoverVideo) from;
        SampleCoverVideo st = (SampleCoverVideo) to;
        st.mShareListener = sf.mShareListener;
        st.mAudioListener = sf.mAudioListener;
        st.mCurrentListener = sf.mCurrentListener;
        // setNoVipDuration always hides the cover, so the next line must run after it to restore
        // the source's cover state.
        st.setNoVipDuration(sf.mNoVipDuration, sf.mVipThumb);
        st.showVipCover(sf.isVipCoverShown());
        st.showUiShare(sf.mShowShare);
    }
}
