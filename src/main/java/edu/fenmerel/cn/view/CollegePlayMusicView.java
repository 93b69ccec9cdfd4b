/*
 * Plays audio inside a GSY video player layout. init binds this layout's play button, cover image,
 * blurred backdrop and 15-second skip buttons, and onClick drives play/pause and seeking from
 * them. The byStartedClick flag is set by a tap on the player or a seek-bar drag and cleared when
 * the UI returns to normal. It decides whether the stock bottom controls and start button stay
 * hidden while buffering and playing. The thumbnail layout can only be shown through
 * setViewShowState, and the surface callbacks hide it directly once rendering begins. Leaving
 * fullscreen waits for the orientation rollback delay unless the fullscreen animation is off.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.DensityUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class CollegePlayMusicView extends StandardGSYVideoPlayer implements View.OnClickListener {

    /**
     * If init runs from a superclass constructor, these fields must stay without initializers,
     * because Java applies initializers after super() returns and would wipe what init assigned.
     */
    private ImageView mIvStart;
    private ImageView mIvHead;
    private ImageView mIvPre15;
    private ImageView mIvNext15;
    private ImageView mIvBackground;
    private Context mContext;
    String mCoverOriginUrl;
    int mDefaultRes;

    public CollegePlayMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollegePlayMusicView(Context context) {
        super(context);
    }

    public CollegePlayMusicView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Kept for the dp-to-px conversion in loadCoverImage.
        mContext = context;

        mIvStart = findViewById(R.id.iv_start);
        mIvBackground = findViewById(R.id.image_audio);
        mIvHead = findViewById(R.id.iv_head);
        mIvPre15 = findViewById(R.id.iv_pre_15);
        mIvNext15 = findViewById(R.id.iv_next_15);
        // Clicks on these views go to onClick, which forwards to super.onClick before its own
        // switch.
        mIvStart.setOnClickListener(this);
        mIvPre15.setOnClickListener(this);
        mIvNext15.setOnClickListener(this);
    }

    /**
     * Loads the same URL twice. The head image gets 8-pixel rounded corners, with ic_empty as both
     * placeholder and error image. The background gets a blur (radius 30, sampling 5) and a 0 dp
     * corner radius. res is only stored in mDefaultRes here.
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                .into(mIvHead);
        MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(30, 5), new GlideRoundedCornersTransform(DensityUtils.dp2px(mContext, 0), GlideRoundedCornersTransform.CornerType.ALL));
        Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(multiTransformation)).into(mIvBackground);
    }

    @Override
    public int getLayoutId() {
        // Every id looked up in init must exist in this layout, or findViewById returns null and
        // setOnClickListener throws.
        return R.layout.play_music_college;
    }

    /**
     * Toasts the given player's duration, positions and state, and returns its URL; "" for a null
     * player.
     */
    public String getCurrentPlayerInfo(CollegePlayMusicView player) {
        if (player == null) {
            return "";
        }

        ToastUtil.toastShortMessage(player.getDuration() + ":" + player.mSeekTimePosition + ":" + player.getCurrentPositionWhenPlaying() + ":" + player.mCurrentState + ":" + player.mCurrentPosition);
        return player.mUrl;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return super.startWindowFullscreen(context, actionBar, statusBar);
    }

    /**
     * Hides the start button of the small-window copy and clears that copy's reference to it; the
     * cast requires the copy to be a CollegePlayMusicView.
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        //处理显示逻辑
        CollegePlayMusicView sampleVideo = (CollegePlayMusicView) super.showSmallVideo(size, actionBar, statusBar);
        sampleVideo.mStartButton.setVisibility(GONE);
        sampleVideo.mStartButton = null;
        return sampleVideo;
    }


    /**
     * Carries mShowFullAnimation over to the fullscreen or small-window copy, so that copy's
     * clearFullscreenLayout makes the same delay decision.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CollegePlayMusicView sf = (CollegePlayMusicView) from;
        CollegePlayMusicView st = (CollegePlayMusicView) to;
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }


    /**
     * 退出全屏，主要用于返回键
     */

    @Override
    protected void clearFullscreenLayout() {
        // Does nothing while the fullscreen animation has not ended, so a back press in
        // mid-animation is ignored.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // backToProtVideo returns how long to wait for the rotation back to portrait; the
            // orientation helper is then disabled, released and set to null.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }

        // With the fullscreen animation off, the normal layout is restored at once whatever the
        // rotation delay was.
        if (!mShowFullAnimation) {
            delay = 0;
        }

        ViewGroup vp = (CommonUtil.scanForActivity(getContext())).findViewById(android.R.id.content);
        // The fullscreen copy sits in the Activity's content view under getFullId; its fullscreen
        // flag is cleared too, and the cast assumes it is this class.
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            CollegePlayMusicView gsyVideoPlayer = (CollegePlayMusicView) oldF;
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }
        // Restoring is posted after the delay so it follows the rotation; e.g. a 300 ms delay with
        // animation on runs backToNormal 300 ms later.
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

    @Override
    public void onCompletion() {
        super.onCompletion();
        ToastUtil.toastShortMessage("");
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Once the surface has a frame, the cover thumbnail is hidden with setVisibility directly,
        // because setViewShowState below refuses to hide it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the thumbnail layout are dropped here, so only the surface callbacks
        // hide it; requests to show it still pass through.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For renderers other than TEXTURE the thumbnail is hidden as soon as the surface exists;
        // with TEXTURE it stays until onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A tap on the player sets byStartedClick before the base toggle, so later playing and
     * buffering states keep the controls visible. When fullscreen is locked and locking is
     * required, the tap only re-shows the lock button and the flag is left as it was.
     */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        //全屏锁屏按下时的处理
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        byStartedClick = true;
        super.onClickUiToggle(e);
    }

    /**
     * True after a user tap or seek-bar drag; changeUiToNormal resets it to false.
     */
    protected boolean byStartedClick;

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
    }


    /**
     * 重载隐藏的ui
     */

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");

        // Preparing always hides the bottom controls and start button, whether or not the user has
        // tapped.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // This hiding applies only until the user has tapped or dragged; after that the base
        // class's visibility choices stand.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Once prepared, the controls give way to the thin bottom progress bar and the play button
        // shows the playing icon, whatever byStartedClick is.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        mIvStart.setImageResource(R.mipmap.icon_playing_audio);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A seek-bar drag counts as user interaction, so the controls are not hidden again while
        // playing.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);

    }

    @Override
    public void onClick(View v) {
        // Stock player clicks are handled by the base first; the switch then handles this layout's
        // own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_start:
                clickStartIcon();
                // The icon follows the state clickStartIcon leaves behind; any state other than
                // playing or paused leaves the icon unchanged.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    mIvStart.setImageResource(R.mipmap.icon_playing_audio);
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    mIvStart.setImageResource(R.mipmap.icon_play_audio);
                }
                break;
            case R.id.iv_pre_15:
                // Moves 15,000 ms from the current position with no clamping here. At 10,000 ms
                // the back button requests -5,000. Near the end, the forward button requests a
                // point past the duration.
                seekTo(getCurrentPositionWhenPlaying() - 15 * 1000);
                break;
            case R.id.iv_next_15:
                seekTo(getCurrentPositionWhenPlaying() + 15 * 1000);
                break;
        }
    }
}
