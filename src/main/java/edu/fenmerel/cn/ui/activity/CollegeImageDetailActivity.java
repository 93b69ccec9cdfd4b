/*
 * Shows one image-type college item: a collapsing header with cover image, title and creation
 * time, over two tabs that hold a detail fragment and a catalogue list fragment. initData reads
 * the item, category and list position from the launching intent and builds both fragments with
 * those values. setContentView then binds the views, so it depends on initData having filled
 * mDetailInfo and the fragment lists. A scroll listener on the app bar switches between the large
 * header and a compact toolbar. Catalogue picks either refresh the header in place for another
 * image item or hand off to the video or audio screen with the same extras and close this one.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.help.ClickCollegeInterface;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.ui.fragment.CollegeCatalogueFragment;
import edu.fenmerel.cn.ui.fragment.CollegeDetailFragment;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CollegeImageDetailActivity extends BaseMVPActivity {

    private ImageView mIvHead;
    private TextView mTvTitle;
    private TextView mTvTime;
    private AppBarLayout mAppbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Toolbar toolbar;
    /**
     * Tab titles line up by index with fragments: 0 is the detail tab and 1 the list tab, both
     * filled in initData.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private CollegeDetailInfo mDetailInfo;
    private CollegeDetailFragment collegeDetailFragment;
    private CollegeCatalogueFragment collegeCatalogueFragment;
    private TextView mTvToolTitle;
    /**
     * Category id from the "type" extra, defaulting to 0; it is forwarded to both fragments and to
     * any screen opened from the catalogue.
     */
    private long mCategory;
    /**
     * Catalogue position from the "position" extra, defaulting to 0; it is handed only to the
     * catalogue fragment.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_college_image_detail;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        // The "info" extra is required, because setContentView calls getTitle on it without a null
        // check.
        mDetailInfo = getIntent().getParcelableExtra("info");
        mCategory = getIntent().getLongExtra("type", 0L);
        mPosition = getIntent().getIntExtra("position", 0);
        mTitles.add(getString(R.string.play_detail));
        mTitles.add(getString(R.string.play_list));
        collegeDetailFragment = new CollegeDetailFragment();
        Bundle bundle = new Bundle();
        // The detail fragment gets the category and the item, while the catalogue fragment below
        // gets the category and position instead of the item.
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
        // initToolBar must run first because it assigns toolbar; the back arrow only closes this
        // screen.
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
        mIvHead = findViewById(R.id.iv_head);
        mTvTitle = findViewById(R.id.tv_name);
        mTvTime = findViewById(R.id.tv_time);

        mTvToolTitle = findViewById(R.id.tv_title);
        mAppbar = findViewById(R.id.app_bar);
        // The pages and tab titles come from the two lists built in initData, so this must run
        // after it.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        mTabLayout.setupWithViewPager(mViewPager);

        mTvToolTitle.setText(mDetailInfo.getTitle());

        // Glide shows ic_empty both while the image loads and when loading fails.
        Glide.with(this).load(mDetailInfo.getImg()).apply(new RequestOptions().placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);

        mTvTitle.setText(mDetailInfo.getTitle());

        mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
        // The collapse threshold is 200dp in pixels; for example, at 3 px per dp it is 600.
        int alphaMaxOffset = DensityUtils.dpToPx(200);
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses. With a 600px threshold, -500 keeps the compact toolbar and its title
                // hidden, while -600 or lower shows them.
                if (verticalOffset > -alphaMaxOffset) {
                    toolbar.setVisibility(View.GONE);
                    mTvToolTitle.setVisibility(View.GONE);
                    StatusUtil.setSystemStatus(CollegeImageDetailActivity.this, true, false);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    mTvToolTitle.setVisibility(View.VISIBLE);
                    StatusUtil.setSystemStatus(CollegeImageDetailActivity.this, true, true);

                }
            }
        });
        // Catalogue picks route by getTypes(): 0 stays here and updates the header, 1 opens the
        // video screen and 2 the audio screen; any other value is ignored.
        collegeCatalogueFragment.setClickCollegeInterface(new ClickCollegeInterface() {
            @Override
            public void setType(CollegeDetailInfo info, int position) {
                if (info.getTypes() == 0) {
                    // Only the header views are refreshed for an image pick; the tabs keep their
                    // existing fragments.
                    mDetailInfo = info;

                    Glide.with(CollegeImageDetailActivity.this).load(mDetailInfo.getImg()).apply(new RequestOptions().placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);

                    mTvTitle.setText(mDetailInfo.getTitle());

                    mTvTime.setText(TimeUtils.DateChangeType11(mDetailInfo.getCreated_at()));
                } else if (info.getTypes() == 1) {
                    // The picked item, the category and the picked position go to the new screen,
                    // and finish() removes this one so back does not return to it.
                    startActivity(new Intent(CollegeImageDetailActivity.this, CollegeVideoDetailActivity.class)
                            .putExtra("info", info).putExtra("type", mCategory).putExtra("position", position));
                    finish();
                } else if (info.getTypes() == 2) {
                    startActivity(new Intent(CollegeImageDetailActivity.this, CollegeAudioDetailActivity.class)
                            .putExtra("info", info).putExtra("type", mCategory).putExtra("position", position));
                    finish();
                }
            }
        });
    }

    /**
     * 初始化 toolbar，并为状态栏留出高度
     */
    protected void initToolBar() {
        try {
            // Any exception while finding or sizing the toolbar is printed and swallowed, which
            // leaves the toolbar as it was inflated.
            toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                int statusBarHeight = StatuBarCompat.getStateBarHeight(this);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    openAndroidLStyle();
                    // Top padding equal to the status bar height keeps the toolbar content below
                    // it, and the height adds a 46dp bar. For example, a 72px status bar at 3 px
                    // per dp gives 72 + 138 = 210px.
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
        // Lollipop and later get a transparent status bar that the app draws, with the layout
        // extended beneath it; KitKat falls back to the translucent flag, and older versions are
        // left unchanged.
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
}
