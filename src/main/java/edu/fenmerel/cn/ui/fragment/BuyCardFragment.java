/*
 * Shows a paged list of cards with pull-to-refresh and load-more, using HomePresenter with this
 * fragment as its view. getcards is the only loader: it sends the current mPage and either
 * replaces mData on page 1 or appends to it, and it records hasnext for the load-more listener.
 * The first page is requested as soon as the view is built.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import edu.fenmerel.cn.adapter.BuyCardAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BuyCardFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView {
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private BuyCardAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number: page 1 replaces the rows, and higher pages append to them.
     */
    private int mPage = 1;
    /**
     * Taken from the last successful response; while it is false, load-more closes its spinner
     * without sending a request.
     */
    private boolean hasnext;
    /**
     * Shared with the adapter, so each response edits this list in place before
     * notifyDataSetChanged is called.
     */
    private List<CardsInfo.CardsItem> mData = new ArrayList<>();

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void getData(String data) {

    }


    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new BuyCardAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The first load runs after the adapter and views are set, because its callback writes to
        // them.
        getcards();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getcards();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasnext) {
                    mPage++;
                    getcards();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Each request sends "getcards" with mPage and the fixed arguments 2 and 1, so only the page
     * changes between calls.
     */
    public void getcards() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcards("getcards", mPage, 2, 1), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(CardsInfo info) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A non-zero retcode on a load-more steps mPage back; for example, a failed page 2
                // returns mPage to 1, so the next load-more asks for page 2 again.
                if (info.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), info.getMsg());
                } else {
                    // Only page 1 clears the list, so a refresh replaces the rows while a
                    // load-more adds to them.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = info.getData().isHasnext();
                    mData.addAll(info.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The empty layout appears only when no rows remain after this response has
                    // been merged in.
                    mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            // On failure the refresh and load-more indicators are finished here, as in onSuccees.
            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Stepping the page back means the page that failed is requested again on the next
                // load-more.
                if (mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }
}
