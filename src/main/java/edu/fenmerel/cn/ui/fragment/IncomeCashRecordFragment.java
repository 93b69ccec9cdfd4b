/*
 * Shows a paged list of withdrawal records from the "withdrawal_list" request, filtered by an
 * integer type passed in through the fragment arguments. newInstance stores the type, initData
 * reads it back, and onCreateView attaches the adapter to the shared mData list, wires
 * pull-to-refresh and load-more, then requests the first page. Refresh resets mPage to 1, and
 * load-more advances it only when the last response set hasnext. The getCashOut callbacks stop
 * both indicators and roll mPage back on error. On success they either replace or extend the list,
 * then toggle the empty view.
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
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CashOutRecordAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CashOutListInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class IncomeCashRecordFragment extends BaseMVPFragment {
    private RecyclerView mRecylerView;
    private CashOutRecordAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is changed in place, never reassigned, and
     * notifyDataSetChanged makes the changes visible.
     */
    private List<CashOutListInfo.CashOutItem> mData = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page of the latest request; it is raised before a load-more and lowered again if
     * that request fails, so it ends up naming the last page that loaded.
     */
    private int mPage =1;
    /**
     * Stays false until a response arrives, so a pull-up before the first page only closes the
     * indicator.
     */
    private boolean hasnext;
    private int mTypes;
    private LinearLayout mEmptyLayout;

    /**
     * Stores the type under "type", the key initData reads, so the two must stay in sync.
     */
    public static IncomeCashRecordFragment newInstance(int types) {
        Bundle args = new Bundle();
        args.putInt("type",types);
        IncomeCashRecordFragment fragment = new IncomeCashRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income_cash;
    }

    @Override
    protected void initData(Bundle bundle) {
        mTypes = bundle.getInt("type");
    }

    @Override
    protected void onCreateView() {
        mRecylerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        // The adapter must exist before any request, because the success callback calls
        // notifyDataSetChanged on it.
        mAdapter = new CashOutRecordAdapter(mData);
        mRecylerView.setAdapter(mAdapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getCashOut();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Uses hasnext from the previous page; e.g. if page 2 reported false, a pull-up
                // just ends the indicator and mPage stays 2.
                if (hasnext){
                    mPage += 1;
                    getCashOut();
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

        getCashOut();
    }
    public void getCashOut(){
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().cashMoneyList("withdrawal_list",mPage,mTypes), new BaseObserver<CashOutListInfo>(getActivity(),false,false,false) {
            @Override
            protected void onSuccees(CashOutListInfo info) throws Exception {
                // Both indicators are finished because the callback cannot tell whether a refresh
                // or a load-more started the request.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (info.getRetcode()!=0){
                    // Undoes the load-more increment so the next pull-up retries the same page;
                    // e.g. 2→3 on pull-up, back to 2 on error. Page 1 never drops to 0.
                    if (mPage > 1){
                        mPage -= 1;
                    }
                    ToastUtils.showShort(getActivity(),info.getMsg());
                    return;
                }
                // Page 1 means first load or refresh, so old rows are dropped; later pages append.
                if (mPage==1){
                    mData.clear();
                }
                hasnext = info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist());
                mAdapter.notifyDataSetChanged();

                // Visibility follows the whole accumulated list, not just this page.
                mEmptyLayout.setVisibility(mData.size()==0?View.VISIBLE:View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Same rollback as the error-code path, but without a toast.
                if (mPage > 1){
                    mPage -= 1;
                }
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
        // No view or presenter is used; loading goes straight through RetrofitFactory.
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
