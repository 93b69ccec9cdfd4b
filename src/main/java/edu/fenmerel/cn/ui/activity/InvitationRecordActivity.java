/*
 * Shows an invitation record screen with two tabs, each backed by an InvitationListFragment that
 * gets a type argument: 0 under the invitation_register title and 1 under invitation_fee. initData
 * builds the titles and the fragments. setContentView hands both lists to a ViewPagerAdapter and
 * links the TabLayout to the pager, so initData must run first. The HomeView callbacks are left
 * empty.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.fragment.InvitationListFragment;

import java.util.ArrayList;
import java.util.List;

public class InvitationRecordActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {


    /**
     * Titles and fragments are filled in the same order, so entry i of one belongs to entry i of
     * the other.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout tabLayout;


    @Override
    public void getData(String info) {

    }

    @Override
    public void showToast(String info) {

    }

    @Override
    protected void initData() {
        mTitles.add(getString(R.string.invitation_register));
        mTitles.add(getString(R.string.invitation_fee));
        InvitationListFragment fg1 = new InvitationListFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 0);
        fg1.setArguments(b1);
        fragments.add(fg1);
        InvitationListFragment fg2 = new InvitationListFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 1);
        fg2.setArguments(b2);
        fragments.add(fg2);
    }

    @Override
    protected void setContentView() {
        tabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from this adapter's pages, so tab order follows the
        // fragments list.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation_record;
    }

    @Override
    protected void setHeader() {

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
