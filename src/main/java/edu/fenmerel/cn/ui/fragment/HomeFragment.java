/*
 * Shows the app's home screen: a rotating banner, a horizontally scrolling grid of course
 * categories, recommended courses, trial lessons and the signed-in user's recent reading. On first
 * display four network requests are zipped so that the loading dialog and every section update
 * together. Pull-to-refresh goes through the presenter instead, and its callbacks refill the same
 * backing lists one section at a time. Lesson taps first ask for storage permissions and resume in
 * an annotated method once they are granted. The locally stored user row decides whether reading
 * history loads and whether protected actions send the user to login.
 */
package edu.fenmerel.cn.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseHttpZipRxObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ProgressLoadingDialog;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPFragment;
import com.zenbetec.base.view.CharterItem;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ExperienceAdapter;
import edu.fenmerel.cn.adapter.HomeTypeAdapter;
import edu.fenmerel.cn.adapter.HotClassAdapter;
import edu.fenmerel.cn.adapter.ReadingAdapter;
import edu.fenmerel.cn.contract.FirstPagerContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BannerInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.presenter.FirstPagerPresenter;
import edu.fenmerel.cn.ui.activity.ClassListActivity;
import edu.fenmerel.cn.ui.activity.ClassTypeDetailActivity;
import edu.fenmerel.cn.ui.activity.ExperienceActivity;
import edu.fenmerel.cn.ui.activity.HomeSearchActivity;
import edu.fenmerel.cn.ui.activity.LoginActivity;
import edu.fenmerel.cn.ui.activity.VideoPlayerActivity;
import edu.fenmerel.cn.ui.activity.WebviewActivity;
import edu.fenmerel.cn.utils.DESUtils;
import edu.fenmerel.cn.view.MyRectangleIndicator;

import io.reactivex.Observable;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own MVP view: createView returns this, so the presenter delivers results through the
 * get* callbacks near the end of the class.
 */
public class HomeFragment extends BaseMVPFragment<FirstPagerContract.FirstPagerView, FirstPagerContract.FirstPagerIPresenter> implements FirstPagerContract.FirstPagerView {
    private Banner banner;
    private GridView mRvType;
    private HorizontalScrollView horizontalScrollView;
    private HomeTypeAdapter mTypeAdapter;
    private HotClassAdapter mHotClassAdapter;
    private RecyclerView mRvExperience;
    private RecyclerView mRvHot;
    private RecyclerView mRvReading;
    private TextView mTvSearch;
    private TextView mTvMoreExperience;
    private SmartRefreshLayout refreshLayout;
    private ExperienceAdapter mExperienceAdapter;
    private ReadingAdapter mReadingAdapter;
    /**
     * Backing lists handed to the adapters and banner. They are only ever cleared and refilled,
     * never reassigned, because the adapters hold these exact list references.
     */
    private List<CourseTypeInfo> typeData = new ArrayList<>();
    private List<BannerInfo.BannerDetail> list_path = new ArrayList<>();
    private List<CourseTypeInfo> hotData = new ArrayList<>();
    private List<CharterItem> experienceData = new ArrayList<>();
    private List<CourseTypeInfo> readingData = new ArrayList<>();
    /**
     * Index of the tapped trial lesson. It is kept here because the permission-granted method
     * takes no arguments and must read the position from this field.
     */
    private int mExperiencePosition;
    /**
     * Local user record, or null when nobody is signed in. It is re-read in onResume, so a login
     * made on another screen takes effect on return.
     */
    private LoginInfo userInfo;
    private ImageView mIvSuperTest;
    private TextView mTvReading;
    private LinearLayout mHomeLayout;
    /**
     * Index of the tapped recent-reading entry, stored for openGalleryReadFinally for the same
     * reason as mExperiencePosition.
     */
    private int mReadPosition;


    public HomeFragment() {
    }

    @Override
    protected FirstPagerContract.FirstPagerView createView() {
        // Returning this makes the fragment the view that the presenter reports to.
        return this;
    }

