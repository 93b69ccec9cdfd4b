/*
 * Shows the user's avatar and lets them replace it, using two instances of this same activity in
 * turn. With type 1 it shows the current avatar from the "url" extra as a circle and offers camera
 * or gallery. The chosen image's URI goes to a second instance started with type 2. That instance
 * decodes the image into a ClipImageLayout, and on confirm it clips it, fetches an upload token,
 * uploads the data and sends the resulting URL in a setavatar request. On success it returns
 * path_image to the first instance, which passes that same result to its own caller and finishes.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.CommonLoadingDialog;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.NotProguard;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.UserInfoContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.info.UpTokenInfo;
import edu.fenmerel.cn.presenter.UserInfoPresenter;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.ChoosePhonoPopwindow;
import edu.fenmerel.cn.view.ClipImageLayout;

import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：头像裁剪
 */
public class HeadCropActivity extends BaseMVPActivity<UserInfoContract.UserInfoView, UserInfoContract.UserInfoIPresenter> implements UserInfoContract.UserInfoView {

    private TextView title, mTvConfirm;
    private Bitmap mBitmap;
    private ClipImageLayout mClipImage;
    /**
     * 1 means view mode (current avatar plus change icon); 2 means crop mode (clip area plus
     * confirm button).
     */
    private int mType;
    /**
     * Request codes for the gallery picker, the camera and the nested crop instance, told apart in
     * onActivityResult.
     */
    private static final int IS_SELECT_PHONE = 1001;
    private static final int IS_TAKE_PHONE = 1002;
    private static final int IS_CROP_IMAGE = 1003;
    private Uri mUriBitmap;
    private ChoosePhonoPopwindow choosePhonoPopwindow;
    private ImageView mIvImage;


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to view mode when the caller passes no type.
        mType = intent.getIntExtra("type", 1);
        mUriBitmap = intent.getParcelableExtra("uri_image");
        // Only crop-mode instances get a URI; if the stream can't be opened the exception is
        // printed and mBitmap stays null.
        if (mUriBitmap != null) try {
            mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUriBitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void setHeader() {
        StatusUtil.setSystemStatus(this, true, false);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_000000));
        View view = findViewById(R.id.status_view);
        // On Lollipop and later the placeholder view is given the status bar's height, so the
        // header sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(params);
        }
        title = findViewById(R.id.title);
        ImageView mRightIv = findViewById(R.id.iv_right);
        // Relies on initData having set mType first; only view mode offers the icon that opens the
        // photo chooser.
        if (mType == 1) {
            title.setText(R.string.head);
            mRightIv.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.move_and_zoom);
            mRightIv.setVisibility(View.GONE);
        }

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoose();
            }
        });
    }

    @Override
    protected void setContentView() {
        mClipImage = findViewById(R.id.clip_image);
        mTvConfirm = findViewById(R.id.confirm);
        mIvImage = findViewById(R.id.iv_head);
        // The visible views depend on the mode: view mode shows only the round avatar, crop mode
        // shows the clip area and confirm button.
        if (mType == 1) {
            mTvConfirm.setVisibility(View.GONE);
            mClipImage.setVisibility(View.GONE);
            mIvImage.setVisibility(View.VISIBLE);
            // If the url extra is missing or fails to load, Glide shows the empty-head icon
            // instead.
            Glide.with(this).load(getIntent().getStringExtra("url")).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new CircleCrop())).into(mIvImage);
        } else {
            mTvConfirm.setVisibility(View.VISIBLE);
            mClipImage.setVisibility(View.VISIBLE);
            mIvImage.setVisibility(View.GONE);
            // mBitmap comes from initData's decode of the uri_image extra.
            mClipImage.setImageBitmap(mBitmap);
        }
        // 点击裁剪按钮
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipped bitmap is turned into a string by FileUtils.CreateStringHead, and
                // that string is what the upload later sends.
                Bitmap clip = mClipImage.clip();
                getToken(FileUtils.CreateStringHead(clip));
            }
        });
    }

    @Override
    protected UserInfoContract.UserInfoIPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    /**
     * 选择头像
     */
    private void showChoose() {
        // The popup is built and given its click callback only once; later taps show the same
        // instance again.
        if (choosePhonoPopwindow != null) {
            choosePhonoPopwindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);
            return;
        }
        choosePhonoPopwindow = new ChoosePhonoPopwindow(this);
        choosePhonoPopwindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);
        choosePhonoPopwindow.setClickBack(new ChoosePhonoPopwindow.ClickBack() {
            @Override
            public void click(int positiong) {
                // Position 1 starts the camera flow and 2 the gallery flow; any other position
                // does nothing.
                if (positiong == 1) {
                    openCamera();
                } else if (positiong == 2) {
                    openGallery();
                }
            }
        });
    }

    private void openGallery() {
        // Request code 1 ties this call to openGalleryFinally through @AfterPermissionGranted(1),
        // so the picker opens only once both storage permissions are granted.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void openCamera() {
        // Request code 2 maps to openCameraFinally, which runs once storage and camera permissions
        // are granted.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission_camera), R.string.permission_yes, R.string.permission_no, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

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
        // No output URI is given, so the camera app returns a small bitmap in the "data" extra,
        // which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IS_TAKE_PHONE);
    }



    /**
     * 获取头像上传的token
     */
    private void getToken(String imageBuffer) {
        // Step one of the upload chain: the token from this request is passed to uploadFace, and a
        // nonzero retcode shows the server message and stops the chain.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().
                        getuploadtoken("getuploadtoken", "img"),
                new BaseObserver<UpTokenInfo>(this, false, false, false) {
                    @Override
                    public void onDispose(Disposable disposable) {
                    }

                    @Override
                    protected void onSuccees(UpTokenInfo t) throws Exception {
                        if (t.getRetcode() == 0) {
                            uploadFace(imageBuffer, t.getUptoken());
                        } else {
                            ToastUtils.showShort(HeadCropActivity.this, t.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                    }
                });
    }

    /**
     * 上传头像
     */
    private void uploadFace(final String string, final String token) {
        // The loading dialog stays up for the whole upload and is closed in the completion handler
        // whatever the outcome.
        CommonLoadingDialog.getInstance().show(this);
        UploadManager uploadManager = new UploadManager();
        // A null key is passed here; the key the server assigns is read back from the response.
        uploadManager.put(string, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                CommonLoadingDialog.getInstance().dismiss();
                if (info.isOK()) {
                    // The public URL is the file_url string resource followed by the returned key,
                    // e.g. key "abc" gives that prefix with "abc" appended.
                    String thumbKey = response.optString("key");
                    String imgUrl = getString(R.string.file_url) + thumbKey;
                    setUploadHeader(imgUrl);
                }
            }
        }, null);
    }

    /**
     * 设置头像地址
     */
    private void setUploadHeader(String mPathImage) {
        // Step three: tells the server the new avatar URL; only retcode 0 ends this crop instance
        // with RESULT_OK.
        Map<String, String> maps = new HashMap<>();
        maps.put("action", "setavatar");
        maps.put("url", mPathImage);
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().setUserInfo(maps),
                new BaseObserver<ReponseInfo>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseInfo t) throws Exception {
                        if (t.getRetcode() == 0) {
                            ToastUtils.showShort(HeadCropActivity.this, R.string.set_success);
                            // The caller reads path_image from this intent; view mode forwards
                            // this same intent to its own caller.
                            setResult(RESULT_OK, new Intent().putExtra("path_image", mPathImage));
                            finish();
                        } else {
                            ToastUtils.showShort(HeadCropActivity.this, t.getMsg());
                        }

                    }

                    @Override
                    public void onDispose(Disposable disposable) {
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop leaves this screen as it was.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case IS_SELECT_PHONE:
                // The selected document URI is handed to a new crop-mode instance of this activity
                // instead of being cropped here.
                Uri uri_bitmap = data.getData();
                startActivityForResult(new Intent(this, HeadCropActivity.class).putExtra("type", 2).putExtra("uri_image", uri_bitmap), IS_CROP_IMAGE);

                break;
            case IS_TAKE_PHONE:
                // The camera thumbnail is first turned into a URI by BitmapUtils, because crop
                // mode only accepts an image via the uri_image extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = BitmapUtils.bitmapToUri(this, bitmap);
                startActivityForResult(new Intent(this, HeadCropActivity.class).putExtra("type", 2).putExtra("uri_image", uri), IS_CROP_IMAGE);
                break;
            case IS_CROP_IMAGE:
                // The crop instance has already saved the avatar, so view mode just passes its
                // result intent back up and closes.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void showToast(String error) {

    }

    @Override
    protected UserInfoContract.UserInfoView createView() {
        // The activity acts as its own view for the presenter.
        return this;
    }

    @Override
    public void setAddress(ReponseInfo addressContent) {

    }

    @Override
    public void setBirth(ReponseInfo returncode) {

    }

    @Override
    protected int getLayoutId() {
        // The same layout serves both modes; setContentView chooses which views are visible.
        return R.layout.activity_head_crop;
    }
}
