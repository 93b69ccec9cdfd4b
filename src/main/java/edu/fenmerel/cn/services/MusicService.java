/*
 * Plays course audio in a foreground service driven from two sides. onCreate starts a background
 * HandlerThread for WorkHandler, gets MediaPlayerHelp, registers a local receiver for
 * "music_action" and posts the notification. Bound clients use MusicBind, which forwards
 * catalogue, position, seek and play calls to MediaPlayerHelp. While playback runs, WorkHandler
 * re-posts itself every second and broadcasts progress, current item and state on one shared
 * "up_music_action" Intent. A nonzero noVipDuration caps playback: at that position the ticks stop
 * and receiver requests are ignored. A pause through the receiver also sends the position in
 * seconds to the server via updatewatch.
 */
package edu.fenmerel.cn.services;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.help.MediaPlayerHelp;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicService extends Service {
    private MediaPlayerHelp mMediaPlayerHelp;
    /**
     * The what-code of the once-per-second progress tick that WorkHandler handles and re-posts.
     */
    private static final int NEW_INTENT_COMMNING = 0;
    /**
     * Last play state sent in broadcasts. It is set true on start or resume and false on pause or
     * completion. It is written on the main thread and read on the work thread.
     */
    private boolean playStatus;
    /**
     * A single Intent is reused for every progress broadcast. Extras stay between sends, so a key
     * that is not overwritten keeps its last value. For example, "noVipDuration" is only put when
     * the duration is positive.
     */
    private Intent intent = new Intent("up_music_action");
    /**
     * Bound to the HandlerThread looper created in onCreate, so ticks run off the main thread.
     */
    private WorkHandler mHandler;
    /**
     * Set through MusicBind.setMusic. playMusic compares its ID with the loaded item, and
     * updatewatch stores progress into it and reports it.
     */
    private CharterItem mMusicModel;
    /**
     * Playback cap compared with MediaPlayer positions, so it is in milliseconds. Zero means no
     * cap; 60000, for example, ends ticking at one minute.
     */
    private long noVipDuration;
    /**
     * Also used by CancelNoticeService, which cancels the notification under this same ID.
     */
    public static final int NOTIFICATION_ID = 100;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MusicBind, so its listener field belongs to that binder instance
        // only.
        return new MusicBind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // start() must come before getLooper(), which returns null for a thread that is not alive.
        HandlerThread thread = new HandlerThread("work thread");
        thread.start();
        mHandler = new WorkHandler(thread.getLooper());
        mMediaPlayerHelp = MediaPlayerHelp.getInstance(this);
        initBroadcastReceiver();
        // From SDK 18 a full notification that opens MainActivity is used; older levels get an
        // empty Notification.
        if (Build.VERSION.SDK_INT >= 18) {
            startForeground();
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
        }
    }

    //初始化广播
    private void initBroadcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("music_action");
        mIntentFilter.setPriority(1000);
        // Registered through LocalBroadcastManager, so only in-process broadcasts sent the same
        // way reach it. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, mIntentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("music_action".equals(intent.getAction())) {
                // With a cap set and the position at or past it, the whole intent is ignored,
                // including a "delete" request.
                if (noVipDuration != 0) {//非vip
                    if (mMediaPlayerHelp.getMediaPlay().getCurrentPosition() >= noVipDuration) return;
                }
                // A true "playState" resumes and starts a new tick chain one second later. False
                // pauses only if playing, then reports the position in seconds; for example,
                // 125400 ms becomes 125.
                if (intent.getBooleanExtra("playState", false)) {
                    mMediaPlayerHelp.start();
                    playStatus = true;
                    mHandler.sendEmptyMessageDelayed(NEW_INTENT_COMMNING, 1000);
                } else {
                    if (mMediaPlayerHelp.getMediaPlay().isPlaying()) {
                        mMediaPlayerHelp.pause();
                        updatewatch(mMediaPlayerHelp.getMediaPlay().getCurrentPosition() / 1000);
                    }
                    playStatus = false;
                    // After a pause this tick finds the player stopped and returns at once, which
                    // ends the tick chain.
                    mHandler.sendEmptyMessageDelayed(NEW_INTENT_COMMNING, 1000);
                }
                // A "delete" value of 1 stops the service after the play or pause request above
                // has been applied.
                if (intent.getIntExtra("delete", 0) == 1) {
                    stopSelf();
                }
            }
        }
    };

    /**
     * Receives boolean EventBus events on the main thread and shows them as a "true" or "false"
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(boolean isSuccess) {
        ToastUtils.showShort(this, isSuccess + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
        }
        // Passing false leaves the notification to the cancel() call above rather than removing it
        // here.
        stopForeground(false);
    }

    private void startForeground() {
        // Tapping the notification opens MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code 0.
        // FLAG_IMMUTABLE is required from target SDK 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification builder = getNotification(pendingIntent);
        startForeground(NOTIFICATION_ID, builder);
    }

    /**
     * Returns the built Notification, not a builder. On SDK 26 and later the channel is registered
     * before the returned notification is posted by startForeground.
     */
    private Notification getNotification(PendingIntent pendingIntent) {
        Notification builder;
        if (Build.VERSION.SDK_INT >= 26) {

            // create NotificationChannel, if the version is 26 or later
            NotificationChannel channel = createNotificationChannel();
            builder = new NotificationCompat.Builder(this, channel.getId())
                    .setContentTitle("课程观看")
                    .setContentText("正在播放")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not duplicate it, so calling this on
            // each start is harmless.
            manager.createNotificationChannel(channel);
        } else {

            builder = new NotificationCompat.Builder(this)
                    .setContentTitle("课程观看")
                    .setContentText("正在播放")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        return builder;
    }

    /**
     * In-process binder returned by onBind. Apart from playMusic and setMusic, its methods
     * delegate directly to MediaPlayerHelp or set service fields.
     */
    public class MusicBind extends Binder {
        /**
         * Client listener. playMusic's player callbacks forward to it only when it is non-null.
         */
        private MediaPlayerHelp.OnMeidaPlayerHelperListener onMeidaPlayerHelperListener;

        public void setOnMeidaPlayerHelperListener(MediaPlayerHelp.OnMeidaPlayerHelperListener onMeidaPlayerHelperListener) {
            this.onMeidaPlayerHelperListener = onMeidaPlayerHelperListener;
        }

        //设置播放数据
        public void setCatalogueData(List<CharterItem> mCatalogueinfos) {
            mMediaPlayerHelp.setCatalogueData(mCatalogueinfos);
        }

        public List<CharterItem> getCatalogueData() {
            return mMediaPlayerHelp.getCatalogueData();
        }

        //设置当前播放位置
        public void setPosition(int mPlayPosition) {
            mMediaPlayerHelp.setPosition(mPlayPosition);
        }

        public int getPosition() {
            return mMediaPlayerHelp.getPosition();
        }

        /**
         * Must be called before playMusic, which reads this item's ID to choose between resuming
         * and loading.
         */
        public void setMusic(CharterItem mMusicModel) {
            MusicService.this.mMusicModel = mMusicModel;
        }

        //播放进度
        public void seekTo(int position) {
            mMediaPlayerHelp.setSeekTo(position);
        }

        public int getDuration() {
            return mMediaPlayerHelp.getDuration();
        }

        //播放音乐
        public void playMusic(final int mPlayPosition) {
            // Resume path: the helper already holds an item with this ID, so it restarts without
            // reloading. It broadcasts a zero progress placeholder, then ticks immediately.
            // Otherwise setPath loads the item and playback begins in onPrepared.
            if (mMediaPlayerHelp.getPath() != null && mMediaPlayerHelp.getPath().getId() == mMusicModel.getId()) {
                mMediaPlayerHelp.start();
                intent.putExtra("progress", "00:00/00:00");
                intent.putExtra("current_position", 0);

                if (mMusicModel != null) {
                    intent.putExtra("info", mMediaPlayerHelp.getPath());
                }
                // playStatus is set to true on this path too, so the resumed state is reported.
                playStatus = true;
                intent.putExtra("playState", playStatus);
                intent.putExtra("showBottom", true);
                LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                // Sent without delay so real progress replaces the "00:00/00:00" placeholder right
                // away.
                mHandler.sendEmptyMessage(NEW_INTENT_COMMNING);
                ConstantUtils.isShowBottom = true;
            } else {
                mMediaPlayerHelp.setPath(mMusicModel);
                // Clears pending ticks so that none run against the old item while the new one
                // prepares.
                mHandler.removeMessages(NEW_INTENT_COMMNING);
                mMediaPlayerHelp.setOnMeidaPlayerHelperListener(new MediaPlayerHelp.OnMeidaPlayerHelperListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A position of 0 starts from the beginning; any other value is applied
                        // before start().
                        if (mPlayPosition != 0) {
                            mMediaPlayerHelp.setPlayPosition(mPlayPosition);
                        }
                        mMediaPlayerHelp.start();
                        if (onMeidaPlayerHelperListener != null) {
                            onMeidaPlayerHelperListener.onPrepared(mp);
                        }
                        playStatus = true;
                        intent.putExtra("progress", "00:00/00:00");
                        intent.putExtra("current_position", 0);

                        if (mMediaPlayerHelp.getPath() != null) {
                            intent.putExtra("info", mMediaPlayerHelp.getPath());
                        }
                        intent.putExtra("playState", playStatus);
                        intent.putExtra("showBottom", true);
                        ConstantUtils.isShowBottom = true;
                        LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                        // The first tick is immediate. After that, WorkHandler re-posts it every
                        // second while playing.
                        mHandler.sendEmptyMessage(NEW_INTENT_COMMNING);
                    }

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (onMeidaPlayerHelperListener != null) {
                            onMeidaPlayerHelperListener.onCompletion(mp);
                        }
                        // On completion the state is cleared and pending ticks are removed, so no
                        // more progress is broadcast.
                        playStatus = false;
                        mHandler.removeMessages(NEW_INTENT_COMMNING);
                    }

                    @Override
                    public void onUpdate(MediaPlayer mp, int position, int duration) {
                        if (onMeidaPlayerHelperListener != null) {
                            onMeidaPlayerHelperListener.onUpdate(mp, position, duration);
                        }
                    }
                });
            }
        }

        //重置音乐
        public void resetMusic() {
            // Resets the helper's player through setResetMedia, without changing playStatus or
            // sending a broadcast.
            mMediaPlayerHelp.setResetMedia();
        }

        //停止播放
        public void stopMusic() {
            // Pauses only. Unlike a receiver pause, it neither reports the position to the server
            // nor updates playStatus.
            mMediaPlayerHelp.pause();
            ConstantUtils.isShowBottom = false;
        }

        //获取播放当前进度
        public int getCurrentPosition() {
            return mMediaPlayerHelp.getCurrentPosition();
        }

        //获取播放器
        public MediaPlayer getMediaPlay() {
            return mMediaPlayerHelp.getMediaPlay();
        }

        public CharterItem getCharterItem() {
            // Guards against calls made before onCreate has set the helper.
            if (null == mMediaPlayerHelp) {
                return null;
            }
            return mMediaPlayerHelp.getPath();
        }

        public void setNoVipDuration(long duration) {
            // Zero disables the cap. The receiver and WorkHandler read this value on later calls.
            noVipDuration = duration;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        // The version name is used as the channel ID, the same ID CancelNoticeService passes to
        // its builder.
        String channelId = AppUtils.getVerName(this);
        NotificationChannel channel = new NotificationChannel(channelId, "fenmerel", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("fenmerelMusic");
        channel.enableLights(true);
        channel.setShowBadge(false);
        return channel;
    }

    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEW_INTENT_COMMNING:
                    // When nothing is playing the chain ends silently; only the receiver or
                    // playMusic starts it again.
                    if (!mMediaPlayerHelp.getMediaPlay().isPlaying()) {
                        return;
                    }
                    // When the end is reached, a showBottom=false broadcast is sent and the chain
                    // stops.
                    if (mMediaPlayerHelp.getMediaPlay().getCurrentPosition() >= mMediaPlayerHelp.getMediaPlay().getDuration()) {
                        intent.putExtra("showBottom", false);
                        ConstantUtils.isShowBottom = false;
                        LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                        return;
                    } else {
                        if (noVipDuration != 0) {
                            // Example: with a cap of 30000 and a position of 30012, the bottom bar
                            // is hidden and ticking stops. The receiver then rejects play
                            // requests.
                            if (mMediaPlayerHelp.getMediaPlay().getCurrentPosition() >= noVipDuration) {
                                intent.putExtra("showBottom", false);
                                ConstantUtils.isShowBottom = false;
                                LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                                return;
                            }
                        }
                    }
                    // With a known duration, progress is sent as current position and total, each
                    // formatted by TimeUtils.getMinutes, plus the raw position in milliseconds.
                    // Otherwise the zero placeholder is sent.
                    if (mMediaPlayerHelp.getMediaPlay() != null && mMediaPlayerHelp.getMediaPlay().getDuration() > 0) {
                        intent.putExtra("progress", TimeUtils.getMinutes(mMediaPlayerHelp.getMediaPlay().getCurrentPosition()) + "/"
                                + TimeUtils.getMinutes(mMediaPlayerHelp.getMediaPlay().getDuration()));
                        intent.putExtra("current_position", mMediaPlayerHelp.getMediaPlay().getCurrentPosition());
                        intent.putExtra("noVipDuration", noVipDuration);
                    } else {
                        intent.putExtra("progress", "00:00/00:00");
                        intent.putExtra("current_position", 0);
                        ConstantUtils.isShowBottom = true;
                    }

                    if (mMediaPlayerHelp.getPath() != null) {
                        intent.putExtra("info", mMediaPlayerHelp.getPath());
                    }
                    intent.putExtra("playState", playStatus);
                    // showBottom follows the live player state rather than playStatus.
                    if (mMediaPlayerHelp.getMediaPlay().isPlaying()) {
                        intent.putExtra("showBottom", true);
                    } else {
                        intent.putExtra("showBottom", false);
                    }
                    LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                    // Re-posting only while playing keeps the one-second cadence and lets a pause
                    // end the loop on the next tick.
                    if (mMediaPlayerHelp.getMediaPlay().isPlaying()) {
                        mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showSystemDialog() {
        View view = View.inflate(this, R.layout.item_bottom_play, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // TYPE_SYSTEM_ALERT gives the dialog a window from a service context, which has no
        // activity. The platform grants this only with the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * startTime is in seconds. It is stored as "current/total" text on the item and in
     * ConstantUtils.charterItem, then sent to the server unless getIsClassType() is 1. For
     * example, 125 becomes TimeUtils.getMinutes(125000).
     */
    public void updatewatch(long startTime) {
        if (mMusicModel != null && startTime >= 0) {
            // The item's duration is multiplied by 1000 just like startTime, so it is read as
            // seconds too.
            mMusicModel.setCurrent_duration(TimeUtils.getMinutes(startTime * 1000L) + "/" + TimeUtils.getMinutes(mMusicModel.getDuration() * 1000L));
            ConstantUtils.charterItem = mMusicModel.toString();
            if (mMusicModel.getIsClassType() == 1) {
                return;
            }
            NetApi.toSubscribe(RetrofitFactory.getInstance().API().updatewatch("updatewatch", mMusicModel.getId(), startTime),
                    new BaseObserver<ReponseInfo>(this, false, false, false) {
                @Override
                protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                    int status = reponseInfo.getRetcode();
                    // A nonzero retcode shows the server message as a toast. Network failures are
                    // silent because onFailure is empty.
                    if (status != 0) {
                        ToastUtils.showShort(MyApplication.getMyApplication(), reponseInfo.getMsg());
                    }
                }

                @Override
                public void onDispose(Disposable disposable) {

                }

                @Override
                protected void onFailure(Throwable e) throws Exception {
                }
            });
        }
    }
}