    @Override
    protected FirstPagerContract.FirstPagerIPresenter createPresenter() {
        return new FirstPagerPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // unique() gives the stored user row, or null when the table is empty; null is treated
        // throughout as signed out.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }


    @Override
    public void showToast(String msg) {

    }

    @Override
    protected void setHeader() {
        // Sizes a placeholder view to the status bar height so the content starts below it; this
        // happens only on Lollipop and later.
        View view = mRootView.findViewById(R.id.status_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatusUtil.getStatusBarHeight(getActivity());
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreateView() {
        banner = mRootView.findViewById(R.id.banner);
        mRvType = mRootView.findViewById(R.id.gv_type);
        horizontalScrollView = mRootView.findViewById(R.id.scrollView);
        mRvExperience = mRootView.findViewById(R.id.rv_experience);
        mRvHot = mRootView.findViewById(R.id.rv_hot);
        mRvReading = mRootView.findViewById(R.id.rv_recent);
        mTvSearch = mRootView.findViewById(R.id.tv_search);
        mTvMoreExperience = mRootView.findViewById(R.id.tv_experience);
        mTvReading = mRootView.findViewById(R.id.tv_read);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mIvSuperTest = mRootView.findViewById(R.id.iv_super_test);
        mHomeLayout = mRootView.findViewById(R.id.ll_home);

        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // A transparent selector hides the grid's default press highlight.
        mRvType.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Reading history is requested only when a user row exists; otherwise its section title is
        // hidden.
        if (userInfo != null) {
            iPresenter.getreadhistory(getActivity());
        } else {
            mTvReading.setVisibility(View.GONE);
        }
        // Adapters are created over the still-empty shared lists; later responses fill the lists
        // and notify the adapters.
        mTypeAdapter = new HomeTypeAdapter(getActivity(), typeData);
        mRvType.setAdapter(mTypeAdapter);

        mReadingAdapter = new ReadingAdapter(readingData);
        mRvReading.setAdapter(mReadingAdapter);

        mRvExperience.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mExperienceAdapter = new ExperienceAdapter(R.layout.item_experience, experienceData, 1);
        mRvExperience.setAdapter(mExperienceAdapter);

        mHotClassAdapter = new HotClassAdapter(R.layout.item_home_hot, hotData, 1);
        mRvHot.setAdapter(mHotClassAdapter);

        // Listeners are attached only after every adapter exists, since setListen dereferences all
        // of them.
        setListen();

        // The initial load runs only on Lollipop and later, because getZipResponse is marked as
        // requiring that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getZipResponse();
        }
    }

    /**
     * Starts four requests on the IO scheduler and zips them, so the combiner runs only after the
     * banner, categories, recommendations and trial lessons have each produced a response. The
     * combiner hides the loading dialog, reveals the home layout and applies each response on its
     * own. A nonzero retcode toasts that response's message and leaves its section untouched. For
     * example, if categories returns retcode 5, the user sees its message, but the banner, hot and
     * trial sections still fill.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getZipResponse() {
        ProgressLoadingDialog.getInstance().show(getActivity());
        Observable<BannerInfo> sliders = NetApi.getObservableZip(RetrofitFactory.getInstance().API().getsliders("getsliders")
                .subscribeOn(Schedulers.io()));

        Map<String, String> params = new HashMap<>();
        params.put("action", "getcategories");
        Observable<ResponseListInfo<CourseTypeInfo>> categories = NetApi.getObservableZip(RetrofitFactory.getInstance().API().getcategories(params).
                subscribeOn(Schedulers.io()));

        Map<String, String> params1 = new HashMap<>();
        params1.put("action", "getrecommend");
        // Recommendations use the same categories endpoint; only the action parameter differs.
        Observable<ResponseListInfo<CourseTypeInfo>> recommend = NetApi.getObservableZip(RetrofitFactory.getInstance().API().getcategories(params1).
                subscribeOn(Schedulers.io()));

        Map<String, String> params3 = new HashMap<>();
        params3.put("action", "getexperience");
        // Fetches the first page of three trial lessons for the horizontal strip.
        params3.put("count", "3");
        params3.put("page", "1");
        Observable<ResponseListInfo<CharterItem>> experience = NetApi.getObservableZip(RetrofitFactory.getInstance().API().getexperience(params3)
                .subscribeOn(Schedulers.io()));

        Observable<Object> zip = Observable.zip(sliders, categories, recommend, experience, new Function4<BannerInfo, ResponseListInfo<CourseTypeInfo>, ResponseListInfo<CourseTypeInfo>, ResponseListInfo<CharterItem>, Object>() {
            @Override
            public Object apply(BannerInfo bannerInfo, ResponseListInfo<CourseTypeInfo> courseTypeInfoResponseListInfo, ResponseListInfo<CourseTypeInfo> courseTypeInfoResponseListInfo2, ResponseListInfo<CharterItem> charterItemResponseListInfo) throws Exception {
                ProgressLoadingDialog.getInstance().dismiss();
                mHomeLayout.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
                // Each of the four checks is independent, so one failed section does not stop the
                // others from updating.
                if (bannerInfo.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), bannerInfo.getMsg());
                } else {
                    setSliders(bannerInfo);
                }

                if (courseTypeInfoResponseListInfo.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), courseTypeInfoResponseListInfo.getMsg());
                } else {
                    setCategories(courseTypeInfoResponseListInfo.getData());
                }


                if (courseTypeInfoResponseListInfo2.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), courseTypeInfoResponseListInfo2.getMsg());
                } else {
                    hotData.clear();
                    hotData.addAll(courseTypeInfoResponseListInfo2.getData());
                    mHotClassAdapter.notifyDataSetChanged();
                }


                if (charterItemResponseListInfo.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), charterItemResponseListInfo.getMsg());
                } else {
                    experienceData.clear();
                    experienceData.addAll(charterItemResponseListInfo.getData());
                    mExperienceAdapter.notifyDataSetChanged();
                }

                return null;
            }
        });

        // Subscribing here is what starts the four requests. All UI work already happens in the
        // combiner, so onSuccess has nothing left to do.
        BaseHttpZipRxObserver.getInstance().httpZipObserver(zip, new BaseCallback() {
            @Override
            public void onSuccess(Object t) {

            }
        });
    }

    /**
     * Wires every tap target and runs once from onCreateView. The handlers read userInfo when
     * tapped, so a login made after the view was built is honoured.
     */
    private void setListen() {
        mExperienceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guests are sent to login instead of playback.
                if (userInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The position is stored before the permission request, because the method run
                // after the grant has no other way to learn it.
                mExperiencePosition = position;
                openGallery();
            }
        });

        mHotClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped recommendation's course id and thumbnail to the course list
                // screen.
                startActivity(new Intent(getActivity(), ClassListActivity.class).putExtra("id", hotData.get(position).getId()).putExtra("uri_image", hotData.get(position).getThumb()));
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeSearchActivity.class));
            }
        });
        mRvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes typeData directly, since the grid adapter shows that
                // same list.
                startActivity(new Intent(getActivity(), ClassTypeDetailActivity.class).putExtra("title", typeData.get(position).getName())
                        .putExtra("id", typeData.get(position).getId()));
            }
        });

        mReadingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A course flagged 0 for is_show only gets a toast, and its lesson is not opened.
                if (readingData.get(position).getCourse__is_show() == 0) {
                    ToastUtils.showShort(getActivity(), R.string.course_class_undercarriage);
                    return;
                }
                mReadPosition = position;
                openGalleryRead();
            }
        });
        mTvMoreExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExperienceActivity.class));
            }
        });
        mIvSuperTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                try {
                    // The session id is encrypted through DESUtils and formatted with the mobile
                    // number into the test_url string, which is opened as web view type 4. Any
                    // exception from encryption is caught and only logged, so the tap then does
                    // nothing.
                    startActivity(new Intent(getActivity(), WebviewActivity.class)
                            .putExtra("url", "https://prod.example/" + getString(R.string.test_url, DESUtils.encrypt(userInfo.getSessionid()), userInfo.getMobile()))
                            .putExtra("type", 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pull-to-refresh reloads through the presenter rather than the zip, and it does not
        // reload the banner. Each callback calls finishRefresh, so the spinner stops when the
        // first response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                iPresenter.getcategories(getActivity());
                iPresenter.getrecommend(getActivity());
                iPresenter.getexperience(getActivity());
                if (userInfo != null) {
                    iPresenter.getreadhistory(getActivity());
                } else {
                    // Repeats the guest check on every refresh, because userInfo may have become
                    // null since the view was built.
                    mTvReading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes all WebView cookies, clears the WebView cache and deletes files under the app's
     * app_webview directory. Lollipop and later remove cookies asynchronously without a callback,
     * while older releases create a CookieSyncManager and sync it. Any failure is logged and
     * swallowed.
     */
    public static void clearCache(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            new WebView(context).clearCache(true);
            // The parent of the cache directory is the app's data directory, where the app_webview
            // folder sits.
            File file = new File(context.getCacheDir().getParent()
                    + "/app_webview");
            // The current time is the cutoff, so only entries last modified before this call are
            // deleted.
            clearCacheFolder(file, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively deletes entries older than curTime and returns how many were removed. A
     * subdirectory's children go first, so the emptied directory itself can then be deleted, since
     * File.delete fails on a non-empty directory. For example, a folder holding two old files
     * gives 2 from the recursion plus 1 for the folder, 3 in all. A null or non-directory argument
     * returns 0.
     */
    private static int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Entries modified after the cutoff survive, and so does any directory still
                    // holding them.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 申请存储权限
     */
    private void openGallery() {
        // Request code 1 links this request to openGalleryFinally through its
        // @AfterPermissionGranted(1) annotation.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1, perms);
    }

    /**
     * 授权后打开体验课播放
     */
    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        // Reads mExperiencePosition set by the tap handler and passes the trial lesson object
        // itself to the player as type 1.
        startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("info", experienceData.get(mExperiencePosition)).putExtra("type", 1));
    }

    /**
     * 申请存储权限
     */
    private void openGalleryRead() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 2 links this request to openGalleryReadFinally, keeping it apart from the
        // trial-lesson request.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 2, perms);
    }

    /**
     * 授权后继续播放最近学习的课程
     */
    @AfterPermissionGranted(2)
    private void openGalleryReadFinally() {
        // Resumes the recent course at its chapter's sort number and passes the course id, name,
        // thumbnail and list position, with player type 4.
        startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("id", readingData.get(mReadPosition).getChapter().getChapter__sort())
                .putExtra("course_id", readingData.get(mReadPosition).getCourse_id()).putExtra("course_name", readingData.get(mReadPosition).getCourse__name()).putExtra("path_image", readingData.get(mReadPosition).getCourse__thumb())
                .putExtra("position", mReadPosition).putExtra("type", 4));
    }

    @Override
    public void getsliders(BannerInfo bannerInfo) {
        // Presenter callback for the banner; unlike the other callbacks, it does not finish the
        // refresh.
        if (bannerInfo.getRetcode() != 0) {
            ToastUtils.showShort(getActivity(), bannerInfo.getMsg());
            return;
        }
        setSliders(bannerInfo);
    }

    @Override
    public void getcategories(ResponseListInfo<CourseTypeInfo> responseListInfo) {
        // finishRefresh runs before the retcode check, so a failed response still stops the
        // spinner.
        refreshLayout.finishRefresh();
        if (responseListInfo.getRetcode() != 0) {
            ToastUtils.showShort(getActivity(), responseListInfo.getMsg());
            return;
        }
        setCategories(responseListInfo.getData());
    }

    @Override
    public void getrecommend(ResponseListInfo<CourseTypeInfo> responseListInfo) {
        refreshLayout.finishRefresh();
        if (responseListInfo.getRetcode() != 0) {
            ToastUtils.showShort(getActivity(), responseListInfo.getMsg());
            return;
        }
        // The list is cleared before the add, so a refresh replaces the recommendations instead of
        // appending duplicates.
        hotData.clear();
        hotData.addAll(responseListInfo.getData());
        mHotClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void getexperience(ResponseListInfo<CharterItem> responseListInfo) {
        refreshLayout.finishRefresh();
        if (responseListInfo.getRetcode() != 0) {
            ToastUtils.showShort(getActivity(), responseListInfo.getMsg());
            return;
        }
        experienceData.clear();
        experienceData.addAll(responseListInfo.getData());
        mExperienceAdapter.notifyDataSetChanged();
    }

    @Override
    public void getreadhistory(ResponseListInfo<CourseTypeInfo> responseListInfo) {
        refreshLayout.finishRefresh();
        if (responseListInfo.getRetcode() != 0) {
            ToastUtils.showShort(getActivity(), responseListInfo.getMsg());
            return;
        }
        // The recent-reading title shows only when history is non-empty; zero items hides it, and
        // one or more shows it.
        mTvReading.setVisibility(responseListInfo.getData().size() == 0 ? View.GONE : View.VISIBLE);
        readingData.clear();
        readingData.addAll(responseListInfo.getData());
        mReadingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user row on every resume, so signing in or out elsewhere changes how later
        // taps and refreshes behave.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources when the fragment is destroyed.
        banner.destroy();
    }

    /**
     * Copies the banner entries into list_path, which both the image adapter and the click handler
     * index by position. It then sets up rounded images, auto-looping and click routing, and
     * starts playback.
     */
    private void setSliders(BannerInfo bannerInfo) {
        list_path.clear();
        list_path.addAll(bannerInfo.getRetlist());
        banner.setAdapter(new BannerImageAdapter<BannerInfo.BannerDetail>(list_path) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerInfo.BannerDetail data, int position, int size) {
                // Glide loads each thumbnail with 8 px rounded corners and shows the empty-banner
                // image while loading and on error.
                Glide.with(getActivity()).load(data.getThumb()).apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).placeholder(R.mipmap.ic_empty_banner).error(R.mipmap.ic_empty_banner).into(holder.imageView);
            }
        }).addBannerLifecycleObserver(HomeFragment.this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(getActivity()))
                .isAutoLoop(true)
                .setBannerRound(8)
                .setIndicatorGravity(2)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        BannerInfo.BannerDetail bannerDetail = list_path.get(position);
                        //1:网页跳转(http),2:课程专题(id)
                        if (bannerDetail.getTypes() == 1 && bannerDetail.getUrl().startsWith("http")) {
                            startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("url", bannerDetail.getUrl()).putExtra("type", 3));
                        } else if (bannerDetail.getTypes() == 2) {
                            long id;
                            try {
                                // For type 2 the url field carries a numeric course topic id. A
                                // non-numeric value throws, is logged, and the tap is ignored.
                                id = Long.parseLong(bannerDetail.getUrl());
                                startActivity(new Intent(getActivity(), ClassListActivity.class).putExtra("id", id).putExtra("uri_image", bannerDetail.getThumb()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

        // Sets the rectangular indicator after start, replacing the circle indicator chained
        // above, with widths of 6 when idle and 16 when selected.
        banner.setIndicator(new MyRectangleIndicator(getActivity()));
        banner.setIndicatorNormalWidth(6);
        banner.setIndicatorSelectedWidth(16);
    }

    /**
     * Refills typeData and sizes the category grid so it lays out in one or two rows inside the
     * horizontal scroll view.
     */
    private void setCategories(List<CourseTypeInfo> responseListInfo) {
        typeData.clear();
        typeData.addAll(responseListInfo);
        int size = typeData.size();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Each cell is a quarter of the screen width, so four categories fill the visible width
        // and the rest scroll horizontally.
        int width = metric.widthPixels / 4;
        mRvType.setStretchMode(GridView.NO_STRETCH);
        mRvType.setNumColumns(typeData.size());
        // Rounds size / 2 upward to get the column count that fits all categories in two rows; for
        // example, 9 gives 5 and 8 gives 4.
        int iDispursal = size % 2 == 0 ? (size / 2) : (size / 2 + 1);
        // Up to seven categories sit in one row of size columns, and more are split into two rows.
        // On a 1080 px screen each cell is 270 px, so 6 categories give a 1620 px grid with 6
        // columns. Nine categories give 5 columns in a 1350 px grid, with rows of 5 and 4.
        if (size <= 7) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width * size, ViewGroup.LayoutParams.MATCH_PARENT);

            mRvType.setLayoutParams(params);
            mRvType.setColumnWidth(width);
            mRvType.setNumColumns(size);
        } else {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width * iDispursal, ViewGroup.LayoutParams.MATCH_PARENT);

            mRvType.setLayoutParams(params);
            mRvType.setColumnWidth(width);
            mRvType.setNumColumns(iDispursal);
        }
    }

}
