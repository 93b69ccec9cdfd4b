/*
 * Runs the anchor's side of a live broadcast: it reads the live record, the user and any preloaded
 * goods, then hands the room id and cover to the anchor layout and reacts to its delegate
 * callbacks. Once the room is created, it registers the room with RoomManager and starts a
 * heartbeat of the matching type only if that registration succeeds. The shared goods list is
 * refreshed from the server and pushed to both the layout and the course popup. An accelerometer
 * listener prompts the anchor while the phone is held sideways during a live session. Back is
 * routed to the layout.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.liteav.model.LiveMessageInfo;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.TRTCLiveRoomDef;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.av.trtc.TXTRTCLiveRoom;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TXCallback;
import com.tencent.qcloud.tim.uikit.base.IBaseMessageSender;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.LiveDetailInfo;
import edu.fenmerel.cn.info.LiveGoodsInfo;
import edu.fenmerel.cn.info.LiveInfoItem;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.live.NetWorkErrorDialog;
import edu.fenmerel.cn.ui.fragment.LiveRoomAnthorFragment;
import edu.fenmerel.cn.update.HeartbeatManager;
import edu.fenmerel.cn.update.RoomManager;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.AddProxyTypePopWindow;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.CourseLiveListPopwindow;
import edu.fenmerel.cn.view.MyTUILiveRoomAnchorLayout;
import edu.fenmerel.cn.view.ShareLiveButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Module:   LiveRoomAnchorActivity
 * <p>
 * Function: 开播界面
 * 1. 初始化房间界面
 * 2. 创建房间
 */
public class LiveRoomAnchorActivity extends BaseMVPActivity implements MyTUILiveRoomAnchorLayout.TUILiveRoomAnchorLayoutDelegate {
    private MyTUILiveRoomAnchorLayout mLayoutTuiLiverRomAnchor;
    /**
     * Value of the "process" extra (0 when absent), passed unchanged to the layout's
     * initWithRoomId.
     */
    private int mProcess;
    /**
     * Set in onRoomCreate and never cleared here; it gates both the orientation prompt and the
     * back-key swallowing in dispatchKeyEvent.
     */
    private boolean isStartLive;
    private boolean isLandscape;
    /**
     * Empty means a plain live room. A non-empty id makes onRoomCreate announce the room to that
     * group, and it turns PK off in setContentView.
     */
    private String mGroupID = "";
    private NetWorkErrorDialog mErrorDialog;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorListener;
    /**
     * Single list instance shared with the layout and the course popup; refreshes clear and refill
     * it rather than replacing it.
     */
    private List<GoodsSkuItem> mGoodsData = new ArrayList<>();
    /**
     * Goods id marked as recommended, written by both the fragment click and the course popup, and
     * read whenever the popup opens.
     */
    private int mRecommendGoodsId;
    private CourseLiveListPopwindow courseLiveListPopwindow;
    private ShareUtils mShareManager;
    private LiveInfoItem mLiveInfo;
    private CommonPopwindow commonPopwindow;
    /**
     * Time in milliseconds when the landscape prompt was last shown; the sensor listener compares
     * against it before dismissing the prompt.
     */
    private long exitTime = 0;
    private ShareLiveButtomPopwindow shareClassButtomPopwindow;
    private LoginInfo userInfo;

    @Override
    protected IPresenter createPresenter() {
        // No presenter or MVP view is used; network calls are made directly from this activity.
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room_anchor;
    }

    @Override
    protected void initData() {
        // The "info" extra must be present, because setContentView and every request read
        // mLiveInfo without a null check.
        mLiveInfo = getIntent().getParcelableExtra("info");
        mProcess = getIntent().getIntExtra("process", 0);
        // Takes the single stored login record; its id is later matched against network-quality
        // callbacks.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        List<GoodsSkuItem> goodsSkuItems = getIntent().getParcelableArrayListExtra("goods_info");
        // Goods passed in the intent act as a first list, which getGoodsList replaces once the
        // server answers.
        if (goodsSkuItems != null && goodsSkuItems.size() > 0) {
            mGoodsData.addAll(goodsSkuItems);
        }
    }

