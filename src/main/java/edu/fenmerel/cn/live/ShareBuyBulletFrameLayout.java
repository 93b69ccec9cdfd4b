/*
 * Renders one share or buy notice: a name line on a coloured background beside the user's avatar,
 * which slides in, stays for a while and then fades out. The caller runs setGift and then
 * startAnimation, which only posts a message. handleMessage builds the slide-in on the handler's
 * thread. Its start callback makes the view visible and loads the avatar, and endAnimation is
 * scheduled three seconds later. endAnimation removes the view from its parent when its fade ends.
 * clearHandler drops any pending start or dismiss and the stored info, and leaves the handler
 * null.
 */
package edu.fenmerel.cn.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tencent.qcloud.tim.tuikit.live.component.gift.imp.GiftInfo;
import com.tencent.qcloud.tim.tuikit.live.utils.AnimationUtils;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;

import edu.fenmerel.cn.R;

public class ShareBuyBulletFrameLayout extends FrameLayout implements Handler.Callback {
    private static final String TAG = "GiftBulletFrameLayout";
    /**
     * Delay in milliseconds, passed to postDelayed, between starting the slide-in and running
     * endAnimation.
     */
    private static final int GIFT_DISMISS_TIME = 3000;
    private static final int MSG_START_ANIMATION = 1001;
    /**
     * Bound to the Looper of the thread that builds this view and routes messages to handleMessage
     * here; clearHandler sets it to null.
     */
    private Handler mHandler = new Handler(this);
    private GiftInfo mMessageInfo;
    private Runnable mGiftEndAnimationRunnable;

    private Context mContext;
    private RelativeLayout mGiftGroup;
    private ImageView mImageSendUserIcon;//分享/购买 头像
    private TextView mTextSendUserName;//分享/购买 名称

    private View mRootView;
    private LayoutInflater mInflater;

    public ShareBuyBulletFrameLayout(Context context) {
        this(context, null);
    }

    public ShareBuyBulletFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = mInflater.inflate(R.layout.live_layout_share_buy_bullet, null);
        mGiftGroup = mRootView.findViewById(R.id.gift_group);
        mImageSendUserIcon = mRootView.findViewById(R.id.iv_send_user_icon);
        mTextSendUserName = mRootView.findViewById(R.id.tv_share_buy_name);
        addView(mRootView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean setGift(GiftInfo info, int action) {
        if (info == null) {
            return false;
        }
        // Stored for initLayoutState, which reads the avatar URL when the slide-in starts.
        mMessageInfo = info;
        // 7: share, 8: buy
        if (action == 7) {
            mTextSendUserName.setText(info.sendUser + " " + mContext.getString(R.string.go_shareing));
            mGiftGroup.setBackground(mContext.getDrawable(R.drawable._b32e60f5_12_shape));
        } else if (action == 8) {
            mTextSendUserName.setText(info.sendUser + " " + mContext.getString(R.string.go_buying));
            mGiftGroup.setBackground(mContext.getDrawable(R.drawable._b3f97205_12_shape));
        }


        // Any action other than 7 or 8 leaves the text and background unchanged but still reports
        // success, so the caller still starts the animation.
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but are still reported as handled by returning true.
        if (msg.what == MSG_START_ANIMATION){
            startAnimationForMsg();
        }
        return true;
    }

    public void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // From here on the bullet cannot be started again, since startAnimation needs the
            // handler; the host removes it right after this call.
            mHandler = null;
        }
        resetGift();
    }

    public void resetGift() {
        mGiftEndAnimationRunnable = null;
        mMessageInfo = null;
    }

    private void initLayoutState() {
        // Nothing is shown once resetGift has cleared the info; the view is then left as it is.
        if (mMessageInfo == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // An empty or null head icon URL falls back to the bundled default avatar.
        if (!TextUtils.isEmpty(mMessageInfo.sendUserHeadIcon)) {
            GlideEngine.loadImage(mImageSendUserIcon, mMessageInfo.sendUserHeadIcon);
        } else {
            GlideEngine.loadImage(mImageSendUserIcon, R.drawable.live_default_head_img);
        }
    }

    private void startAnimationForMsg() {
        // Slides mGiftGroup in from one full width to the left of its place, with an overshoot and
        // a duration argument of 400. For example, a 300 px wide view moves from -300 to 0.
        // getWidth is read when the message is handled.
        ObjectAnimator animator = AnimationUtils.createFadesInFromLtoR(mGiftGroup, -getWidth(), 0, 400, new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility and the avatar are applied when the slide-in starts, not in setGift.
                initLayoutState();
            }
        });

        startAnimation(animator);
        mGiftEndAnimationRunnable = new GiftEndAnimationRunnable();
        // GIFT_DISMISS_TIME counts from the start of the slide-in, not from its end.
        mHandler.postDelayed(mGiftEndAnimationRunnable, GIFT_DISMISS_TIME);
    }

    public void startAnimation() {
        mHandler.sendEmptyMessage(MSG_START_ANIMATION);
    }

    public AnimatorSet endAnimation() {
        // Fade-out with offsets 0 to -100 and a duration argument of 500. When it ends, the view
        // detaches itself, which frees a slot in the host's group.
        ObjectAnimator animatorY = AnimationUtils.createFadesOutAnimator(this, 0, -100, 500, 0);
        animatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup viewGroup = (ViewGroup) getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(ShareBuyBulletFrameLayout.this);
                }
            }
        });

        // Second animator, from 100 to 0 with zero duration. AnimationUtils.startAnimation
        // combines it with the first, and the returned set goes to the caller.
        ObjectAnimator animatorRestY = AnimationUtils.createFadesOutAnimator(this, 100, 0, 0, 0);
        return AnimationUtils.startAnimation(animatorY, animatorRestY);
    }

    /**
     * Overload taking an animator, separate from the no-argument startAnimation that only posts
     * MSG_START_ANIMATION; it plays the single animator and returns the started set.
     */
    public AnimatorSet startAnimation(ObjectAnimator inAnimator) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(inAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Posted by startAnimationForMsg; clearHandler removes it along with every other pending
     * callback.
     */
    private class GiftEndAnimationRunnable implements Runnable {
        @Override
        public void run() {
            endAnimation();
        }
    }
}
