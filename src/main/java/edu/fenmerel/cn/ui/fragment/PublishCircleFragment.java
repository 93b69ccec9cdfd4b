/*
 * Shows a paged list of posts for one category, loading each page through getFriendCircleList with
 * the current mPage, mCategory and mSearchText and appending the results to mData, which the
 * adapter renders. Pull-to-refresh, the label popup and setSearchData all restart at page 1;
 * load-more advances the page only while the server reported hasnext, and a failed or rejected
 * request rolls the page back. Each row's download button copies its text and saves its images or
 * video to the album. Its share button copies the text and hands the text, pictures or video to
 * ShareUtils.shareByWebchat with target 0 or 1. Scrolling drives ScrollCalculatorHelper to pick
 * which video plays, and GSYVideoManager follows the fragment's resume, view-destroy and destroy
 * events.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.imsdk.base.ThreadUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.DownloadListener;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.PublishCircleAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.ScrollCalculatorHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CollegeTypeInfo;
import edu.fenmerel.cn.info.FriendCircleListInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.update.DownloadUtil;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.utils.VideoUtils;
import edu.fenmerel.cn.view.PublishChooseLabelPopwindow;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds no presenter or view of its own; the list request is issued directly through NetApi and
 * RetrofitFactory, and the presenter-facing callbacks below are left empty.
 */
