/*
 * Extends the GSY standard player for videos in a list. It loads a video frame as the cover and
 * copies that cover into the fullscreen player. While the video plays in the list, the start
 * button and the bottom bar stay hidden and a thin bottom progress bar shows instead. A tap sets
 * byStartedClick, which lets the controls show during playing and buffering until the player goes
 * back to the normal state.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import edu.fenmerel.cn.R;

/**
 * List player of the friend-circle posts: a cover taken from the video itself (a frame of it,
 * the default colour until then), kept in the fullscreen copy; while it plays in the list the
 * start button and bottom bar stay hidden until the player is tapped.
 */
public class SampleCoverListVideo extends StandardGSYVideoPlayer {

    /**
     * This is the same view as the thumb image in the layout from getLayoutId.
     */
    private ImageView mCoverImage;

    /**
     * The URL and placeholder are kept so startWindowFullscreen can load the same cover into the
     * new player.
     */
    private String mCoverOriginUrl;

    private int mDefaultRes;

    /**
     * Set by a tap on the player, cleared when it goes back to normal; while set the controls
     * show as usual.
     */
    protected boolean byStartedClick;

    public SampleCoverListVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverListVideo(Context context) {
        super(context);
    }

    public SampleCoverListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        // In the listed states the cover layout is made visible, so the cover shows before
        // playback starts.
        if (mThumbImageViewLayout != null
                && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover_list;
    }

    /**
     * Shows a frame of url as the cover, res while loading or when there is none.
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        // Glide is given the application context, so the load is not bound to the hosting
        // activity's lifecycle. The same res serves as placeholder and error image.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop().error(res).placeholder(res))
                .load(url)
                .into(mCoverImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is a separate instance, so the cover has to be loaded into it
        // again. The cast relies on that instance being a SampleCoverListVideo.
        if (player != null && mCoverOriginUrl != null) {
            ((SampleCoverListVideo) player).loadCoverImage(mCoverOriginUrl, mDefaultRes);
        }
        return player;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        ((SampleCoverListVideo) to).mShowFullAnimation = ((SampleCoverListVideo) from).mShowFullAnimation;
    }

    @Override
    protected void onClickUiToggle(android.view.MotionEvent e) {
        // The flag is set before super, so the UI state changes that the toggle triggers already
        // see it.
        byStartedClick = true;
        super.onClickUiToggle(e);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Cleared after super, so a later playback hides its controls again until the next tap.
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // Hidden while preparing whether or not the player was tapped.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        // After preparation the controls are hidden and the thin progress bar is shown in their
        // place.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }
}
