/*
 * Shows a paged list of card records for one role id, under a header with total and sold counts.
 * onCreateView builds the list, inflates the header and wires pull-to-refresh and load-more, but
 * sends no request itself. Rows therefore arrive only through setRoleId or those two callbacks.
 * Each request goes through getcards, which reads the shared mPage and mRoleId. Its callbacks
 * close the spinners, replace or append rows, toggle the empty view and write both counts.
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
import edu.fenmerel.cn.adapter.ExportRecordAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CardExportFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRecyclerView;
    private ExportRecordAdapter mAdapter;
    private List<CardsInfo.CardsItem> mData = new ArrayList<>();
    /**
     * Page number of the latest request. It starts at 1 and is reset to 1 by refresh and role
     * changes. It never drops below 1, because rollbacks happen only above page 1.
     */
    private int mPage = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set only from a successful response, so it is false until the first page arrives and
     * load-more just closes its spinner.
     */
    private boolean hasnext;
    private TextView mTvAll, mTvSell;
    private LinearLayout mEmptyLayout;
    private int mRoleId;

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }

    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new ExportRecordAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent and added to the adapter, so it sits above the
        // rows but is not an element of mData.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_today_income, null);
        mAdapter.addHeaderView(view);
        ((TextView) view.findViewById(R.id.tv_all_number)).setText(R.string.all_card_num);
        ((TextView) view.findViewById(R.id.tv_sell_number)).setText(R.string.sell_card_num);
        // These two header views receive the summary total and sold counts from each successful
        // response.
        mTvAll = view.findViewById(R.id.tv_card_number);
        mTvSell = view.findViewById(R.id.tv_income);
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
                // The page advances only when the last successful page reported more rows.
                // Otherwise no request is sent.
                if (hasnext) {
                    mPage++;
                    getcards();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {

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

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void getData(String retcode) {

    }

    public void setRoleId(int roleId) {
        mRoleId = roleId;
        // Every role change starts again at page 1, so the new role's rows replace the old ones.
        mPage = 1;
        getcards();
    }

    /**
     * 分页获取卡片记录及统计数据
     */
    public void getcards() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getcards("getcards", mPage, 3, mRoleId), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(final CardsInfo data) throws Exception {
                // Both spinners are closed first, whatever gesture started the request, so neither
                // stays open on a refused page.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A non-zero retcode is undone like a failure. For example, if page 3 is refused,
                // mPage goes back to 2 and the rows already shown stay, so the next load-more asks
                // for page 3 again.
                if (data.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), data.getMsg());
                    return;
                }
                // Page 1 replaces the list; later pages append to it.
                if (mPage == 1) {
                    mData.clear();
                }
                hasnext = data.getData().isHasnext();
                mData.addAll(data.getData().getRetlist());
                mAdapter.notifyDataSetChanged();
                // The empty view depends only on mData, so it shows when page 1 returns no rows,
                // while the header remains.
                mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                // Concatenating with an empty string turns the count into text for setText.
                mTvAll.setText("" + data.getData().getSummary().getTotal());
                mTvSell.setText("" + data.getData().getSummary().getSold());
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // On failure mPage steps back, so the next load-more asks for the failed page
                // again.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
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
