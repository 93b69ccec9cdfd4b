/*
 * Full-screen pager for browsing a set of images, with download and share actions for whichever
 * image is showing. initData splits the intent's comma-separated URL string into mImages and reads
 * the starting index into mPosition. setContentView builds the pager from that list and keeps
 * mPosition in step with page changes. The download and share handlers both read
 * mImages.get(mPosition) at click time, so each acts on the image currently showing.
 */
package edu.fenmerel.cn.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbetec.base.http.DownloadListener;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.PublishCircleImageAdapter;
import edu.fenmerel.cn.update.DownloadUtil;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;
import edu.fenmerel.cn.view.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishCircleImageActivity extends BaseMVPActivity {


    private ViewPagerFixed mViewPager;
    /**
     * URLs of the images being shown, filled once in initData.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * Index into mImages of the image currently showing; set from the intent, then updated by
     * onPageSelected.
     */
    private int mPosition;
    private TextView mTvDownload;
    private TextView mTvShare;
    private ShareUtils mShareManager;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;

    @Override
    protected void initData() {
        // Defaults to the first image when no position extra is supplied.
        mPosition = getIntent().getIntExtra("position", 0);
        // The uri_image extra must be present. The value is split on commas, for example
        // "a.jpg,b.jpg" gives two entries; surrounding spaces are kept as part of each URL.
        List<String> split = Arrays.asList(getIntent().getStringExtra("uri_image").split(","));
        mImages.addAll(split);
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
    protected void setHeader() {
        View statusView = findViewById(R.id.status_view);
        //判断是否是5.0以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //创建布局属性对象
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            statusView.setLayoutParams(layoutParams);
        }
        // The finish button closes the viewer.
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_circle_image;
    }

    @Override
    protected void setContentView() {
        mViewPager = findViewById(R.id.viewpager);
        mTvDownload = findViewById(R.id.tv_download);
        mTvShare = findViewById(R.id.tv_share);
        mShareManager = ShareUtils.getInstance(this);
        PublishCircleImageAdapter adapter = new PublishCircleImageAdapter(PublishCircleImageActivity.this, mImages);
        mViewPager.setAdapter(adapter);
        // Opens at the position from the intent. mPosition already holds that index, so the
        // listener added below is not needed for the first page.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside mImages; for example page 5 with 3 images maps
                // to index 2.
                mPosition = position % mImages.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the image currently showing, found through mPosition.
                downloadImags(mImages.get(mPosition));
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareButtomPopwindow();
            }
        });
    }

    /**
     * The popup is created on first use and reused afterwards. Its click handler is registered
     * only once, and it reads mPosition when clicked, so it always shares the current image.
     */
    private void showShareButtomPopwindow() {
        if (shareClassButtomPopwindow != null)
            shareClassButtomPopwindow.showAtLocation(mTvDownload, Gravity.BOTTOM, 0, 0);
        else {
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(PublishCircleImageActivity.this);
            shareClassButtomPopwindow.setBillVisible(false);

            shareClassButtomPopwindow.showAtLocation(mTvDownload, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {

                @Override
                public void setType(int type) {
                    // Type 1 shares with mode 0 and type 2 with mode 1; any other type does
                    // nothing.
                    if (type == 1) {
                        // Glide loads the bitmap asynchronously, and sharing happens only in
                        // onResourceReady; this target does not react to a failed load.
                        Glide.with(PublishCircleImageActivity.this).asBitmap().load(mImages.get(mPosition)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShareUtils.ShareContentPicture shareContent = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(resource);
                                mShareManager.shareByWebchat(shareContent, 0);
                            }
                        });
                    } else if (type == 2) {
                        Glide.with(PublishCircleImageActivity.this).asBitmap().load(mImages.get(mPosition)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShareUtils.ShareContentPicture shareContent = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(resource);
                                mShareManager.shareByWebchat(shareContent, 1);
                            }
                        });
                    }
                }
            });
        }
    }

    private void downloadImags(String url) {
        // Fetches the image at url through DownloadUtil; only onSuccess acts on the result.
        new DownloadUtil().downloadVideo(url, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(final File file) {
                // Posts to the UI thread so the gallery save and the toast run on the main thread,
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtils.saveImageToGalleryPublish(PublishCircleImageActivity.this, file);
                        ToastUtils.showShort(PublishCircleImageActivity.this, R.string.image_protect);
                    }
                });
            }

            // Download errors are ignored; the user gets no message.
            @Override
            public void onError(final String errorInfo) {

            }
        });
    }
}
