/*
 * Hosts a stack of share and buy notice bullets and shows at most two at a time. show ignores null
 * input and platforms below Lollipop. showGiftBullet then evicts the oldest bullet when the stack
 * is full, appends a new ShareBuyBulletFrameLayout, fills it through setGift and starts its entry
 * animation. Each bullet later removes itself from the group when its exit animation ends.
 */
package edu.fenmerel.cn.live;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tencent.qcloud.tim.tuikit.live.component.gift.imp.GiftInfo;

import edu.fenmerel.cn.R;

import java.util.LinkedList;

public class ShareAndBuyAnimatorLayout extends LinearLayout {
    /**
     * Cap on bullets in mGiftBulletGroup; reaching it evicts the oldest bullet before a new one is
     * added.
     */
    private static final int MAX_SHOW_GIFT_BULLET_SIZE = 2;

    private static final int MSG_PLAY_SCREEN_LOTTIE_ANIMATOR = 101;
    private Context mContext;
    private LinkedList<String> mAnimationUrlList;
    private boolean mIsPlaying;
    private LinearLayout mGiftBulletGroup;

    /**
     * This constructor runs the same setup as the attribute constructor, including initView.
     */
    public ShareAndBuyAnimatorLayout(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mAnimationUrlList = new LinkedList<>();
        initView();
    }

    public ShareAndBuyAnimatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAnimationUrlList = new LinkedList<>();
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so gift_bullet_group is found among its
        // descendants on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.live_layout_share_buy, this, true);
        mGiftBulletGroup = findViewById(R.id.gift_bullet_group);
    }


    /**
     * 展示 购买 分享
     */
    public void show(GiftInfo giftInfo, int action) {
        if (giftInfo == null) {
            return;
        }
        // On platforms below Lollipop the call does nothing, since the bullet's setGift requires
        // that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showGiftBullet(giftInfo, action);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showGiftBullet(GiftInfo giftInfo, int action) {
        // Eviction example: with two bullets showing, the child at index 0 (the oldest) is
        // removed, leaving one, and the add below brings the count back to two.
        if (mGiftBulletGroup.getChildCount() >= MAX_SHOW_GIFT_BULLET_SIZE) {
            View childView = mGiftBulletGroup.getChildAt(0);
            if (childView != null) {
                ShareBuyBulletFrameLayout giftBullet = (ShareBuyBulletFrameLayout) childView;
                // Cancels the evicted bullet's pending start and dismiss callbacks so that none of
                // them runs on a detached view.
                giftBullet.clearHandler();
                mGiftBulletGroup.removeView(giftBullet);
            }
        }
        ShareBuyBulletFrameLayout giftBullet = new ShareBuyBulletFrameLayout(mContext);
        // The group's own layout params are cast to RelativeLayout.LayoutParams next, so the group
        // must sit inside a RelativeLayout, which pins it to the bottom.
        mGiftBulletGroup.addView(giftBullet);
        ((RelativeLayout.LayoutParams) mGiftBulletGroup.getLayoutParams())
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // setGift returns false only for null info, which show already rules out, so here the
        // animation always starts.
        if (giftBullet.setGift(giftInfo, action)) {
            giftBullet.startAnimation();
        }
    }
}
