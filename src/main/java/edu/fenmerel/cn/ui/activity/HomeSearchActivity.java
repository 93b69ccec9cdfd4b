/*
 * Search screen. When the query field is empty it shows a grid of hot words fetched from the
 * server, and when the field has text it shows a result list that is paged through a
 * pull-to-refresh layout. A TextWatcher on the field decides which panel is visible and switches
 * the right-hand label between cancel and search; onClick later compares that label's text to
 * decide what a tap does. Every search goes through getSearchs, whose callbacks share mPage,
 * hasnext and mEveryData with the refresh and load-more listeners. setContentView binds every view
 * and builds the adapters that the network callbacks later notify.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.HotClassAdapter;
import edu.fenmerel.cn.adapter.SearchEveryAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.HotWordsInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.info.SearchListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.view.FlowLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView, View.OnClickListener {

    private EditText mEtSearch;
    private FlowLayout mFlowLayout;
    private TextView mTvSearch;
    private RelativeLayout mRlEveryone;
    private RelativeLayout mRlHistory;
    private GridView mGvEvery;
    private RecyclerView mRvSearch;
    private ImageView mIvDelete;
    private ImageView mIvClearHistory;
    private LinearLayout ll_empty;
    /**
     * Decides whether the next tap on the history arrow adds the hidden tags (true) or removes
     * them (false); it is flipped after every tap.
     */
    boolean showMore = true;
    /**
     * Search results; the list is passed to mSeacherAdapter when the adapter is built and is only
     * changed in place afterwards, so a clear or addAll followed by a notify updates the list on
     * screen.
     */
    private List<CourseTypeInfo> mEveryData = new ArrayList<>();
    /**
     * Hot words for the grid; it is handed to mEveryAdapter in the same way and only cleared and
     * refilled in place.
     */
    private List<HotWordsInfo> mHotData = new ArrayList<>();
    private HotClassAdapter mSeacherAdapter;
    /**
     * Fixed history tags used by setHistory; only the first two are shown until the arrow is
     * tapped.
     */
    private String[] datas = new String[]{"新手计划", "系列90天计划", "钱包", "30天理财计划(加息2%)", "王小明有办法", "中学老师购买车辆", "人人都需要管理术",
            "新西游影视拍", "Java培训老师自己周转", "HelloWorld", "C++-C-ObjectC-java", "Android vs ios", "算法与数据结构",
            "JNI与NDK", "team working"};
    private SearchEveryAdapter mEveryAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page of the current search. At 1 the next response replaces the list, and above 1 it is
     * appended. Load-more raises the page before it requests, and a failed request lowers it
     * again.
     */
    private int mPage = 1;
    /**
     * Copied from the last successful search response; load-more only sends a request while this
     * is true.
     */
    private boolean hasnext;

    @Override
    protected void setHeader() {
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        View statusView = findViewById(R.id.status_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            statusView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void setContentView() {
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mFlowLayout = findViewById(R.id.fl_history);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvClearHistory = findViewById(R.id.iv_clear);
        mTvSearch = findViewById(R.id.tv_cancel);
        mEtSearch = findViewById(R.id.et_search);
        mGvEvery = findViewById(R.id.gv_everyone);
        mRlHistory = findViewById(R.id.rl_history);
        mRvSearch = findViewById(R.id.rv_content);
        mRlEveryone = findViewById(R.id.rl_everyone);
        ll_empty = findViewById(R.id.ll_empty);
        // A transparent selector removes the grid's default press highlight.
        mGvEvery.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mIvDelete.setOnClickListener(this);
        mIvClearHistory.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty field the hot-word grid and the cancel label are shown; with any
                // text the result list and the search label are shown. onClick reads this label
                // text to choose between closing and searching.
                if (TextUtils.isEmpty(s)) {
                    mRlHistory.setVisibility(View.GONE);
                    mRlEveryone.setVisibility(View.VISIBLE);
                    mRvSearch.setVisibility(View.GONE);
                    mIvDelete.setVisibility(View.GONE);
                    mTvSearch.setText(R.string.cancel);
                    mTvSearch.setTextColor(getResources().getColor(R.color.color_333333));

                } else {
                    mRlHistory.setVisibility(View.GONE);
                    mRlEveryone.setVisibility(View.GONE);
                    mRvSearch.setVisibility(View.VISIBLE);
                    mIvDelete.setVisibility(View.VISIBLE);
                    mTvSearch.setText(R.string.searcher);
                    mTvSearch.setTextColor(getResources().getColor(R.color.color_F97306));

                }
            }
        });
        // The grid stays empty until the hot-word response arrives and fills mHotData.
        gethotwords();
        mEveryAdapter = new SearchEveryAdapter(this, mHotData);
        mGvEvery.setAdapter(mEveryAdapter);
        mSeacherAdapter = new HotClassAdapter(R.layout.item_home_hot, mEveryData, 3);
        mRvSearch.setAdapter(mSeacherAdapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing with an empty field only stops the indicator and leaves the current
                // list as it is.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                mPage = 1;
                getSearchs(mEtSearch.getText().toString());
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                // Load-more only asks for another page while the last response reported more;
                // otherwise it just stops the indicator.
                if (hasnext) {
                    mPage++;
                    getSearchs(mEtSearch.getText().toString());
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mGvEvery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot-word tap searches that word without writing it into the field. The field
                // stays empty, so refresh and load-more on these results take the empty-field
                // early return.
                mPage = 1;
                mRlEveryone.setVisibility(View.GONE);
                mRvSearch.setVisibility(View.VISIBLE);
                getSearchs(mHotData.get(position).getName());
            }
        });
        mSeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Opens the class list for the tapped result, passing its id and thumbnail.
                startActivity(new Intent(HomeSearchActivity.this, ClassListActivity.class).putExtra("id", mEveryData.get(i).getId())
                        .putExtra("uri_image", mEveryData.get(i).getThumb()));
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Fills mFlowLayout with history tags: the first two tags from datas, then an arrow when there
     * are more than two, and the arrow's clicks expand or collapse the remaining tags.
     */
    private void setHistory() {
        //历史记录标签的布局参数
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(Math.round(getResources().getDimension(R.dimen.y16)), Math.round(getResources().getDimension(R.dimen.y16)), 0, 0);
        // Caps the initial tags at two; with 15 entries only datas[0] and datas[1] are added.
        int defaultItemMaxNum = datas.length > 2 ? 2 : datas.length;
        for (int i = 0; i < defaultItemMaxNum; i++) {
            TextView view = new TextView(this);
            view.setText(datas[i]);
            view.setTextColor(getResources().getColor(R.color.color_333333));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view.setBackground(getDrawable(R.drawable._f8f8f8_16_shape));
            }
            view.setPadding(Math.round(getResources().getDimension(R.dimen.y32)), Math.round(getResources().getDimension(R.dimen.y14)),
                    Math.round(getResources().getDimension(R.dimen.y32)), Math.round(getResources().getDimension(R.dimen.y14)));
            mFlowLayout.addView(view, lp);
        }
        // The arrow is added after the initial tags, so it becomes the last child; the expand and
        // collapse indices below depend on that position.
        if (datas.length > 2) {
            ImageView imageView = new ImageView(this);
            imageView.setPadding(Math.round(getResources().getDimension(R.dimen.y18)), Math.round(getResources().getDimension(R.dimen.y18)),
                    Math.round(getResources().getDimension(R.dimen.y18)), Math.round(getResources().getDimension(R.dimen.y18)));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                imageView.setBackground(getDrawable(R.drawable._f8f8f8_16_shape));
            }
            imageView.setImageResource(R.mipmap.icon_pull_more);
            mFlowLayout.addView(imageView, lp);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showMore) {
                        // Each remaining tag is inserted at index 2, just after the two initial
                        // tags. Later inserts push earlier ones to the right, so with 15 entries
                        // the order becomes datas[14] down to datas[2], and the arrow stays last.
                        for (int i = 2; i < datas.length; i++) {
                            TextView view = new TextView(HomeSearchActivity.this);
                            view.setText(datas[i]);
                            view.setTextColor(getResources().getColor(R.color.color_333333));
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                view.setBackground(getDrawable(R.drawable._f8f8f8_16_shape));
                            }
                            view.setPadding(Math.round(getResources().getDimension(R.dimen.y32)), Math.round(getResources().getDimension(R.dimen.y14)),
                                    Math.round(getResources().getDimension(R.dimen.y32)), Math.round(getResources().getDimension(R.dimen.y14)));
                            mFlowLayout.addView(view, 2, lp);
                        }
                        imageView.setRotation(180);
                    } else {
                        imageView.setRotation(0);
                        // Collapsing removes everything between the first two tags and the arrow:
                        // once expanded there are 2 + 13 + 1 = 16 children, so removeViews(2, 13)
                        // leaves the two tags and the arrow.
                        mFlowLayout.removeViews(2, mFlowLayout.getChildCount() - 3);
                    }
                    showMore = !showMore;
                }
            });
        }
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
    public void getData(String data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The label reads cancel whenever the field is empty, because the watcher sets it
                // that way.
                if (getString(R.string.cancel).equals(mTvSearch.getText())) {
                    // With an empty field and the hot-word grid showing, cancel closes the screen.
                    // Otherwise, for example after a hot-word tap has left results on screen, it
                    // returns to the grid and empties the results.
                    if (TextUtils.isEmpty(mEtSearch.getText().toString()) && mRlEveryone.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        // Clearing the field fires the watcher, and the visibility settings that
                        // follow then override the ones the watcher applied.
                        mEtSearch.setText(null);
                        mRlHistory.setVisibility(View.GONE);
                        mRlEveryone.setVisibility(View.VISIBLE);
                        mRvSearch.setVisibility(View.VISIBLE);
                        mEveryData.clear();
                        mSeacherAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The label reads search, so a fresh search of the typed text starts from the
                    // first page.
                    mPage = 1;
                    getSearchs(mEtSearch.getText().toString());
                }
                break;
            case R.id.iv_delete:
                // Clearing the field fires the watcher, which switches back to the hot-word grid.
                mEtSearch.setText(null);
                break;
            case R.id.iv_clear:
                // Hides the history panel and removes every tag, including the arrow.
                mRlHistory.setVisibility(View.GONE);
                mFlowLayout.removeAllViews();
                break;
        }
    }

    public void gethotwords() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().gethotwords("gethotwords"), new BaseObserver<ResponseListInfo<HotWordsInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ResponseListInfo<HotWordsInfo> t) throws Exception {
                // A non-zero retcode shows the server message and leaves the grid unchanged. A
                // network failure is ignored, so the grid simply stays as it was.
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(HomeSearchActivity.this, t.getMsg());
                    return;
                }
                mHotData.clear();
                mHotData.addAll(t.getData());
                mEveryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    public void getSearchs(String name) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getSearchs("s", name), new BaseObserver<SearchListInfo>(this,
                false, false, false) {
            @Override
            protected void onSuccees(SearchListInfo t) throws Exception {
                // Both indicators are stopped first, because either refresh or load-more may have
                // started this request, and the early return below also needs them stopped.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (t.getRetcode() != 0) {
                    // Rolls back the page that load-more raised, so the next load-more asks for
                    // the same page again; for example, a failure on page 3 returns mPage to 2.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(HomeSearchActivity.this, t.getMsg());
                    return;
                }
                // Page 1 replaces the list, and any later page appends to it.
                if (mPage == 1) {
                    mEveryData.clear();
                }
                hasnext = t.getData().isHasnext();
                mEveryData.addAll(t.getData().getRetlist());
                mSeacherAdapter.notifyDataSetChanged();
                // The empty view only shows when the whole accumulated list is empty, not when a
                // single page is empty.
                ll_empty.setVisibility(mEveryData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // A network failure stops the indicators and rolls back the page in the same way
                // as an error retcode.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtils.showShort(HomeSearchActivity.this, e.getMessage());
            }
        });
    }
}
