/*
 * Shows a screen with two tabs, a wallet page and a VIP page, paged by a ViewPager with a
 * TabLayout above it. initData fills the title and fragment lists. setContentView hands those same
 * list instances to ViewPagerAdapter and links the tabs to the pager. setHeader sizes the
 * status-bar spacer and makes the back button close the screen.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.fragment.MineWalletFragment;
import edu.fenmerel.cn.ui.fragment.RemainVipFragment;

import java.util.ArrayList;
import java.util.List;

public class MineWalletActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    /**
     * Titles and fragments are index-aligned: the title at position i labels the fragment at
     * position i, so the two lists must always grow together.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_wallet;
    }

    @Override
    protected void initData() {
        mTitles.add(getString(R.string.mine_wallet));
        mTitles.add(getString(R.string.live_vip));
        mFragments.add(new MineWalletFragment());
        mFragments.add(new RemainVipFragment());
    }

    @Override
    protected void setHeader() {
        View statusBar = findViewById(R.id.status_view);
        //获得状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the spacer view takes the status bar's height so the content below
            // starts under it; these new params replace the layout's own, keeping full width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            statusBar.setLayoutParams(layoutParams);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be set on the pager before this call.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void getData(String s) {

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

}
