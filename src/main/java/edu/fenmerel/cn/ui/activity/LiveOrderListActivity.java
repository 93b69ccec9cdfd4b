/*
 * Shows a paged list of orders with pull-to-refresh and load-more, and each tapped row opens
 * OrderDetailActivity with its id. setContentView connects both gestures to getOrderList, which
 * shares mPage and hasnext with them. Refresh sets page 1 so results replace mData, load-more
 * raises the page so results are appended, and a failure steps the page back.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import edu.fenmerel.cn.adapter.OrderListAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.OrderListInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * createPresenter and createView return null, so the request is made directly from this activity.
 */
public class LiveOrderListActivity extends BaseMVPActivity {

    private ImageView mIvEmpty;
    private RecyclerView mRvContent;
    private SmartRefreshLayout refreshLayout;
    private OrderListAdapter mOrderAdapter;
    /**
     * Changed in place and followed by notifyDataSetChanged; the click handler reads it by
     * position, so it must match the rows shown.
     */
    private List<OrderListInfo.OrderListItem> mData = new ArrayList<>();
    /**
     * Page number, starting at 1, that is passed to getOrderList. Load-more raises it, and a
     * failed request lowers it again.
     */
    private int mPage = 1;
    /**
     * Taken from the last successful response and false before the first one, so an early
     * load-more only stops its indicator.
     */
    private boolean hasnext;

    @Override
    protected void initData() {

    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order_list;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void setContentView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        mIvEmpty = findViewById(R.id.iv_empty);
        mRvContent = findViewById(R.id.rv_content);
        mOrderAdapter = new OrderListAdapter(mData);
        mRvContent.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(LiveOrderListActivity.this, OrderDetailActivity.class)
                        .putExtra("id", mData.get(position).getId()));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // With no next page, no request is sent and the page stays as it is.
                if (hasnext) {
                    mPage++;
                    getOrderList();
                } else {
                    refreshLayout.finishLoadmore();
                }

            }
        });
        // The first load comes last, after refreshLayout, mIvEmpty and the adapter are set,
        // because the response callback uses all three.
        getOrderList();
    }

    /**
     * Fetches page mPage of orders. Indicators are finished before the retcode check, so an error
     * response still stops them. A transport failure in onFailure stops them as well.
     */
    private void getOrderList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getOrderList("get_order_list", mPage), new BaseObserver<ReponseDataInfo<OrderListInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<OrderListInfo> info) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Steps back only past page 1. For example, a failed page 2 returns mPage to 1, so
                // the next load-more asks for page 2 again.
                if (info.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(LiveOrderListActivity.this, info.getMsg());
                    return;
                }
                // Cleared only after a successful page-1 response, so a failed refresh keeps the
                // earlier rows.
                if (mPage == 1)
                    mData.clear();
                hasnext = info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist());
                mOrderAdapter.notifyDataSetChanged();
                // The empty image reflects the whole accumulated list.
                mIvEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Same rollback as an error retcode, but no toast is shown and the rows are left
                // unchanged.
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
