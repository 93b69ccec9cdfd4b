/*
 * Shows one category of invitation history, chosen by the "type" argument, in a paged
 * pull-to-refresh list with an empty-state view. Type 3 is shown through FeeCustomAdapter and
 * every other type through CustomAdapter, both holding mCustomData. getManager requests page mPage
 * for mType, and its observer clears or appends, notifies whichever adapter was created and
 * toggles ll_empty. Refresh resets mPage to 1, and load-more raises it only while the server
 * reports another page.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CustomAdapter;
import edu.fenmerel.cn.adapter.FeeCustomAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CustomManagerInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRvContent;
    /**
     * Sent with every request and used to choose the adapter. onCreateView creates only one of the
     * two adapter fields, so every mType == 3 branch has to match the choice made there.
     */
    private int mType;
    /**
     * Shared with whichever adapter is created, so list changes show after notifyDataSetChanged on
     * that adapter.
     */
    private List<CustomManagerInfo.CustomItem> mCustomData = new ArrayList<>();
    private int mPage = 1;
    private boolean hasnext;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout ll_empty;
    private CustomAdapter mAdapter;
    private FeeCustomAdapter mFeeAdapter;

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        // The presenter is created with this fragment as its view, but showToast and getData do
        // nothing here; list data arrives only through getManager.
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void getData(String data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is absent, which takes the CustomAdapter path and
        // sends type 0 to the server.
        mType = bundle.getInt("type");
    }

    @Override
    protected void onCreateView() {
        mRvContent = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        ll_empty = mRootView.findViewById(R.id.ll_empty);
        // Type 3 gets FeeCustomAdapter; every other value gets CustomAdapter, and both also
        // receive the type.
        if (mType == 3) {
            mFeeAdapter = new FeeCustomAdapter(mCustomData, mType);
            mRvContent.setAdapter(mFeeAdapter);
        } else {
            mAdapter = new CustomAdapter(mCustomData, mType);
            mRvContent.setAdapter(mAdapter);
        }

        // Initial load of page 1, made before the refresh and load-more listeners are attached.
        getManager();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getManager();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: with hasnext true after page 1, load-more requests page 2; a failure
                // steps mPage back to 1, so the next load-more asks for page 2 again.
                if (hasnext) {
                    mPage++;
                    getManager();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Requests page mPage of the "invitehistory" list for mType. Page 1 clears mCustomData before
     * adding, and later pages append to it.
     */
    public void getManager() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getManager("invitehistory", mPage, mType),
                new BaseObserver<CustomManagerInfo>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(CustomManagerInfo response) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        // Only retcode 0 changes the list; other codes roll back the page number
                        // and show the server's message.
                        if (response.getRetcode() == 0) {
                            if (mPage == 1) {
                                mCustomData.clear();
                            }
                            hasnext = response.getData().isHasnext();
                            mCustomData.addAll(response.getData().getRetlist());
                            // Notifies only the adapter that onCreateView created for this type.
                            if (mType == 3) {
                                mFeeAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty view tracks the whole accumulated list, so it appears only
                            // when page 1 came back empty and hides again once any page adds
                            // items.
                            ll_empty.setVisibility(mCustomData.size() == 0 ? View.VISIBLE : View.GONE);

                        } else {
                            if (mPage > 1) {
                                mPage--;
                            }
                            ToastUtils.showShort(getActivity(), response.getMsg());
                        }
                    }

                    // Failures close both indicators and step back the page so the failed page is
                    // requested again on the next load-more.
                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        if (mPage > 1) {
                            mPage--;
                        }
                        // Unlike the server-error branch, this shows the exception's own message.
                        ToastUtils.showShort(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });
    }

}
