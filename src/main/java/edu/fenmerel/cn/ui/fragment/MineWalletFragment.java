/*
 * Builds a wallet screen with three tabs, each a TodayIncomeFragment given type 1, 2 or 3, plus a
 * header showing a total earning fetched from the "getearning" request. initData fills the tab
 * titles and onCreateView creates the matching fragments. The ViewPagerAdapter pairs titles and
 * fragments by index, so both lists must stay the same length and order. getcards runs once at
 * view creation. It writes the total into the header only when retcode is 0, and a failed request
 * leaves the text untouched.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.IncomeInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineWalletFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Index i here pairs with title i in mTitles inside the pager adapter.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private TextView mTvAllIncome;
    @Override
    protected void initData(Bundle bundle) {
        // Titles must be added in the same order as the fragments below: type 1 at index 0, type 2
        // at index 1 and type 3 at index 2.
        mTitles.add(getString(R.string.today_income));
        mTitles.add(getString(R.string.month_income));
        mTitles.add(getString(R.string.all_income));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_wallet;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onCreateView() {
        mTabLayout = mRootView.findViewById(R.id.tablayout);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mTvAllIncome = mRootView.findViewById(R.id.tv_number);
        // Each page reads its mode from the "type" argument; this one gets 1, matching the first
        // title.
        TodayIncomeFragment fragment  =new TodayIncomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        fragment.setArguments(bundle);
        mFragments.add(fragment);

        TodayIncomeFragment fragment2 =new TodayIncomeFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type",2);
        fragment2.setArguments(bundle2);
        mFragments.add(fragment2);

        TodayIncomeFragment fragment3 =new TodayIncomeFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type",3);
        fragment3.setArguments(bundle3);
        mFragments.add(fragment3);
        // Uses the child fragment manager because the pages are nested inside this fragment, not
        // its activity.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),mFragments,mTitles));
        // Tab labels come from the adapter's titles, so the tabs follow mTitles.
        mTabLayout.setupWithViewPager(mViewPager);
        getcards();
    }



    public void getcards(){
        // The request is made with fixed arguments 1 and 1, so this header does not change with
        // the selected tab.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getearning("getearning", 1,1), new BaseObserver<IncomeInfo>(getActivity(),false,false,false) {
            @Override
            protected void onSuccees(IncomeInfo info) throws Exception {
                // A non-zero retcode shows the server message and keeps the previous header text.
                if (info.getRetcode()!=0){
                    ToastUtils.showShort(getActivity(),info.getMsg());
                    return;
                }
                // sys_total is divided by 100.0 as a double before formatting, e.g. 12345 becomes
                // 123.45.
                mTvAllIncome.setText(DensityUtils.changTVsize(DensityUtils.changeValue(info.getData().getSys_total()/100.0)));
            }

            // Failures are ignored, so the header keeps whatever it showed before.
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }
    @Override
    public void getData(String str) {

    }

    @Override
    public void showToast(String content) {

    }

    @Override
    protected void setHeader() {

    }
}
