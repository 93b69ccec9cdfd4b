/*
 * Shows a paged list of live plans, filtered by one of four tabs, and sends each tapped plan into
 * one of three flows. setContentView connects the tabs, pull-to-refresh and load-more to
 * getLiveList. These handlers share mTypes, mPage and hasnext with getLiveList, which replaces or
 * appends rows in mData, the list the adapter reads. A tap either fetches end-of-live counts for a
 * summary dialog, opens PushLiveDetailActivity, or runs getLiveDetail, then getUsering, then
 * TUIKit.login before opening LiveRoomAnchorActivity. That chain must stay in order because the
 * room needs both the detail and a completed login. New plans are created through a popup, and a
 * RESULT_OK return reloads page 1.
 */
package edu.fenmerel.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.CommonLoadingDialog;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.LivePlanAdapter;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LiveDetailInfo;
import edu.fenmerel.cn.info.LiveListInfo;
import edu.fenmerel.cn.info.LiveOverDataInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.view.MyFinishDetailDialog;
import edu.fenmerel.cn.view.PlanLivePopWindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * createPresenter and createView return null, so every request is made directly from this activity
 * through NetApi.toSubscribe.
 */
public class LiveListActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * Created on the first tap of the create button and reused after that, so its
     * ClickTypeInterface is set only once.
     */
    private PlanLivePopWindow planLivePopWindow;

    private ImageView mIvEmpty;
    /**
     * Backing list for LivePlanAdapter. It is changed in place with clear and addAll and then
     * followed by notifyDataSetChanged. The item click handler reads it by adapter position, so it
     * must stay in step with what is shown.
     */
    private List<LiveListInfo.LiveItem> mData = new ArrayList<>();
    private LivePlanAdapter mLiveAdapter;
    private RecyclerView mRvContent;
    private TextView mTvCreatePlan;
    private TextView mTvAll;
    /**
     * Current filter tab: 0 for tv_all, 1 for tv_wait_live, 2 for tv_underway and 3 for
     * tv_complete. At 0 the "types" parameter is left out of the request. It is also passed as
     * "process" to PushLiveDetailActivity.
     */
    private int mTypes;
    private TextView mTvUnderway;
    private TextView mTvWaitLive;
    private TextView mTvComplete;
    private RefreshLayout refreshLayout;
    /**
     * Page number, starting at 1, that getLiveList reads when it builds its request. Load-more
     * raises it before the call, and a failed call lowers it again.
     */
    private int mPage = 1;
    /**
     * Taken from the last successful list response. It stays false until the first success, so
     * load-more does nothing before then except stop its indicator.
     */
    private boolean hasnext;

    /**
     * Both create screens use this request code, so onActivityResult reloads after either one.
     */
    private static final int IS_CREATE_LIVE = 1001;

    @Override
    protected void initData() {

    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_list;
    }

    @Override
    protected IView createView() {
        return null;
    }

    /**
     * Looks up the views, connects the listeners and only then calls getLiveList. The response
     * callback uses refreshLayout, mLiveAdapter and mIvEmpty, so all of them must exist first.
     */
    @Override
    protected void setContentView() {
        mIvEmpty = findViewById(R.id.iv_empty);
        mRvContent = findViewById(R.id.rv_content);
        mTvCreatePlan = findViewById(R.id.tv_create_plan);
        mTvAll = findViewById(R.id.tv_all);
        mTvUnderway = findViewById(R.id.tv_underway);
        mTvWaitLive = findViewById(R.id.tv_wait_live);
        mTvComplete = findViewById(R.id.tv_complete);
        refreshLayout = findViewById(R.id.refreshLayout);
        mTvCreatePlan.setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        mTvUnderway.setOnClickListener(this);
        mTvWaitLive.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mLiveAdapter = new LivePlanAdapter(mData);
        mRvContent.setAdapter(mLiveAdapter);
        // The starting selection matches the default mTypes of 0, which is the tv_all tab.
        mTvAll.setSelected(true);
        mTvUnderway.setSelected(false);
        mTvWaitLive.setSelected(false);
        mTvComplete.setSelected(false);
        mLiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The branch order decides the flow. Status 3 is checked first, whatever
                // live_types holds. Next, live_types 0 with status 2 or 4 goes to the anchor-room
                // chain. Everything else opens PushLiveDetailActivity. For example, live_types 1
                // with status 2 falls through to the last branch.
                if (mData.get(position).getStatus() == 3) {
                    getLiveData(mData.get(position).getId());
                } else if (mData.get(position).getLive_types() == 0 && (mData.get(position).getStatus() == 2 || mData.get(position).getStatus() == 4)) {
                    getLiveDetail(mData.get(position));
                } else {
                    startActivity(new Intent(LiveListActivity.this, PushLiveDetailActivity.class)
                            .putExtra("id", mData.get(position).getId())
                            .putExtra("type", mData.get(position).getLive_types())
                            .putExtra("process", mTypes));
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccees clear mData before adding, so refreshed rows
                // replace the old ones instead of being added to them.
                mPage = 1;
                getLiveList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // When there is no next page, no request is sent and mPage stays as it is; only
                // the indicator is stopped.
                if (hasnext) {
                    // Raised before the call because getLiveList reads mPage when it builds the
                    // parameter map.
                    mPage++;
                    getLiveList();
                } else {
                    refreshLayout.finishLoadmore();
                }

            }
        });
        getLiveList();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_plan:
                setPlanLivePopWindow();
                break;
            case R.id.tv_all:
                // Tapping the tab that is already selected returns without reloading. Each tab
                // case resets mPage to 1 so the first page of the new filter replaces the current
                // rows.
                if (mTypes == 0) {
                    return;
                }
                mPage = 1;
                mTypes = 0;
                mTvAll.setSelected(true);
                mTvUnderway.setSelected(false);
                mTvWaitLive.setSelected(false);
                mTvComplete.setSelected(false);
                getLiveList();
                break;
            case R.id.tv_underway:
                if (mTypes == 2) {
                    return;
                }
                mPage = 1;
                mTypes = 2;
                mTvAll.setSelected(false);
                mTvUnderway.setSelected(true);
                mTvWaitLive.setSelected(false);
                mTvComplete.setSelected(false);
                getLiveList();
                break;
            case R.id.tv_wait_live:
                if (mTypes == 1) {
                    return;
                }
                mPage = 1;
                mTypes = 1;
                mTvAll.setSelected(false);
                mTvUnderway.setSelected(false);
                mTvWaitLive.setSelected(true);
                mTvComplete.setSelected(false);
                getLiveList();
                break;
            case R.id.tv_complete:
                if (mTypes == 3) {
                    return;
                }
                mPage = 1;
                mTypes = 3;
                mTvAll.setSelected(false);
                mTvUnderway.setSelected(false);
                mTvWaitLive.setSelected(false);
                mTvComplete.setSelected(true);
                getLiveList();
                break;
        }
    }

    /**
     * Shows the popup at the bottom, anchored to the create button. Type 1 opens
     * CreateVideoLiveActivity and type 2 opens CreatePushLiveActivity; any other type does
     * nothing.
     */
    private void setPlanLivePopWindow() {
        if (planLivePopWindow != null) {
            planLivePopWindow.showAtLocation(mTvCreatePlan, Gravity.BOTTOM, 0, 0);
        } else {
            planLivePopWindow = new PlanLivePopWindow(this);
            planLivePopWindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    if (type == 1) {
                        startActivityForResult(new Intent(LiveListActivity.this, CreateVideoLiveActivity.class), IS_CREATE_LIVE);
                    } else if (type == 2) {
                        startActivityForResult(new Intent(LiveListActivity.this, CreatePushLiveActivity.class), IS_CREATE_LIVE);
                    }
                }
            });
            planLivePopWindow.showAtLocation(mTvCreatePlan, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Builds the form map from the current state. For example, mTypes 2 and mPage 3 give
     * action=live_list, types=2 and page=3, while mTypes 0 and mPage 1 give only action and
     * page=1. Page 1 replaces the rows and any later page appends to them.
     */
    private void getLiveList() {
        Map map = new HashMap();
        map.put("action", "live_list");
        if (mTypes != 0) {
            map.put("types", mTypes + "");
        }
        map.put("page", mPage + "");
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getLiveList(map), new BaseObserver<ReponseDataInfo<LiveListInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<LiveListInfo> info) throws Exception {
                // Both indicators are stopped before the retcode check, so an error response still
                // ends the spinner. onFailure stops them as well.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // On an error retcode the page is stepped back so the next load-more asks for the
                // same page again. For example, a failed page 3 sets mPage to 2, and the next
                // load-more requests page 3. At page 1 there is nothing to step back, and the
                // existing rows stay.
                if (info.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(LiveListActivity.this, info.getMsg());
                    return;
                }
                // The list is cleared only at page 1 and only after a successful response, so a
                // failed refresh keeps the old rows on screen.
                if (mPage == 1)
                    mData.clear();
                hasnext = info.getData().isHasnext();
                mData.addAll(info.getData().getRetlist());
                mLiveAdapter.notifyDataSetChanged();
                // The empty image depends on the whole accumulated list, not on this page alone.
                mIvEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Same page rollback as an error retcode, but the toast shows the exception
                // message instead of the server message.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtils.showShort(LiveListActivity.this, e.getMessage());
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * Reads the stored LoginInfo row through unique() for the avatar. Both counts are turned into
     * decimal strings with %d under Locale.CHINA. setCancelable(false) stops the back key and
     * outside touches from closing the dialog.
     */
    protected void showPublishFinishDetailsDialog(int pv, int uv) {
        LoginInfo unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        MyFinishDetailDialog dialog = new MyFinishDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putString("total_audience_count", String.format(Locale.CHINA, "%d", pv));
        bundle.putString("current_audience_count", String.format(Locale.CHINA, "%d", uv));
        bundle.putString("anther_avatar", unique.getAvatar());
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        if (dialog.isAdded()) {
            dialog.dismiss();
        } else {
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Fetches pv and uv for the plan id and passes them to showPublishFinishDetailsDialog. A
     * non-zero retcode shows the server message and no dialog.
     */
    private void getLiveData(long id) {
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getLiveData("get_live_data", id), new BaseObserver<ReponseDataInfo<LiveOverDataInfo>>(LiveListActivity.this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<LiveOverDataInfo> info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(LiveListActivity.this, info.getMsg());
                    return;
                }
                showPublishFinishDetailsDialog(info.getData().getPv(), info.getData().getUv());
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * Opens the loading dialog. It is dismissed when the detail request fails or returns an error
     * retcode, or in getUsering once the usersig request ends.
     */
    private void getLiveDetail(LiveListInfo.LiveItem item) {
        CommonLoadingDialog.getInstance().show(this);
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getLiveDetail("get_live", item.getId()),
                new BaseObserver<ReponseDataInfo<LiveDetailInfo>>(LiveListActivity.this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<LiveDetailInfo> info) throws Exception {
                        if (info.getRetcode() != 0) {
                            ToastUtils.showShort(LiveListActivity.this, info.getMsg());
                            CommonLoadingDialog.getInstance().dismiss();
                            return;
                        }
                        // Passes the list item's status rather than a value from the detail; it
                        // becomes the "process" extra of the anchor room.
                        getUsering(info.getData(), item.getStatus());
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        CommonLoadingDialog.getInstance().dismiss();
                        ToastUtils.showShort(LiveListActivity.this, e.getMessage());
                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });
    }

    /**
     * Requests the usersig string and then logs into TUIKit with the stored user's id as a string
     * plus that sig. The anchor room opens only when login succeeds. The loading dialog is closed
     * before login starts, so login runs with no loading indicator.
     */
    private void getUsering(LiveDetailInfo liveDetailInfo, int status) {
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getUsersig("get_usersig"),
                new BaseObserver<ReponseDataInfo<String>>(LiveListActivity.this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                        if (info.getRetcode() != 0) {
                            ToastUtils.showShort(LiveListActivity.this, info.getMsg());
                            CommonLoadingDialog.getInstance().dismiss();
                            return;
                        }
                        CommonLoadingDialog.getInstance().dismiss();
                        LoginInfo unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                        TUIKit.login("" + unique.getId(), info.getData(), new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                startActivity(new Intent(LiveListActivity.this, LiveRoomAnchorActivity.class)
                                        .putExtra("info", liveDetailInfo.getLive_info())
                                        .putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) liveDetailInfo.getGoods_sku())
                                        .putExtra("process", status));
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }

                        });
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        CommonLoadingDialog.getInstance().dismiss();
                        ToastUtils.showShort(LiveListActivity.this, e.getMessage());
                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1, so the new plan shows and no rows are doubled.
        if (resultCode == Activity.RESULT_OK && requestCode == IS_CREATE_LIVE) {
            mPage = 1;
            getLiveList();
        }
    }
}
