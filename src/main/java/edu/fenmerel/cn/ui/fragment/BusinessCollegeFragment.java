/*
 * Shows a paged list of college items for one category and opens a detail screen for the tapped
 * item. newInstance packs the category id and its sub-labels into the arguments, and initData
 * reads them back into mCategory and mLebalData. Every load goes through getCollegeList, which
 * reads the shared mPage, mCategory and mSearchText and then either replaces mData (page 1) or
 * appends to it. Pull-to-refresh, a new search text and a label picked in the popup all reset
 * mPage to 1 before reloading. Load-more raises mPage only while the last response said hasnext.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.BusinessCollegeAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.info.CollegeTypeInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseListInfo;
import edu.fenmerel.cn.ui.activity.CollegeAudioDetailActivity;
import edu.fenmerel.cn.ui.activity.CollegeImageDetailActivity;
import edu.fenmerel.cn.ui.activity.CollegeVideoDetailActivity;
import edu.fenmerel.cn.view.PublishChooseLabelPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BusinessCollegeFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView {
    private RecyclerView mRecyclerView;
    private BusinessCollegeAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout mEmptyLayout;
    private TextView mTvLabel;
    private PublishChooseLabelPopwindow mPublishChooseLabelPopwindow;
    /**
     * Labels offered in the chooser popup; after initData this is never null, only possibly empty.
     */
    private List<CollegeTypeInfo> mLebalData;
    /**
     * Category id sent with every request: it starts as the argument id and is replaced by the id
     * of a label picked in the popup.
     */
    private long mCategory;
    /**
     * One-based page: a page 1 response replaces the rows, and any higher page appends to them.
     */
    private int mPage = 1;
    /**
     * Copied from the last successful response, and read by the load-more listener to decide
     * whether to ask for another page.
     */
    private boolean hasnext;
    /**
     * Null until setSearchData is called; from then on it is sent unchanged with every page
     * request.
     */
    private String mSearchText;
    /**
     * The adapter is built on this same list, so onSuccees changes it in place and then calls
     * notifyDataSetChanged rather than handing over a new list.
     */
    private List<CollegeDetailInfo> mData = new ArrayList<>();


    /**
     * getP_result must return an ArrayList or null for this cast to work; the list then travels as
     * Parcelable items under "list".
     */
    public static BusinessCollegeFragment newInstance(int type, CollegeTypeInfo collegeTypeInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("id", collegeTypeInfo.getId());
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) collegeTypeInfo.getP_result());
        BusinessCollegeFragment fragment = new BusinessCollegeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle bundle) {
        mCategory = bundle.getLong("id");
        mLebalData = bundle.getParcelableArrayList("list");
        // A missing "list" argument becomes an empty list, so setChooseLabel can check its size
        // and show the no-label toast.
        if (mLebalData == null) {
            mLebalData = new ArrayList<>();
        }

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void getData(String data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lebal_recylerview;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mTvLabel = mRootView.findViewById(R.id.tv_choose_label);
        mAdapter = new BusinessCollegeAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The first page-1 load runs only after the views and adapter exist, because its callback
        // uses smartRefreshLayout, mEmptyLayout and mAdapter.
        getCollegeList();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getCollegeList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further page, the spinner is closed without making a request, and mPage
                // stays as it is.
                if (hasnext) {
                    mPage++;
                    getCollegeList();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item type picks the screen: 0 opens the image screen, 1 the video screen and
                // 2 the audio screen; any other value opens nothing. Each screen gets the item,
                // mCategory under "type" and the row position.
                if (mData.get(position).getTypes() == 0) {
                    startActivity(new Intent(getActivity(), CollegeImageDetailActivity.class).putExtra("info", mData.get(position)).putExtra("type", mCategory).putExtra("position",position));
                } else if (mData.get(position).getTypes() == 1) {
                    startActivity(new Intent(getActivity(), CollegeVideoDetailActivity.class).putExtra("info", mData.get(position)).putExtra("type", mCategory).putExtra("position",position));
                } else if (mData.get(position).getTypes() == 2) {
                    startActivity(new Intent(getActivity(), CollegeAudioDetailActivity.class).putExtra("info", mData.get(position)).putExtra("type", mCategory).putExtra("position",position));
                }
            }
        });
        mTvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseLabel();
            }
        });
    }

    /**
     * Resetting to page 1 makes the search results replace the current rows instead of being
     * appended to them.
     */
    public void setSearchData(String searchText) {
        this.mSearchText = searchText;
        mPage = 1;
        getCollegeList();
    }

    /**
     * Sends "get_subclass_list" with the current page, category and search text. Each of the
     * outcome handlers below finishes both spinners.
     */
    public void getCollegeList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCollegeList("get_subclass_list", mPage, mCategory, mSearchText), new BaseObserver<ReponseDataInfo<ReponseListInfo<CollegeDetailInfo>>>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(ReponseDataInfo<ReponseListInfo<CollegeDetailInfo>> info) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // An error code on a load-more steps mPage back; for example, a failed page 3
                // leaves mPage at 2, so the next load-more asks for page 3 again. The rows already
                // shown are kept.
                if (info.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), info.getMsg());
                } else {
                    // Only a page 1 result clears the list, which is how refresh, search and label
                    // change replace the rows.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = info.getData().isHasnext();
                    mData.addAll(info.getData().getRetlist());
                    mAdapter.notifyDataSetChanged();
                    // The empty view is shown only when the list is still empty after this page
                    // has been merged in.
                    mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // On failure the spinners are closed and the current rows are kept. A failed
                // load-more steps mPage back so the same page is asked for again.
                if (mPage > 1) {
                    mPage--;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The popup is built once and then reused, so its data and click listener are set only on the
     * first call, and later taps just show it again.
     */
    private void setChooseLabel() {
        if (mLebalData.size() == 0) {
            ToastUtils.showShort(getActivity(), R.string.no_tablayout_no_lebal);
            return;
        }
        if (mPublishChooseLabelPopwindow != null) {
            mPublishChooseLabelPopwindow.showAtLocation(mTvLabel, Gravity.BOTTOM, 0, 0);
            return;
        }
        mPublishChooseLabelPopwindow = new PublishChooseLabelPopwindow(getActivity());
        mPublishChooseLabelPopwindow.showAtLocation(mTvLabel, Gravity.BOTTOM, 0, 0);
        mPublishChooseLabelPopwindow.setmData(mLebalData, -1);
        mPublishChooseLabelPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                // Picking a label switches the category and reloads from page 1. mSearchText is
                // kept, so any active search still filters the new category.
                mCategory = mLebalData.get(position).getId();
                mTvLabel.setText(mLebalData.get(position).getName());
                mPage = 1;
                getCollegeList();
            }
        });
    }
}
