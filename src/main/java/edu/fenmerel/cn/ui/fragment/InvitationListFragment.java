/*
 * Shows the paged invitation history from the "invitehistory" request for a type taken from the
 * arguments, and reveals an invite button that opens InvitePresentActivity. The fragment registers
 * itself as a HomeView with a HomePresenter, but its HomeView callbacks are empty and the list is
 * loaded directly through RetrofitFactory. Paging follows mPage and hasnext: refresh resets the
 * page to 1, load-more advances it only while hasnext is true, and any failure rolls it back. Here
 * the response type carries hasnext and the list at its top level. Failures also show the
 * exception message as a toast.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import edu.fenmerel.cn.adapter.InvitationAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.InviteHistoryInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.activity.InvitePresentActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InvitationListFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRecylerView;
    private InvitationAdapter mAdapter;
    private LinearLayout mEmptyLayout;
    /**
     * The adapter is built on this same list, so rows are added or cleared in place.
     */
    private List<InviteHistoryInfo> mContentData = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page of the latest request, reduced again when that request fails.
     */
    private int mPage = 1;
    private boolean hasnext ;
    private  int  mType;
    private TextView mTvInvite;


    @Override
    protected void initData(Bundle bundle) {
        // There is no factory here, so whoever creates the fragment must put "type" in the
        // arguments; when the key is absent, Bundle.getInt yields 0.
        mType = bundle.getInt("type");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }
    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onCreateView() {
        mRecylerView = mRootView.findViewById(R.id.rv_content);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mTvInvite = mRootView.findViewById(R.id.tv_invite);
        // The button sits in the shared item_recylerview layout; this fragment is the one that
        // makes it visible.
        mTvInvite.setVisibility(View.VISIBLE);
        mAdapter = new InvitationAdapter(mContentData);
        mRecylerView.setAdapter(mAdapter);
        // The first page is requested with mPage 1 before the refresh listeners are attached.
        invitehistory();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage =1 ;
                invitehistory();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // With hasnext false the indicator is closed and no request is sent, so mPage is
                // left unchanged.
                if (hasnext){
                    mPage+=1;
                    invitehistory();
                }else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mTvInvite.setOnClickListener(v->{
            startActivity(new Intent(getActivity(), InvitePresentActivity.class));
        });
    }
    public void invitehistory(){
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().invitehistory("invitehistory",mPage,mType), new BaseObserver<ResponseListInfo<InviteHistoryInfo>>(getActivity(),false,false,false) {
            @Override
            protected void onSuccees(ResponseListInfo<InviteHistoryInfo> info) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // On a non-zero retcode the server message is shown and the page increment is
                // undone, leaving the list as it was.
                if (info.getRetcode()!=0){
                    if (mPage > 1){
                        mPage -= 1;
                    }
                    ToastUtils.showShort(getActivity(),info.getMsg());
                    return;
                }
                // Page 1 replaces the rows; later pages append to them.
                if (mPage == 1){
                    mContentData.clear();
                }
                // Unlike the other list fragments, ResponseListInfo exposes hasnext and the rows
                // directly rather than under a nested data object.
                hasnext = info.isHasnext();
                mContentData.addAll(info.getData());
                mAdapter.notifyDataSetChanged();

                // The empty view depends on the total row count; e.g. an empty page 2 after a full
                // page 1 keeps it hidden.
                mEmptyLayout.setVisibility(mContentData.size()==0? View.VISIBLE: View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Rolls back a failed load-more so the next pull-up asks for the same page again.
                if (mPage > 1){
                    mPage -= 1;
                }
                ToastUtils.showShort(getActivity(), e.getMessage());
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * HomeView callbacks are left empty, so nothing the presenter delivers reaches this screen.
     */
    @Override
    public void getData(String str) {

    }

    @Override
    public void showToast(String content) {

    }

    @Override
    protected void setHeader() {

    }
}
