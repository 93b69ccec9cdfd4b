/*
 * Plays one audio lesson, with a detail tab and a catalogue tab below a collapsing header.
 * initData builds mDetailInfo from the Intent in one of two ways, selected by the "playing" extra,
 * and passes the category to both fragments. setContentView binds views, toggles the toolbar as
 * the app bar collapses, and handles catalogue clicks: image or video entries open another
 * activity and finish this one, while audio entries are swapped in place. changeAudioUi turns
 * mDetailInfo into a CharterItem for PlayMusicView and loads the cover images. When a start
 * position was given, it also starts playback after a short delay. The speed label opens a popup
 * that is created on first use, and a choice there changes the player speed and the label.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.help.ClickCollegeInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.ui.fragment.CollegeCatalogueFragment;
import edu.fenmerel.cn.ui.fragment.CollegeDetailFragment;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.GlideRoundedCornersTransform;
import edu.fenmerel.cn.view.PlayMusicView;
import edu.fenmerel.cn.view.SpeedListPopwindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

import moe.codeest.enviews.ENDownloadView;

public class CollegeAudioDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TextView mTvTitle, mTvTime, mTvToolTitle;
    /**
     * Category id given to both fragments and to the image and video screens; it is read as an int
     * extra when "playing" is set and as a long extra otherwise.
     */
    private long mCategory;
    private CollegeDetailInfo mDetailInfo;
    private AppBarLayout mAppbar;
    private PlayMusicView playMusicView;
    private ImageView mIvHead, mIvBackground, mIvFinish;
    private ENDownloadView downloadView;
    private CollegeDetailFragment collegeDetailFragment;
    private CollegeCatalogueFragment collegeCatalogueFragment;
    /**
     * mPlayCurrentProcess is the start position handed to the player, and a non-zero value makes
     * changeAudioUi start playback. mPosition is the catalogue position from the Intent.
     */
    private int mPlayCurrentProcess, mPosition;
    private TextView mTvSpeed;
    private SpeedListPopwindow speedListPopwindow;
    /**
     * Selects whether the item comes from a CharterItem under "play_info" or from a
     * CollegeDetailInfo under "info".
     */
    private boolean playing;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_college_audio_detail;
    }

    @Override
    protected void initData() {
        playing = getIntent().getBooleanExtra("playing", false);
        if (playing) {
            CharterItem item = getIntent().getParcelableExtra("play_info");
            // The CharterItem's fields are copied one by one into a CollegeDetailInfo, so the rest
            // of the screen works with that single type.
            CollegeDetailInfo info = new CollegeDetailInfo();
            info.setContent(item.getDetail());
            info.setCreated_at(item.getCreated_at());
            info.setTitle(item.getName());
            info.setImg(item.getThumb());
            info.setId(item.getId());
            info.setDuration(item.getDuration());
            mDetailInfo = info;
            mCategory = getIntent().getIntExtra("type", 0);
        } else {
            mDetailInfo = getIntent().getParcelableExtra("info");
            mCategory = getIntent().getLongExtra("type", 0);
        }

        mPosition = getIntent().getIntExtra("position", 0);
        mPlayCurrentProcess = getIntent().getIntExtra("process", 0);
        // The titles are added in the same order as the fragments below, so tab 0 labels the
        // detail fragment and tab 1 labels the catalogue.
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
        // The catalogue gets the category and the starting position; the detail fragment gets the
        // category and the whole info object.
        collegeCatalogueFragment.setArguments(bundle1);
        fragments.add(collegeCatalogueFragment);


    }

    @Override
    protected void setHeader() {
        initToolBar();
        View view = findViewById(R.id.status_view);
        //找到状态栏View并赋值高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same status bar spacer sizing as in the header: on API 21 and above its height
            // becomes the status bar height.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int statusBarHeight = StatuBarCompat.getStateBarHeight(this);
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        playMusicView = findViewById(R.id.play_audio);
        downloadView = findViewById(R.id.loading_audio);
        mIvHead = findViewById(R.id.iv_head);
        mIvBackground = findViewById(R.id.image_audio);
        mTvSpeed = findViewById(R.id.iv_audio_speed);
        mIvFinish = findViewById(R.id.iv_audio_finish);
        mTvSpeed.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        mTabLayout.setupWithViewPager(mViewPager);
        mTvToolTitle.setText(mDetailInfo.getTitle());
        mTvTitle.setText(mDetailInfo.getTitle());
        mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
        // Collapse distance after which the toolbar appears; the comparison below works in pixels.
        int alphaMaxOffset = DensityUtils.dpToPx(200);

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. If dpToPx(200) returns 600, an offset of -300 keeps the toolbar
                // hidden and -700 shows it, and the status bar style is switched along with it.
                if (verticalOffset > (-alphaMaxOffset)) {
                    mTvToolTitle.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    StatusUtil.setSystemStatus(CollegeAudioDetailActivity.this, true, false);
                } else {
                    mTvToolTitle.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    StatusUtil.setSystemStatus(CollegeAudioDetailActivity.this, true, true);
                }
            }
        });
        collegeCatalogueFragment.setClickCollegeInterface(new ClickCollegeInterface() {
            @Override
            public void setType(CollegeDetailInfo typeInfo, int position) {
                // Type 0 opens the image screen and type 1 the video screen, each with the
                // category and clicked position, and then this activity finishes. Type 2 stays
                // here, and any other value does nothing.
                if (typeInfo.getTypes() == 0) {
                    startActivity(new Intent(CollegeAudioDetailActivity.this, CollegeImageDetailActivity.class)
                            .putExtra("info", typeInfo)
                            .putExtra("type", mCategory)
                            .putExtra("position", position)
                    );
                    finish();
                } else if (typeInfo.getTypes() == 1) {
                    startActivity(new Intent(CollegeAudioDetailActivity.this, CollegeVideoDetailActivity.class)
                            .putExtra("info", typeInfo)
                            .putExtra("type", mCategory)
                            .putExtra("position", position)
                    );
                    finish();
                } else if (typeInfo.getTypes() == 2) {
                    // Resetting the position to 0 makes the new audio start from the beginning,
                    // and it also stops changeAudioUi from starting playback by itself.
                    mPlayCurrentProcess = 0;
                    mDetailInfo = typeInfo;
                    mTvTitle.setText(mDetailInfo.getTitle());
                    mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
                    changeAudioUi();

                }

            }
        });
        // Loads the item that came from the Intent; this has to happen after the views above are
        // bound.
        changeAudioUi();
        playMusicView.setOnUpdateListener(new PlayMusicView.OnUpdateListener() {
            @Override
            public void onUpdate(MediaPlayer mp, int what, int Extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // The spinner is shown and started only when it is hidden, so repeated
                    // buffering events do not restart its animation.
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
        playMusicView.setPlayOnClick(new PlayMusicView.PlayOnClick() {
            @Override
            public void preClick(int position, List<CharterItem> list) {

            }

            @Override
            public void nextClick(int position, List<CharterItem> list) {

            }

            @Override
            public void setVieoPlay(CharterItem charterItem) {

            }

            @Override
            public void showVipCov() {

            }
        });
    }

    private void changeAudioUi() {
        // A new CharterItem is built from mDetailInfo on every call, so the player always reflects
        // the current entry.
        CharterItem item = new CharterItem();
        item.setUrl(mDetailInfo.getResources());
        item.setName(mDetailInfo.getTitle());
        item.setDuration(mDetailInfo.getDuration());
        item.setThumb(mDetailInfo.getImg());
        item.setId(mDetailInfo.getId());
        item.setIsClassType(2);
        item.setTypes(mPosition);
        item.setDetail(mDetailInfo.getContent());
        item.setCreated_at(mDetailInfo.getCreated_at());
        // Long.intValue keeps the low 32 bits, so a category outside the int range wraps around.
        item.setCategory_id(new Long(mCategory).intValue());
        // The duration is scaled by 1000 with long arithmetic, so 90 becomes 90000. In the next
        // line that value is narrowed back to an int.
        playMusicView.setMusic(item, 0, null, item.getDuration() * 1000L);
        playMusicView.setCurrentAndDuration(mPlayCurrentProcess, new Long(item.getDuration() * 1000L).intValue());
        // Glide throws when a load is started for a destroyed activity, so the image loads and the
        // delayed playback are skipped in that case.
        if (!AppUtils.isDestroy(this)) {
            Glide.with(this).load(mDetailInfo.getImg()).apply(new RequestOptions()
                    .transform(new GlideRoundTransform(8))
                    .placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);
            // The background is the same cover, blurred with radius 30 at sampling 5, and given
            // zero-radius corners.
            MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(30, 5), new GlideRoundedCornersTransform(DensityUtils.dp2px(this, 0), GlideRoundedCornersTransform.CornerType.ALL));
            RequestOptions options = RequestOptions.bitmapTransform(multiTransformation);
            Glide.with(this).load(mDetailInfo.getImg()).apply(options).into(mIvBackground);
            if (mPlayCurrentProcess != 0) {
                // Playback starts 500 ms later, only when a non-zero start position is set. The
                // Timer calls back on its own thread, so playMusic is posted to the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playMusicView.playMusic();
                            }
                        });
                    }
                }, 500);
            }
        }
    }


    //初始化toolbar
    protected void initToolBar() {
        // Any exception while finding or resizing the toolbar is printed and the toolbar is left
        // as the layout made it.
        try {
            toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                int height = StatuBarCompat.getStateBarHeight(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Content is drawn under the status bar, which is why the toolbar is padded
                    // and made taller by the status bar height. For example, with a 72 px status
                    // bar and 138 px for 46 dp, it becomes 210 px tall.
                    openAndroidLStyle();
                    // 使title向下移动height的长度

                    toolbar.setPadding(0, height, 0, 0);
                    // 改变title的高度
                    toolbar.getLayoutParams().height = height + DensityUtils.dpToPx(46);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAndroidLStyle() {
        // On API 21 and above the status bar becomes transparent with content laid out behind it;
        // on API 19 and 20 only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();

            // Transparent status bar

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend under the status bar,
            // and the spacer view and toolbar padding make up for that.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= 19) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

    }


    @Override
    public void finish() {
        super.finish();
        // The fade is applied on every exit: back arrow, finish icon, and handoff to the image or
        // video screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_finish:
                finish();
                break;
            case R.id.iv_audio_speed:
                setSpeed();
                break;
        }
    }

    private void setSpeed() {
        // When the popup already exists it is shown again, and on API 23 and above the highlighted
        // speed is refreshed from the player only while it is playing. Null is passed for the list
        // here.
        if (speedListPopwindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (playMusicView.getmMediaPlayer() != null && playMusicView.getmMediaPlayer().isPlaying()) {
                    speedListPopwindow.setmData(null, playMusicView.getmMediaPlayer().getPlaybackParams().getSpeed());

                }
            }
            speedListPopwindow.showAtLocation(mTvSpeed, Gravity.BOTTOM, 0, 0);
            return;
        }


        // First open: the speed list comes from DensityUtils. The current speed is read from
        // PlaybackParams only on API 23 and above while audio is playing, and 1.0 is used
        // otherwise.
        List<Float> speed = DensityUtils.getSpeed();
        speedListPopwindow = new SpeedListPopwindow(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (playMusicView.getmMediaPlayer() != null && playMusicView.getmMediaPlayer().isPlaying()) {
                speedListPopwindow.setmData(speed, playMusicView.getmMediaPlayer().getPlaybackParams().getSpeed());

            } else {
                speedListPopwindow.setmData(speed, 1.0f);
            }
        } else {
            speedListPopwindow.setmData(speed, 1.0f);
        }
        speedListPopwindow.showAtLocation(mTvSpeed, Gravity.BOTTOM, 0, 0);

        // The listener is attached only when the popup is created, and the speed list it uses is
        // the one fetched on that first open.
        speedListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                // A choice is ignored while the player has no MediaPlayer.
                if (playMusicView.getmMediaPlayer() == null) {
                    return;
                }
                playMusicView.setPlaySpeed(speed.get(position));
                // The Float from the list is unboxed for this test: 1.0 shows the default speed
                // text, and a value such as 1.5 shows "1.5X".
                if (speed.get(position) == 1.0f) {
                    mTvSpeed.setText(R.string.speed);
                } else {
                    mTvSpeed.setText(String.valueOf(speed.get(position)) + "X");
                }
            }
        });

    }
}
