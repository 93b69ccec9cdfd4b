/*
 * Gathers a live broadcast's title, subtitle, start time, cover image, optional QR code image,
 * optional custom poster background and linked goods, then uploads the images to Qiniu storage and
 * sends a create or update request to the server. When the intent extra "type" is 2, it edits an
 * existing live and fills the form from the "info" and "goods_info" extras. Otherwise it creates a
 * new live. Picking an image runs as a chain of activity results: gallery or camera first, then a
 * crop screen whose local path is stored while the matching remote URL is cleared. On submit, the
 * screen first makes sure the user is logged in to TUIKit. It then starts one upload for each
 * remote URL that is not yet set, and each upload completion checks whether all required URLs are
 * set before it calls createLive or updateLive.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.CommonLoadingDialog;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.NotProguard;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.CreateLiveInfo;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.LiveInfoItem;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.info.UpTokenInfo;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.ChooseLivePhotoPopWindow;
import edu.fenmerel.cn.view.SlideButton;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Describe 创建直播页面
 */
public class CreateVideoLiveActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each
     * result can be routed to the screen that produced it.
     */
    private static final int IS_SELECT_PHONE=1001;
    private static final int IS_TAKE_PHONE=1002;
    private static final int IS_CROP_IMAGE=1003;
    private static final int IS_CONTACT_COURSE=1004;
    private static final int IS_BACKGROUND=1005;
    private static final int IS_LIVE_DETAIL=1006;
    private ChooseLivePhotoPopWindow choosePhotoPopWindow;
    private RelativeLayout mCoverImageLayout;
    private RelativeLayout mTwoCodeLayout;
    private RelativeLayout mGoodsLayout;
    private RelativeLayout mOpenTime;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mInputTitleLayout;
    private RelativeLayout mSubTitleLayout;
    private RelativeLayout mInputSubTitleLayout;
    private RelativeLayout mChangeLayout;
    private ImageView mIvCoverImage;
    private ImageView mIvTwoCode;
    private ImageView mIvTitleDelete;
    private ImageView mIvSubTitleDelete;
    private TextView mTvTitleCount;
    private TextView mTvSubTitleCount;
    private TextView mTvGoodsCount;
    private SlideButton mSlideButton;
    private EditText mEtTitle;
    private EditText mEtSubTitle;
    private TextView mTvTime;
    private TextView mTvChangeCover;
    private TextView mTvChangeCode;
    private TextView mTvComplete;
    /**
     * Holds the Date.toString() text of the time picked in setTime. It stays null until the picker
     * is confirmed, and the edit path then uses the live's stored start time instead.
     */
    private String startTime;
    /**
     * The complete button is enabled only when all three flags are true. The edit path sets all
     * three at once from the existing live.
     */
    private boolean hasTitle,hasCover,hasTime;
    /**
     * Set to 1 when the cover is being picked and 2 when the QR code is being picked. It is passed
     * to the crop screen and read again when the crop result comes back.
     */
    private int mCropType;
    /**
     * mCoverUrl, mTwoCodeUrl and mBillUrl hold remote addresses, either prefilled or set after
     * upload. mUrlCover and mUrlTwoCode hold local cropped file paths. A local path whose remote
     * URL is null means that image still has to be uploaded.
     */
    private String mCoverUrl,mTwoCodeUrl,mBillUrl,mUrlCover,mUrlTwoCode;
    /**
     * The cover bitmap drawn onto the generated poster in createBill. It is filled by the Glide
     * load in edit mode or from the cropped file.
     */
    private Bitmap mCoverBitmap;
    /**
     * Custom poster background returned by LiveBillActivity. When it is set, createBill draws only
     * this image.
     */
    private Uri mUriBackground;
    private TimePickerView mTpvTime;
    private String mToken;
    private LoginInfo userInfo;
    /**
     * A value of 2 means an existing live is being edited; any other value, including the default
     * 0, creates a new live.
     */
    private int mType;
    private LiveInfoItem mLiveInfo;
    /**
     * Goods linked to the live. Their ids are sent as the goods_id array, and the list is handed
     * to ContactCourseActivity and replaced by its result.
     */
    private List<CourseItem> mChooseData=new ArrayList<>();
    /**
     * Set only by the TUIKit login callbacks in getUsering. It decides whether tapping complete
     * must log in first.
     */
    private boolean mLiveLogin;
    /**
     * A value of 1 means a custom poster background is in use. The value is sent as is_custom, and
     * when it is 0 uploadBill clears mBillUrl so the default poster is drawn again.
     */
    private int isCustom;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_video_live;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void initData() {
        // Reads the stored user row with greenDAO's unique(), which expects at most one match.
        // getUsering and getRoomId depend on this row.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mType=getIntent().getIntExtra("type",0);
        if (mType==2){
            mLiveInfo=getIntent().getParcelableExtra("info");
            // Each GoodsSkuItem is converted into a CourseItem so the list has the same type that
            // ContactCourseActivity receives and returns. getParcelableArrayListExtra returns null
            // when the extra is absent, so edit mode needs goods_info.
            List<GoodsSkuItem> list = getIntent().getParcelableArrayListExtra("goods_info");
            for (int i = 0; i <list.size() ; i++) {
                CourseItem item=new CourseItem();
                item.setId(list.get(i).getGoods_id());
                item.setName(list.get(i).getGood_name());
                item.setCharge(list.get(i).getCharge());
                item.setOriginal_charge(list.get(i).getOriginal_charge());
                item.setThumb(list.get(i).getThumb());
                mChooseData.add(item);
            }
        }
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void setContentView() {
        mCoverImageLayout=findViewById(R.id.add_cover_image);
        mTwoCodeLayout=findViewById(R.id.add_two_code);
        mGoodsLayout=findViewById(R.id.rl_contact_goods);
        mSlideButton=findViewById(R.id.sb_replace);
        mTvTitleCount=findViewById(R.id.tv_title_count);
        mTvSubTitleCount=findViewById(R.id.tv_subtitle_count);
        mEtTitle=findViewById(R.id.et_title);
        mEtSubTitle=findViewById(R.id.et_subtitle);
        mOpenTime=findViewById(R.id.rl_open_time);
        mInputTitleLayout=findViewById(R.id.rl_title_input);
        mInputSubTitleLayout=findViewById(R.id.rl_subtitle_input);
        mTitleLayout=findViewById(R.id.rl_title);
        mSubTitleLayout=findViewById(R.id.rl_subtitle);
        mChangeLayout=findViewById(R.id.rl_change);
        mTvComplete=findViewById(R.id.tv_complete);
        mIvTitleDelete=findViewById(R.id.iv_delete_title);
        mIvSubTitleDelete=findViewById(R.id.iv_delete_subtitle);
        mTvTime=findViewById(R.id.tv_time);
        mTvChangeCover=findViewById(R.id.tv_change_cover);
        mTvChangeCode=findViewById(R.id.tv_change_code);
        mIvCoverImage=findViewById(R.id.iv_cover_image);
        mIvTwoCode=findViewById(R.id.iv_two_code);
        mTvGoodsCount=findViewById(R.id.tv_contact_goods);
        // Sets the five colours for the SlideButton's circle style. The only non-white colours are
        // the orange and the light grey.
        mSlideButton.setBigCircleModel(Color.parseColor("#ffffff"),Color.parseColor("#F97205"),Color.parseColor("#f0f0f0"),Color.parseColor("#ffffff"),Color.parseColor("#ffffff"));
        mCoverImageLayout.setOnClickListener(this);
        mTwoCodeLayout.setOnClickListener(this);
        mGoodsLayout.setOnClickListener(this);
        mOpenTime.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        mSubTitleLayout.setOnClickListener(this);
        mChangeLayout.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mIvTitleDelete.setOnClickListener(this);
        mIvSubTitleDelete.setOnClickListener(this);
        // Starts the upload-token request and a login with type 1, which only sets mLiveLogin. A
        // later tap on complete can then skip straight to uploadBill.
        getToken();
        // The text watchers are attached before the edit-mode setText calls below. Those calls
        // therefore fire afterTextChanged, which updates the counters and sets hasTitle.
        setListern();
        getUsering(1);
        if (mType==2){
            if (mLiveInfo!=null){
                mInputTitleLayout.setVisibility(View.VISIBLE);
                mEtTitle.setText(mLiveInfo.getTheme());
                // Prefilling the remote cover and QR URLs lets uploadBill skip uploading them
                // again unless the user crops a new image, which clears them.
                mCoverUrl=mLiveInfo.getThumb();
                mTwoCodeUrl=mLiveInfo.getQr_code();
                mTvChangeCover.setVisibility(View.VISIBLE);
                mTvComplete.setEnabled(true);
                hasTime=true;
                hasCover=true;
                hasTitle=true;
                if (!TextUtils.isEmpty(mLiveInfo.getName())){
                    mInputSubTitleLayout.setVisibility(View.VISIBLE);
                    mEtSubTitle.setText(mLiveInfo.getName());
                }
                // Restores the custom-poster state: the switch is turned on, the change row is
                // shown, and mBillUrl keeps the existing poster so uploadBill does not draw a new
                // one.
                if (mLiveInfo.getIs_custom()==1){
                    isCustom=mLiveInfo.getIs_custom();
                    mSlideButton.setChecked(true);
                    mChangeLayout.setVisibility(mLiveInfo.getIs_custom()==1?View.VISIBLE:View.GONE);
                    mBillUrl=mLiveInfo.getPoster();
                }
                // The remote cover is loaded as a Bitmap rather than straight into the view, so
                // mCoverBitmap is available if createBill has to draw a default poster.
                Glide.with(this).asBitmap().load(mLiveInfo.getThumb()).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mCoverBitmap=resource;
                        Glide.with(CreateVideoLiveActivity.this).load(resource).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvCoverImage);
                    }
                });
                if (!TextUtils.isEmpty(mLiveInfo.getQr_code())){
                    mTvChangeCode.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mLiveInfo.getQr_code()).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvTwoCode);
                }
                // The count is written as the number followed by the piece string; for example,
                // three goods give "3" plus that string.
                mTvGoodsCount.setText(mChooseData.size()+getString(R.string.piece));
                mTvTime.setText(TimeUtils.DateChangeType7(mLiveInfo.getStart_time()));
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListern() {
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against the 20-character limit; for example, a 7-character
                // title shows "7/20". Only the non-empty branch recomputes whether the complete
                // button is enabled.
                if (TextUtils.isEmpty(s)) {
                    mTvTitleCount.setText("0/20");
                    hasTitle=false;
                } else {
                    mTvTitleCount.setText(s.length() + "/20");
                    hasTitle=true;
                    mTvComplete.setEnabled(hasTitle&&hasCover&&hasTime?true:false);
                }
            }
        });
        mEtSubTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the subtitle length against the 100-character limit, for example "42/100".
                if (TextUtils.isEmpty(s)) {
                    mTvSubTitleCount.setText("0/100");
                } else {
                    mTvSubTitleCount.setText(s.length() + "/100");
                }
            }
        });
        mSlideButton.setOnCheckedListener(new SlideButton.SlideButtonOnCheckedListener() {
            @Override
            public void onCheckedChangeListener(boolean isChecked) {
                // Shows the change row while the switch is on. Turning the switch off while a
                // custom poster is active resets isCustom and clears the background and poster
                // URL, so the next submit draws the default poster.
                mChangeLayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
                if (!isChecked&&isCustom==1){
                    isCustom=0;
                    mUriBackground=null;
                    mBillUrl=null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_cover_image:
                // Both image rows share one photo flow, and mCropType records which image the crop
                // result belongs to.
                mCropType=1;
                setCoverImage();
                break;
            case R.id.add_two_code:
                mCropType=2;
                setCoverImage();
                break;
            case R.id.rl_open_time:
                setTime();
                break;
            case R.id.rl_title:
                mInputTitleLayout.setVisibility(View.VISIBLE);
                mEtTitle.requestFocus();
                break;
            case R.id.rl_subtitle:
                mInputSubTitleLayout.setVisibility(View.VISIBLE);
                mEtSubTitle.requestFocus();
                break;
            case R.id.iv_delete_title:
                // Clearing the title fires the watcher, which sets hasTitle to false.
                mEtTitle.setText(null);
                mInputTitleLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_subtitle:
                mEtSubTitle.setText(null);
                mInputSubTitleLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_change:
                Intent intent1=new Intent(this,LiveBillActivity.class);
                // Passes the current title, subtitle, local image paths and, in edit mode, the
                // remote cover and background to LiveBillActivity so it can show a preview. A null
                // editor text becomes an empty string.
                intent1.putExtra("title",TextUtils.isEmpty(mEtTitle.getText())?"":mEtTitle.getText().toString());
                intent1.putExtra("sub_title",!TextUtils.isEmpty(mEtSubTitle.getText())?mEtSubTitle.getText().toString():"");
                intent1.putExtra("uri_code",mUrlTwoCode);
                intent1.putExtra("uri_image",mUrlCover);
                if (mType==2){
                    if (mLiveInfo!=null){
                        intent1.putExtra("url_cover",mLiveInfo.getThumb());
                        if (mLiveInfo.getIs_custom()==1){
                            intent1.putExtra("url_background",mLiveInfo.getPoster());
                        }
                    }
                }
                if (mUriBackground!=null){
                    intent1.putExtra("uri_background",mUriBackground);
                }
                // The time is sent only once it has been chosen. This is detected by comparing the
                // label with the placeholder string.
                if (!getString(R.string.set_start_time).equals(mTvTime.getText())){
                    intent1.putExtra("time",mTvTime.getText().toString());
                }
                startActivityForResult(intent1,IS_BACKGROUND);
                break;
            case R.id.rl_contact_goods:
                // The cast to ArrayList works because mChooseData is created as an ArrayList and
                // is only cleared and refilled, never replaced.
                startActivityForResult(new Intent(this,ContactCourseActivity.class).putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) mChooseData),IS_CONTACT_COURSE);
                break;
            case R.id.tv_complete:
                // If not logged in, getUsering(2) logs in and then calls uploadBill on success.
                // Otherwise the upload starts at once.
                if (!mLiveLogin){
                    getUsering(2);
                    return;
                }
                uploadBill();
                break;
        }

    }

    /**
     * 选择二维码或者封面图
     */
    private void setCoverImage() {
        // The popup is built once and reused, so its type listener is attached only on creation.
        // Type 1 opens the gallery and type 2 opens the camera, for both the cover and the QR
        // code.
        if (choosePhotoPopWindow!=null){
            choosePhotoPopWindow.showAtLocation(mCoverImageLayout, Gravity.BOTTOM, 0, 0);
        }else {
            choosePhotoPopWindow=new ChooseLivePhotoPopWindow(this,1);
            choosePhotoPopWindow.showAtLocation(mCoverImageLayout, Gravity.BOTTOM, 0, 0);
            choosePhotoPopWindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    if (type==1){
                        openGallery();
                    }else if (type==2){
                        openCamera();
                    }
                }

            });
        }
    }

    /**
     * 设置开播时间
     */
    private void setTime() {
        // On confirm, the same Date.toString() text is shown through DateChangeType6 and kept in
        // startTime for the later DateChangeType8 conversion.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mTvTime.setText(TimeUtils.DateChangeType6(date.toString()));
                startTime=date.toString();
                hasTime=true;
                mTvComplete.setEnabled(hasTitle&&hasCover&&hasTime?true:false);
            }
        })
                .setTitleText(getString(R.string.start_live_time))
                .setSubmitText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel));
        // The pickerview type flags stand for year, month, day, hour, minute and second. In
        // December the year column is shown so a date in the next year can be chosen; in other
        // months the year is hidden.
        if (TimeUtils.getMonth()==12){
            builder.setType(new boolean[]{true, true, true, true, true,false});
        }else {
            builder.setType(new boolean[]{false, true, true, true, true,false});
        }
        mTpvTime =builder.build();
        mTpvTime.show();
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Request code 1 matches @AfterPermissionGranted(1). EasyPermissions calls
        // openGalleryFinally once the permissions are granted, or right away if they already are.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Request code 2 matches @AfterPermissionGranted(2) on openCameraFinally. The camera
        // permission is requested together with the storage permissions.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission_camera),
                R.string.permission_yes, R.string.permission_no, 2, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA);
    }

    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        Intent intent =new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent,IS_SELECT_PHONE);
    }


    @AfterPermissionGranted(2)
    @NotProguard
    private void openCameraFinally() {
        // No EXTRA_OUTPUT is given, so the camera app returns a small Bitmap in the "data" extra,
        // which onActivityResult reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent,IS_TAKE_PHONE);
    }

    /**
     * 获取直播登录用户
     * @param type 为2时登录成功后继续上传并提交直播
     */
    private void getUsering(int type) {
        // Fetches a user signature from the server, then logs in to TUIKit using the stored user
        // id as a string and that signature.
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getUsersig("get_usersig"),
                new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                        // A non-zero retcode stops here with the server message, and mLiveLogin is
                        // left unchanged.
                        if (info.getRetcode() != 0) {
                            ToastUtils.showShort(CreateVideoLiveActivity.this, info.getMsg());
                            return;
                        }
                        TUIKit.login(""+userInfo.getId(), info.getData(), new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                mLiveLogin=true;
                                // Only type 2, a login started by the complete button, goes on to
                                // upload and submit. Type 1 only records the login.
                                if (type==2){
                                    uploadBill();
                                }
                            }

                            @Override
                            public void onError(String module, int code, String desc) {
                                // A failed login keeps mLiveLogin false, so the next tap on
                                // complete tries to log in again.
                                mLiveLogin=false;
                            }
                        });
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
     * 上传直播海报
     */
    private void uploadBill() {
        // The checks run in the order title, start time, cover. Each one shows a toast and returns
        // before the loading dialog opens.
        if (TextUtils.isEmpty(mEtTitle.getText())){
            ToastUtils.showShort(this,R.string.please_input_live_title);
            return;
        }
        // When no time was picked, an edited live's stored start time is accepted in its place. A
        // toast appears only when that stored time is empty too.
        if (TextUtils.isEmpty(startTime)){
            if (mLiveInfo!=null&&TextUtils.isEmpty(mLiveInfo.getStart_time())){
                ToastUtils.showShort(this,R.string.please_choose_live_time);
                return;
            }
        }
        // A cover counts as present if there is either a local cropped path or a remote URL.
        if (mUrlCover==null&&mCoverUrl==null){
            ToastUtils.showShort(this,R.string.please_upload_cover);
            return;
        }
        // The dialog stays open until the create or update call answers, or until an upload fails.
        CommonLoadingDialog.getInstance().show(this);
        // A generated poster shows the current title, time and cover, so it is rendered again.
        if (isCustom==0)
            mBillUrl=null;
        if (mBillUrl==null||mCoverUrl==null||(mUrlTwoCode!=null&&mTwoCodeUrl==null)){
            if (mBillUrl==null){
                // The poster view is rendered to a bitmap, saved to a file by FileUtils, and
                // uploaded from that file path.
                Bitmap bitmap = createBill();
                String imagePath = FileUtils.CreateStringBill(bitmap, "live");
                upQiniuImage("poster",imagePath);
            }
            // Each image with a local path is uploaded in this pass. The upload completion writes
            // the result into the matching remote URL field.
            if (mUrlCover!=null){
                upQiniuImage("cover", mUrlCover);
            }
            if(mUrlTwoCode!=null){
                upQiniuImage("code", mUrlTwoCode);
            }
            // Returns here because the create or update call is made from the upload completion
            // handler once all URLs are set.
            return;
        }
        if (mType==2){
            updateLive();
            return;
        }
        createLive();
    }

    /**
     * 七牛上传图片
     * @param name poster是海报，cover是封面，code是二维码
     * @param path 图片路径
     */
    private void upQiniuImage(String name, String path) {
        // No key is given, so the stored name comes back from the server as the response's "key"
        // and is appended to the file_url prefix.
        String key = null;
        Map<String, String> params = new HashMap<String, String>();
        // The "x:index" custom parameter carries the image role, and the completion reads it back
        // from the response. Several uploads can run at once and finish in any order, so this is
        // how each result finds its field.
        params.put("x:index", name);
        UploadOptions opt = new UploadOptions(params, null, false, null, null);
        // A new UploadManager is built for each upload. Every upload uses the token fetched by
        // getToken.
        UploadManager mUploadManager = new UploadManager();
        mUploadManager.put(path, key, mToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if(info.isOK()) {
                            String type = response.optString("x:index");
                            String index = response.optString("key");
                            if ("poster".equals(type)){
                                // Remote URL = file_url string resource + returned key; for
                                // example, key "abc" gives the prefix followed by "abc".
                                mBillUrl=getString(R.string.file_url)+index;
                            }else if ("cover".equals(type)){
                                mCoverUrl=getString(R.string.file_url)+index;
                            }else if ("code".equals(type)){
                                mTwoCodeUrl=getString(R.string.file_url)+index;
                            }
                            // The submit fires only after every required URL is present: poster,
                            // cover, and the QR code when a local QR image was picked. Each upload
                            // completion re-checks this, so whichever upload finishes last
                            // triggers create or update. If an upload fails, nothing is submitted,
                            // the loading dialog is closed and the error is shown.
                            if (mBillUrl!=null&&mCoverUrl!=null&&(mUrlTwoCode!=null&&mTwoCodeUrl!=null||mUrlTwoCode==null)){
                                if (mType==2){
                                    updateLive();
                                }else {
                                    createLive();
                                }
                            }
                        }else {
                            // On failure the dialog is closed and the SDK error text is shown if
                            // there is any. The other uploads started in the same pass may still
                            // complete.
                            CommonLoadingDialog.getInstance().dismiss();
                            if (!TextUtils.isEmpty(info.error)){
                                ToastUtils.showShort(CreateVideoLiveActivity.this, info.error);
                            }
                        }
                    }
                }, opt);
    }

    /**
     * create bitmap
     * @return bitmap
     */
    private Bitmap createBill() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and never attached to the window; BitmapUtils.getViewBitmap
        // renders it off screen.
        View view =inflater.inflate(R.layout.bill_create_live, null);
        ImageView image=view.findViewById(R.id.iv_image);
        ImageView background=view.findViewById(R.id.iv_background);
        TextView title=view.findViewById(R.id.tv_name);
        TextView timeText=view.findViewById(R.id.tv_time);
        TextView desc=view.findViewById(R.id.tv_des);
        // The backgrounds of the three text views are cleared so only their text is drawn on the
        // poster.
        title.setBackground(null);
        desc.setBackground(null);
        timeText.setBackground(null);
        // A custom background takes the place of the default content: only the background image is
        // set. Otherwise the cover, title, time and subtitle are filled in.
        if (mUriBackground!=null){
            background.setImageURI(mUriBackground);
        }else {
            image.setImageBitmap(mCoverBitmap);
            title.setText(mEtTitle.getText());
            // The picked time comes first, then the edited live's stored start time. If neither is
            // set, the layout's own time text stays.
            if (!TextUtils.isEmpty(startTime)){
                timeText.setText(TimeUtils.DateChangeType6(startTime));
            }else if (mLiveInfo!=null&&!TextUtils.isEmpty(mLiveInfo.getStart_time())){
                timeText.setText(TimeUtils.DateChangeType7(mLiveInfo.getStart_time()));
            }
            if (!TextUtils.isEmpty(mEtSubTitle.getText())){
                desc.setText(mEtSubTitle.getText().toString());
            }
        }
        return BitmapUtils.getViewBitmap(view);
    }

    /**
     * create live
     */
    private void createLive() {
        Map<String, String> params=new HashMap<>();
        params.put("action","create_live");
        // The room id comes from getRoomId, which is computed on each call.
        params.put("room_id",""+getRoomId());
        params.put("live_types","0");
        // The Date.toString() text is reformatted by DateChangeType8, and ":00" is appended as the
        // seconds field.
        params.put("start_time",TimeUtils.DateChangeType8(startTime)+":00");
        params.put("theme",mEtTitle.getText().toString());
        if (!TextUtils.isEmpty(mEtSubTitle.getText())){
            params.put("name",mEtSubTitle.getText().toString());
        }
        params.put("poster",mBillUrl);
        // The QR code is sent only when a remote QR URL exists.
        if (!TextUtils.isEmpty(mTwoCodeUrl)){
            params.put("qr_code",mTwoCodeUrl);
        }
        params.put("thumb",mCoverUrl);
        params.put("is_custom", ""+isCustom);
        // Builds a bracketed, comma-separated id list. For example, ids 5 and 9 give "[5,9]":
        // deleteCharAt removes the trailing comma from "[5,9," before "]" is appended. An empty
        // selection sends "[]".
        if (mChooseData!=null&&mChooseData.size()>0){
            StringBuffer buffer=new StringBuffer();
            buffer.append("[");
            for (int i = 0; i <mChooseData.size() ; i++) {
                buffer.append(mChooseData.get(i).getId()+",");
            }
            buffer.deleteCharAt(buffer.length()-1);
            params.put("goods_id",buffer.append("]").toString());
        }else {
            params.put("goods_id","[]");
        }
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .createLive(params),
                new BaseObserver<ReponseDataInfo<CreateLiveInfo>>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<CreateLiveInfo> resp) throws Exception {
                        // The loading dialog opened in uploadBill is closed on both success and
                        // failure.
                        CommonLoadingDialog.getInstance().dismiss();
                        if (resp.getRetcode() != 0) {
                            ToastUtils.showShort(CreateVideoLiveActivity.this, resp.getMsg());
                            return;
                        }
                        ToastUtils.showShort(CreateVideoLiveActivity.this, R.string.create_live_success);
                        // Opens the new live's detail screen with its id, and with live_types
                        // parsed to an Integer. When that screen returns RESULT_OK, this screen
                        // finishes too.
                        startActivityForResult(new Intent(CreateVideoLiveActivity.this, PushLiveDetailActivity.class).putExtra("id",resp.getData().getId()).putExtra("type",Integer.valueOf(resp.getData().getLive_types())),IS_LIVE_DETAIL);
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        CommonLoadingDialog.getInstance().dismiss();
                        if (!TextUtils.isEmpty(e.getMessage())){
                            ToastUtils.showShort(CreateVideoLiveActivity.this, e.getMessage());
                        }

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });

    }

    /**
     * update live
     */
    private void updateLive() {
        Map<String, String> params=new HashMap<>();
        params.put("action","update_live");
        // Relies on mLiveInfo from the intent, since updateLive is called only when mType is 2.
        params.put("live_id",""+mLiveInfo.getId());
        if (TextUtils.isEmpty(startTime)){
            // If no new time was picked, the stored start time is reformatted by DateChangeType3.
            // Otherwise the picked time is converted the same way as in createLive.
            params.put("start_time",TimeUtils.DateChangeType3(mLiveInfo.getStart_time()));
        }else {
            params.put("start_time",TimeUtils.DateChangeType8(startTime)+":00");
        }
        // Every update sends status "1".
        params.put("status","1");
        params.put("theme",mEtTitle.getText().toString());
        if (!TextUtils.isEmpty(mEtSubTitle.getText())){
            params.put("name",mEtSubTitle.getText().toString());
        }
        params.put("poster",mBillUrl);
        if (!TextUtils.isEmpty(mTwoCodeUrl)){
            params.put("qr_code",mTwoCodeUrl);
        }
        params.put("thumb",mCoverUrl);
        params.put("is_custom", ""+isCustom);
        // Builds goods_id the same way as createLive; for example, one id 12 gives "[12]".
        if (mChooseData!=null&&mChooseData.size()>0){
            StringBuffer buffer=new StringBuffer();
            buffer.append("[");
            for (int i = 0; i <mChooseData.size() ; i++) {
                buffer.append(mChooseData.get(i).getId()+",");
            }
            buffer.deleteCharAt(buffer.length()-1);
            params.put("goods_id",buffer.append("]").toString());
        }else {
            params.put("goods_id","[]");
        }
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .updateLive(params),
                new BaseObserver<ReponseInfo>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseInfo resp) throws Exception {
                        CommonLoadingDialog.getInstance().dismiss();
                        if (resp.getRetcode() != 0) {
                            ToastUtils.showShort(CreateVideoLiveActivity.this, resp.getMsg());
                            return;
                        }
                        ToastUtils.showShort(CreateVideoLiveActivity.this, R.string.update_live_success);
                        // RESULT_OK tells the calling screen that the live changed.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        CommonLoadingDialog.getInstance().dismiss();
                        if (!TextUtils.isEmpty(e.getMessage())){
                            ToastUtils.showShort(CreateVideoLiveActivity.this, e.getMessage());
                        }

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });

    }

    /**
     * 获取上传图片凭证
     */
    private void getToken() {
        // Fetches a Qiniu upload token for images. Every later upQiniuImage call uses it.
        NetApi.toSubscribe(RetrofitFactory.getInstance()
                .API()
                .getuploadtoken("getuploadtoken", "img"),
                new BaseObserver<UpTokenInfo>(this, false, false, false) {
                    @Override
                    protected void onSuccees(UpTokenInfo resp) throws Exception {
                        // On a non-zero retcode the message is shown and mToken keeps its previous
                        // value.
                        if (resp.getRetcode() != 0) {
                            ToastUtils.showShort(CreateVideoLiveActivity.this, resp.getMsg());
                            return;
                        }
                        mToken=resp.getUptoken();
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
     * 获取直播带货房间号
     */
    private int getRoomId() {
        // Joins the user id, the time text from DateChangeType10 and "liveRoom", then hashes the
        // result.
        String mId=userInfo.getId()+TimeUtils.DateChangeType10()+"liveRoom";
        // The mask clears the sign bit so the room id is never negative. For example, a hash of -5
        // (0xFFFFFFFB) becomes 0x7FFFFFFB = 2147483643. Different strings can still hash to the
        // same id.
        return mId.hashCode()&0x7fffffff;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker, crop or sub-screen leaves all
        // state unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case IS_SELECT_PHONE:
                    // The gallery Uri goes to the crop screen together with mCropType, so the crop
                    // knows which image it is making.
                    Uri uri = data.getData();
                    startActivityForResult(new Intent(this,LiveCropImageActivity.class).putExtra("uri_image",uri).putExtra("type",mCropType),IS_CROP_IMAGE);
                    break;
                case IS_TAKE_PHONE:
                    // The camera thumbnail is written out by BitmapUtils.bitmapToUri so the crop
                    // screen gets a Uri, as it does for gallery picks.
                    Bitmap bitmap= (Bitmap) data.getExtras().get("data");
                    Uri uriCamera=BitmapUtils.bitmapToUri(this,bitmap);
                    startActivityForResult(new Intent(this,LiveCropImageActivity.class).putExtra("uri_image",uriCamera).putExtra("type",mCropType),IS_CROP_IMAGE);
                    break;
                case IS_CROP_IMAGE:
                    // The crop screen returns the cropped file as a local path string under
                    // "uri_image".
                    String uri1 = data.getStringExtra("uri_image");
                    if (mCropType==1){
                        // Clearing mCoverUrl makes the next submit upload the new local cover. The
                        // bitmap is reloaded so a redrawn poster shows the new cover.
                        mCoverUrl=null;
                        mUrlCover=uri1;
                        hasCover=true;
                        mTvComplete.setEnabled(hasTitle&&hasCover&&hasTime?true:false);
                        mCoverBitmap= FileUtils.getLoacalBitmap(uri1);
                        Glide.with(this).load(mCoverBitmap).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvCoverImage);
                        mTvChangeCover.setVisibility(View.VISIBLE);
                    }else if (mCropType==2){
                        // Clearing mTwoCodeUrl while mUrlTwoCode is set makes a QR upload a
                        // required step before submission.
                        mTwoCodeUrl=null;
                        mUrlTwoCode=uri1;
                        Bitmap loacalBitmap = FileUtils.getLoacalBitmap(uri1);
                        Glide.with(this).load(loacalBitmap).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvTwoCode);
                        mTvChangeCode.setVisibility(View.VISIBLE);
                    }
                    break;
                case IS_CONTACT_COURSE:
                    mChooseData.clear();
                    // The returned "list" replaces the whole selection rather than adding to it.
                    mChooseData.addAll(data.getParcelableArrayListExtra("list"));
                    mTvGoodsCount.setText(mChooseData.size()+getString(R.string.piece));
                    mTvComplete.setEnabled(hasTitle&&hasCover&&hasTime?true:false);
                    break;
                case IS_BACKGROUND:
                    // A background from LiveBillActivity switches on custom mode and clears
                    // mBillUrl. The next submit then draws a poster containing only this
                    // background and uploads it.
                    mUriBackground=data.getParcelableExtra("uri_image");
                    isCustom=1;
                    mBillUrl=null;
                    break;
                case IS_LIVE_DETAIL:
                    // After the detail screen of a newly created live closes with OK, this screen
                    // passes RESULT_OK on and finishes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
