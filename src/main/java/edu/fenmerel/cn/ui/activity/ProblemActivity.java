/*
 * Shows a paged list of help questions with pull-to-refresh and load-more, plus a contact button
 * that offers a phone call. getProblemList fetches page mPage into mData, which is the same list
 * the adapter holds. Refresh resets to page 1, and load-more advances only while the server
 * reports more pages. Tapping a row opens ProblemDetailActivity with that row's title and content.
 * The contact button first asks for the call permission; once it is granted, the annotated method
 * fetches the service number and shows a popup whose action dials it.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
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
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ProblemAdapter;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.PhoneInfo;
import edu.fenmerel.cn.info.ProblemListInfo;
import edu.fenmerel.cn.view.PhonePopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProblemActivity extends BaseMVPActivity {
    private RecyclerView mRvProblem;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared with ProblemAdapter, so changing it and then calling notifyDataSetChanged redraws the
     * list, and item positions index straight into it.
     */
    private List<ProblemListInfo.ProblemItem> mData = new ArrayList<>();
    /**
     * One-based number of the last requested page; it is rolled back on failure so that a retry
     * asks for the same page.
     */
    private int mPage = 1;
    /**
     * Starts false, so load-more sends nothing until a first page reports that more pages exist.
     */
    private boolean hasnext;
    private ProblemAdapter mAdapter;
    private TextView mTvContact;
    private PhonePopwindow phonePopwindow;

    @Override
    protected void setHeader() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        mRvProblem = findViewById(R.id.rv_content);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mTvContact = findViewById(R.id.tv_contact);
        mAdapter = new ProblemAdapter(mData);
        mRvProblem.setAdapter(mAdapter);
        getProblemList();

        mTvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 must match the value in @AfterPermissionGranted(1); that match is
                // how EasyPermissions finds the method to run once CALL_PHONE is granted.
                EasyPermissions.requestPermissions(ProblemActivity.this, getString(R.string.need_phone_permission),
                        R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.CALL_PHONE);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's title and content travel as the "title" and "info" extras that
                // ProblemDetailActivity reads.
                startActivity(new Intent(ProblemActivity.this, ProblemDetailActivity.class).putExtra("title", mData.get(position).getTitle()).putExtra("info", mData.get(position).getContent()));
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only the page number is reset here; the old rows stay on screen until the new
                // first page arrives and clears them.
                mPage = 1;
                getProblemList();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasnext) {
                    mPage++;
                    getProblemList();
                } else {
                    // With no further page, the load-more indicator is closed at once and no
                    // request is made.
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    private void openGalleryFinally() {
        customer();
    }

    private void customer() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().customer("customer"), new BaseObserver<PhoneInfo>(this, false, false, false) {
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(final PhoneInfo phoneInfo) throws Exception {
                if (phoneInfo.getRetcode() == 0) {
                    // The popup is built once with the first response's number. Later taps show
                    // the same popup, and its call action keeps dialing the number captured then.
                    if (phonePopwindow != null) {
                        phonePopwindow.showAtLocation(mTvContact, Gravity.BOTTOM, 0, 0);
                    } else {
                        phonePopwindow = new PhonePopwindow(ProblemActivity.this, phoneInfo.getData());
                        phonePopwindow.showAtLocation(mTvContact, Gravity.BOTTOM, 0, 0);
                        phonePopwindow.setClickBack(new ClickInterface() {
                            @Override
                            public void setOnClick() {
                                // ACTION_CALL places the call immediately rather than opening the
                                // dialer, which is why CALL_PHONE is requested first.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phoneInfo.getData());
                                intent.setData(data);
                                startActivity(intent);
                            }
                        });
                    }

                } else {
                    ToastUtils.showShort(ProblemActivity.this, phoneInfo.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    private void getProblemList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getProblemList("get_problem", mPage), new BaseObserver<ProblemListInfo>(this, false, false, false) {
            @Override
            protected void onFailure(Throwable e) throws Exception {
                // Both indicators are finished because this same call serves refresh and
                // load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                // Undoes the increment made by load-more. For example, a failed page 3 sets mPage
                // back to 2, so the next load-more requests page 3 again; page 1 is never lowered.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtils.showShort(ProblemActivity.this, e.getMessage());
            }

            @Override
            protected void onSuccees(ProblemListInfo problemListInfo) throws Exception {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                if (problemListInfo.getRetcode() == 0) {
                    // A first-page result replaces the list; later pages are appended to it.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    // The hasnext value from the latest page decides whether the next load-more
                    // sends a request.
                    hasnext = problemListInfo.isHasnext();
                    mData.addAll(problemListInfo.getRetlist());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero retcode rolls the page back the same way a network failure does.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(ProblemActivity.this, problemListInfo.getMsg());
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problem;
    }

}
