/*
 * Lists featured courses in a paged, pull-to-refresh list whose header shows the first course's
 * name, description and thumbnail. onCreateView wires the views and listeners and then loads page
 * 1. getCourseList fetches page mPage, and its observer either replaces or appends to mData, which
 * the adapter holds as its data. mPage and hasnext are the paging state that the refresh and
 * load-more listeners and the observer read and change. Opening a course, the header's study
 * button and sharing each re-read the stored user first and open LoginActivity when none is found.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CourseListAdapter;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.CourseListInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.ui.activity.CardDetailActivity;
import edu.fenmerel.cn.ui.activity.LoginActivity;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseMVPFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private CourseListAdapter mAdapter;
    private ImageView mIvHeadRec, mIvShare;
    private TextView mTvTitleRec, mTvDesRec;
    private TextView mTvStudy;
    /**
     * One-based number of the most recently requested page: reset to 1 on refresh, raised on
     * load-more and stepped back when a later page fails.
     */
    private int mPage = 1;
    /**
     * Re-queried in every click handler, so each click acts on the user stored at that moment
     * rather than the one found in initData.
     */
    private LoginInfo mLoginInfo;
    /**
     * The same list instance is given to CourseListAdapter, so the list updates by changing this
     * list and calling notifyDataSetChanged; reassigning the field would detach it from the
     * adapter.
     */
    private List<CourseItem> mData = new ArrayList<>();
    /**
     * Server flag from the last successful page; while it is false, load-more closes its indicator
     * without sending a request.
     */
    private boolean hasnext;
    private ShareUtils mShareManager;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;

    @Override
    protected void initData(Bundle bundle) {
        // A null result is what the click handlers treat as no logged-in user.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
        View view = mRootView.findViewById(R.id.status_view);
        // From API 21 on, the placeholder view is sized to the status bar height; on older
        // versions it keeps the height from its layout.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(getActivity());
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreateView() {
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRecyclerView = mRootView.findViewById(R.id.rv_course);
        mIvShare = mRootView.findViewById(R.id.iv_share);
        // Inflated without a parent because addHeaderView attaches it as the adapter's first row,
        // so it scrolls with the courses.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_course, null, false);
        mIvHeadRec = headView.findViewById(R.id.iv_head1);
        mTvTitleRec = headView.findViewById(R.id.tv_title1);
        mTvDesRec = headView.findViewById(R.id.tv_describe1);
        mTvStudy = headView.findViewById(R.id.tv_study);
        mAdapter = new CourseListAdapter(mData);
        mAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(mAdapter);
        mShareManager = ShareUtils.getInstance(getActivity());
        mTvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                if (mLoginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Before the first page arrives, or when the server returns no courses, mData
                    // is empty and the button does nothing; otherwise it opens the first course,
                    // the same one the header shows.
                    if (mData.size() == 0) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), CardDetailActivity.class).
                            putExtra("id", mData.get(0).getId()).putExtra("name", mData.get(0).getName()));
                }

            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                if (mLoginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    shareButtom();
                }

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                if (mLoginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CardDetailActivity.class).
                            putExtra("id", mData.get(position).getId()).putExtra("name", mData.get(position).getName()));
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again at page 1 makes onSuccees clear mData before adding, so a refresh
                // replaces the list instead of appending to it.
                mPage = 1;
                getCourseList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: after page 2 arrives with hasnext true, load-more requests page 3; if
                // that request fails, onFailure steps mPage back to 2 so the next load-more asks
                // for page 3 again.
                if (hasnext) {
                    mPage++;
                    getCourseList();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        // Initial load; mPage is still 1 here, so the first response fills an empty list.
        getCourseList();
    }

    /**
     * Creates the popup on first use and reuses it afterwards, so the type listener and the hidden
     * bill option are set only once.
     */
    private void shareButtom() {
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
        } else {
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(getActivity());
            shareClassButtomPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setBillVisible(false);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int type) {
                    // Both branches build the same webpage content from the user's share code and
                    // differ only in the second argument to shareByWebchat; any other type does
                    // nothing. mLoginInfo is the value the share button re-read just before
                    // opening the popup.
                    if (type == 1) {
                        ShareUtils.ShareContentWebpage contentWebpage2Wx = (ShareUtils.ShareContentWebpage) mShareManager.
                                getShareContentWebpag(getString(R.string.super_course), getString(R.string.
                                        more_good_class_share_content), "http://prod.app.example/" + getString(R.string.course_list_share, mLoginInfo.getShare_code()),
                                        BitmapUtils.getSourseBitmap(getActivity(), R.mipmap.ic_launcher));
                        // 0: share to a chat session
                        mShareManager.shareByWebchat(contentWebpage2Wx, 0);
                    } else if (type == 2) {
                        ShareUtils.ShareContentWebpage contentWebpage2Wx = (ShareUtils.ShareContentWebpage) mShareManager.
                                getShareContentWebpag(getString(R.string.super_course), getString(R.string.
                                        more_good_class_share_content), "http://prod.app.example/" + getString(R.string.course_list_share, mLoginInfo.getShare_code()),
                                        BitmapUtils.getSourseBitmap(getActivity(), R.mipmap.ic_launcher));

                        // 1: share to the timeline
                        mShareManager.shareByWebchat(contentWebpage2Wx, 1);

                    }
                }
            });

        }
    }

    @Override
    protected IPresenter createPresenter() {
        // Returns no presenter: this fragment sends its request through NetApi and the observer
        // below, not through an MVP presenter.
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    /**
     * Requests page mPage of the "getadvantagecourselist" list. How the result is applied depends
     * on mPage when the response arrives: page 1 replaces mData and later pages append to it.
     */
    public void getCourseList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCourseList("getadvantagecourselist",
                mPage), new BaseObserver<ReponseDataInfo<CourseListInfo>>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<CourseListInfo> courseListInfoReponseDataInfo) throws Exception {
                // Both indicators are closed because the same call serves refresh, load-more and
                // the initial load, and the observer does not know which one started it.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Only retcode 0 is applied; any other code rolls back the page number and shows
                // the server's message.
                if (courseListInfoReponseDataInfo.getRetcode() == 0) {
                    if (mPage == 1) {
                        mData.clear();
                    }
                    // hasnext is updated only on success, so a failed request leaves the previous
                    // value deciding whether load-more may continue.
                    hasnext = courseListInfoReponseDataInfo.getData().isHasnext();
                    mData.addAll(courseListInfoReponseDataInfo.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The header is refilled from the first course after every successful load,
                    // including appends, where that course is unchanged.
                    if (mData.size() > 0) {
                        mTvTitleRec.setText(mData.get(0).getName());
                        if (!TextUtils.isEmpty(mData.get(0).getThumb())) {
                            // The thumb field holds a JSON string, which is parsed into ThumbInfo
                            // to get the image URL; an empty string skips loading and leaves the
                            // header image as it was.
                            Type type = new TypeToken<ThumbInfo>() {
                            }.getType();
                            ThumbInfo thumbInfo = new Gson().fromJson(mData.get(0).getThumb(), type);
                            // Corners are rounded with GlideRoundTransform(8), and ic_empty is
                            // shown both while loading and when the load fails.
                            Glide.with(getActivity()).load(thumbInfo.getUrl()).
                                    apply(new RequestOptions().transform(new GlideRoundTransform(8))
                                            .placeholder(R.mipmap.ic_empty)
                                            .error(R.mipmap.ic_empty))
                                    .into(mIvHeadRec);
                        }
                        mTvDesRec.setText(mData.get(0).getDesc());
                    }
                } else {
                    // The page was raised before the request, so stepping back lets the next
                    // load-more ask for the same page; page 1 is never lowered.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), courseListInfoReponseDataInfo.getMsg());
                }
            }

            // Failures close both indicators and step back a page that was not loaded.
            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Keeps mPage at 1 or above, so a failed first load or refresh still leaves the
                // next request asking for page 1. No toast is shown here, unlike the server-error
                // branch.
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
