/*
 * Shows a paged list of courses for one course type, taking the screen title and type id from the
 * launching Intent. setContentView binds the views, asks for page 1, and connects pull-to-refresh
 * and load-more to the same getCourseTypeList request. That request reads the shared fields mPage,
 * mId and hasnext. A page-1 response replaces the contents of mEveryData and later pages are
 * appended to it. The adapter is built on that same list, so notifyDataSetChanged shows the
 * change, and tapping a row opens ClassListActivity for that row's course.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseTypeDetailInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeDetailActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private CollapsingToolbarLayout mCollapsToolar;
    private RecyclerView mRvType;
    private String mTitle;
    private ImageView mIvFinish, mIvEmpty;
    private long mId;
    /**
     * Shared with mTypeAdapter as the same instance; it is only cleared and refilled, never
     * reassigned, so the adapter and the click handler index the same rows.
     */
    private List<CourseTypeInfo> mEveryData = new ArrayList<>();
    private HotClassAdapter mTypeAdapter;
    /**
     * 1-based page number sent with each request: set to 1 on refresh, raised before a load-more,
     * and lowered again when that load-more fails, so the next pull asks for the same page.
     */
    private int mPage = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Comes from the last successful response; it starts false, so a load-more before the first
     * answer only closes the footer.
     */
    private boolean hasnext;

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is absent, and that value is sent to the server unchanged.
        mId = getIntent().getLongExtra("id", 0);
    }

    @Override
    protected void setHeader() {
        View statusBarView = findViewById(R.id.status_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The spacer is set to the status bar's height only on API 21 and above; older devices
            // keep the height from the layout.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int statusBarHeight = StatuBarCompat.getStateBarHeight(this);
            layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
        }
        mIvFinish = findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        mRvType = findViewById(R.id.rv_content);
        mCollapsToolar = findViewById(R.id.collapsing_toolbar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mIvEmpty = findViewById(R.id.iv_empty);
        mCollapsToolar.setTitle(mTitle);
        getCourseTypeList();
        mTypeAdapter = new HotClassAdapter(R.layout.item_class_type_detail, mEveryData, 2);
        mRvType.setAdapter(mTypeAdapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes the next success clear the list instead of appending
                // to it.
                mPage = 1;
                getCourseTypeList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // For example, after page 2 arrives with hasnext true, a pull-up moves to page 3
                // and sends a request; with hasnext false no request is sent.
                if (hasnext) {
                    mPage++;
                    getCourseTypeList();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position indexes mEveryData directly, which holds because the adapter
                // displays that list.
                startActivity(new Intent(ClassTypeDetailActivity.this, ClassListActivity.class)
                        .putExtra("id", mEveryData.get(position).getId())
                        .putExtra("uri_image", mEveryData.get(position).getThumb()));
            }
        });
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
    protected int getLayoutId() {
        return R.layout.activity_class_type_detail;
    }

    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    public void getCourseTypeList() {
        // Sends the fixed action "getcourses" with the current page and type id; the observer
        // below handles the reply.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getCourseTypeList("getcourses", mPage, mId), new BaseObserver<CourseTypeDetailInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(CourseTypeDetailInfo data) throws Exception {
                // Both the refresh and load-more indicators are closed whichever gesture started
                // the request, before retcode is checked.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                if (data.getRetcode() == 0) {
                    if (mPage == 1) {
                        mEveryData.clear();
                    }
                    // hasnext is updated only on retcode 0, so it gates the next load-more.
                    hasnext = data.getData().isHasnext();
                    mEveryData.addAll(data.getData().getRetlist());
                    mTypeAdapter.notifyDataSetChanged();
                    // The empty image depends on the merged list, for example page 1 arriving with
                    // an empty retlist.
                    mIvEmpty.setVisibility(mEveryData.size() == 0 ? View.VISIBLE : View.GONE);

                } else {
                    // A non-zero retcode leaves the list and hasnext as they were, steps a
                    // load-more's page back and shows the server message.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(ClassTypeDetailActivity.this, data.getMessage());
                }


            }

            @Override
            protected void onFailure(Throwable throwable) throws Exception {
                // On failure the list stays unchanged; the spinners are closed and a load-more's
                // page steps back.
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
