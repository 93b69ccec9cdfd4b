/*
 * Lists one course's chapters page by page and opens the video player on a chosen chapter, subject
 * to login and the stored auth_view value. initData reads the course id and the stored login
 * record. onCreateView hands auth_view to the adapter, loads page 1 at once and wires clicks,
 * refresh and load-more. A click either opens login, shows the hint popup, or requests storage
 * permission; the permission callback then starts the player with the whole loaded list. mPage and
 * hasnext are shared between the refresh callbacks and getchapterlist.
 */
package edu.fenmerel.cn.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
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
import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CatalogueAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CharpterListInfo;
import edu.fenmerel.cn.info.CourseDetailInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.activity.InvitePresentActivity;
import edu.fenmerel.cn.ui.activity.LoginActivity;
import edu.fenmerel.cn.ui.activity.MainActivity;
import edu.fenmerel.cn.ui.activity.VideoPlayerActivity;
import edu.fenmerel.cn.view.OpenHintPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 课程章节目录页面
 */
public class CatalogueFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRvContent;
    private CatalogueAdapter mCatalogueAdapter;
    private List<CharterItem> mData = new ArrayList<>();
    private int mPage = 1;
    private boolean hasnext;
    private long mCourseId;
    private CourseDetailInfo.CourseItem mCourse;
    /**
     * Index into mData of the last chapter clicked. It is stored before the permission request
     * because openGalleryFinally runs later and reads it.
     */
    private int mPosition;
    LoginInfo loginInfo;
    /**
     * Copied from the login record and left at 0 when no user is stored. Only the value 1 lets a
     * chapter whose free_seconds is 0 or less be opened.
     */
    private int auth_view;
    private SmartRefreshLayout refreshLayout;
    private ImageView mIvEmpty;
    private OpenHintPopwindow openHintPopwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalogue;
    }

    @Override
    protected void initData(Bundle bundle) {
        mCourseId = bundle.getLong("id");
        // unique() gives the single stored user row, or null when there is none; the click handler
        // uses that null to detect a logged-out user.
        loginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (loginInfo != null) {
            auth_view = loginInfo.getAuth_view();
        }
    }

    @Override
    protected void setHeader() {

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
    public void getData(String retcode) {

    }

    @Override
    protected void onCreateView() {
        mRvContent = mRootView.findViewById(R.id.rv_content);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mIvEmpty = mRootView.findViewById(R.id.iv_empty);
        mCatalogueAdapter = new CatalogueAdapter(mData);
        mRvContent.setAdapter(mCatalogueAdapter);
        mCatalogueAdapter.setAutoView(auth_view);
        getchapterlist();
        mCatalogueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (loginInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The checks run in order: no login opens LoginActivity first. Then, unless
                // auth_view is 1, a chapter with free_seconds of 0 or less shows the hint popup.
                // For example, auth_view 0 with free_seconds 120 still plays.
                if (auth_view != 1 && mData.get(position).getFree_seconds() <= 0) {
                    setSevenMember();
                    return;
                }
                mPosition = position;
                openGallery();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getchapterlist();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                if (hasnext) {
                    mPage++;
                    getchapterlist();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void openGallery() {
        // Both storage permissions are requested with code 1. EasyPermissions invokes the method
        // annotated with the same code once they are held, so the player is started there rather
        // than here.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no,
                1, perms);
    }

    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        // 跳转到视频播放页面
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The chapter's sort value, not its list index, is sent as "id".
        intent.putExtra("id", mData.get(mPosition).getSort());
        intent.putExtra("course_id", mCourseId);
        // Name and thumbnail fall back to empty strings when setCourse has not been called.
        intent.putExtra("course_name", mCourse != null ? mCourse.getName() : "");
        intent.putExtra("path_image", mCourse != null ? mCourse.getThumb() : "");
        // The cast works because mData is the ArrayList created at declaration and is only cleared
        // and refilled, never replaced.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mData);
        intent.putExtra("position", mPosition).putExtra("type", 3);
        startActivity(intent);

    }

    /**
     * Read only by openGalleryFinally, so it must be set before a chapter is opened for the name
     * and thumbnail to be filled.
     */
    public void setCourse(CourseDetailInfo.CourseItem course) {
        mCourse = course;
    }

    public void getchapterlist() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getchapterlist("getchapterlist", mCourseId, mPage), new BaseObserver<CharpterListInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(final CharpterListInfo data) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // A refused page is undone like a failure. For example, if page 2 returns a
                // non-zero retcode, mPage drops back to 1 and the existing rows stay, so the next
                // load-more retries page 2.
                if (data.getRetcode() != 0) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), data.getMessage());
                    return;
                }
                // Page 1 replaces the list; later pages append.
                if (mPage == 1) {
                    mData.clear();
                }
                hasnext = data.getData().isHasnext();
                mData.addAll(data.getData().getRetlist());
                mCatalogueAdapter.notifyDataSetChanged();
                // The empty image reflects the whole list, so it appears only when page 1 came
                // back empty.
                mIvEmpty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    private void setSevenMember() {
        // The popup is built once and then reused, so the click listener below is attached only
        // when it is first created.
        if (openHintPopwindow != null) {
            openHintPopwindow.showAtLocation(mRvContent, Gravity.CENTER, 0, 0);
            return;
        }
        openHintPopwindow = new OpenHintPopwindow(getActivity());
        openHintPopwindow.showAtLocation(mRvContent, Gravity.CENTER, 0, 0);
        openHintPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Type 1 opens MainActivity with type 1, and type 2 opens InvitePresentActivity;
                // any other value does nothing.
                if (type == 1) {
                    startActivity(new Intent(getActivity(), MainActivity.class).putExtra("type", 1));
                } else if (type == 2) {
                    startActivity(new Intent(getActivity(), InvitePresentActivity.class));
                }
            }
        });
    }
}
