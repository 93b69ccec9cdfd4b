/*
 * Shows a paged list of sold cards for one role, below a header with total and sold counts.
 * Nothing loads when the view is built: setRoleId picks the role and fetches page 1, and
 * pull-to-refresh and load-more then page through that role. getcards records the page and role it
 * asked for. A response that no longer matches mPage and mRoleId is dropped, so a slow reply for
 * an older role or page cannot overwrite newer rows or counts.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import edu.fenmerel.cn.adapter.SellTypeAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按角色查看卖出的卡列表
 */
public class SellTypeFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private SellTypeAdapter mAdapter;
    private LinearLayout mEmptyLayout;
    private boolean hasnext;
    private int mPage = 1;
    /**
     * Role filter passed as the last getcards argument; it stays 0 until setRoleId is called.
     */
    private int mRoleId;
    private List<CardsInfo.CardsItem> mData = new ArrayList<>();

    /**
     * Both counters live in the header view, not in the fragment layout.
     */
    private TextView mTvAll;
    private TextView mTvSell;


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);

        mAdapter = new SellTypeAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        // The header is inflated without a parent and handed to the adapter, which places it above
        // the rows.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_today_income, null);
        ((TextView) headView.findViewById(R.id.tv_all_number)).setText(R.string.all_card_num);
        ((TextView) headView.findViewById(R.id.tv_sell_number)).setText(R.string.sell_card_num);

        mTvAll = headView.findViewById(R.id.tv_card_number);
        mTvSell = headView.findViewById(R.id.tv_income);

        mAdapter.addHeaderView(headView);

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
                    mPage += 1;
                    getcards();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    /**
     * Loads the role's first page, which replaces the previous role's rows.
     */
    public void setRoleId(int roleId) {
        this.mRoleId = roleId;
        mPage = 1;
        getcards();
    }

    public void getcards() {
        // Records the page and role of this request; the callbacks compare them with the fields,
        // which may have moved on by the time the response arrives.
        final int page = mPage;
        final int roleId = mRoleId;
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcards("getcards", mPage, 1, mRoleId), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(CardsInfo t) throws Exception {
                // Example: a role-5 request for page 2 is in flight when setRoleId(7) sets mPage
                // to 1. The role-5 reply fails both checks and is ignored, so its rows and counts
                // never mix into role 7. The indicators are not stopped here; the newer request's
                // callback does that.
                if (page != mPage || roleId != mRoleId) {
                    return;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (t.getRetcode() == 0) {
                    // Page 1 clears the list, which is how a role change replaces the previous
                    // role's rows.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = t.getData().isHasnext();
                    mData.addAll(t.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);

                    // The counters come from the same response as the rows, so they describe the
                    // role currently shown.
                    mTvAll.setText(t.getData().getSummary().getTotal() + "");
                    mTvSell.setText(t.getData().getSummary().getSold() + "");

                } else {
                    // The check at the top means page equals mPage here, so this rolls back by
                    // exactly one; page 1 is never lowered.
                    if (page > 1) {
                        mPage = page - 1;
                    }
                    ToastUtils.showShort(getActivity(), t.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // Rolls back only if this request is still the current one, so a late failure
                // cannot move the page of a newer request; the indicators are stopped in every
                // case.
                if (page > 1 && page == mPage && roleId == mRoleId) {
                    mPage = page - 1;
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
