/*
 * Shows a paged, pull-to-refresh list of sold cards. getcards requests the page held in mPage,
 * with both filter arguments fixed at 1. Refresh resets mPage to 1, and load-more advances it only
 * while the last response reported another page. A first-page response replaces the rows and later
 * pages append to them, while a failed request rolls mPage back so the same page is asked for
 * again.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.SellCardAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖出的卡列表
 */
public class SellCardFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private SellCardAdapter mAdapter;
    private LinearLayout mEmptyLayout;
    /**
     * Set from each successful response; it stays false until the first one arrives, so an early
     * load-more only ends its spinner.
     */
    private boolean hasnext;
    /**
     * 1-based number of the page most recently requested.
     */
    private int mPage = 1;
    /**
     * The same list object is given to SellCardAdapter, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<CardsInfo.CardsItem> mData = new ArrayList<>();

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new SellCardAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The first page loads as soon as the view is built.
        getcards();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getcards();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                if (hasnext) {
                    // The page moves forward before the request is sent; getcards moves it back if
                    // the request fails.
                    mPage += 1;
                    getcards();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    public void getcards() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcards("getcards", mPage, 1, 1), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(CardsInfo t) throws Exception {
                // Both indicators are stopped because the request may have come from either
                // gesture or from the initial load.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (t.getRetcode() == 0) {
                    // Page 1 replaces the list, so a refresh never leaves stale rows behind.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = t.getData().isHasnext();
                    mData.addAll(t.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The empty layout shows only when no rows remain after the update.
                    mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);

                } else {
                    // Example: a load-more moved mPage from 2 to 3; a non-zero retcode sets it
                    // back to 2, so the next load-more asks for page 3 again. Page 1 is never
                    // lowered.
                    if (mPage > 1) {
                        mPage -= 1;
                    }
                    ToastUtils.showShort(getActivity(), t.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // Network errors get the same rollback, so mPage never stays ahead of the rows
                // actually shown.
                if (mPage > 1) {
                    mPage -= 1;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void getData(String s) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }
}
