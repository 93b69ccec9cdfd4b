/*
 * Lists recent viewers from the get_fans_list API in a paged RecyclerView with a header, and fills
 * three counters with total, today and yesterday figures taken from the same response. The refresh
 * and load-more listeners share mPage and hasnext with getFansList's callbacks, which replace or
 * append rows and roll the page back on failure. An empty-state image appears whenever the list is
 * empty after a successful load, and tapping the search bar opens a separate search screen.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import edu.fenmerel.cn.adapter.GlanceOverAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.GlanceOverInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览数据
 */
public class GlanceOverDataActivity extends BaseMVPActivity {

    private RecyclerView mRecyclerView;
    private GlanceOverAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<GlanceOverInfo.GlanceOverItem> mData = new ArrayList<>();
    private RelativeLayout mSearchLayout;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page sent with each request; moves forward on load-more and back if that load
     * fails.
     */
    private int mPage = 1;
    /**
     * Taken from the last successful response; false until then, so an early load-more only closes
     * the footer.
     */
    private boolean hasnext;
    private ImageView mIvEmpty;
    private TextView mTvTotal, mTvToday, mTvYesterday;


    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mRecyclerView = findViewById(R.id.rv_content);
        mIvEmpty = findViewById(R.id.iv_empty);
        mSearchLayout = findViewById(R.id.rl_search);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mTvTotal = findViewById(R.id.tv_total_glance);
        mTvToday = findViewById(R.id.tv_today_glance);
        mTvYesterday = findViewById(R.id.tv_yesterday_glance);
        mAdapter = new GlanceOverAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent and added through the adapter, so it scrolls
        // with the rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_glance_over, null);
        mAdapter.addHeaderView(headView);

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GlanceOverDataActivity.this, SearchGlanceOverActivity.class));
            }
        });

        // Page 1 is requested before the listeners are attached.
        getFansList();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the success handler clear the old rows.
                mPage = 1;
                getFansList();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: at page 1 with hasnext true, page 2 is requested; with hasnext false
                // nothing is sent.
                if (hasnext) {
                    mPage++;
                    getFansList();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_glance_over_data;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    /*
     *获取最近粉丝
     * */
    public void getFansList() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("action", "get_fans_list");
        parmsMap.put("page", "" + mPage);
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getFansList(parmsMap), new BaseObserver<ReponseDataInfo<GlanceOverInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<GlanceOverInfo> info) throws Exception {
                // Both indicators are closed because one callback serves refresh and load-more.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (info.getRetcode() != 0) {
                    // On an error code the page increment is undone, e.g. a rejected page 2 puts
                    // mPage back to 1 so the next load-more retries page 2.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(GlanceOverDataActivity.this, info.getMsg());
                } else {
                    // A first-page response replaces the list; later pages append to it.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = info.getData().isHasnext();
                    mData.addAll(info.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The counters are rewritten from every successful response, later pages
                    // included, so they show the latest server values.
                    mTvTotal.setText(info.getData().getUv() + "");
                    mTvToday.setText(info.getData().getToday_d() + "");
                    mTvYesterday.setText(info.getData().getYesterday_d() + "");
                    // The empty image follows the list size after merging, e.g. a refresh that
                    // returns zero rows shows it.
                    mIvEmpty.setVisibility(mData.size()==0 ?View.VISIBLE:View.GONE);
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A failure only rolls back the page; the list and counters keep their previous
                // contents.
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
