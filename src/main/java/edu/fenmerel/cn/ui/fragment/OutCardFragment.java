/*
 * Shows a paged list of export cards from the "get_export_cards" request through an
 * OutCardAdapter. Refresh resets mPage to 1 and load-more advances it only while hasnext is true.
 * Each getcards callback stops both indicators, and failures roll mPage back. A successful page
 * either replaces or extends mData and updates the empty view. setRefresh lets other code start a
 * refresh from outside, which goes through the same listener path. The fragment registers itself
 * as a HomeView with a HomePresenter, but its view callbacks are empty.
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
import edu.fenmerel.cn.adapter.OutCardAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ExportCardInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OutCardFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRecyclerView;
    /**
     * 1-based page of the latest request, reduced when that request fails.
     */
    private int mPage = 1;
    private boolean hasnext;
    /**
     * The adapter holds this list, so it is changed in place and then notified.
     */
    private List<ExportCardInfo.RetListInfo> mData = new ArrayList<>();
    private LinearLayout mEmptyLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private OutCardAdapter mAdapter;

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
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
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new OutCardAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The first page is requested with mPage 1 before the listeners are set.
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
                // Uses hasnext from the last successful page; when it is false the indicator just
                // closes.
                if (hasnext){
                    mPage +=1;
                    getcards();
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
    /**
     * autoRefresh shows the header and triggers the OnRefreshListener above, which resets mPage to
     * 1 and reloads. smartRefreshLayout is only assigned in onCreateView, so this must not be
     * called before the view exists.
     */
    public void setRefresh(){
        smartRefreshLayout.autoRefresh();
    }

    public void getcards(){
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getExportCards("get_export_cards",mPage), new BaseObserver<ReponseDataInfo<ExportCardInfo>>(getActivity(),false,false,false) {
            @Override
            protected void onSuccees(ReponseDataInfo<ExportCardInfo> info) throws Exception {
                // Both indicators are ended, since the request may come from either gesture.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A non-zero retcode undoes the load-more increment and shows the server message,
                // leaving the rows unchanged.
                if (info.getRetcode() != 0){
                    if (mPage > 1){
                        mPage -= 1;
                    }
                    ToastUtils.showShort(getActivity(),info.getMsg());
                    return;
                }
                // Page 1, including one started by setRefresh, replaces the rows; later pages
                // append.
                if (mPage == 1){
                    mData.clear();
                }
                // Stored for the next pull-up; false stops further page requests.
                hasnext = info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist() );
                mAdapter.notifyDataSetChanged();

                // Depends on the accumulated list, so an empty later page does not bring back the
                // empty view.
                mEmptyLayout.setVisibility(mData.size() == 0?View.VISIBLE:View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Undoes a failed load-more, e.g. 4 back to 3; page 1 stays at 1.
                if (mPage > 1){
                    mPage -= 1;
                }
                ToastUtils.showShort(getActivity(), e.getMessage());
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * View callbacks are empty, so presenter output does not affect this list.
     */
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
