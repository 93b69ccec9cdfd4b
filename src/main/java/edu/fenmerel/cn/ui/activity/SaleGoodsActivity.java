/*
 * Lists sale orders in a paged RecyclerView with pull-to-refresh and load-more, and every load
 * goes through getcmasterorders. mPage, hasnext and mData are shared between the listeners and the
 * reply callbacks. Refresh resets mPage to 1, and load-more increments it only while the last
 * reply said more pages exist. Each reply either replaces mData (page 1) or appends to it. A
 * failed or rejected request moves mPage back one step, so the next load-more asks for the same
 * page again.
 */
package edu.fenmerel.cn.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.SaleGoodsAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.SaleListInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖货订单
 */
public class SaleGoodsActivity extends BaseMVPActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private SaleGoodsAdapter mAdapter;
    /**
     * The list handed to the adapter; it is only cleared and refilled in place, so
     * notifyDataSetChanged always refers to the same object the adapter holds.
     */
    private List<SaleListInfo.SaleGoodsItem> mData = new ArrayList<>();
    private int mPage = 1;
    /**
     * Copied from the latest successful reply and false until one arrives, so a load-more before
     * that only stops the spinner.
     */
    private boolean hasnext;
    private ImageView mIvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_goods;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mRecyclerView= findViewById(R.id.rv_content);
        refreshLayout= findViewById(R.id.refreshLayout);
        mIvEmpty= findViewById(R.id.iv_empty);

        mAdapter=new SaleGoodsAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        // The first load uses page 1 from the field's initial value.
        getcmasterorders();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage=1;
                getcmasterorders();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if(hasnext){
                    mPage+=1;
                    getcmasterorders();
                }else {
                    // When no more pages exist the load-more spinner still has to be stopped, or
                    // it would keep spinning.
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }


    /**
     * Requests page mPage and merges the reply into mData. Both the refresh and the load-more
     * spinners are stopped on every reply path, because the same call serves both gestures.
     */
    private void getcmasterorders(){
        Observable<SaleListInfo> mObservable= RetrofitFactory.getInstance().API().getcmasterorders("getcmasterorders",mPage);
        NetApi.toSubscribe(mObservable,new BaseObserver<SaleListInfo>(this,false,false,false) {
            @Override
            protected void onSuccees(SaleListInfo info) throws Exception {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                if(info.getRetcode()!=0){
                    // Example: a load-more that raised mPage from 2 to 3 gets an error code, so
                    // mPage goes back to 2 and the next load-more asks for 3 again. Page 1 is
                    // never stepped below 1.
                    if(mPage>1){
                        mPage-=1;
                    }
                    ToastUtils.showShort(SaleGoodsActivity.this,info.getMessage());
                    return;
                }
                // Page 1 replaces the list so that a refresh does not duplicate items; every later
                // page is appended.
                if(mPage==1){
                    mData.clear();
                }
                hasnext=info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist());
                mAdapter.notifyDataSetChanged();
                mIvEmpty.setVisibility(mData.size()==0?View.VISIBLE:View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                if(mPage>1){
                    mPage-=1;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }
}
