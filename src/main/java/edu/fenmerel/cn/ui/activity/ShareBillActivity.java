/*
 * Shows a poster image and lets the user share it through ShareUtils or save it to the gallery.
 * initData reads the intent extras and the stored login record, then setContentView either loads a
 * ready image from the "uri_image" extra or, for type 1, renders the item_study_bill layout
 * offscreen with the avatar and a QR code. The finished poster is kept in mBitamp, which the
 * click, long-press and save handlers read, so they do nothing useful until it is set.
 * downloadPoster builds a variant of the same layout over a downloaded background and replaces
 * mBitamp with it.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.DownloadImageListener;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.update.DownloadUtil;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own MVP view: createView returns this and createPresenter a HomePresenter, while
 * the view callbacks showToast and getData are left empty.
 */
public class ShareBillActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {

    private LinearLayout mAlbumLayout;
    private LinearLayout mWeixinLayout;
    private LinearLayout mFriendLayout;
    private ShareUtils mShareManager;
    private ImageView mIvBill;
    private String mPath;
    /**
     * Current poster bitmap shown in mIvBill; it stays null until a branch in setContentView, a
     * Glide callback or downloadPoster assigns it.
     */
    private Bitmap mBitamp;
    /**
     * Taken from the "type" extra with default 0; only the value 1 makes setContentView render a
     * poster itself.
     */
    private int mType;
    private LoginInfo mLoginInfo;
    /**
     * Avatar bitmap loaded by Glide at an override size of 100x100; while null, the head view
     * keeps its layout default.
     */
    private Bitmap mHeadImage;
    private String mImagePath;
    /**
     * From the "id" extra, default 0; used only in the QR text of showBgBill.
     */
    private int mCourseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_bill;
    }

    @Override
    protected void setHeader() {

    }

    /**
     * setContentView reads every field set here, so it relies on initData having filled them
     * first.
     */
    @Override
    protected void initData() {
        // unique() gives the single stored user row, or null when the table is empty, which is why
        // later code checks mLoginInfo for null.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mPath = getIntent().getStringExtra("uri_image");
        mType = getIntent().getIntExtra("type", 0);
        mImagePath = getIntent().getStringExtra("url");
        mCourseId = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void setContentView() {
        mAlbumLayout = findViewById(R.id.ll_album);
        mWeixinLayout = findViewById(R.id.ll_weixin);
        mFriendLayout = findViewById(R.id.ll_friend);
        mIvBill = findViewById(R.id.iv_bill);
        mAlbumLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        mWeixinLayout.setOnClickListener(this);
        mShareManager = ShareUtils.getInstance(this);

        // A non-null mPath wins over mType. When mPath is null and mType is not 1, no image is
        // shown and mBitamp stays null, so the share and save actions have nothing to use.
        if (mPath != null) {
            mBitamp = BitmapUtils.UrlopenImage(mPath);
            mIvBill.setImageBitmap(mBitamp);
        } else if (mType == 1) {
            if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getAvatar())) {
                // The avatar loads asynchronously and Glide delivers onResourceReady on the main
                // thread, so mBitamp stays null until then and taps on the share buttons return
                // early.
                Glide.with(ShareBillActivity.this).asBitmap().load(mLoginInfo.getAvatar()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mHeadImage = resource;
                        mBitamp = showBill();
                        mIvBill.setImageBitmap(mBitamp);
                    }
                });
            } else {
                mBitamp = showBill();
                mIvBill.setImageBitmap(mBitamp);
            }
            // Long-press is wired only in the type 1 branch and shares with the same second
            // argument, 1, as the ll_friend button.
            mIvBill.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long-click unconsumed when no poster exists yet.
                    if (mBitamp == null) return false;
                    ShareUtils.ShareContentPicture picture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(mBitamp);
                    mShareManager.shareByWebchat(picture, 1);
                    return true;
                }
            });
        }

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
    public void getData(String data) {

    }

    @Override
    public void onClick(View v) {
        ShareUtils.ShareContentPicture picture;
        // Both share cases build the same picture content and differ only in the second argument
        // to shareByWebchat, 0 or 1.
        switch (v.getId()) {
            case R.id.ll_weixin:
                if (mBitamp == null) return;
                picture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(mBitamp);
                mShareManager.shareByWebchat(picture, 0);
                break;
            case R.id.ll_friend:
                if (mBitamp == null) return;
                picture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(mBitamp);
                mShareManager.shareByWebchat(picture, 1);
                break;
            case R.id.ll_album:
                openGallery();
                break;
        }
    }

    private void openGallery() {
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        // Saves whatever mBitamp holds at the moment the permission is granted.
        BitmapUtils.saveImageToGallery(this, mBitamp);
    }

    /**
     * The layout is inflated with a null parent, so the view is detached, and
     * BitmapUtils.getViewBitmap turns it into the returned bitmap. The QR image is requested at
     * 500 by 500.
     */
    private Bitmap showBill() {
        View view = getLayoutInflater().inflate(R.layout.item_study_bill, null);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        ImageView ivShare = view.findViewById(R.id.iv_share);
        if (mHeadImage != null)
            ivHead.setImageBitmap(mHeadImage);
        // showBill reads the share code only when mLoginInfo is present. Otherwise the QR view
        // keeps its layout default, as the avatar guard above does for the head view.
        if (mLoginInfo != null) {
            Bitmap qrBitmap = BitmapUtils.createQRImage(getString(R.string.study_share, mLoginInfo.getShare_code()), 500, 500, null);
            ivShare.setImageBitmap(qrBitmap);
        }
        return BitmapUtils.getViewBitmap(view);
    }

    /**
     * Builds a poster over a downloaded background. The empty onStart, onError and onProgress
     * callbacks mean a failed download leaves the current poster unchanged.
     */
    public void downloadPoster(String path) {
        DownloadUtil downloadUtil = new DownloadUtil();
        downloadUtil.downloadImageFile(path, new DownloadImageListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(Bitmap file) {
                // Uses the same avatar check as setContentView. When the avatar exists, the poster
                // is rebuilt only after Glide returns it, so the head image is in place before
                // showBgBill draws.
                if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getAvatar())) {
                    Glide.with(ShareBillActivity.this).asBitmap().load(mLoginInfo.getAvatar()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mHeadImage = resource;
                            // Posting to the UI thread keeps showBgBill and setImageBitmap on the
                            // main thread, whatever thread the callback arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBitamp = showBgBill(file);
                                    mIvBill.setImageBitmap(mBitamp);
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBitamp = showBgBill(file);
                            mIvBill.setImageBitmap(mBitamp);
                        }
                    });
                }

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Works like showBill but adds the downloaded background and the nickname line, and uses a
     * course-specific QR text in place of study_share.
     */
    private Bitmap showBgBill(Bitmap bgBitmap) {
        View view = getLayoutInflater().inflate(R.layout.item_study_bill, null);
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        ImageView ivShare = view.findViewById(R.id.iv_share);
        TextView tvName = view.findViewById(R.id.tv_name);
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getNick_name()))
            tvName.setText(mLoginInfo.getNick_name() + "  " + getString(R.string.person_share));
        if (bgBitmap != null)
            ivBg.setBackground(new BitmapDrawable(getResources(), bgBitmap));
        if (mHeadImage != null)
            ivHead.setImageBitmap(mHeadImage);
        // The QR text joins a fixed prefix with one_course_share, formatted with mCourseId and the
        // share code. mCourseId falls back to 0 when the intent has no "id" extra. Like the
        // nickname check above, it is drawn only when mLoginInfo is present.
        if (mLoginInfo != null) {
            Bitmap qrBitmap = BitmapUtils.createQRImage("http://prod.example/" + getString(R.string.one_course_share, mCourseId, mLoginInfo.getShare_code()), 500, 500, null);
            ivShare.setImageBitmap(qrBitmap);
        }
        return BitmapUtils.getViewBitmap(view);
    }
}
