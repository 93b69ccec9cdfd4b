/*
 * Shows a paged list of sub-classes for one category and passes the selected row index to the
 * adapter. A tapped row is reported to the listener set through setClickCollegeInterface. initData
 * reads the category and the initial index; onCreateView wires the list, loads page 1 at once and
 * connects refresh, load-more and clicks. getCollegeList shares mPage and hasnext with the refresh
 * callbacks and calls the API directly.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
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
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CollegeCatalogueAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.ClickCollegeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseListInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表页面
 */
public class CollegeCatalogueFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRecylerView;
    private CollegeCatalogueAdapter mAdapter;
    private List<CollegeDetailInfo> mData = new ArrayList<>();
    private int mPage = 1;
    private boolean hasnext;
    /**
     * Category id, read from the bundle key "type" and sent with every page request.
     */
    private long mCategory;
    /**
     * Selected row index. It comes first from the bundle key "position" and then from the latest
     * tap, and the adapter is kept in step through setPosition.
     */
    private int mPosition;
    private SmartRefreshLayout smartRefreshLayout;
    private ClickCollegeInterface collegeInterface;
    private ImageView mIvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalogue;
    }

    @Override
    protected void initData(Bundle bundle) {
        mCategory = bundle.getLong("type");
        mPosition = bundle.getInt("position");
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        // Both factory methods return null; requests here are made without a presenter.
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
    public void getData(String retcode) {

    }

    @Override
    protected void onCreateView() {
        mRecylerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mIvEmpty = mRootView.findViewById(R.id.iv_empty);
        mAdapter = new CollegeCatalogueAdapter(mData);
        mRecylerView.setAdapter(mAdapter);
        // The initial selection is handed to the adapter before any rows exist.
        mAdapter.setPosition(mPosition);
        getCollegeList();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getCollegeList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page only when the last successful page set hasnext.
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
                // A tap moves the selection and passes the item and its index to the listener,
                // which must be set before the first tap.
                mPosition = position;
                mAdapter.setPosition(position);
                collegeInterface.setType(mData.get(position), position);
            }
        });
    }

    /**
     * 获取课程列表
     */
    public void getCollegeList() {
        // Each request sends the current mPage and mCategory, and the last argument is always an
        // empty string.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getCollegeList("get_subclass_list", mPage, mCategory, ""), new BaseObserver<ReponseDataInfo<ReponseListInfo<CollegeDetailInfo>>>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(final ReponseDataInfo<ReponseListInfo<CollegeDetailInfo>> data) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A refused page shows the message and rolls mPage back. For example, a refused
                // page 4 leaves mPage at 3 and the rows unchanged; page 1 is never decremented.
                if (data.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), data.getMsg());
                    if (mPage > 1) {
                        mPage--;
                    }
                    return;
                }
                // Page 1 replaces the rows; later pages append to them.
                if (mPage == 1) {
                    mData.clear();
                }
                hasnext = data.getData().isHasnext();
                mData.addAll(data.getData().getRetlist());
                mAdapter.notifyDataSetChanged();
                // The empty image shows only when no rows are held after a successful response.
                mIvEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // On failure mPage is rolled back, so a failed load-more page is requested again
                // the next time.
                if (mPage > 1) {
                    mPage--;
                }
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    public void setClickCollegeInterface(ClickCollegeInterface collegeInterface) {
        this.collegeInterface = collegeInterface;
    }
}
