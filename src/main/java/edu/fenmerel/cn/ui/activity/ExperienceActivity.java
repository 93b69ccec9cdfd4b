/*
 * Shows a paged two-column grid of experience items fetched from the getexperience API and, for a
 * logged-in user, a membership banner. initData loads the stored login record, and setContentView
 * reads it to choose the banner text and to gate item taps, so initData has to run first. Paging
 * shares mPage and hasnext between the refresh and load-more listeners and the network callbacks,
 * which roll mPage back when a request fails. Tapping an item records its position and requests
 * storage permissions, and once they are granted the video player opens with that item.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ExperienceAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ExperienceActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private RecyclerView mRecylerView;
    private ExperienceAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference; getexperience clears and appends to it in
     * place and then notifies the adapter, so it is never reassigned.
     */
    private List<CharterItem> mExperienceData = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number sent with each request; incremented before a load-more and decremented
     * again if that load fails.
     */
    private int mPage = 1;
    /**
     * Server flag from the last successful page; false until the first response, so a load-more
     * before then only closes the loading footer.
     */
    private boolean hasnext;
    /**
     * Null when no user row is stored, which both the banner logic and the item click treat as
     * logged out.
     */
    private LoginInfo mLoginInfo;
    private LinearLayout mVipLayout;
    private TextView mTvMoney, mTvDecribe, mTvConfirm;
    /**
     * Grid position of the last tapped item, read later by openGalleryFinally after the permission
     * prompt returns.
     */
    private int mPosition;

    @Override
    protected void initData() {
        // Reads the single stored user row, or null when none exists.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
        View view = findViewById(R.id.status_view);
        // On Lollipop and later the placeholder view is sized to the status bar height so the
        // header content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(params);
        }
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        mRecylerView = findViewById(R.id.rv_content);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mVipLayout = findViewById(R.id.ll_vip);
        mTvMoney = findViewById(R.id.tv_money);
        mTvDecribe = findViewById(R.id.tv_describe);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mRecylerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new ExperienceAdapter(R.layout.item_list_experience, mExperienceData, 2);
        mRecylerView.setAdapter(mAdapter);
        // The first page is requested before the listeners are attached; mPage is already 1 here.
        getexperience();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the success handler clear the old rows before
                // appending.
                mPage = 1;
                getexperience();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: on page 2 with hasnext true, mPage becomes 3 and page 3 is requested;
                // with hasnext false nothing is sent and the footer is closed at once.
                if (hasnext) {
                    mPage++;
                    getexperience();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

        // Logged out hides the banner; auth_view 0 shows it and fills the price from getRoleList;
        // otherwise the days-left text is shown only when the remaining day count is 30 or less,
        // e.g. 12 shows the renew text with 12, while 31 hides the banner.
        if (mLoginInfo == null) {
            mVipLayout.setVisibility(View.GONE);
        } else {
            if (mLoginInfo.getAuth_view() == 0) {
                mVipLayout.setVisibility(View.VISIBLE);
                getRoleList(1);
            } else {
                long d = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
                if (d > 30) {
                    mVipLayout.setVisibility(View.GONE);
                } else {
                    mTvMoney.setText(R.string.vip_time);
                    mTvDecribe.setText(getString(R.string.day_out_vip, "" + d));
                    mTvConfirm.setText(R.string.go_fee);
                }
            }
        }
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExperienceActivity.this, MainActivity.class)
                        .putExtra("type", 1));
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged-out users are sent to login instead of the player.
                if (mLoginInfo == null) {
                    startActivity(new Intent(ExperienceActivity.this, LoginActivity.class));
                    return;
                }
                // The position is stored first because the player is opened from a separate
                // permission callback, not from this click.
                mPosition = position;
                openGallery();
            }
        });
    }

    private void openGallery() {
        // Request code 1 must match @AfterPermissionGranted(1) below; EasyPermissions calls that
        // method directly when both permissions are already held.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs only after both storage permissions are granted, and indexes mExperienceData with the
     * position saved at tap time.
     */
    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putExtra("info", mExperienceData.get(mPosition))
                .putExtra("type", 1)
        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_experience;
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
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    /*
     * 立即体验
     * */
    public void getexperience() {
        // The request carries the action name and the current page, both as strings.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("action", "getexperience");
        parmsMap.put("page", "" + mPage);
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getexperience(parmsMap), new BaseObserver<ResponseListInfo<CharterItem>>(this, false, false, false) {
            @Override
            protected void onSuccees(ResponseListInfo<CharterItem> info) throws Exception {
                // Both indicators are closed on every response because this one callback serves
                // refresh and load-more alike.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                if (info.getRetcode() != 0) {
                    // A non-zero retcode undoes the page increment so the next load-more asks for
                    // the same page again; page 1 is never decremented.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(ExperienceActivity.this, info.getMsg());
                } else {
                    // Only a first-page response replaces the list; later pages append to it.
                    if (mPage == 1) {
                        mExperienceData.clear();
                    }
                    hasnext = info.isHasnext();
                    mExperienceData.addAll(info.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // Same rollback as for an error code, e.g. a failed page 3 leaves mPage at 2.
                if (mPage > 1) {
                    mPage--;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /*
     * 获取会员信息列表
     * */
    public void getRoleList(int role_type) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getrolelist("getrolelist", 1, role_type), new BaseObserver<VipRoleListInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(VipRoleListInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(ExperienceActivity.this, info.getMsg());
                } else {
                    // Only the first role in the returned list fills the banner; an empty list
                    // leaves the texts as they were.
                    if (info.getData().getRetlist().size() > 0) {
                        VipRoleListInfo.VipRoleItem mVipRoleInfo = info.getData().getRetlist().get(0);
                        // The charge is divided by 100 before DensityUtils.changeValue formats it,
                        // e.g. a charge of 9900 becomes 99.
                        mTvMoney.setText(getString(R.string.vip_charge,
                                DensityUtils.changeValue(mVipRoleInfo.getCharge() / 100)));
                        mTvDecribe.setText(getString(R.string.listen_365, mVipRoleInfo.getExpire_days()));
                    }
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }

            // Failures are ignored, so the banner keeps whatever text it already had.
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

}
