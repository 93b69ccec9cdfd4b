/*
 * Shows a paged list loaded by getSuccessAccount with the "not_authentication" argument, with
 * pull-to-refresh and load-more. No presenter or view is created. onCreateView binds the views,
 * sets the adapter and loads page 1, and setRefresh reloads from page 1. getmyproxys shares mPage,
 * hasnext and mData with the listeners: page 1 replaces the list, later pages append, and a
 * rejected or failed page rolls mPage back.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.WaitingSuccessAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.AccountSuccessInfo;
import edu.fenmerel.cn.info.MyProxysInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WaitingSuccessFragment extends BaseMVPFragment {
    private RecyclerView mRvContent;
    private SmartRefreshLayout smartRefreshLayout;
    private int mPage = 1;
    private boolean hasnext;
    private WaitingSuccessAdapter mAdapter;
    /**
     * Backing list of MyProxysInfo handed to the adapter and changed in place.
     */
    private List<MyProxysInfo> mData = new ArrayList<>();
    private LinearLayout mEmptyLayout;
    private ImageView mIvEmpty;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Both return null; the fragment calls the API directly instead of going through a presenter.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }

    /**
     * Left empty because all view lookups happen in onCreateView.
     */
    @Override
    protected void setHeader() {

    }

    @Override
    protected void onCreateView() {
        mRvContent = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mIvEmpty = mRootView.findViewById(R.id.iv_empty);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new WaitingSuccessAdapter(mData);
        mRvContent.setAdapter(mAdapter);



        // Initial load with mPage still at 1.
        getmyproxys();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                    mPage = 1;
                    getmyproxys();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When hasnext is false the spinner is closed and mPage is left unchanged.
                if (hasnext) {
                    mPage++;
                    getmyproxys();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }


    /**
     * Reloads from page 1 without a pull gesture; the refresh indicator is still finished when the
     * response arrives.
     */
    public void setRefresh() {
        mPage = 1;
        getmyproxys();
    }


    /**
     * 获取代理借口
     */
    public void getmyproxys() {

        // Requests the page held in mPage, so callers set it first.
        Observable<ReponseDataInfo<AccountSuccessInfo>> observable = RetrofitFactory.getInstance().API()
                .getSuccessAccount("not_authentication", mPage);
        NetApi.toSubscribe(observable, new BaseObserver<ReponseDataInfo<AccountSuccessInfo>>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<AccountSuccessInfo> incomeInfo) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (incomeInfo.getRetcode() == 0) {
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = incomeInfo.getData().isHasnext();
                    mData.addAll(incomeInfo.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The empty icon and the empty layout toggle on the same condition.
                    if (mData.size() == 0) {
                        mIvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mIvEmpty.setVisibility(View.GONE);
                    }

                    if (mData.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Undoes the load-more increment so the same page is asked for again; mPage
                    // never drops below 1.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), incomeInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // A network failure gets the same indicator and page rollback, but no toast.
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
