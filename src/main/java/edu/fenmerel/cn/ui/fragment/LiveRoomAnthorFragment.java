/*
 * Drives one anchor session in three phases: onCreateView reads the arguments and builds a cover
 * screen, startLive creates the TRTC room and reports status 2, and stopLive tears the room down
 * and ends the plan. mIsLive and mRoomInfo are the shared state; both are set only in the create
 * callback, and stopLive clears mIsLive first. The host pushes goods in through setListCourse and
 * setPosition. It hears back through InterfaceClick and the delegate, either of which may be null.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.tuikit.live.component.common.CircleImageView;
import com.tencent.qcloud.tim.tuikit.live.component.input.InputTextMsgDialog;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.TRTCLiveRoom;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.TRTCLiveRoomCallback;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.TRTCLiveRoomDef;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.update.HeartbeatManager;
import edu.fenmerel.cn.update.RoomManager;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.MyBottomToolBarLayout;
import edu.fenmerel.cn.view.MyTUILiveRoomAnchorLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主播直播间: the cover of the plan with a start button; started, the TRTC room (room_id) is
 * created, the plan marked underway (status 2) and the host told (onRoomCreate). The bottom bar
 * sends text to the room and opens the goods list; its right buttons share and close. A goods
 * recommended with setPosition is shown on a card and sent to the room as a custom message; closing
 * destroys the room and ends the plan (update_live_status).
 * Arguments: room_id, process (the plan's status), live_id, url_cover.
 */
public class LiveRoomAnthorFragment extends Fragment {

    /** Custom message command of a recommended goods (goods_id 0: recommendation withdrawn). */
    public static final String CMD_RECOMMEND_GOODS = "recommend_goods";
    /** The plan's status while live. */
    private static final int STATUS_UNDERWAY = 2;

    /**
     * Read from the arguments in onCreateView; without arguments they stay 0 or null, and room id
     * 0 is then used.
     */
    private int mRoomId;
    private int mProcess;
    private long mLiveId;
    private String mCoverUrl;
    /**
     * True only between a successful createRoom and stopLive; it decides what back does and keeps
     * stopLive from running twice.
     */
    private boolean mIsLive;
    /**
     * Built in the create callback and handed to the delegate; stopLive reads it only while
     * mIsLive is true, and both are set together.
     */
    private TRTCLiveRoomDef.TRTCLiveRoomInfo mRoomInfo;
    private MyTUILiveRoomAnchorLayout.TUILiveRoomAnchorLayoutDelegate mDelegate;
    private InterfaceClick interfaceClick;
    /**
     * Refilled in place by setListCourse and searched by setPosition.
     */
    private final List<GoodsSkuItem> mListCourse = new ArrayList<>();

    private View mStartLayout;
    private TextView mTvStart;
    private MyBottomToolBarLayout mBottomToolBar;
    private LinearLayout mRecommendLayout;
    private ImageView mIvRecommend;
    private TextView mTvRecommendName;
    private TextView mTvRecommendPrice;
    /**
     * Created on the first back press while live and reused afterwards.
     */
    private CommonPopwindow mExitPopwindow;

    /**
     * Clicks the host handles: share, the goods list, and a change of the recommended goods.
     */
    public interface InterfaceClick {
        void onClickShare();

        void onClickCourse();

        /**
         * Receives 0 when the recommendation is withdrawn.
         */
        void onClickRecommend(int courseId);
    }

    /**
     * Both listeners may be set before or after onCreateView; every use checks them for null.
     */
    public void setInterfaceClick(InterfaceClick interfaceClick) {
        this.interfaceClick = interfaceClick;
    }

