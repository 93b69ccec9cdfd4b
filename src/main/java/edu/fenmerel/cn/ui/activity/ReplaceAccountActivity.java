/*
 * Shows two tabbed fragment pages in a ViewPager, lets the user open AddProxyActivity for a
 * result, and hides the add row based on the stored login level. initData must run before
 * setContentView, because the adapter is built from mTitles and mFragments and only initData fills
 * them. When AddProxyActivity returns RESULT_OK, the pager moves to the second page and that
 * page's fragment is told to refresh.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.fragment.OpenSuccessFragment;
import edu.fenmerel.cn.ui.fragment.WaitingSuccessFragment;

import java.util.ArrayList;
import java.util.List;

public class ReplaceAccountActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private RelativeLayout AddLayout;
    private TabLayout mTabLayout;
    private TextView mTvAdd;//添加代理
    /**
     * Titles and fragments are parallel lists that the adapter pairs by position: index 0 is the
     * open-success page and index 1 is the waiting page.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private OpenSuccessFragment openSuccessFragment;
    private WaitingSuccessFragment waitingSuccessFragment;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult; results
     * for any other code are ignored there.
     */
    private static final int IS_ADD_ACCOUNT = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replace_account;
    }

    @Override
    protected void initData() {
        mTitles.add(getString(R.string.open_success));
        mTitles.add(getString(R.string.waiting_success));

        openSuccessFragment = new OpenSuccessFragment();
        waitingSuccessFragment = new WaitingSuccessFragment();

        mFragments.add(openSuccessFragment);
        mFragments.add(waitingSuccessFragment);
    }

    @Override
    protected void setContentView() {

        mTvAdd = findViewById(R.id.tv_add);
        AddLayout = findViewById(R.id.rl_add);
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ReplaceAccountActivity.this, AddProxyActivity.class);
                startActivityForResult(mIntent, IS_ADD_ACCOUNT);
            }
        });
        // Reads the single stored LoginInfo row; unique() yields null when none is stored. In that
        // case LoginActivity is started and the add row keeps whatever visibility the layout gives
        // it.
        LoginInfo user = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (user == null){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        // A level of exactly 6 hides the add row; every other level shows it.
        AddLayout.setVisibility(user.getLevel()==6 ? View.GONE :View.VISIBLE);
    }

    @Override
    protected void setHeader() {
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == IS_ADD_ACCOUNT) {
            // Index 1 is waitingSuccessFragment, the second fragment added in initData, so the
            // page shown and the fragment refreshed are the same one.
            mViewPager.setCurrentItem(1);
            waitingSuccessFragment.setRefresh();
        }
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void getData(String Data) {

    }
}
