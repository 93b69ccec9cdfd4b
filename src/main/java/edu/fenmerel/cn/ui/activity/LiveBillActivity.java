/*
 * Previews a live-stream poster from the title, subtitle, time, cover and background passed in the
 * launching Intent, and lets the user replace the background from the gallery or the camera.
 * initData reads the extras into fields that setContentView then puts into the views, so initData
 * has to run first. Tapping tv_change opens a popup; its choice asks EasyPermissions for
 * permissions, and the library then calls the @AfterPermissionGranted method with the same request
 * code, which starts a picker or camera for result. onActivityResult stores the chosen image in
 * mBitmapBackground, which submit scales down and returns to the caller as a Uri.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.NotProguard;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.ChooseLivePhotoPopWindow;

import java.io.FileNotFoundException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveBillActivity extends BaseMVPActivity implements View.OnClickListener {

    private ImageView mIvFinish;
    private TextView mTvSubmit;
    private ImageView mIvCover;
    private ImageView mIvBackground;
    private ImageView mIvTwoCode;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvTime;
    private ChooseLivePhotoPopWindow choosePhotoPopWindow;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture; they are
     * separate from the permission request codes 1 and 2.
     */
    private final static int IS_SELECT_PHONE = 0X3E9;
    private final static int IS_TAKE_PHONE = 0X3EA;
    private String mTitle;
    private String mSubTitle;
    private String mTime;
    private String mUriCover;
    private String mUriTwoCode;
    /**
     * The only background that submit returns; it is set from the uri_background extra, a gallery
     * pick or a camera capture, while mUrlBackground is only displayed.
     */
    private Bitmap mBitmapBackground;
    private String mUrlCover;
    private String mUrlBackground;
    private TextView mTvChange;

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra("title");
        mSubTitle = getIntent().getStringExtra("sub_title");
        mTime = getIntent().getStringExtra("time");
        mUriCover = getIntent().getStringExtra("uri_image");
        mUriTwoCode = getIntent().getStringExtra("uri_code");
        mUrlCover = getIntent().getStringExtra("url_cover");
        mUrlBackground = getIntent().getStringExtra("url_background");
        // If the Uri cannot be opened, the exception is only logged and mBitmapBackground stays
        // null, so setContentView falls back to mUrlBackground.
        Uri uriBitmap = getIntent().getParcelableExtra("uri_background");
        if (uriBitmap != null) {
            try {
                mBitmapBackground = BitmapFactory.decodeStream(getContentResolver().openInputStream(uriBitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setHeader() {
        View statusView = findViewById(R.id.status_view);
        // The status placeholder is sized to the status bar height only on API 21 and above; on
        // older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= 21) {
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(LiveBillActivity.this);
            statusView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void setContentView() {
        mTvTitle = findViewById(R.id.tv_name);
        mTvSubTitle = findViewById(R.id.tv_des);
        mTvTime = findViewById(R.id.tv_time);
        mTvChange = findViewById(R.id.tv_change);
        mIvCover = findViewById(R.id.iv_image);
        mIvTwoCode = findViewById(R.id.iv_two_code);
        mIvBackground = findViewById(R.id.iv_background);
        mTvSubmit = findViewById(R.id.tv_submit);
        mIvFinish = findViewById(R.id.back);
        mTvChange.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
        // Each text view is filled only when its extra is non-empty; clearing the background
        // removes the view's placeholder look once real text is shown.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
            mTvTitle.setBackground(null);
        }
        if (!TextUtils.isEmpty(mSubTitle)) {
            mTvSubTitle.setText(mSubTitle);
            mTvSubTitle.setBackground(null);
        }
        if (!TextUtils.isEmpty(mTime)) {
            mTvTime.setText(mTime);
            mTvTime.setBackground(null);
        }
        // A uri_image extra is a local path string loaded through FileUtils.getLoacalBitmap and
        // takes precedence over the url_cover address.
        if (mUriCover != null) {
            Glide.with(this).load(FileUtils.getLoacalBitmap(mUriCover)).into(mIvCover);
        } else {
            Glide.with(this).load(mUrlCover).into(mIvCover);
        }
        // A decoded background bitmap wins over a background URL; with either one, the cover and
        // the three text views are hidden so only the background image shows.
        if (mBitmapBackground != null) {
            mIvBackground.setImageBitmap(mBitmapBackground);
            mIvCover.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mTvSubTitle.setVisibility(View.GONE);
            mTvTime.setVisibility(View.GONE);
        } else if (mUrlBackground != null) {
            Glide.with(this).load(mUrlBackground).into(mIvBackground);
            mIvCover.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mTvSubTitle.setVisibility(View.GONE);
            mTvTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_bill;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_change:
                setCoverImage();
                break;
            case R.id.tv_submit:
                // With no bitmap, for example when only url_background was given, the activity
                // finishes without setResult, so the caller gets RESULT_CANCELED and no data.
                if (mBitmapBackground == null) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    // The bitmap is reduced with the bounds 750 and 1334, written out as a Uri and
                    // returned under the same "uri_image" key this screen reads as a path string
                    // on entry.
                    Uri uri = BitmapUtils.bitmapToUri(this, FileUtils.decodeSampledBitmapFromResource(mBitmapBackground, 750, 1334));
                    intent.putExtra("uri_image", uri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void setCoverImage() {
        // The popup is built once and reused, so the type listener is attached only on the first
        // tap.
        if (choosePhotoPopWindow != null) {
            choosePhotoPopWindow.showAtLocation(mTvChange, Gravity.BOTTOM, 0, 0);
            return;
        }
        choosePhotoPopWindow = new ChooseLivePhotoPopWindow(this, 1);
        choosePhotoPopWindow.showAtLocation(mTvChange, Gravity.BOTTOM, 0, 0);
        choosePhotoPopWindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // 1: pick from gallery, 2: take a photo
                if (type == 1) {
                    openGallery();
                } else if (type == 2) {
                    openCamera();
                }
            }
        });
    }

    private void openGallery() {
        // Request code 1 matches @AfterPermissionGranted(1): once both storage permissions are
        // held, EasyPermissions calls openGalleryFinally, straight away if they were already
        // granted.
        EasyPermissions.requestPermissions(LiveBillActivity.this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    private void openCamera() {
        // Request code 2 matches @AfterPermissionGranted(2), so openCameraFinally runs only after
        // storage and camera permissions are all granted.
        EasyPermissions.requestPermissions(LiveBillActivity.this, getString(R.string.need_permission_camera),
                R.string.permission_yes, R.string.permission_no, 2,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"});
    }

    /**
     * Called by EasyPermissions through its annotation rather than directly; ACTION_OPEN_DOCUMENT
     * with CATEGORY_OPENABLE limits the picker to openable image documents.
     */
    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, IS_SELECT_PHONE);
    }

    @AfterPermissionGranted(2)
    @NotProguard
    private void openCameraFinally() {
        // No output Uri is passed, so the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IS_TAKE_PHONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the current
        // background unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_SELECT_PHONE:
                    Uri uri = data.getData();
                    try {
                        // The stream is decoded for submit, while the view shows the same Uri
                        // through setImageURI; if decoding fails, mBitmapBackground keeps its
                        // earlier value.
                        mBitmapBackground = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    mIvBackground.setImageURI(uri);
                    mIvCover.setVisibility(View.GONE);
                    mTvTitle.setVisibility(View.GONE);
                    mTvSubTitle.setVisibility(View.GONE);
                    mTvTime.setVisibility(View.GONE);
                    break;
                case IS_TAKE_PHONE:
                    //界面回调回来后获取数据
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // Unlike the gallery branch, this one leaves the cover and text views visible
                    // over the captured image.
                    mBitmapBackground = bitmap;
                    mIvBackground.setImageBitmap(bitmap);
                    break;
            }
        }
    }

}
