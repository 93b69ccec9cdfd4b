/*
 * Shows the signed-in user's reading history as a paged list beneath a header of profile and
 * summary figures. The stored user row loaded in initData feeds the header in setContentView,
 * which then fetches page 1 through getreadhistory. Pull-to-refresh resets mPage to 1, and
 * load-more advances it only while the last response reported hasnext. Each response either
 * replaces (page 1) or extends mRecordData, the list the adapter shares. Tapping a row opens that
 * course's class list unless the course is hidden, and tapping the record layout opens the
 * line-chart report for the user's student uid.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
import edu.fenmerel.cn.adapter.StudyRecordAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.HistoryListInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习记录
 */
public class StudyRecordActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    /**
     * Single stored user row, or null when none is saved; read by the header and by the report
     * link.
     */
    private LoginInfo mLoginInfo;
    /**
     * 1-based page to request next; it is rolled back after a failed load so the same page is
     * asked for again.
     */
    private int mPage = 1;
    private ImageView mIvHead;
    private RecyclerView mRvRecord;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView mTvName;
    private TextView mTvHour;
    private TextView mTvCount;
    private TextView mTvDay;
    private ImageView mIvEmpty;
    private LinearLayout mStudyRecordLayout;
    private StudyRecordAdapter mStudyAdapter;
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CourseTypeInfo> mRecordData=new ArrayList<>();
    /**
     * Last hasnext flag from the server; it gates load-more so no request goes out past the final
     * page.
     */
    private boolean hasnext;

    @Override
    protected void initData() {
        // greenDAO's unique() yields the one stored row, or null when the table is empty;
        // setContentView reads mLoginInfo, so it depends on this having run first.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
        // Any failure finding or configuring the toolbar is printed and swallowed, which leaves
        // the screen without its back handler.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //5.0以上修改状态栏
                // Pads the toolbar down by the status bar's height so its content is not drawn
                // under the status bar.
                toolbar.setPadding(0, StatuBarCompat.getStateBarHeight(this), 0, 0);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_record;
    }

    @Override
    protected void setContentView() {
        mTvName = findViewById(R.id.tv_name);
        mRvRecord = findViewById(R.id.rv_content);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mIvHead = findViewById(R.id.iv_head);
        mTvHour = findViewById(R.id.tv_hour);
        mTvCount = findViewById(R.id.tv_study_count);
        mTvDay = findViewById(R.id.tv_count);
        mIvEmpty = findViewById(R.id.iv_empty);
        mStudyRecordLayout = findViewById(R.id.ll_study_record);

        mStudyAdapter = new StudyRecordAdapter(mRecordData);
        mRvRecord.setAdapter(mStudyAdapter);

        // The header is filled only when a user row exists; otherwise these views keep their
        // layout defaults.
        if (mLoginInfo != null) {
            // The formatted string resource is parsed as HTML markup with the nickname inserted
            // into it.
            mTvName.setText(Html.fromHtml(getString(R.string.two_text_000000_f97306, mLoginInfo.getNick_name())));
            Glide.with(this).load(mLoginInfo.getAvatar()).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new CircleCrop())).into(mIvHead);
            mTvDay.setText(TimeUtils.DateChangeDay(mLoginInfo.getCreated_at()));
        }

        // First load; mPage is still 1 here, so the list starts fresh.
        getreadhistory();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes onSuccees clear mRecordData before adding, so the
                // list is replaced rather than appended to.
                mPage = 1;
                getreadhistory();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further page the loading indicator must still be finished, or load-more
                // would stay in its loading state.
                if (hasnext) {
                    mPage++;
                    getreadhistory();
                }else{
                    refreshLayout.finishLoadmore();
                }

            }
        });

        mStudyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A course__is_show of 0 blocks navigation and shows a toast; any other value
                // opens the class list.
                if (mRecordData.get(position).getCourse__is_show() == 0) {
                    ToastUtils.showShort(StudyRecordActivity.this, R.string.course_class_undercarriage);
                    return;
                }
                startActivity(new Intent(StudyRecordActivity.this, ClassListActivity.class).putExtra("id", mRecordData.get(position).getCourse_id())
                        .putExtra("uri_image", mRecordData.get(position).getCourse__thumb()));
            }
        });
        mStudyRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLoginInfo is null-checked here, like the header setup above.
                if (mLoginInfo == null) {
                    return;
                }
                startActivity(new Intent(StudyRecordActivity.this,StudyReportLineActivity.class).putExtra("id", mLoginInfo.getStudent_uid()));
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
    public void showToast(String msg) {

    }

    @Override
    public void getData(String response) {

    }

    /**
     * Requests page mPage of the read history and merges it into mRecordData. Example: on page 2,
     * load-more sets mPage to 3; if that call fails or returns a non-zero retcode, mPage drops
     * back to 2, so the next load-more asks for page 3 again.
     */
    public void getreadhistory() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getreadhistory");
        map.put("page", mPage + "");
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getreadhistory(map), new BaseObserver<HistoryListInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(HistoryListInfo info) throws Exception {
                // Both indicators are stopped first so they also end on the error return below.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();

                if (info.getRetcode() != 0) {
                    // Page 1 is never decremented, which keeps mPage at 1 or above.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(StudyRecordActivity.this, info.getMsg());
                    return;
                }
                // Page 1 replaces the list; later pages append to it.
                if (mPage == 1) {
                    mRecordData.clear();
                }
                hasnext = info.isHasnext();
                mRecordData.addAll(info.getData());
                mStudyAdapter.notifyDataSetChanged();

                // The empty image shows only when no rows remain after merging.
                mIvEmpty.setVisibility(mRecordData.size() == 0 ? View.VISIBLE : View.GONE);


                // The summary figures are rewritten from every page's response, so the latest
                // response wins.
                mTvCount.setText("" + info.getSummary().getNums());
                // Seconds are turned into hours before formatting; for example, 5400 seconds gives
                // 1.5.
                mTvHour.setText(DensityUtils.changeOneValue(info.getSummary().getSeconds() / 3600.00));
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Undoes the load-more increment so the failed page is requested again.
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