    @Override
    protected void setHeader() {
        // Starts the accelerometer watch that drives the landscape prompt; onDestroy unregisters
        // it.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (!isStartLive) {
                    return;
                }
                // Angle of gravity within the screen plane, in degrees. Upright portrait gives
                // x≈0, y≈9.8, so about 0°; sideways gives x≈±9.8, y≈0, so about ±90°.
                double rotation = Math.atan2(event.values[0], event.values[1]) / (Math.PI / 180);
                if (!isLandscape) {
                    // Hysteresis: landscape is entered above 80° but left only below 20°, so
                    // readings near one threshold do not toggle the state on every sample.
                    if (Math.abs(rotation) > 80) {
                        isLandscape = true;
                        setComment();
                    }
                } else {
                    if (Math.abs(rotation) < 20) {
                        isLandscape = false;
                        // The prompt stays up for at least 5 s. For example, shown at t and turned
                        // back upright at t+3 s, it remains until the user closes it or onPause
                        // runs.
                        if (null != commonPopwindow && System.currentTimeMillis() - exitTime > 5000) {
                            commonPopwindow.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // The last argument is the sampling period in microseconds, which asks for about one
        // reading per second.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 1000000);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops callbacks that would otherwise keep running after the activity is
        // gone.
        if (null != mSensorManager && null != mSensorListener) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        mLayoutTuiLiverRomAnchor = findViewById(R.id.tui_liveroom_anchor_layout);
        mLayoutTuiLiverRomAnchor.setLiveRoomAnchorLayoutDelegate(this);
        // Relies on mLiveInfo from initData. Integer.parseInt throws if the room id is not a
        // decimal integer string, so the live record must carry a numeric room id.
        mLayoutTuiLiverRomAnchor.initWithRoomId(getSupportFragmentManager(), Integer.parseInt(mLiveInfo.getRoom_id()), mProcess, mLiveInfo.getId(), mLiveInfo.getThumb());
        // PK is enabled only when no group id is set.
        mLayoutTuiLiverRomAnchor.enablePK(TextUtils.isEmpty(mGroupID));
        mShareManager = ShareUtils.getInstance(this);
        // Replaces the intent-supplied goods with the server list as soon as the screen is built.
        getGoodsList();
        mLayoutTuiLiverRomAnchor.setInterfaceClick(new LiveRoomAnthorFragment.InterfaceClick() {
            @Override
            public void onClickShare() {
                shareButtom();

            }

            @Override
            public void onClickCourse() {
                showCourseList();
            }

            @Override
            public void onClickRecommend(int type) {
                // The value is only stored; showCourseList passes it to the popup the next time it
                // opens.
                mRecommendGoodsId = type;
            }
        });
        TXTRTCLiveRoom.getInstance().setmNetworkCallback(new TXCallback() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onCallback(int code, String msg) {
                // The callback's msg carries a user id. Only reports about this user's own
                // connection are acted on.
                if (("" + userInfo.getId()).equals(msg)) {
                    showNetworkQuality(code);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showNetworkQuality(int code) {
        // Only code 6 raises the network error dialog; any other code dismisses it if it is
        // showing.
        if (code != 6) {
            if (null != mErrorDialog && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
        } else if (code == 6) {
            if (null != mErrorDialog) {
                if (!mErrorDialog.isShowing()) {
                    mErrorDialog.show();
                }
            } else {
                // The dialog is created on the first code 6 but shown only by a later code 6
                // report; it can be cancelled with back but not by tapping outside.
                mErrorDialog = new NetWorkErrorDialog(this);
                mErrorDialog.setCancelable(true);
                mErrorDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is delegated to the layout, which decides when to close and calls onClose through
        // the delegate.
        mLayoutTuiLiverRomAnchor.onBackPress();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onRoomCreate(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo) {
        // Marks the broadcast live, which enables the orientation prompt and the back-key
        // handling.
        isStartLive = true;
        mLayoutTuiLiverRomAnchor.setListCourse(mGoodsData);
        String type;
        // A group id turns the room into a group live: a status-1 announcement goes to the group
        // and the room is registered as "groupLive" instead of "liveRoom".
        if (!TextUtils.isEmpty(mGroupID)) {
            sendLiveGroupMessage(roomInfo, 1);
            type = "groupLive";
        } else {
            type = "liveRoom";
        }
        // Effectively final copy so the anonymous callback can use the chosen type.
        String finalType = type;
        RoomManager.getInstance().createRoom(roomInfo.roomId, type, new RoomManager.ActionCallback() {
            @Override
            public void onSuccess() {
                // The heartbeat uses the same type and room id as the registration; it is never
                // started if registration fails.
                HeartbeatManager.getInstance().start(finalType, roomInfo.roomId);
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * Packs the room's id, name, cover and owner into a version-1 live message whose roomType is
     * always "liveRoom", then sends it with no callback.
     */
    private void sendLiveGroupMessage(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo, int roomStatus) {
        LiveMessageInfo liveMessageInfo = new LiveMessageInfo();
        liveMessageInfo.version = 1;
        liveMessageInfo.roomId = roomInfo.roomId;
        liveMessageInfo.roomName = roomInfo.roomName;
        liveMessageInfo.roomType = "liveRoom";
        liveMessageInfo.roomCover = roomInfo.coverUrl;
        liveMessageInfo.roomStatus = roomStatus;
        liveMessageInfo.anchorId = roomInfo.ownerId;
        liveMessageInfo.anchorName = roomInfo.ownerName;
        sendLiveGroupMessage(mGroupID, liveMessageInfo, null);
    }

    public void sendLiveGroupMessage(String groupId, LiveMessageInfo message, IUIKitCallBack callback) {
        // With no message sender registered in TUIKit, the send is skipped silently and the
        // callback is never invoked.
        IBaseMessageSender messageSender = TUIKitListenerManager.getInstance().getMessageSender();
        if (messageSender == null) {
            return;
        }
        // The message is serialized to JSON with Gson and wrapped as a custom message addressed to
        // the group id.
        messageSender.sendMessage(MessageInfoUtil.buildCustomMessage(new Gson().toJson(message)), null, groupId,
                true, false, callback);
    }

    @Override
    public void getRoomPKList(MyTUILiveRoomAnchorLayout.OnRoomListCallback callback) {

    }

    private void shareButtom() {
        // The popup and its click listener are created once; later taps only show it again at the
        // bottom.
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.BOTTOM, 0, 0);
            return;
        }
        shareClassButtomPopwindow = new ShareLiveButtomPopwindow(this);
        shareClassButtomPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.BOTTOM, 0, 0);
        shareClassButtomPopwindow.setClick(new ShareLiveButtomPopwindow.ClickType() {
            @Override
            public void setType(int type) {
                // Types 1 and 2 follow the same steps and differ only in the channel argument
                // passed to shareByWebchat; other types do nothing. The cover is loaded as a
                // 100×100 bitmap to serve as the share thumbnail.
                if (type == 1) {
                    Glide.with(LiveRoomAnchorActivity.this)
                            .asBitmap()
                            .load(mLiveInfo.getThumb())
                            .override(100, 100)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The share page uses the live theme as title, the live name
                                    // as description, and a link built from the share URL string
                                    // resource filled with the live id.
                                    ShareUtils.ShareContentWebpage wepage = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(
                                            mLiveInfo.getTheme(),
                                            mLiveInfo.getName(),
                                            "http://app.example/" + getString(R.string.share_live_url, mLiveInfo.getId() + ""),
                                            resource);
                                    // 微信好友分享
                                    mShareManager.shareByWebchat(wepage, 0);
                                }
                            });
                } else if (type == 2) {
                    Glide.with(LiveRoomAnchorActivity.this)
                            .asBitmap()
                            .load(mLiveInfo.getThumb())
                            .override(100, 100)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ShareUtils.ShareContentWebpage wepage = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(
                                            mLiveInfo.getTheme(),
                                            mLiveInfo.getName(),
                                            "http://app.example/" + getString(R.string.share_live_url, mLiveInfo.getId() + ""),
                                            resource);
                                    // 微信朋友圈分享
                                    mShareManager.shareByWebchat(wepage, 1);
                                }
                            });

                }
            }
        });
    }

    private void addCourse(String goodId) {
        // Links the given goods id to this live. A zero retcode refreshes the goods list, so the
        // layout and popup show the new item. A non-zero retcode shows the server message, and
        // transport failures are ignored.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().addLiveGoods("add_course", goodId, mLiveInfo.getId()),
                new BaseObserver<ReponseInfo>(this, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(ReponseInfo data) throws Exception {
                        if (data.getRetcode() != 0) {
                            ToastUtils.showShort(LiveRoomAnchorActivity.this, data.getMsg());
                            return;
                        } else {
                            getGoodsList();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    private void getLiveDetail() {
        // Reloads the full live detail and swaps in both the live record and its goods list. The
        // course popup is then updated without a null check, so it must already exist when this
        // succeeds.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getLiveDetail("get_live", mLiveInfo.getId()),
                new BaseObserver<ReponseDataInfo<LiveDetailInfo>>(this, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(ReponseDataInfo<LiveDetailInfo> data) throws Exception {
                        if (data.getRetcode() != 0) {
                            ToastUtils.showShort(LiveRoomAnchorActivity.this, data.getMsg());
                            return;
                        } else {
                            mLiveInfo = data.getData().getLive_info();
                            mGoodsData.clear();
                            mGoodsData.addAll(data.getData().getGoods_sku());
                            mLayoutTuiLiverRomAnchor.setListCourse(mGoodsData);
                            courseLiveListPopwindow.setmData(mGoodsData);
                            courseLiveListPopwindow.addGoodsSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList() {
        // Fetches goods for this live with a fixed third argument of 1. On retcode 0, each server
        // item is copied field by field into a GoodsSkuItem and the shared list is replaced; an
        // empty retlist leaves the list empty. Otherwise the server message is shown, and failures
        // are ignored.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getGoodsList("get_goods_list", mLiveInfo.getId(), 1),
                new BaseObserver<ReponseDataInfo<LiveGoodsInfo>>(this, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {

                    }


                    @Override
                    protected void onSuccees(ReponseDataInfo<LiveGoodsInfo> data) throws Exception {

                        if (data.getRetcode() == 0) {
                            mGoodsData.clear();
                            List<LiveGoodsInfo.LiveGoodsItem> endGoodsItems = data.getData().getRetlist();
                            for (int i = 0; i < endGoodsItems.size(); i++) {
                                GoodsSkuItem goodsSkuItem = new GoodsSkuItem();
                                goodsSkuItem.setGood_name(endGoodsItems.get(i).getGoods__name());
                                goodsSkuItem.setCharge(endGoodsItems.get(i).getCharge());
                                goodsSkuItem.setStock(endGoodsItems.get(i).getStock());
                                goodsSkuItem.setGoods_id(endGoodsItems.get(i).getGoods_id());
                                goodsSkuItem.setThumb(endGoodsItems.get(i).getGoods__thumb());
                                mGoodsData.add(goodsSkuItem);
                            }
                            mLayoutTuiLiverRomAnchor.setListCourse(mGoodsData);
                            // the course list popup only exists once it has been opened
                            if (courseLiveListPopwindow != null) {
                                courseLiveListPopwindow.setmData(mGoodsData);
                                courseLiveListPopwindow.addGoodsSuccess();
                            }
                        } else {
                            ToastUtils.showShort(mContext.get(), data.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    private void showCourseList() {
        // On reuse, only the recommended id is refreshed before showing; the data is kept current
        // by getGoodsList.
        if (null != courseLiveListPopwindow) {
            courseLiveListPopwindow.setRecommendGoodsId(mRecommendGoodsId);
            courseLiveListPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.BOTTOM, 0, 0);
            return;
        }
        courseLiveListPopwindow = new CourseLiveListPopwindow(this, mLiveInfo.getId());
        courseLiveListPopwindow.setRecommendGoodsId(mRecommendGoodsId);
        courseLiveListPopwindow.setmData(mGoodsData);
        courseLiveListPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.BOTTOM, 0, 0);
        courseLiveListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Picking a goods in the popup records it as recommended and moves the layout to
                // that position.
                mRecommendGoodsId = type;
                mLayoutTuiLiverRomAnchor.setPosition(type);
            }
        });
        courseLiveListPopwindow.setClickInterface(new AddProxyTypePopWindow.ClickStringInterface() {
            @Override
            public void setTypeString(String code) {
                // The popup supplies a goods id string, which is added to the live through
                // addCourse.
                addCourse(code);
            }
        });
    }


    @Override
    public void onError(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo, int errorCode, String errorMsg) {

    }

    @Override
    public void onRoomDestroy(TRTCLiveRoomDef.TRTCLiveRoomInfo roomInfo) {

    }

    private void setComment() {
        // The sensor listener can fire while the activity is going away; a popup must not be shown
        // on a destroyed window.
        if (AppUtils.isDestroy(LiveRoomAnchorActivity.this)) {
            return;
        }
        // Stored on every show, including reuse, so the 5 s minimum display counts from the latest
        // prompt.
        exitTime = System.currentTimeMillis();
        if (null != commonPopwindow) {
            commonPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.CENTER, 0, 0);
            return;
        }
        commonPopwindow = new CommonPopwindow(this);
        // Built once with a hint title, an orientation request message and a confirm label; later
        // landscape events reuse the same popup.
        commonPopwindow.setTitleContent(getString(R.string.exit_hint), getString(R.string.please_orientation), getString(R.string.permission_yes));
        commonPopwindow.showAtLocation(mLayoutTuiLiverRomAnchor, Gravity.CENTER, 0, 0);
        commonPopwindow.setHintTitleVisibility(false);
        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the orientation prompt whenever the activity leaves the foreground.
        if (null != commonPopwindow) {
            commonPopwindow.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once live, the back key-down returns false without reaching the default activity
        // handling; other keys, and back before the room is created, pass through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isStartLive) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
