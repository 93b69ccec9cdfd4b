/*
 * Shows two customer tabs in a ViewPager, each a CustomFragment created with a "type" argument of
 * 1 or 2 and titled in the same order as the fragment list. Setting up the content view wires the
 * tabs, requests the customer total shown in mTvNumber, and shows or hides a divider as the app
 * bar scrolls. Three pop-up windows, built with arguments 1, 2 and 3, are each created on first
 * use and reused afterwards. The service icon opens its pop-up only after a buka() request
 * succeeds. It supplies a HomePresenter with itself as the view.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BukaInfo;
import edu.fenmerel.cn.info.CustomTotalInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.fragment.CustomFragment;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.view.CustomUpPopWindow;
import edu.fenmerel.cn.view.MyTitleBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CustomManagerActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView mIvService;
    private TextView mTvCustom;
    private AppBarLayout app_bar;
    private View viewLine;
    private CustomUpPopWindow customPopWindow;
    private CustomUpPopWindow customTypePopWindow;
    private TextView mTvNumber;
    private CustomUpPopWindow customReplacePopWindow;

    @Override
    protected void initData() {
        mTitles.add(getString(R.string.maybe_custom));
        mTitles.add(getString(R.string.exclusive_custom));

        CustomFragment fragment1 = new CustomFragment();
        Bundle bundle1 = new Bundle();
        // The type argument is the only difference between the two fragments.
        bundle1.putInt("type", 1);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        CustomFragment fragment2 = new CustomFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);
    }

    @Override
    protected void setHeader() {
        MyTitleBar myTitleBar = findViewById(R.id.mytitlebar);
        myTitleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void rightClick() {
                // The title bar's right click builds the window with argument 2 once and reuses it
                // later; both branches show it centered on the title bar.
                if (customTypePopWindow != null) {
                    customTypePopWindow.showAtLocation(myTitleBar, Gravity.CENTER, 0, 0);
                } else {
                    customTypePopWindow =
                            new CustomUpPopWindow(CustomManagerActivity.this, 2);
                    // 默认显示在中心
                    customTypePopWindow.showAtLocation(myTitleBar, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightIcon() {

            }
        });
    }

    @Override
    protected void setContentView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mIvService = findViewById(R.id.iv_up_service);
        mTvCustom = findViewById(R.id.tv_mine_custom);
        app_bar = findViewById(R.id.app_bar);
        viewLine = findViewById(R.id.view_line);
        mTvNumber = findViewById(R.id.tv_number);
        // The adapter gets both lists filled in initData, so titles and fragments must stay in
        // matching order.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments,
                mTitles));
        // TabLayout builds its tabs from the page titles the pager adapter supplies.
        mTabLayout.setupWithViewPager(mViewPager);

        // 偏移超过130dp之后显示分割线
        final int alphaMaxOffset = DensityUtils.dpToPx(130);
        // 获取客户总数
        getTotalManager();
        // The app bar reports 0 when fully expanded and more negative offsets as it collapses; if
        // 130dp comes to 390px, an offset of -200 keeps the divider gone, while -390 or below
        // shows it.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset > -alphaMaxOffset) {
                    viewLine.setVisibility(View.GONE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is not opened here; buka() opens it only after a successful reply.
                buka();
            }
        });

        mTvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window built with argument 3 is created on the first tap, then reused and
                // centered against the tab layout.
                if (customPopWindow != null) {
                    customPopWindow.showAtLocation(mTabLayout, Gravity.CENTER, 0, 0);
                } else {
                    customPopWindow =
                            new CustomUpPopWindow(CustomManagerActivity.this, 3);
                    // 默认显示在中心
                    customPopWindow.showAtLocation(mTabLayout, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_manager;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void getData(String result) {

    }

    /**
     * Fetches the total each time the content view is set up; a nonzero retcode toasts the server
     * message, and a failed request leaves the shown number unchanged.
     */
    public void getTotalManager() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getTotalManager("total_customer"), new
                BaseObserver<CustomTotalInfo>(this, false, false, false) {

                    @Override
                    protected void onSuccees(CustomTotalInfo response) throws Exception {
                        if (response.getRetcode() != 0) {
                            ToastUtils.showShort(CustomManagerActivity.this,
                                    response.getMsg());
                            return;
                        }
                        // Joining with "" turns the total into a String, so setText uses its text
                        // overload rather than reading a number as a resource id.
                        mTvNumber.setText("" + response.getData().getTotal());
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }

    private void buka() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getroleBuka("buka"), new
                BaseObserver<BukaInfo>(this, false, false, false) {

                    @Override
                    protected void onSuccees(BukaInfo baseBean) throws Exception {
                        if (baseBean.getRetcode() != 0) {
                            ToastUtils.showShort(CustomManagerActivity.this, baseBean.getMessage());
                            return;
                        }
                        // The first successful reply creates the window and passes the phone only
                        // when it is non-empty; later replies show the cached window again without
                        // calling setPhone.
                        if (customReplacePopWindow != null) {
                            customReplacePopWindow.showAtLocation(mIvService, Gravity.CENTER, 0, 0);
                        } else {
                            customReplacePopWindow =
                                    new CustomUpPopWindow(CustomManagerActivity.this, 1);
                            // 默认显示在中心
                            customReplacePopWindow.showAtLocation(mIvService, Gravity.CENTER, 0, 0);
                            if (!TextUtils.isEmpty(baseBean.getData())) {
                                customReplacePopWindow.setPhone(baseBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    // Failures are silent, so a failed request opens no pop-up.
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }
}
