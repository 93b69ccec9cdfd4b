/*
 * Plays one video-type college item in a GSY player above a collapsing header with title and
 * creation time, with detail and catalogue tabs below. initData reads the item, category and
 * position from the launching intent and builds the two fragments, and setHeader sizes the toolbar
 * and a status-bar spacer. setContentView binds the views, configures the player and wires the
 * listeners, relying on the data from initData. Catalogue picks of another video replace the
 * playing item in place, while image or audio picks, and the player's audio action, open the
 * matching screen and finish this one. The player follows onResume and onPause, and a back press
 * first leaves landscape before releasing all videos.
 */
package edu.fenmerel.cn.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.help.ClickCollegeInterface;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.ui.fragment.CollegeCatalogueFragment;
import edu.fenmerel.cn.ui.fragment.CollegeDetailFragment;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.SampleCoverVideo;

import java.util.ArrayList;
import java.util.List;

public class CollegeVideoDetailActivity extends BaseActivity {

    private TextView mTvTitle;
    private TextView mTvTime;
    private AppBarLayout mAppbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Toolbar toolbar;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private CollegeDetailInfo mDetailInfo;
    /**
     * Player view bound from ghost_view; its cover, URL and options are set in setContentView, and
     * the lifecycle and back-press methods below drive it.
     */
    private SampleCoverVideo mVideoPlayer;
    private CollegeDetailFragment collegeDetailFragment;
    private CollegeCatalogueFragment collegeCatalogueFragment;
    private TextView mTvToolTitle;
    private long mCategory;
    /**
     * Created in setContentView; onBackPressed reads its screen type and onDestroy releases its
     * listener.
     */
    private OrientationUtils orientationUtils;
    /**
     * Position from the launching intent; it is passed to the catalogue fragment and to the audio
     * screen.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_college_video_detail;
    }

    @Override
    protected void initData() {
        // The "info" extra is required, because setContentView reads its title, image and resource
        // URL without a null check.
        mDetailInfo = getIntent().getParcelableExtra("info");
        mCategory = getIntent().getLongExtra("type", 0L);
        mPosition = getIntent().getIntExtra("position", 0);
        mTitles.add(getString(R.string.play_detail));
        mTitles.add(getString(R.string.play_list));
        collegeDetailFragment = new CollegeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("type", mCategory);
        bundle.putParcelable("info", mDetailInfo);
        collegeDetailFragment.setArguments(bundle);
        fragments.add(collegeDetailFragment);
        collegeCatalogueFragment = new CollegeCatalogueFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putLong("type", mCategory);
        bundle1.putInt("position", mPosition);
        collegeCatalogueFragment.setArguments(bundle1);
        fragments.add(collegeCatalogueFragment);
    }

    @Override
    protected void setHeader() {
        initToolBar();
        // status_view is a spacer sized to the status bar height on Lollipop and later; on older
        // versions its height stays as inflated.
        View view = findViewById(R.id.status_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(params);
        }

        // initToolBar above assigns toolbar, so it must run before this listener is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.vp_content);

        mTvTitle = findViewById(R.id.tv_name);
        mTvTime = findViewById(R.id.tv_time);

        mTvToolTitle = findViewById(R.id.tv_title);
        mAppbar = findViewById(R.id.app_bar);
        mVideoPlayer = findViewById(R.id.ghost_view);
        // Two pages, detail then list, in the order built by initData.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        mTabLayout.setupWithViewPager(mViewPager);
        mTvToolTitle.setText(mDetailInfo.getTitle());
        mTvTitle.setText(mDetailInfo.getTitle());

        mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
        //全屏与退出全屏按钮图标
        mVideoPlayer.setEnlargeImageRes(R.mipmap.ic_video_enlarge);
        mVideoPlayer.setShrinkImageRes(R.mipmap.ic_video_shrink);
        //屏幕宽的处理，以免图片太小导致有些手机首次进入太小
        mVideoPlayer.setAutoFullWithSize(true);
        mVideoPlayer.setNeedAutoAdaptation(true);


        // Must exist before the buttons below can use it and before onBackPressed runs.
        orientationUtils = new OrientationUtils(this, mVideoPlayer);

        //外部辅助的旋转，帮助全屏
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
            }
        });

        //设置返回按键功能
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // 200dp in pixels, the collapse depth at which the compact toolbar appears.
        int alphaMaxOffset = DensityUtils.dpToPx(200);
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when fully expanded and negative while collapsing; for example,
                // at 3 px per dp the toolbar and title show once the offset reaches -600.
                if (verticalOffset > -alphaMaxOffset) {
                    mTvToolTitle.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    StatusUtil.setSystemStatus(CollegeVideoDetailActivity.this, true, false);
                } else {
                    mTvToolTitle.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    StatusUtil.setSystemStatus(CollegeVideoDetailActivity.this, true, true);
                }
            }
        });
        collegeCatalogueFragment.setClickCollegeInterface(new ClickCollegeInterface() {
            @Override
            public void setType(CollegeDetailInfo info, int position) {
                // Type 0 opens the image screen, type 1 plays in place and type 2 opens the audio
                // screen; other values are ignored. Each hand-off passes the category and picked
                // position, then finishes this screen.
                if (info.getTypes() == 0) {
                    startActivity(new Intent(CollegeVideoDetailActivity.this, CollegeImageDetailActivity.class)
                            .putExtra("info", info).putExtra("type", mCategory).putExtra("position", position));
                    finish();
                } else if (info.getTypes() == 1) {
                    mDetailInfo = info;
                    mTvTitle.setText(mDetailInfo.getTitle());
                    mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
                    mVideoPlayer.loadCoverImage(mDetailInfo.getImg(), R.mipmap.ic_empty);
                    // The new item's resource URL is set with caching off and an empty title, and
                    // startPlayLogic begins playback at once.
                    mVideoPlayer.setUp(mDetailInfo.getResources(), false, "");
                    mVideoPlayer.startPlayLogic();
                } else if (info.getTypes() == 2) {
                    startActivity(new Intent(CollegeVideoDetailActivity.this, CollegeAudioDetailActivity.class)
                            .putExtra("info", info).putExtra("type", mCategory).putExtra("position", position));
                    finish();
                }
            }
        });
        mVideoPlayer.showUiShare(false);
        // The first item's cover is loaded here and its URL is set by the builder below, but
        // playback is not started here.
        mVideoPlayer.loadCoverImage(mDetailInfo.getImg(), R.mipmap.ic_empty);
        // The options are applied to mVideoPlayer by build(): no caching while playing, no
        // sensor-driven rotation, a full-screen animation, and playback kept when audio focus is
        // lost.
        new GSYVideoOptionBuilder()
                .setUrl(mDetailInfo.getResources())
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setShowFullAnimation(true)
                .setReleaseWhenLossAudio(false)
                //全屏时锁定横屏
                .setLockLand(true)
                .setEnlargeImageRes(R.mipmap.ic_video_enlarge)
                .setShrinkImageRes(R.mipmap.ic_video_shrink)
                .build(mVideoPlayer);
        //设置返回键
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            // Same behaviour as the back listener set earlier; both route to onBackPressed.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置全屏按键功能
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view keeps a single click listener, so this one replaces the rotation handler
                // set earlier, and a tap opens the player's own fullscreen window.
                mVideoPlayer.startWindowFullscreen(CollegeVideoDetailActivity.this, false, true);
            }
        });
        // The player's audio action hands the current item, category and position to the audio
        // screen, with the current playback position as the "process" extra, then closes this
        // screen.
        mVideoPlayer.setAudioListener(new ClickInterface() {
            @Override
            public void setOnClick() {
                startActivity(new Intent(CollegeVideoDetailActivity.this, CollegeAudioDetailActivity.class)
                        .putExtra("info", mDetailInfo).putExtra("type", mCategory).putExtra("position", mPosition)
                        .putExtra("process", mVideoPlayer.getCurrentPositionWhenPlaying()));
                finish();
            }
        });
    }

    /**
     * 初始化 toolbar，并为状态栏留出高度
     */
    protected void initToolBar() {
        try {
            // Any exception while finding or sizing the toolbar is printed and swallowed.
            toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                int statusBarHeight = StatuBarCompat.getStateBarHeight(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    openAndroidLStyle();
                    // The toolbar is padded by the status bar height and gains a 46dp bar; for
                    // example, 72 + 138 = 210px at 3 px per dp.
                    toolbar.setPadding(0, statusBarHeight, 0, 0);
                    toolbar.getLayoutParams().height = statusBarHeight + DensityUtils.dpToPx(46);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启沉浸式    Android L (>= v21)。
     */
    public void openAndroidLStyle() {
        // Lollipop and later get a transparent, app-drawn status bar with the layout beneath it;
        // KitKat gets the translucent flag; older versions see no change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            //让布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The player resumes and pauses along with the activity, so playback stops while the
        // screen is hidden.
        mVideoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mVideoPlayer.onVideoPause();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orientationUtils is assigned only in setContentView, so it is null only if that never
        // ran.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Pauses pending Glide requests on the application context, which outlives this activity.
        Glide.with(MyApplication.getMyApplication()).pauseRequests();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only clicks the fullscreen button and returns, so leaving the screen
        // takes a second press.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        mVideoPlayer.setVideoAllCallBack(null);
        // Callbacks are cleared first, so releasing every player reports no events to this closing
        // screen.
        GSYVideoManager.releaseAllVideos();
        // Lollipop and later close normally; older versions wait 500 ms and then finish with a
        // fade in and out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
}
