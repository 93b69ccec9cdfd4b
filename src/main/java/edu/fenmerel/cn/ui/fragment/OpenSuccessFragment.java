/*
 * Shows a paged list of accounts from the "already_authentication" request through a
 * ReplaceAccountAdapter, with no type filter. onCreateView attaches the adapter to the shared
 * mData list and requests page 1, then wires pull-to-refresh and load-more. Refresh resets mPage
 * to 1, and load-more advances it only while the last response said hasnext. getmyproxys stops
 * both indicators and rolls the page back on any failure. On success it replaces or extends the
 * rows and toggles two empty-state views together.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ReplaceAccountAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.AccountSuccessInfo;
import edu.fenmerel.cn.info.MyProxysInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OpenSuccessFragment extends BaseMVPFragment {
    private RecyclerView mRvContent;
    private ReplaceAccountAdapter mAdapter;
    private ImageView mIvEmpty;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page of the latest request, lowered again when that request fails.
     */
    private int mPage = 1;
    private boolean hasnext;
    /**
     * The adapter holds this list, so it is only cleared or extended in place.
     */
    private List<MyProxysInfo> mData = new ArrayList<>();
    private LinearLayout mEmptyLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }
    @Override
    protected void initData(Bundle bundle) {

    }
    @Override
    protected void onCreateView() {
        mRvContent = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mIvEmpty = mRootView.findViewById(R.id.iv_empty);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mAdapter = new ReplaceAccountAdapter(mData);
        mRvContent.setAdapter(mAdapter);
        // The first page is requested before the refresh listeners are attached.
        getmyproxys();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getmyproxys();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Without hasnext the indicator is closed immediately and mPage stays on the last
                // loaded page.
                if (hasnext){
                    mPage +=1;
                    getmyproxys();
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
    public void getmyproxys(){
        // Only the page number varies between calls; there is no type parameter here.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getSuccessAccount("already_authentication",mPage), new BaseObserver<ReponseDataInfo<AccountSuccessInfo>>(getActivity(),false,false,false) {
            @Override
            protected void onSuccees(ReponseDataInfo<AccountSuccessInfo> info) throws Exception {
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A non-zero retcode undoes the load-more increment and shows the server message,
                // keeping the current rows.
                if (info.getRetcode()!=0){
                    if (mPage > 1){
                        mPage -= 1;
                    }
                    ToastUtils.showShort(getActivity(),info.getMsg());
                    return;
                }
                // Page 1 replaces the rows; later pages append, e.g. page 2 adds to page 1's
                // items.
                if (mPage ==1 ){
                    mData.clear();
                }
                // The next load-more decision depends on this flag.
                hasnext = info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist());
                mAdapter.notifyDataSetChanged();

                // The image and the empty layout are shown or hidden together, based on the whole
                // list.
                mIvEmpty.setVisibility(mData.size()==0?View.VISIBLE: View.GONE);
                mEmptyLayout.setVisibility(mData.size()==0?View.VISIBLE: View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Rolls back a failed load-more, e.g. from 3 to 2, so a retry requests page 3
                // again; page 1 is never lowered.
                if (mPage > 1){
                    mPage -= 1;
                }
                ToastUtils.showShort(getActivity(),e.getMessage());
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }




    @Override
    protected void setHeader() {

    }

    @Override
    protected IView createView() {
        // No view or presenter is used; data goes straight through RetrofitFactory.
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
