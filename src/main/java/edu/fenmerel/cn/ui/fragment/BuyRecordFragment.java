/*
 * Shows a paged list of card records for one role, under a header that shows the total and sold
 * counts. getcards sends mPage and mRoleId, then replaces mData on page 1 or appends to it, and
 * writes the response summary into the header. Building the view sets up the adapter, header and
 * listeners but loads nothing, so rows first appear after setRoleId or a pull-to-refresh.
 * Load-more raises mPage only while the last response reported hasnext.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import edu.fenmerel.cn.adapter.BuyRecordAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView {
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private BuyRecordAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page: a page 1 response replaces the rows, and a later page appends to them.
     */
    private int mPage = 1;
    /**
     * Value fields in the header, overwritten with the summary counts on every successful
     * response.
     */
    private TextView mTvAll, mTvSell;
    private boolean hasnext;
    /**
     * Zero until setRoleId is called; it is sent as the last argument of every request.
     */
    private int mRoleId;
    /**
     * Held by the adapter, so changes made here reach the screen through notifyDataSetChanged.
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
        mAdapter = new BuyRecordAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent and added once; its two captions come from
        // string resources, and only the value fields change after that.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_today_income, null);
        mAdapter.addHeaderView(headView);
        ((TextView) headView.findViewById(R.id.tv_all_number)).setText(R.string.all_card_num);
        ((TextView) headView.findViewById(R.id.tv_sell_number)).setText(R.string.sell_card_num);
        mTvAll = headView.findViewById(R.id.tv_card_number);
        mTvSell = headView.findViewById(R.id.tv_income);
        // Refresh resets to page 1 and reloads with whatever mRoleId currently holds, which is 0
        // if no role has been set yet.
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
                // When the last response reported no next page, only the spinner is closed and
                // mPage is left unchanged.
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
     * Setting the role loads its page 1, so the new role's rows replace those of the old role.
     */
    public void setRoleId(int roleId) {
        this.mRoleId = roleId;
        mPage = 1;
        getcards();
    }

    public void getcards() {
        // Apart from passing mRoleId in place of the fixed 1, the request has the same shape as
        // the one in BuyCardFragment.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcards("getcards", mPage, 2, mRoleId), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(CardsInfo info) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // An error code on a load-more steps mPage back; for example, a failed page 4
                // leaves mPage at 3, so the next load-more asks for page 4 again.
                if (info.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), info.getMsg());
                } else {
                    // Clearing only on page 1 lets a refresh or a role change replace the rows
                    // while a load-more appends to them.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = info.getData().isHasnext();
                    mData.addAll(info.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                    // Joining with "" turns the count into a String, so the setText(CharSequence)
                    // overload is used and the number is not taken as a resource id. These counts
                    // are rewritten on every successful page.
                    mTvAll.setText("" + info.getData().getSummary().getTotal());
                    mTvSell.setText("" + info.getData().getSummary().getSold());
                }

            }

            @Override
            public void onDispose(Disposable d) {

            }

            // A failed request finishes both indicators and steps a load-more page back, so the
            // next load-more asks for the same page again.
            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }
}
