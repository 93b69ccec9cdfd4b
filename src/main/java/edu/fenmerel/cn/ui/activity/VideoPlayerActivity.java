/*
 * Plays the chapters of a course and switches each item between a video player and an audio panel,
 * reporting watch progress to the server. Launch extras either show one item on its own or name a
 * course, whose chapter list getvideos fetches. showPlayUi then sends the current charterItem to
 * showAudio or showVideo. The shared state is charterItem, its index mCalaloguePosition in
 * mClassData, and current_position as the resume point; player callbacks, list taps and the audio
 * panel's previous/next buttons update these before calling showPlayUi again. Non-VIP users are
 * held to each item's free seconds, and sharing builds links or a QR poster from bitmaps fetched
 * when the share popup is first built.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.VideoClassAdapter;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CatalogueDetailInfo;
import edu.fenmerel.cn.info.CharpterListInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.GlideRoundedCornersTransform;
import edu.fenmerel.cn.view.MyImageGetter;
import edu.fenmerel.cn.view.MyTagHandler;
import edu.fenmerel.cn.view.PlayMusicView;
import edu.fenmerel.cn.view.SampleCoverVideo;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;
import edu.fenmerel.cn.view.SpeedListPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import moe.codeest.enviews.ENDownloadView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 音视频播放
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in iniVideo; onBackPressed and onDestroy read it, so iniVideo must run before either
     * can be reached.
     */
    private OrientationUtils orientationUtils;
    private SampleCoverVideo mVideoPlayer;
    private View view, view_line;
    private RecyclerView mRvClass;
    private VideoClassAdapter mClassAdapter;
    /**
     * isClickAudio is true while a video-type item is shown in the audio panel. hasButtomShow
     * remembers whether the VIP bar was visible before a landscape rotation hid it.
     */
    private boolean isClickAudio, hasButtomShow;
    /**
     * mVideoId is sent as chapter_id; before a follow-up fetch it is replaced by the sort value of
     * the last loaded item.
     */
    private long mCourseId, mVideoId;
    private TextView mTvTitle, mTvCount, mTvMoney, mTvDecribe, mTvConfirm, ivSpeedPlay, mTvNoVipMinute,
            mTvCount1, mTvOpenVip, mTvReplay, mTvWatchVip, mTvDescription;
    private String mCourseName, mClassThumb;
    /**
     * current_position is the resume point, but its unit depends on the path: showAudio treats it
     * as milliseconds and showVideo as seconds. mType 1 marks a standalone item, and mType 4 makes
     * the first fetched item autoplay. mCalaloguePosition is the index of charterItem in
     * mClassData.
     */
    private int current_position, mType, mCalaloguePosition;
    /**
     * Chapter list shown by mClassAdapter. getvideos clears it when mPage is 1 and appends to it
     * otherwise.
     */
    private List<CharterItem> mClassData = new ArrayList<>();
    private ImageView mIvChangeVideo, mIvHead, mIvAudioBack, mIvAudioShare, mIvimageCover;
    private RelativeLayout rl_course, rl_audio, mRlAudioVip, rl_description, rl_open_description;
    private LinearLayout mVipLayout;
    private View mViewCover;
    private PlayMusicView playMusicView;
    private ENDownloadView downloadView;
    private CharterItem charterItem;
    private SpeedListPopwindow speedListPopwindow;
    private LoginInfo mLoginInfo;
    private ShareUtils mShareManager;
    /**
     * Avatar and course thumbnail bitmaps, filled asynchronously by shareButtom and read by
     * showBill and the share actions. They stay null until the loads finish.
     */
    private Bitmap mHeadImage, mCourseHead;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    /**
     * 1 means the next successful fetch replaces the list and resets the index. Higher values make
     * it append.
     */
    private int mPage = 1;
    /**
     * hasnext is the server's flag for more chapters beyond the loaded ones. iSFirstShow lets
     * showPlayUi check the playing bottom music only until it first switches a video item to
     * audio.
     */
    private boolean hasnext, iSFirstShow = true;

    @Override
    protected void initData() {
        // Each missing numeric extra defaults to 0. A course_id of 0 together with an "info" item
        // selects the standalone branch in setContentView.
        this.mCourseId = getIntent().getLongExtra("course_id", 0);
        this.mVideoId = getIntent().getLongExtra("id", 0);
        this.mCourseName = getIntent().getStringExtra("course_name");
        this.mClassThumb = getIntent().getStringExtra("path_image");
        this.current_position = getIntent().getIntExtra("current_position", 0);
        this.mType = getIntent().getIntExtra("type", 0);
        this.mCalaloguePosition = getIntent().getIntExtra("position", 0);
        this.charterItem = getIntent().getParcelableExtra("info");
        // The stored login record may be absent, so mLoginInfo can be null. Several callers check
        // for that before using it.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao()
                .queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
        view = findViewById(R.id.status_view);
        // On API 21 and up, the status placeholder view is sized to the real status bar height so
        // content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusBarParams.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(statusBarParams);
        }
        StatusUtil.setSystemStatus(this, true, false);
        StatuBarCompat.setImmersiveStatusBarWithView(false, this);
        findViewById(R.id.iv_audio_finish).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void setContentView() {
        mVideoPlayer = findViewById(R.id.ghost_view);
        mRvClass = findViewById(R.id.rv_class);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCount = findViewById(R.id.tv_count);
        mVipLayout = findViewById(R.id.ll_vip);
        mTvMoney = findViewById(R.id.tv_money);
        mTvDecribe = findViewById(R.id.tv_describe);
        mTvConfirm = findViewById(R.id.tv_confirm);
        rl_audio = findViewById(R.id.rl_audio);
        playMusicView = findViewById(R.id.play_audio);
        mIvHead = findViewById(R.id.iv_head);
        mTvNoVipMinute = findViewById(R.id.tv_no_vip_minute);
        mIvChangeVideo = findViewById(R.id.iv_audio_sound);
        rl_course = findViewById(R.id.rl_course);
        mIvAudioBack = findViewById(R.id.image_audio);
        ivSpeedPlay = findViewById(R.id.iv_audio_speed);
        mIvAudioShare = findViewById(R.id.iv_audio_share);
        mTvDescription = findViewById(R.id.tv_description);
        mTvCount1 = findViewById(R.id.tv_count1);
        mRlAudioVip = findViewById(R.id.rl_try_audio_vip);
        mIvimageCover = findViewById(R.id.image1_audio);
        mTvOpenVip = findViewById(R.id.tv_vip_audio);
        mTvReplay = findViewById(R.id.tv_try_replay_audio);
        rl_description = findViewById(R.id.rl_description);
        rl_open_description = findViewById(R.id.rl_open_description);
        mTvWatchVip = findViewById(R.id.tv_watch);
        mViewCover = findViewById(R.id.view_cover);
        downloadView = findViewById(R.id.loading_audio);
        view_line = findViewById(R.id.view_line_1);

        mShareManager = ShareUtils.getInstance(this);
        // The player must be set up before the list and listeners, because the branches below may
        // call showAudio, which pauses and hides mVideoPlayer.
        iniVideo();
        mRvClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mClassAdapter = new VideoClassAdapter(mClassData, mLoginInfo);
        mRvClass.setAdapter(mClassAdapter);
        // A passed item with course id 0 is played on its own: no chapter list, no video/audio
        // switch, and no fetch. Every other case, including no item at all, loads the course list
        // from the server.
        if (charterItem != null && charterItem.getmCourseId() == 0L) {
            mIvChangeVideo.setVisibility(View.GONE);
            rl_course.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(charterItem.getRender_desc()) && !AppUtils.isDestroy(this)) {
                MyImageGetter imgGetter = new MyImageGetter(this, mTvDescription, AppUtils.getDisPlay(this));
                MyTagHandler myTagHandler = new MyTagHandler(this);
                // Every "font" substring becomes "myfont", so Html.fromHtml no longer handles the
                // tag itself and passes it to myTagHandler as an unknown tag.
                Spanned title = Html.fromHtml(charterItem.getRender_desc().replace("font", "myfont"), imgGetter, myTagHandler);
                mTvDescription.setText(title);
                mTvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (mType == 1) {
                view_line.setVisibility(View.GONE);
                // Class type 1 makes updatewatch record progress locally and skip the server call.
                charterItem.setIsClassType(1);
                if (!TextUtils.isEmpty(charterItem.getThumb()))
                    mClassThumb = charterItem.getThumb();
            }
            mTvTitle.setText(charterItem.getName());
            mTvCount1.setVisibility(View.GONE);
            mTvCount.setVisibility(View.GONE);
            mTvNoVipMinute.setVisibility(View.GONE);
            // A standalone item autoplays unless mType is 1; for mType 1 the audio panel is only
            // prepared.
            showAudio(mType == 1 ? false : true);
        } else {
            getvideos(1, true);
        }

        if (mLoginInfo != null) {
            showVip();
            if (mLoginInfo.getAuth_view() == 1) {
                mTvNoVipMinute.setVisibility(View.GONE);
            }
        }
        // Must follow adapter creation, since setListener registers the item click listener on
        // mClassAdapter.
        setListener();

        mIvChangeVideo.setOnClickListener(this);
        ivSpeedPlay.setOnClickListener(this);
        mIvAudioShare.setOnClickListener(this);
        mTvOpenVip.setOnClickListener(this);
        mTvReplay.setOnClickListener(this);
        mTvWatchVip.setOnClickListener(this);
    }

    private void iniVideo() {
        mVideoPlayer.setEnlargeImageRes(R.mipmap.ic_video_enlarge);
        mVideoPlayer.setShrinkImageRes(R.mipmap.ic_video_shrink);
        mVideoPlayer.setAutoFullWithSize(true);
        mVideoPlayer.setNeedAutoAdaptation(true);

        orientationUtils = new OrientationUtils(this, mVideoPlayer);

        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles landscape and portrait through OrientationUtils; onConfigurationChanged
                // then resizes the player.
                orientationUtils.resolveByClick();
            }
        });
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mVideoPlayer.setAudioListener(new ClickInterface() {
            @Override
            public void setOnClick() {
                // Moves a video item into the audio panel. The position is captured in
                // milliseconds, which matches what showAudio passes to playMusicView.
                isClickAudio = true;
                mVideoPlayer.onVideoPause();
                current_position = mVideoPlayer.getCurrentPositionWhenPlaying();
                mIvChangeVideo.setVisibility(View.VISIBLE);
                showAudio(true);
                view.setVisibility(View.VISIBLE);
            }
        });
        mVideoPlayer.setShareListener(new ClickInterface() {
            @Override
            public void setOnClick() {
                shareButtom();
            }
        });
        mVideoPlayer.setCurrentListener(new ClickTypeInterface() {
            @Override
            public void setType(int progress) {
                // Progress ticks are ignored while the audio panel has hidden the player.
                if (mVideoPlayer.getVisibility() == View.GONE) return;
                // progress is out of 100 and duration is in seconds. For example, progress 25 on a
                // 600-second item reports Math.round(0.25 * 600) = 150 seconds.
                updatewatch(Math.round(progress / 100.0 * charterItem.getDuration()));
            }
        });
        mVideoPlayer.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {
                mVideoPlayer.setPlayStatus(state);
                // For state 6, the full duration is recorded and playback moves on. On the last
                // loaded item with hasnext set, the next batch is requested using that item's sort
                // value. Otherwise the index advances by one, or stops if already at the end; for
                // example, index 2 of 5 moves to 3, while index 4 stays.
                if (state == 6) {
                    updatewatch(charterItem.getDuration());
                    if (mCalaloguePosition == mClassData.size() - 1 && hasnext) {
                        mPage++;
                        mVideoId = mClassData.get(mCalaloguePosition).getSort();
                        getvideos(1, true);
                    } else {
                        if (mCalaloguePosition == mClassData.size() - 1) return;
                        mCalaloguePosition++;
                        charterItem = mClassData.get(mCalaloguePosition);
                        charterItem.setmCourseId(mCourseId);
                        mClassAdapter.setPlayId(charterItem.getId(), mCalaloguePosition);
                        mVideoPlayer.clearCurrentCache();
                        // A zero resume point lets showAudio or showVideo fall back to the new
                        // item's saved last-watch position.
                        current_position = 0;
                        showPlayUi(true);
                    }
                } else if (state == 2) {
                    // For state 2, the item's progress label is reset to zero over its total
                    // length and published to the shared ConstantUtils field.
                    charterItem.setCurrent_duration("00:00/" + TimeUtils.getMinutes(charterItem.getDuration() * 1000));
                    ConstantUtils.charterItem = charterItem.toString();
                }
            }
        });
    }

    private void setListener() {
        playMusicView.setPlayOnClick(new PlayMusicView.PlayOnClick() {
            // Previous/next taps in the audio panel pass their own list and index. This activity
            // adopts both, so mClassData then refers to the panel's list.
            @Override
            public void preClick(int position, List<CharterItem> data) {
                mCalaloguePosition = position;
                charterItem = data.get(mCalaloguePosition);
                mClassData = data;
                charterItem.setmCourseId(mCourseId);
                mClassAdapter.setPlayId(charterItem.getId(), mCalaloguePosition);
                current_position = 0;
                showPlayUi(true);
            }

            @Override
            public void nextClick(int position, List<CharterItem> data) {
                mCalaloguePosition = position;
                charterItem = data.get(mCalaloguePosition);
                charterItem.setmCourseId(mCourseId);
                mClassData = data;
                mClassAdapter.setPlayId(charterItem.getId(), mCalaloguePosition);
                current_position = 0;
                showPlayUi(true);
                // Reaching the last loaded item while more exist fetches the next batch. Because
                // mPage is above 1 by then, getvideos appends instead of replacing.
                if (mCalaloguePosition == mClassData.size() - 1 && hasnext) {
                    mPage++;
                    mVideoId = mClassData.get(mCalaloguePosition).getSort();
                    getvideos(1, true);
                }
            }

            @Override
            public void showVipCov() {
                mRlAudioVip.setVisibility(View.VISIBLE);
            }

            @Override
            public void setVieoPlay(CharterItem charterItem) {
                if (charterItem != null) {
                    mTvTitle.setText(charterItem.getName());
                    mTvCount.setText("" + charterItem.getView_num());
                    mClassAdapter.setPlayId(charterItem.getId(), mCalaloguePosition);
                }
            }
        });
        mClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the item that is already playing does nothing.
                if (position == mCalaloguePosition) return;
                if (mLoginInfo != null) {
                    // A non-VIP user can't switch to an item with no free seconds. The toast is
                    // shown and the current item keeps playing.
                    if (mLoginInfo.getAuth_view() == 0 && mClassData.get(position).getFree_seconds() == 0L) {
                        ToastUtils.showShort(VideoPlayerActivity.this, R.string.please_buy_vip);
                        return;
                    }
                }
                // Before switching, the current item's progress is saved in seconds. It comes from
                // the video player for type 1 and from the audio panel otherwise; both positions
                // are divided by 1000.
                if (charterItem.getTypes() == 1)
                    updatewatch(mVideoPlayer.getCurrentPositionWhenPlaying() / 1000);
                else updatewatch(playMusicView.getCurrentPlay() / 1000);
                // The video cache is cleared only when a video is actively playing in the player
                // itself, not in the audio panel.
                if (charterItem.getTypes() == 1 && mVideoPlayer.isInPlayingState() && !isClickAudio) {
                    mVideoPlayer.clearCurrentCache();
                }
                charterItem = mClassData.get(position);
                charterItem.setmCourseId(mCourseId);
                mClassAdapter.setPlayId(charterItem.getId(), position);
                current_position = 0;
                mCalaloguePosition = position;
                showPlayUi(true);
                if (mCalaloguePosition == mClassData.size() - 1 && hasnext) {
                    mPage++;
                    mVideoId = mClassData.get(mCalaloguePosition).getSort();
                    getvideos(1, true);
                }
            }
        });

        playMusicView.setOnUpdateListener(new PlayMusicView.OnUpdateListener() {
            @Override
            public void onUpdate(MediaPlayer mp, int what, int extra) {
                // The loading spinner is started only when it is currently INVISIBLE, so repeated
                // buffering notices don't restart its animation.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (downloadView.getVisibility() == View.INVISIBLE) {
                        downloadView.setVisibility(View.VISIBLE);
                        downloadView.start();
                    }
                } else if (what == 301) {
                    if (downloadView.getVisibility() == View.VISIBLE) {
                        downloadView.setVisibility(View.INVISIBLE);
                        downloadView.reset();
                    }
                }
            }
        });
    }

    /**
     * The request always sends page "1". Which chapters come back is set by chapter_id and
     * direction, and mPage only decides on the client whether results replace or extend
     * mClassData. Failures are ignored silently.
     */
    public void getvideos(int direction, boolean isfirst) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "getvideos");
        params.put("course_id", "" + mCourseId);
        params.put("chapter_id", "" + mVideoId);
        params.put("direction", "" + direction);
        params.put("page", "1");
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getvideos(params),
                new BaseObserver<CharpterListInfo>(this, false, false, false) {
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(CharpterListInfo info) throws Exception {
                        if (info.getRetcode() == 0) {
                            List<CharterItem> charpteritems = info.getData().getRetlist();
                            // On a first-page result, the old list and index are dropped before
                            // appending. Later pages keep the current index.
                            if (mPage == 1) {
                                mCalaloguePosition = 0;
                                mClassData.clear();
                            }
                            hasnext = info.getData().isHasnext();
                            mClassData.addAll(info.getData().getRetlist());
                            mClassAdapter.notifyDataSetChanged();
                            // An empty result on the first page hides the chapter strip entirely.
                            if (mClassData.size() == 0)
                                rl_course.setVisibility(View.GONE);
                            if (isfirst) {
                                // Only a first-page load that returns items selects item 0. It
                                // autoplays only when mType is 4; otherwise the UI is prepared
                                // without starting playback.
                                if (mPage == 1 && charpteritems.size() > 0) {
                                    charterItem = charpteritems.get(0);
                                    charterItem.setmCourseId(mCourseId);
                                    mClassAdapter.setPlayId(charterItem.getId(), 0);
                                    showPlayUi(mType == 4 ? true : false);
                                }
                            }
                        } else {
                            ToastUtils.showShort(VideoPlayerActivity.this, info.getMessage());
                        }
                    }
                });
    }

    private void showPlayUi(boolean play) {
        // On the first show only, if the audio panel reports that this item is already the one
        // playing at the bottom, a video-type item is forced into audio mode so playback continues
        // there. iSFirstShow stays true until that happens.
        if (iSFirstShow) {
            if (playMusicView.isButtomMusicPlay(charterItem)) {
                if (charterItem.getTypes() == 1) {
                    isClickAudio = true;
                    iSFirstShow = false;
                }
            }
        }
        mTvTitle.setText(charterItem.getName());
        mTvCount.setText("" + charterItem.getView_num());
        // Message 2 re-renders the description and the playing mark one second later, using
        // whatever charterItem is current by then.
        mChangeUiHandler.sendEmptyMessageDelayed(2, 1000);
        mRlAudioVip.setVisibility(View.GONE);
        // Audio items, and video items while audio mode is on, go to the audio panel. The
        // switch-to-video icon shows only in the second case. Items whose type is neither 1 nor 2
        // and are not in audio mode change no player.
        if (charterItem.getTypes() == 2 || isClickAudio) {
            mIvChangeVideo.setVisibility(isClickAudio == true ? View.VISIBLE : View.GONE);
            showAudio(play);
        } else if (charterItem.getTypes() == 1) {
            showVideo(play);
        }
    }

    //更新收听进度
    public void updatewatch(long progress_time) {
        // progress_time and duration are seconds, converted to milliseconds for TimeUtils. For
        // example, 150 of 600 seconds gives the label for 150000 ms over 600000 ms. The label is
        // stored on the item and its string form is published to the shared ConstantUtils field.
        charterItem.setCurrent_duration(TimeUtils.getMinutes(progress_time * 1000) + "/" + TimeUtils.getMinutes(charterItem.getDuration() * 1000));
        ConstantUtils.charterItem = charterItem.toString();
        // Class-type-1 items keep local progress only. Other items are reported to the server, and
        // a non-zero retcode is shown as a toast.
        if (charterItem.getIsClassType() == 1) return;
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().updatewatch("updatewatch", charterItem.getId(), progress_time),
                new BaseObserver<ReponseInfo>(this, false, false, false) {
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                        if (reponseInfo.getRetcode() != 0)
                            ToastUtils.showShort(VideoPlayerActivity.this, reponseInfo.getMsg());
                    }
                });
    }

    //显示音频界面
    private void showAudio(boolean play) {
        if (mVideoPlayer.isInPlayingState()) {
            mVideoPlayer.onVideoPause();
        }
        rl_audio.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        // Non-VIP users get the item's free seconds, converted to milliseconds, as the audio
        // panel's play limit.
        if (mLoginInfo.getAuth_view() == 0)
            playMusicView.setNoVipDuration(charterItem.getFree_seconds() * 1000);
        ivSpeedPlay.setText(R.string.speed);
        mTvNoVipMinute.setText(getString(R.string.no_vip_try, TimeUtils.getMinutes1(charterItem.getFree_seconds() * 1000)));
        if (!AppUtils.isDestroy(this)) {
            // The cover overlay is shown only when the item has a thumbnail. The same thumbnail
            // loads rounded into the head image and blurred into both backgrounds.
            mViewCover.setVisibility(TextUtils.isEmpty(charterItem.getThumb()) ? View.GONE : View.VISIBLE);
            Glide.with(this).load(charterItem.getThumb()).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                    .placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);
            MultiTransformation multi = new MultiTransformation<>(new BlurTransformation(30, 5), new GlideRoundedCornersTransform(DensityUtils.dp2px(this, 0), GlideRoundedCornersTransform.CornerType.ALL));
            Glide.with(this).load(charterItem.getThumb()).apply(RequestOptions.bitmapTransform(multi)).into(mIvAudioBack);
            Glide.with(this).load(charterItem.getThumb()).apply(RequestOptions.bitmapTransform(multi)).into(mIvimageCover);
        }

        // Remote URLs are replaced on the item itself by the cache proxy's URL. URLs starting with
        // "file" are left as they are.
        if (!charterItem.getUrl().startsWith("file"))
            charterItem.setUrl(getProxy().getProxyUrl(charterItem.getUrl()));
        // Resume applies only when more than 10 seconds remain. For a 600-second item, a last
        // watch of 300 resumes at 300000 ms, while a last watch of 595 leaves only 5 seconds and
        // starts from 0.
        if (current_position == 0 && charterItem.getDuration() - charterItem.getLast_watch_seconds() > 10)
            current_position = charterItem.getLast_watch_seconds() * 1000;
        playMusicView.setMusic(charterItem, mCalaloguePosition, mClassData, charterItem.getDuration() * 1000);
        playMusicView.setCurrentAndDuration(current_position, new Long(charterItem.getDuration() * 1000).intValue());
        // Standalone items and VIP users play whenever play is true. Other users get the VIP cover
        // for items with no free seconds, and playback only if some free time exists.
        if (mType == 1 || mLoginInfo.getAuth_view() != 0) {
            if (play)
                playMusicView.playMusic();
            return;
        }
        if (charterItem.getFree_seconds() == 0)
            mRlAudioVip.setVisibility(View.VISIBLE);
        else {
            if (play)
                playMusicView.playMusic();
        }
    }

    //显示视屏界面
    private void showVideo(boolean play) {
        // Any audio playing in the panel is stopped first, so only one source plays.
        if (playMusicView.getAudioPlaying()) playMusicView.stopMusic();
        ConstantUtils.isShowBottom = false;
        rl_audio.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.VISIBLE);
        // Non-VIP users get the free-second limit in milliseconds; VIP users get 0.
        if (mLoginInfo.getAuth_view() == 0)
            mVideoPlayer.setNoVipDuration(charterItem.getFree_seconds() * 1000, charterItem.getThumb());
        else mVideoPlayer.setNoVipDuration(0L, charterItem.getThumb());
        mVideoPlayer.loadCoverImage(charterItem.getThumb(), R.color.color_C4A69C);
        mVideoPlayer.setUp(charterItem.getUrl(), true, "");
        // Same resume rule as showAudio, but here current_position is kept in seconds and
        // multiplied by 1000 for the seek.
        if (current_position == 0 && charterItem.getDuration() - charterItem.getLast_watch_seconds() > 10)
            current_position = charterItem.getLast_watch_seconds();
        mVideoPlayer.setSeekOnStart(current_position * 1000);
        // Playback starts only for VIP users or items with free seconds. Otherwise the player
        // shows its VIP cover instead.
        if (mLoginInfo.getAuth_view() != 0 || charterItem.getFree_seconds() != 0) {
            if (play)
                mVideoPlayer.startPlayLogic();
            return;
        }
        mVideoPlayer.showVipCover(true);
    }

    //会员提示界面
    private void showVip() {
        if (mLoginInfo != null) {
            // Non-VIP users see the price bar, filled in by getRoleList. Except for mType 1, the
            // description is capped at a fixed height with an expand control.
            if (mLoginInfo.getAuth_view() == 0) {
                mVipLayout.setVisibility(View.VISIBLE);
                getRoleList(1);
                if (mType != 1) {//限制简介高度并显示展开按钮
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_description.getLayoutParams();
                    layoutParams.height = Math.round(getResources().getDimension(R.dimen.x500));
                    rl_description.setLayoutParams(layoutParams);
                    rl_open_description.setVisibility(View.VISIBLE);
                } else {
                    rl_open_description.setVisibility(View.GONE);
                }
            } else {
                // For VIP users, the bar stays only when 30 or fewer days remain. For example, 12
                // days shows the expiry text with "12", while 45 days hides the bar. The
                // description is shown at full height.
                long timeDiff = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
                if (timeDiff > 30) {
                    mVipLayout.setVisibility(View.GONE);
                } else {
                    mTvMoney.setText(R.string.vip_time);
                    mTvDecribe.setText(getString(R.string.day_out_vip, "" + timeDiff));
                    mTvConfirm.setText(R.string.go_fee);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_description.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rl_description.setLayoutParams(layoutParams);
                rl_open_description.setVisibility(View.GONE);
            }
        }
        // Registered even when no login exists, so the confirm button always opens the VIP screen.
        mTvConfirm.setOnClickListener(this);
    }

    //获取会员价格
    public void getRoleList(int type) {
        // Only the first returned role is shown. Its charge is divided by 100 before formatting,
        // so 9900 is displayed from the value 99.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getrolelist("getrolelist", 1, type),
                new BaseObserver<VipRoleListInfo>(this, false, false, false) {
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }

                    @Override
                    protected void onSuccees(VipRoleListInfo data) throws Exception {
                        if (data.getRetcode() == 0) {
                            if (data.getData().getRetlist().size() > 0) {
                                VipRoleListInfo.VipRoleItem vipRoleItem = data.getData().getRetlist().get(0);
                                mTvMoney.setText(getString(R.string.vip_charge, DensityUtils.changeValue(vipRoleItem.getCharge() / 100)));
                                mTvDecribe.setText(getString(R.string.listen_365, vipRoleItem.getExpire_days()));
                            }
                        } else {
                            ToastUtils.showShort(VideoPlayerActivity.this, data.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes with the activity so video does not keep playing in the background.
        mVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    @TargetApi(19)
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Pauses the requests of the application-scoped Glide manager, not only this screen's
        // requests.
        Glide.with(MyApplication.getMyApplication()).pauseRequests();
        playMusicView.destroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, the first back press only clicks the fullscreen button to rotate back. The
        // following press leaves the screen.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoPlayer.getFullscreenButton().performClick();
            return;
        }
        // The callbacks are detached before all videos are released, so the player's listeners are
        // not called during release.
        mVideoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // Below API 21, the finish is delayed 500 ms and uses a fade transition.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    //播放速度调整
    private void setSpeed() {
        // The popup is built once. Later opens refresh the selected speed from the live player
        // only on API 23 and up while audio is playing, because getPlaybackParams needs that API
        // level.
        if (speedListPopwindow != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (playMusicView.getmMediaPlayer() != null && playMusicView.getmMediaPlayer().isPlaying())
                    speedListPopwindow.setmData(null, playMusicView.getmMediaPlayer().getPlaybackParams().getSpeed());
            }
            speedListPopwindow.showAtLocation(mTvConfirm, Gravity.BOTTOM, 0, 0);
        } else {
            List<Float> speed = DensityUtils.getSpeed();
            speedListPopwindow = new SpeedListPopwindow(this);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (playMusicView.getmMediaPlayer() != null && playMusicView.getmMediaPlayer().isPlaying())
                    speedListPopwindow.setmData(speed, playMusicView.getmMediaPlayer().getPlaybackParams().getSpeed());
                else speedListPopwindow.setmData(speed, 1f);
            } else {
                speedListPopwindow.setmData(speed, 1f);
            }
            speedListPopwindow.showAtLocation(mTvConfirm, Gravity.BOTTOM, 0, 0);
            // The tapped index selects from the same speed list. A speed of 1 shows the default
            // label; other values show the number with "X", for example "1.5X".
            speedListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    // With no media player in the panel, a tap changes nothing, not even the
                    // label.
                    if (playMusicView.getmMediaPlayer() == null) return;
                    playMusicView.setPlaySpeed(speed.get(type));
                    if (speed.get(type) == 1f)
                        ivSpeedPlay.setText(R.string.speed);
                    else ivSpeedPlay.setText(speed.get(type) + "X");
                }
            });
        }
    }

    private void openGallery() {
        // Uses request code 1, which the annotation on openGalleryFinally matches.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Bound to request code 1. It renders the poster and opens the share screen with the string
     * returned by showBill.
     */
    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        startActivity(new Intent(this, ShareBillActivity.class)
                .putExtra("uri_image", showBill()));
    }

    /**
     * Inflates the poster layout off-screen, fills in the item and user details, and saves it as a
     * bitmap. The bitmaps are set only if the share popup's loads have finished. The QR content
     * follows the same rule as sharing: the experience link for mType 1, otherwise the video or
     * audio link by item type. Items of any other type get no QR image.
     */
    private String showBill() {
        View viewBill = getLayoutInflater().inflate(R.layout.item_bill, null);
        ((TextView) viewBill.findViewById(R.id.tv_name)).setText(charterItem.getName());
        ((TextView) viewBill.findViewById(R.id.tv_describe)).setText(charterItem.getShort_description());
        ((TextView) viewBill.findViewById(R.id.tv_user_name)).setText(mLoginInfo.getNick_name() + getString(R.string.recommend));
        ImageView ivHead = viewBill.findViewById(R.id.iv_head);
        ImageView ivImage = viewBill.findViewById(R.id.iv_image);
        ImageView ivZxing = viewBill.findViewById(R.id.iv_zxing);
        if (mCourseHead != null)
            ivImage.setImageBitmap(mCourseHead);
        if (mHeadImage != null)
            ivHead.setImageBitmap(mHeadImage);
        if (mType == 1)
            ivZxing.setImageBitmap(BitmapUtils.createQRImage(getString(R.string.experience_share, mLoginInfo.getShare_code(), charterItem.getId() + "", 1), 500, 500, null));
        else if (charterItem.getTypes() == 1) {
            ivZxing.setImageBitmap(BitmapUtils.createQRImage(getString(R.string.video_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), 500, 500, null));
        } else if (charterItem.getTypes() == 2)
            ivZxing.setImageBitmap(BitmapUtils.createQRImage(getString(R.string.audio_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), 500, 500, null));

        return FileUtils.CreateStringBill(BitmapUtils.getViewBitmap(viewBill), "bill_image");
    }

    private HttpProxyCacheServer getProxy() {
        return MyApplication.getProxy(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_finish:
                // The header back icon finishes directly, without the video release done in
                // onBackPressed.
                finish();
                break;
            case R.id.tv_vip_audio:
            case R.id.tv_confirm:
            case R.id.tv_watch:
                // All three VIP buttons open the main screen with type 1.
                startActivity(new Intent(this, MainActivity.class)
                        .putExtra("type", 1));
                break;
            case R.id.iv_audio_speed:
                setSpeed();
                break;
            case R.id.iv_audio_share:
                shareButtom();
                break;
            case R.id.tv_try_replay_audio:
                // Replay is refused for non-VIP users on items with no free seconds. Otherwise the
                // audio restarts from 0 and the VIP cover is hidden.
                if (mLoginInfo.getAuth_view() == 0 && charterItem.getFree_seconds() == 0) {
                    ToastUtils.showShort(VideoPlayerActivity.this, R.string.please_buy_vip);
                    return;
                }
                playMusicView.seekTo(0);
                mRlAudioVip.setVisibility(View.GONE);
                break;
            case R.id.iv_audio_sound://音频转视频
                // Leaving audio mode restarts the video at the audio panel's current position,
                // then stops the audio and hides this icon.
                isClickAudio = false;
                rl_audio.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
                mVideoPlayer.setUp(charterItem.getUrl(), true, "");
                mVideoPlayer.setSeekOnStart(playMusicView.getCurrentPlay());
                mVideoPlayer.startPlayLogic();
                playMusicView.stopMusic();
                v.setVisibility(View.GONE);
                break;
        }
    }

    //显示分享的弹窗
    private void shareButtom() {
        // Later opens reuse the popup. The avatar and thumbnail bitmaps are fetched only when it
        // is first built, so they belong to the item current at that time.
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mIvAudioShare, Gravity.BOTTOM, 0, 0);
        } else {
            if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getAvatar())) {
                Glide.with(this).asBitmap().load(mLoginInfo.getAvatar()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mHeadImage = resource;
                    }
                });
            }
            if (!TextUtils.isEmpty(charterItem.getThumb()))
                Glide.with(this).asBitmap().load(charterItem.getThumb()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mCourseHead = resource;
                    }
                });
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(this);
            shareClassButtomPopwindow.showAtLocation(mIvAudioShare, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int type) {
                    if (mLoginInfo == null) return;
                    // Type 1 shares with scene 0 and type 2 with scene 1. For mType 1, the title
                    // is the item name with an empty description and the experience link;
                    // otherwise the title is the course name, the description is the item name,
                    // and the link is chosen by item type.
                    if (type == 1) {//微信好友分享
                        if (mType == 1) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(charterItem.getName(), "", getString(R.string.experience_share, mLoginInfo.getShare_code(), charterItem.getId() + "", 1), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 0);
                            return;
                        }
                        if (charterItem.getTypes() == 1) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(mCourseName, charterItem.getName(), getString(R.string.video_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 0);
                        } else if (charterItem.getTypes() == 2) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(mCourseName, charterItem.getName(), getString(R.string.audio_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 0);
                        }
                    } else if (type == 2) {//微信朋友圈分享
                        if (mType == 1) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(charterItem.getName(), "", getString(R.string.experience_share, mLoginInfo.getShare_code(), charterItem.getId() + "", 1), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 1);
                            return;
                        }
                        if (charterItem.getTypes() == 1) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(mCourseName, charterItem.getName(), getString(R.string.video_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 1);
                        } else if (charterItem.getTypes() == 2) {
                            ShareUtils.ShareContentWebpage shareContentWebpage = (ShareUtils.ShareContentWebpage)
                                    mShareManager.getShareContentWebpag(mCourseName, charterItem.getName(), getString(R.string.audio_share, mLoginInfo.getShare_code(), charterItem.getId() + ""), FileUtils.compressShareImage(mCourseHead));
                            mShareManager.shareByWebchat(shareContentWebpage, 1);
                        }
                    } else if (type == 3) {
                        // Type 3 makes a poster, which first goes through the storage permission
                        // request.
                        openGallery();
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, the VIP bar is hidden and its state remembered. The player fills the
        // display height minus the status bar. Returning to portrait restores the bar as it was
        // and sets the fixed portrait height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVipLayout.getVisibility() == View.VISIBLE) {
                hasButtomShow = true;
                mVipLayout.setVisibility(View.GONE);
            } else hasButtomShow = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
            layoutParams.height = AppUtils.getDisPlay(this).y - StatuBarCompat.getStateBarHeight(this);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoPlayer.setLayoutParams(layoutParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVipLayout.setVisibility(hasButtomShow ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();
            layoutParams.height = Math.round(getResources().getDimension(R.dimen.y580));
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoPlayer.setLayoutParams(layoutParams);
        }
    }


    //延迟刷新简介和当前播放标记
    @SuppressLint("HandlerLeak")
    private Handler mChangeUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs one second after showPlayUi, re-rendering the new item's description and
                // its playing mark. It is skipped when the description is empty or the activity is
                // gone.
                case 2://1s后界面刷新
                    if (!TextUtils.isEmpty(charterItem.getRender_desc())
                            && (!AppUtils.isDestroy(VideoPlayerActivity.this))) {
                        MyImageGetter imgGetter = new MyImageGetter(VideoPlayerActivity.this, mTvDescription, AppUtils.getDisPlay(VideoPlayerActivity.this));
                        MyTagHandler myTagHandler = new MyTagHandler(VideoPlayerActivity.this);
                        Spanned title = Html.fromHtml(charterItem.getRender_desc().replace("font", "myfont"), imgGetter, myTagHandler);
                        mTvDescription.setText(title);
                        mTvDescription.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvDescription.requestLayout();
                        mClassAdapter.setPlayId(charterItem.getId(), mCalaloguePosition);
                    }
                    break;
            }
        }

    };

}