    public void setLiveRoomAnchorLayoutDelegate(MyTUILiveRoomAnchorLayout.TUILiveRoomAnchorLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read on every view creation, so a recreated view gets the same values.
        Bundle args = getArguments();
        if (args != null) {
            mRoomId = args.getInt("room_id");
            mProcess = args.getInt("process");
            mLiveId = args.getLong("live_id");
            mCoverUrl = args.getString("url_cover");
        }
        View view = inflater.inflate(R.layout.live_fragment_anchor, container, false);
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        mStartLayout = view.findViewById(R.id.ll_start);
        mTvStart = view.findViewById(R.id.tv_start_live);
        mBottomToolBar = view.findViewById(R.id.layout_bottom_toolbar);
        mRecommendLayout = view.findViewById(R.id.ll_recommend);
        mIvRecommend = view.findViewById(R.id.iv_recommend);
        mTvRecommendName = view.findViewById(R.id.tv_recommend_name);
        mTvRecommendPrice = view.findViewById(R.id.tv_recommend_price);
        // Glide is tied to this fragment, so the load is dropped when the fragment goes away.
        Glide.with(this).load(mCoverUrl).into(ivCover);
        // a plan already underway (2) or interrupted (4) goes on where it stopped
        mTvStart.setText(mProcess == STATUS_UNDERWAY || mProcess == 4 ? R.string.continue_live : R.string.start_live);
        mTvStart.setOnClickListener(v -> startLive());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.iv_cancel_recommend).setOnClickListener(v -> cancelRecommend());
        // Hidden until the room exists; the create callback shows it.
        mBottomToolBar.setVisibility(View.GONE);
        mBottomToolBar.setInterfaceCourseClick(() -> {
            if (interfaceClick != null) {
                interfaceClick.onClickCourse();
            }
        });
        mBottomToolBar.setOnTextSendListener(new InputTextMsgDialog.OnTextSendDelegate() {
            @Override
            public void onTextSend(String msg, boolean tanmuOpen) {
                // Sent with no callback, so a failed send is not reported.
                TRTCLiveRoom.sharedInstance(getContext()).sendRoomTextMsg(msg, null);
            }
        });
        // Share and close are built here and handed to the bar; close goes through the same
        // confirmation as the iv_close button.
        List<CircleImageView> buttons = new ArrayList<>();
        CircleImageView share = new CircleImageView(getContext());
        share.setId(R.id.btn_live_share);
        share.setImageResource(R.mipmap.live_ic_share);
        share.setOnClickListener(v -> {
            if (interfaceClick != null) {
                interfaceClick.onClickShare();
            }
        });
        buttons.add(share);
        CircleImageView close = new CircleImageView(getContext());
        close.setId(R.id.btn_live_close);
        close.setImageResource(R.mipmap.live_ic_close);
        close.setOnClickListener(v -> onBackPressed());
        buttons.add(close);
        mBottomToolBar.setRightButtonsLayout(buttons);
        // Hands over the current list, which is empty if setListCourse has not run yet.
        mBottomToolBar.setListCourse(mListCourse);
        return view;
    }

    /** Creates the TRTC room as the logged-in anchor; on success the plan is underway. */
    private void startLive() {
        // The stored user supplies the room name and owner id; with no stored user both become
        // empty strings.
        LoginInfo user = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        TRTCLiveRoomDef.TRTCCreateRoomParam param = new TRTCLiveRoomDef.TRTCCreateRoomParam();
        param.roomName = user == null ? "" : user.getNick_name();
        param.coverUrl = mCoverUrl;
        // Disabled until the callback, so repeated taps cannot create the room twice.
        mTvStart.setEnabled(false);
        TRTCLiveRoom.sharedInstance(getContext()).createRoom(mRoomId, param, new TRTCLiveRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // The callback can arrive after the fragment is detached; getString and the views
                // must not be touched then.
                if (!isAdded()) {
                    return;
                }
                mTvStart.setEnabled(true);
                // On failure the button works again, mIsLive stays false and the backend is not
                // told anything.
                if (code != 0) {
                    ToastUtils.showShort(getContext(), getString(R.string.live_start_failed) + msg);
                    if (mDelegate != null) {
                        mDelegate.onError(null, code, msg);
                    }
                    return;
                }
                mIsLive = true;
                mRoomInfo = new TRTCLiveRoomDef.TRTCLiveRoomInfo();
                mRoomInfo.roomId = mRoomId;
                mRoomInfo.roomName = param.roomName;
                mRoomInfo.coverUrl = mCoverUrl;
                // Example: a user id of 42 gives ownerId "42".
                mRoomInfo.ownerId = user == null ? "" : "" + user.getId();
                mRoomInfo.ownerName = param.roomName;
                mStartLayout.setVisibility(View.GONE);
                mBottomToolBar.setVisibility(View.VISIBLE);
                // The backend hears of the live only after the room exists, so a failed create
                // leaves the plan's status unchanged.
                setLiveStatus(STATUS_UNDERWAY);
                if (mDelegate != null) {
                    mDelegate.onRoomCreate(mRoomInfo);
                }
            }
        });
    }

    /** The plan's status on the backend: without status the plan is ended. */
    private void setLiveStatus(int status) {
        // Sends update_live_status with live_id and status; the observer shows the server's
        // message only for a non-zero retcode.
        Map<String, String> map = new HashMap<>();
        map.put("action", "update_live_status");
        map.put("live_id", "" + mLiveId);
        map.put("status", "" + status);
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().updateLive(map), observer());
    }

    private BaseObserver<ReponseInfo> observer() {
        // Network failures and disposal are ignored here, so a status update that never arrives
        // goes unnoticed.
        return new BaseObserver<ReponseInfo>(getContext(), false, false, false) {
            @Override
            protected void onSuccees(ReponseInfo t) throws Exception {
                // isAdded guards the toast because the reply can come after the fragment has gone.
                if (t.getRetcode() != 0 && isAdded()) {
                    ToastUtils.showShort(getContext(), t.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        };
    }

    /** The live's goods: the bottom bar's count, and what setPosition picks from. */
    public void setListCourse(List<GoodsSkuItem> listCourse) {
        // Copies the items, so later changes to the caller's list do not reach this one.
        mListCourse.clear();
        mListCourse.addAll(listCourse);
        // Before onCreateView the bar does not exist yet; onCreateView then hands it the list
        // itself.
        if (mBottomToolBar != null) {
            mBottomToolBar.setListCourse(mListCourse);
        }
    }

    /**
     * Recommends the goods whose goods_id is goodsId: shown on the card and sent to the room.
     */
    public void setPosition(int goodsId) {
        GoodsSkuItem goods = null;
        // No break: with duplicate goods_id values, the last match wins.
        for (GoodsSkuItem item : mListCourse) {
            if (item.getGoods_id() == goodsId) {
                goods = item;
            }
        }
        // An unknown id, or a call before the view exists, changes nothing and sends nothing.
        if (goods == null || mRecommendLayout == null) {
            return;
        }
        mRecommendLayout.setVisibility(View.VISIBLE);
        mTvRecommendName.setText(goods.getGood_name());
        // The charge is in cents: 1999 becomes 19.99 before changeValue formats it.
        mTvRecommendPrice.setText("¥" + DensityUtils.changeValue(goods.getCharge() / 100d));
        // Only a thumb string starting with "{" is parsed; without a url key the card keeps its
        // previous picture.
        if (!TextUtils.isEmpty(goods.getThumb()) && goods.getThumb().startsWith("{")) {
            JsonObject thumb = new Gson().fromJson(goods.getThumb(), JsonObject.class);
            if (thumb.has("url")) {
                Glide.with(this).load(thumb.get("url").getAsString()).into(mIvRecommend);
            }
        }
        // The raw thumb string and the charge in cents go into the message unchanged, along with
        // live_id.
        JsonObject message = new JsonObject();
        message.addProperty("goods_id", goods.getGoods_id());
        message.addProperty("good_name", goods.getGood_name());
        message.addProperty("thumb", goods.getThumb());
        message.addProperty("charge", goods.getCharge());
        message.addProperty("live_id", mLiveId);
        TRTCLiveRoom.sharedInstance(getContext()).sendRoomCustomMsg(CMD_RECOMMEND_GOODS, message.toString(), null);
    }

    /** Withdraws the recommendation: the card goes and the room is told (goods_id 0). */
    private void cancelRecommend() {
        // Sent even if nothing was recommended, since the card's state is not checked first.
        mRecommendLayout.setVisibility(View.GONE);
        JsonObject message = new JsonObject();
        message.addProperty("goods_id", 0);
        message.addProperty("live_id", mLiveId);
        TRTCLiveRoom.sharedInstance(getContext()).sendRoomCustomMsg(CMD_RECOMMEND_GOODS, message.toString(), null);
        if (interfaceClick != null) {
            interfaceClick.onClickRecommend(0);
        }
    }

    /** Before the start the screen just closes; live, closing is confirmed first. */
    public void onBackPressed() {
        // Before going live there is no room to destroy, so the delegate is just asked to close.
        if (!mIsLive) {
            if (mDelegate != null) {
                mDelegate.onClose();
            }
            return;
        }
        if (mExitPopwindow == null) {
            mExitPopwindow = new CommonPopwindow(getActivity());
            mExitPopwindow.setTitleContent(getString(R.string.exit_hint), getString(R.string.close_live_confirm),
                    getString(R.string.permission_yes));
            // On confirmation stopLive runs first, so the room is gone before the host closes the
            // screen.
            mExitPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
                @Override
                public void onPositive() {
                    stopLive();
                    if (mDelegate != null) {
                        mDelegate.onClose();
                    }
                }
            });
        }
        // Anchored to getView, so this needs the fragment's view to exist.
        mExitPopwindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /** Destroys the room and ends the plan; nothing when not live. */
    public void stopLive() {
        // Clearing mIsLive first turns a second call, for example from both the popup and the
        // host, into a no-op.
        if (!mIsLive) {
            return;
        }
        mIsLive = false;
        final TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo = mRoomInfo;
        HeartbeatManager.getInstance().stop();
        // The RoomManager room and the TRTC room are both torn down, and the results of either are
        // ignored.
        RoomManager.getInstance().destroyRoom(roomInfo.roomId, "liveRoom", new RoomManager.ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
        TRTCLiveRoom.sharedInstance(getContext()).destroyRoom(null);
        // The plan is ended through closeLive rather than setLiveStatus; the observer reports only
        // a non-zero retcode.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().closeLive("update_live_status", mLiveId), observer());
        if (mDelegate != null) {
            mDelegate.onRoomDestroy(roomInfo);
        }
    }
}
