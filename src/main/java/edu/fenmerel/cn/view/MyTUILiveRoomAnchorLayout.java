/*
 * Hosts the anchor side of a live room as a fragment inside a frame layout and relays calls to it.
 * The constructor inflates the container and creates the fragment at once. The fragment's share,
 * course and recommend clicks go to whatever listener setInterfaceClick sets later. The fragment
 * only appears once initWithRoomId adds it to the container with its room arguments, so the caller
 * must supply the fragment manager of the screen that owns this view. Delegates, the course list
 * and the position are handed straight to the fragment.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.tencent.qcloud.tim.tuikit.live.base.Config;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.TRTCLiveRoomDef;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.ui.fragment.LiveRoomAnthorFragment;

import java.util.List;

public class MyTUILiveRoomAnchorLayout extends FrameLayout {

    private LiveRoomAnthorFragment mLiveRoomAnchorFragment;
    private TUILiveRoomAnchorLayoutDelegate mLiveRoomAnchorLayoutDelegate;
    private FragmentManager mFragmentManager;
    private LiveRoomAnthorFragment.InterfaceClick interfaceClick;

    /**
     * The wrapper listener reads this field at click time, so it may be set or replaced at any
     * point after construction.
     */
    public void setInterfaceClick(LiveRoomAnthorFragment.InterfaceClick interfaceClick) {
        this.interfaceClick = interfaceClick;
    }

    public MyTUILiveRoomAnchorLayout(@NonNull Context context) {
        // Delegates to the two-argument constructor so the layout is inflated and the fragment
        // is created when the view is built in code.
        this(context, null);
    }

    public MyTUILiveRoomAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.live_layout_live_room_archor, this);
        mLiveRoomAnchorFragment = new LiveRoomAnthorFragment();
        // A fixed wrapper is installed once so the outer listener can change or stay null without
        // touching the fragment; clicks are dropped while it is null.
        mLiveRoomAnchorFragment.setInterfaceClick(new LiveRoomAnthorFragment.InterfaceClick() {
            @Override
            public void onClickShare() {
                if (interfaceClick != null) {
                    interfaceClick.onClickShare();
                }
            }

            @Override
            public void onClickCourse() {
                if (interfaceClick != null) {
                    interfaceClick.onClickCourse();
                }
            }

            @Override
            public void onClickRecommend(int courseId) {
                if (interfaceClick != null) {
                    interfaceClick.onClickRecommend(courseId);

                }
            }
        });
    }


    public void initWithRoomId(FragmentManager fragmentManager,
                               int roomId, int lessonId, long shopId, String liveCourseIntroduce) {
        Bundle bundle = new Bundle();
        // lessonId is stored under the key process, shopId under live_id and liveCourseIntroduce
        // under url_cover; whatever reads these arguments must use the same keys.
        bundle.putInt("room_id", roomId);
        bundle.putInt("process", lessonId);
        bundle.putLong("live_id", shopId);
        bundle.putString("url_cover", liveCourseIntroduce);
        // Arguments must be set before the fragment is added. Because the same fragment instance
        // is added on every call, this method is meant to be called once per layout.
        mLiveRoomAnchorFragment.setArguments(bundle);
        mFragmentManager = fragmentManager;
        // commit runs asynchronously, so the fragment's views may not exist yet when this returns;
        // the tag lets the fragment be found again with findFragmentByTag.
        mFragmentManager.beginTransaction().add(R.id.live_anchor_container, mLiveRoomAnchorFragment, "tuikit-live-anchor-fragment").commit();
    }

    public void setLiveRoomAnchorLayoutDelegate(TUILiveRoomAnchorLayoutDelegate delegate) {
        mLiveRoomAnchorLayoutDelegate = delegate;
        // The fragment already exists from the constructor, so the delegate can be set before or
        // after initWithRoomId.
        mLiveRoomAnchorFragment.setLiveRoomAnchorLayoutDelegate(mLiveRoomAnchorLayoutDelegate);
    }

    public void onBackPress() {
        if (mLiveRoomAnchorFragment != null) {
            mLiveRoomAnchorFragment.onBackPressed();
        }
    }

    public void unInit() {
        if (mLiveRoomAnchorFragment != null) {
            mLiveRoomAnchorFragment.stopLive();
        }
    }

    public void enablePK(final boolean enable) {
        // A static call on the live kit's Config, so the setting is not tied to this view
        // instance.
        Config.setPKButtonStatus(enable);
    }

    /**
     * Implemented by the host screen to learn of room creation, destruction, errors and closing,
     * and to supply room ids for PK on request.
     */
    public interface TUILiveRoomAnchorLayoutDelegate {
        void onRoomCreate(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo);

        void onRoomDestroy(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo);

        void onError(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo, int errorCode, String errorMessage);

        void onClose();

        void getRoomPKList(OnRoomListCallback callback);
    }

    /**
     * Answer path for getRoomPKList: onSuccess with the list of room ids, or onFailed.
     */
    public interface OnRoomListCallback {
        void onSuccess(List<String> roomIds);

        void onFailed();
    }

    public void setListCourse(List<GoodsSkuItem> listCourse) {
        mLiveRoomAnchorFragment.setListCourse(listCourse);
    }

    public void setPosition(int position) {
        mLiveRoomAnchorFragment.setPosition(position);
    }
}