public class PublishCircleFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Rows currently shown, in server order across all loaded pages; handed to the adapter once in
     * onCreateView, and every change to it is followed by notifyDataSetChanged.
     */
    private List<FriendCircleListInfo.FriendCircleItem> mData = new ArrayList<>();
    private PublishCircleAdapter mAdapter;
    /**
     * One-based page number of the most recent request; a failure moves it back one step so the
     * same page is asked for again.
     */
    private int mPage = 1;
    private LinearLayoutManager linearLayoutManager;
    private ScrollCalculatorHelper scrollCalculatorHelper;
    /**
     * Last hasnext flag from the server; load-more only requests another page while it is true.
     */
    private boolean hasnext;
    private LinearLayout mEmptyLayout;
    private TextView mTvLabel;
    /**
     * Labels offered in the label popup, taken from the "list" argument; never null after
     * initData.
     */
    private List<CollegeTypeInfo> mLebalData;
    /**
     * Category id sent with every list request; starts as the "id" argument and is replaced when a
     * label is picked.
     */
    private long mCategory;
    /**
     * Created on the first label tap and reused afterwards, so its click listener is set only
     * once.
     */
    private PublishChooseLabelPopwindow mPublishChooseLabelPopwindow;
    private static final int IS_PLAY_VIDEO = 1001;
    private ClipboardManager cm;
    /**
     * Created lazily on the first share tap and reused for every later row.
     */
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    private ShareUtils mShareManager;
    /**
     * Search text sent with list requests; null until setSearchData is called, and kept across
     * refreshes and label changes.
     */
    private String mSearchText;

    /**
     * Packs the category id and its sub-labels into the arguments so that initData can read them
     * back after the fragment is recreated.
     */
    public static PublishCircleFragment newInstance(int position, CollegeTypeInfo info) {

        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putLong("id", info.getId());
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) info.getP_result());

        PublishCircleFragment fragment = new PublishCircleFragment();
        fragment.setArguments(args);
        return fragment;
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
    public void getData(String data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lebal_recylerview;
    }

    @Override
    protected void setHeader() {

    }

    /**
     * Reads the category id and label list from the arguments; an absent list becomes an empty one
     * so that setChooseLabel can test its size without a null check.
     */
    @Override
    protected void initData(Bundle bundle) {

        mCategory = bundle.getLong("id");
        mLebalData = bundle.getParcelableArrayList("list");
        if (mLebalData == null) {
            mLebalData = new ArrayList<>();
        }

    }

    /**
     * Binds the views, attaches the adapter to mData, requests page 1, then wires refresh,
     * load-more, scroll and click listeners; mData must be the same list passed to the adapter
     * because getFriendCircleList only mutates it and calls notifyDataSetChanged.
     */
    @Override
    protected void onCreateView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
        mTvLabel = mRootView.findViewById(R.id.tv_choose_label);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        //小视频播放
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, AppUtils.getDisPlay(getActivity()).y / 2 - DensityUtil.dp2px(180), AppUtils.getDisPlay(getActivity()).y / 2 + DensityUtil.dp2px(180));
        mShareManager = ShareUtils.getInstance(getActivity());
        mAdapter = new PublishCircleAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        // First request uses mPage 1, the category from the arguments and a null search text.
        getFriendCircleList();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the success handler clear mData before adding, so a
                // refresh replaces the rows instead of appending duplicates.
                mPage = 1;
                getFriendCircleList();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When the last response said there is no next page, the footer is closed at once
                // so the load-more spinner does not hang.
                if (hasnext) {
                    mPage += 1;
                    getFriendCircleList();
                } else {
                    refreshlayout.finishLoadmore();
                }
            }
        });

        // The helper built above watches the player view with id video_player inside a band
        // centred on the screen: with a 1920px display and 180dp equal to 540px, the band runs
        // from 960 − 540 = 420 to 960 + 540 = 1500.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The range passed on is last minus first, so positions 2 to 4 on screen give 2,
                // not the three rows actually visible.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.e("有几个item", firstVisibleItem + "    " + lastVisibleItem);

                scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
            }
        });

        // The share button of a row opens the bottom share popup for that row's position.
        mAdapter.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                showShareButtomPopwindow(position);
            }
        });
        //标签
        mTvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseLabel();
            }
        });

        // Download button handler: what is saved depends on which fields of the row are filled,
        // checked in this order: neither images nor video, then images, then video.
        mAdapter.setClickDownLoadTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                FriendCircleListInfo.FriendCircleItem item = mData.get(position);

                // Text-only row: the content is copied to the clipboard and nothing is downloaded;
                // an empty content does nothing at all.
                if (TextUtils.isEmpty(item.getImgs()) && TextUtils.isEmpty(item.getVideo())) {
                    if (!TextUtils.isEmpty(item.getContent())) {
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);
                    }
                } else if (!TextUtils.isEmpty(item.getImgs())) {
                    if (!TextUtils.isEmpty(item.getContent())) {
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);
                    }
                    ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                    List<String> download = Arrays.asList(item.getImgs().split(","));
                    downloadImags(item.getContent(), download, 0, false);
                } else if (!TextUtils.isEmpty(item.getVideo())) {
                    if (!TextUtils.isEmpty(item.getContent())) {
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);
                    }
                    ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                    downloadVideo(item, 0, false);
                }
            }
        });
    }

    /**
     * Reused popup: setClick is called again on every tap because the listener captures this
     * call's position; without it the popup would keep acting on the first row tapped.
     */
    private void showShareButtomPopwindow(int position) {

        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int position1) {

                    // Choice 1 uses share target 0 and choice 2 uses target 1; in both cases the
                    // content is copied to the clipboard before anything is shared.
                    if (position1 == 1) {
                        FriendCircleListInfo.FriendCircleItem item = mData.get(position);
                        //点击复制
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);

                        if (TextUtils.isEmpty(item.getImgs()) && TextUtils.isEmpty(item.getVideo())) {
                            //分享文字
                            ShareUtils.ShareContentText shareContentText = (ShareUtils.ShareContentText) mShareManager.getShareContentText(item.getContent());
                            mShareManager.shareByWebchat(shareContentText, 0);
                            //分享图片
                        } else if (!TextUtils.isEmpty(item.getImgs())) {
                            List<String> download = Arrays.asList(item.getImgs().split(","));
                            // A single URL is loaded as a bitmap with Glide and shared as one
                            // picture without saving it; note that "a.jpg," also splits to one
                            // element, because split drops trailing empty strings.
                            if (download.size() == 1) {
                                Glide.with(getActivity())
                                        .asBitmap()
                                        .load(download.get(0))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                ShareUtils.ShareContentPicture shareContentPicture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bitmap);
                                                mShareManager.shareByWebchat(shareContentPicture, 0);
                                            }
                                        });
                            } else if (download.size() > 1) {//多图分享
                                // Several images are first downloaded to files, then shared
                                // together once all downloads have arrived.
                                downloadImags(item.getContent(), download, 0, true);
                            }
                            //分享视频
                        } else if (!TextUtils.isEmpty(item.getVideo())) {
                            // Video is downloaded and saved to the album first, since sharing for
                            // target 0 needs a local file path.
                            downloadVideo(item, 0, true);
                        }
                        //分享朋友圈
                    } else if (position1 == 2) {
                        FriendCircleListInfo.FriendCircleItem item = mData.get(position);
                        //点击复制
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);
                        if (TextUtils.isEmpty(item.getImgs()) && TextUtils.isEmpty(item.getVideo())) {
                            //分享文字
                            ShareUtils.ShareContentText shareContentText = (ShareUtils.ShareContentText) mShareManager.getShareContentText(item.getContent());
                            mShareManager.shareByWebchat(shareContentText, 1);
                            //分享图片
                        } else if (!TextUtils.isEmpty(item.getImgs())) {
                            List<String> download = Arrays.asList(item.getImgs().split(","));
                            if (download.size() == 1) {
                                Glide.with(getActivity())
                                        .asBitmap()
                                        .load(download.get(0))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                ShareUtils.ShareContentPicture shareContentPicture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bitmap);
                                                mShareManager.shareByWebchat(shareContentPicture, 1);
                                            }
                                        });
                            } else if (download.size() > 1) {//多图分享
                                // With target 1, downloadImags does not build a picture list after
                                // the downloads finish; it calls AppUtils.getWechatApi instead.
                                downloadImags(item.getContent(), download, 1, true);
                            }
                            //分享视频
                        } else if (!TextUtils.isEmpty(item.getVideo())) {
                            downloadVideo(item, 1, true);
                        }
                    }
                }
            });
            shareClassButtomPopwindow.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);

        } else {
            // First tap: the popup is created, its bill option hidden, shown, and its click
            // listener set; later taps take the branch above.
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(getActivity());

            shareClassButtomPopwindow.setBillVisible(false);
            shareClassButtomPopwindow.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int position1) {

                    if (position1 == 1) {
                        FriendCircleListInfo.FriendCircleItem item = mData.get(position);
                        //点击复制
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);

                        if (TextUtils.isEmpty(item.getImgs()) && TextUtils.isEmpty(item.getVideo())) {
                            //分享文字
                            ShareUtils.ShareContentText shareContentText = (ShareUtils.ShareContentText) mShareManager.getShareContentText(item.getContent());
                            mShareManager.shareByWebchat(shareContentText, 0);
                            //分享图片
                        } else if (!TextUtils.isEmpty(item.getImgs())) {
                            List<String> download = Arrays.asList(item.getImgs().split(","));
                            if (download.size() == 1) {
                                Glide.with(getActivity())
                                        .asBitmap()
                                        .load(download.get(0))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                ShareUtils.ShareContentPicture shareContentPicture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bitmap);
                                                mShareManager.shareByWebchat(shareContentPicture, 0);
                                            }
                                        });
                            } else if (download.size() > 1) {//多图分享
                                ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                                downloadImags(item.getContent(), download, 0, true);
                            }
                            //分享视频
                        } else if (!TextUtils.isEmpty(item.getVideo())) {
                            ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                            downloadVideo(item, 0, true);
                        }
                        //分享朋友圈
                    } else if (position1 == 2) {
                        FriendCircleListInfo.FriendCircleItem item = mData.get(position);
                        //点击复制
                        cm.setText(item.getContent());
                        ToastUtils.showShort(getActivity(), R.string.copy_text_to_local);
                        if (TextUtils.isEmpty(item.getImgs()) && TextUtils.isEmpty(item.getVideo())) {
                            //分享文字
                            ShareUtils.ShareContentText shareContentText = (ShareUtils.ShareContentText) mShareManager.getShareContentText(item.getContent());
                            mShareManager.shareByWebchat(shareContentText, 1);
                            //分享图片
                        } else if (!TextUtils.isEmpty(item.getImgs())) {
                            List<String> download = Arrays.asList(item.getImgs().split(","));
                            if (download.size() == 1) {
                                Glide.with(getActivity())
                                        .asBitmap()
                                        .load(download.get(0))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                ShareUtils.ShareContentPicture shareContentPicture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bitmap);
                                                mShareManager.shareByWebchat(shareContentPicture, 1);
                                            }
                                        });
                            } else if (download.size() > 1) {//多图分享
                                ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                                downloadImags(item.getContent(), download, 1, true);
                            }
                            //分享视频
                        } else if (!TextUtils.isEmpty(item.getVideo())) {
                            ToastUtils.showShort(getActivity(), R.string.downloading_see_in_album);
                            downloadVideo(item, 1, true);
                        }
                    }

                }
            });
        }
    }

    /**
     * Opens the label picker for this category; with no labels it only shows a toast.
     */
    private void setChooseLabel() {

        if (mLebalData.size() == 0) {
            ToastUtils.showShort(getActivity(), R.string.no_tablayout_no_lebal);
            return;
        }
        if (mPublishChooseLabelPopwindow != null) {
            mPublishChooseLabelPopwindow.showAtLocation(mTvLabel, Gravity.BOTTOM, 0, 0);
        } else {
            mPublishChooseLabelPopwindow = new PublishChooseLabelPopwindow(getActivity());
            mPublishChooseLabelPopwindow.showAtLocation(mTvLabel, Gravity.BOTTOM, 0, 0);
            // Passes -1 together with the labels when the popup is first built; the list is not
            // set again on later opens.
            mPublishChooseLabelPopwindow.setmData(mLebalData, -1);
            mPublishChooseLabelPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int position) {

                    // Picking a label switches the category, shows its name, and reloads from page
                    // 1 while keeping the current search text.
                    mCategory = mLebalData.get(position).getId();
                    mTvLabel.setText(mLebalData.get(position).getName());
                    mPage = 1;
                    getFriendCircleList();
                }
            });
        }


    }

    /**
     * Adds the fullscreen window flag in landscape and clears it in portrait, using the
     * configuration already in the resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        int orientation_portrait = getResources().getConfiguration().orientation;
        if (orientation_portrait == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation_portrait == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    //下载视频
    private void downloadVideo(FriendCircleListInfo.FriendCircleItem item, int type, boolean isShare) {

        new DownloadUtil().downloadVideo(item.getVideo(), new DownloadListener() {
            @Override
            public void onSuccess(File file) {
                // Work is moved to the UI thread before touching the activity, toasts and share
                // calls.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoUtils.saveVideoToSystemAlbum(file.getAbsolutePath(), getActivity());
                        ToastUtils.showImageShort(getActivity(), R.mipmap.ic_yellow_right, R.string.protect_to_album);
                        if (isShare) {
                            if (type == 0) {
                                ShareUtils.ShareContentVideo shareContentVideo = (ShareUtils.ShareContentVideo) mShareManager.getShareContentVideo(file.getAbsolutePath(), "", "");
                                mShareManager.shareByWebchat(shareContentVideo, 0);
                            } else if (type == 1) {
                                AppUtils.getWechatApi(getActivity());
                            }
                        }
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            // Start, progress and error callbacks do nothing here, so a failed download produces
            // no message.
            @Override
            public void onError(String error) {

            }
        });
    }

    //下载图片
    private void downloadImags(String content, List<String> images, int type, boolean isShare) {

        DownloadUtil util = new DownloadUtil();
        List<String> download = new ArrayList<>();

        for (String item : images) {
            util.downloadVideo(item, new DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Paths are appended in completion order, so the shared picture list
                            // can differ in order from the row's image list.
                            download.add(file.getAbsolutePath());
                            // When saving only, each file goes to the gallery as soon as it
                            // arrives; when sharing, files are not saved to the gallery.
                            if (!isShare) {
                                BitmapUtils.saveImageToGalleryPublish(getActivity(), file);
                            }

                            // With three URLs, the third successful callback makes the size 3 and
                            // triggers the completion step; if any download fails, the count never
                            // reaches the total and this step is skipped.
                            if (download.size() == images.size()) {
                                ToastUtils.showShort(getActivity(), R.string.image_protect);
                                if (isShare) {
                                    if (type == 0) {
                                        ShareUtils.ShareContentPictures shareContentPictures = (ShareUtils.ShareContentPictures) mShareManager.getShareContentPictures(download);
                                        mShareManager.shareByWebchat(shareContentPictures, 0);
                                    } else if (type == 1) {
                                        AppUtils.getWechatApi(getActivity());
                                    }
                                }
                            }

                        }
                    });
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pauses playback when the view goes away, so a video does not keep playing behind another
        // screen.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the paused player when the fragment returns to the foreground.
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player when the fragment itself is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Stores the search text and reloads from page 1 within the current category.
     */
    public void setSearchData(String searchText) {
        mSearchText = searchText;
        mPage = 1;
        getFriendCircleList();
    }

    /**
     * Requests page mPage for mCategory and mSearchText; the callbacks merge the result into mData
     * and keep mPage in step with what was actually loaded.
     */
    public void getFriendCircleList() {

        BaseObserver<ReponseDataInfo<FriendCircleListInfo>> observer = new BaseObserver<ReponseDataInfo<FriendCircleListInfo>>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<FriendCircleListInfo> data) throws Exception {
                // Both refresh and load-more are finished first, so the spinner stops whatever the
                // response holds.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // A non-zero retcode is shown as a toast and undoes the page step: after a
                // load-more from page 2 to 3 is rejected, mPage returns to 2 and the next
                // load-more asks for 3 again.
                if (data.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), data.getMsg());
                    if (mPage > 1) {
                        mPage -= 1;
                    }
                    return;
                }
                // Rows are cleared only when page 1 arrives, so the old rows stay visible until
                // the new first page is ready.
                if (mPage == 1) {
                    mData.clear();
                }
                hasnext = data.getData().isHasnext();
                mData.addAll(data.getData().getRetlist());
                mAdapter.setHead(data.getData().getHead());
                mAdapter.notifyDataSetChanged();
                // The empty view is shown only when no rows remain after the merge.
                mEmptyLayout.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (mPage > 1) {
                    mPage -= 1;
                }
            }

            @Override
            public void onDispose(Disposable disposable) {

            }
        };
        // Sends the "get_wechat_list" action with the page, category id and search text, which may
        // still be null.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getFriendCircleList("get_wechat_list", mPage, mCategory, mSearchText), observer);

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
