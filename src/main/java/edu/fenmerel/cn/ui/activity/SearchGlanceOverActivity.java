/*
 * Searches the customer list by name with paging. The first load and an emptied search box fetch
 * without a name filter. Each text change restarts at page 1 with the typed name, and refresh and
 * load-more reuse the last name held in mName. mPage, hasnext, mData and mGeneration are shared
 * between the listeners and the reply callbacks, and a reply whose captured generation is outdated
 * only stops the spinners. setHeader sizes a status-bar spacer on Lollipop and later.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.GlanceOverAdapter;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.GlanceOverInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索顾客
 */
public class SearchGlanceOverActivity extends BaseMVPActivity {
    private TextView mTvCancel;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText mEtSearch;
    private int mPage = 1;
    private boolean hasnext;
    private GlanceOverAdapter mAdapter;
    private List<GlanceOverInfo.GlanceOverItem> mData = new ArrayList<>();
    private ImageView mIvEmpty;
    /**
     * Name filter reused by refresh and load-more; null means no filter. Only the search box
     * watcher changes it.
     */
    private String mName;
    /**
     * Bumped by every page-1 request; replies from an older generation are ignored.
     */
    private int mGeneration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_glance_over;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {
        View view = findViewById(R.id.status_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The spacer gets the status bar height so the content starts below the bar; on older
            // versions the spacer keeps the height set in the layout.
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void setContentView() {
        mRecyclerView = findViewById(R.id.rv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mEtSearch = findViewById(R.id.et_search);
        mIvEmpty = findViewById(R.id.iv_empty);

        mAdapter = new GlanceOverAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        //取消
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //顾客列表
        getFansList(null);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                // Refresh keeps the current filter, so pulling down reloads the search results
                // rather than the full list.
                getFansList(mName);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasnext) {
                    mPage += 1;
                    getFansList(mName);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        //搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts at page 1, so getFansList starts a new generation and any
                // reply to an earlier query becomes stale.
                mPage = 1;
                // An emptied box also clears mName, so later refreshes and load-mores drop the
                // filter as well.
                if (!editable.toString().equals("")) {
                    mName = editable.toString();
                    getFansList(mName);
                } else {
                    mName = null;
                    getFansList(null);
                }
            }
        });
    }

    /**
     * Builds the request parameters from the name and the current mPage, and adds the name key
     * only for a non-empty name. generation and page are captured as finals, because mGeneration
     * and mPage can change before the reply arrives.
     */
    public void getFansList(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_fans_list");
        map.put("page", mPage + "");
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        // Example: after the initial load (generation 1), typing two characters starts generations
        // 2 and 3. A late reply for generation 2 then sees mGeneration at 3 and is dropped.
        // Load-more requests keep the current generation, so their replies still count for the
        // query they extend.
        if (mPage == 1) {
            mGeneration++;
        }
        final int generation = mGeneration;
        final int page = mPage;
        Observable<ReponseDataInfo<GlanceOverInfo>> mObservable = RetrofitFactory.getInstance().API().getFansList(map);
        NetApi.toSubscribe(mObservable, new BaseObserver<ReponseDataInfo<GlanceOverInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<GlanceOverInfo> mBaseInfo) throws Exception {
                // The spinners stop before the generation check, so even a stale reply ends a
                // pending refresh or load-more animation.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (generation != mGeneration) {
                    return;
                }
                // On a non-zero retcode the message is shown and the list is kept; a load-more's
                // page steps back.
                if (mBaseInfo.getRetcode() != 0) {
                    if (page > 1) {
                        // Uses the captured page, so the result is that page minus one, whatever
                        // value mPage holds when the reply arrives.
                        mPage = page - 1;
                    }
                    ToastUtils.showShort(SearchGlanceOverActivity.this, mBaseInfo.getMsg());
                    return;
                }
                // Replies are matched by generation, so an older search reply cannot change the
                // list after the text changes.
                if (page == 1) {
                    mData.clear();
                }
                hasnext = mBaseInfo.getData().isHasnext();
                mData.addAll(mBaseInfo.getData().getRetlist());
                mAdapter.notifyDataSetChanged();
                mIvEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A failure steps the page back only when no newer page-1 request has started;
                // otherwise mPage belongs to the newer query and is left alone.
                if (generation == mGeneration && page > 1) {
                    mPage = page - 1;
                }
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
