/*
 * Lets a user set up a pushed live broadcast and submit it to the server, either creating a new
 * one or, when started with type 2, editing an existing one prefilled from the intent. The user
 * picks a title, an optional subtitle, a start time, a cover, an optional QR image, a screen
 * orientation, linked courses and an optional custom poster background; pickers and other
 * activities return their choices through onActivityResult into the activity's fields. Tapping
 * complete first makes sure TUIKit is logged in, then uploadBill renders or reuses a poster and
 * uploads the poster, cover and QR files in parallel with an upload token fetched at start-up.
 * Each upload completion stores its URL and checks whether every needed URL is present; the last
 * one to finish calls createLive or updateLive. Local file paths (mUrlCover, mUrlTwoCode) and
 * uploaded URLs (mCoverUrl, mTwoCodeUrl, mBillUrl) are kept separately, and clearing a URL is what
 * forces its file to be uploaded again.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CreatePushLiveActivity extends BaseMVPActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * screen is returning.
     */
    private static final int IS_CROP_IMAGE = 1003;
    private static final int IS_SELECT_PHONE = 1001;
    private static final int IS_TAKE_PHONE = 1002;
    private static final int IS_LIVE_DETAIL = 1006;
    private static final int IS_BACKGROUND = 1005;
    private static final int IS_CONTACT_COURSE = 1004;
    /**
     * Mode read from the intent extra "type": 2 means edit an existing live (prefill from "info",
     * submit with updateLive); any other value creates a new live.
     */
    private int mType;
    private RelativeLayout mCoverImageLayout;
    private RelativeLayout mInputTitleLayout;
    private TextView mTvTime;
    private ImageView mIvTitleDelete;
    private ImageView mIvSubTitleDelete;
    private RelativeLayout mTwoCodeLayout;
    private RelativeLayout mSubTitleLayout;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mOpenTime;
    private RelativeLayout mChangeLayout;
    private TextView mTvChangeCover;
    private TextView mTvChangeCode;
    private SlideButton mSlideButton;
    private ImageView mIvTwoCode;
    private RadioGroup radioGroupScreen;
    private RadioButton mRbHorizontal;
    private RadioButton mRbLand;
    private EditText mEtTitle;
    private EditText mEtSubTitle;
    private ChooseLivePhotoPopWindow choosePhotoPopWindow;
    private RelativeLayout mGoodsLayout;
    private TextView mTvGoodsCount;
    /**
     * Linked courses; sent as the goods_id list and handed to ContactCourseActivity so it opens
     * with the current selection.
     */
    private List<CourseItem> mChooseData = new ArrayList<>();
    /**
     * Screen orientation sent as "types": 0 for the horizontal radio button, 1 for the land one;
     * set by the radio group listener.
     */
    private int mScreenType;
    private TextView mTvTitleCount;
    private TextView mTvSubTitleCount;
    /**
     * Which image the next crop result belongs to: 1 is the cover, 2 is the QR code. It is set
     * before the photo popup opens and read again in onActivityResult.
     */
    private int mCropType;
    private ImageView mIvCoverImage;
    private TimePickerView mTpvTime;
    private RelativeLayout mInputSubTitleLayout;
    /**
     * Raw text of the picked date, converted with TimeUtils when shown or sent; it stays null
     * until the picker is used, so edit mode falls back to the stored start time.
     */
    private String startTime;
    /**
     * Upload token fetched asynchronously by getToken and passed unchanged to every upload; it is
     * null until that request succeeds.
     */
    private String mToken;
    /**
     * Cover bitmap drawn into a generated poster; in edit mode it comes from loading the stored
     * thumb, otherwise from the cropped file.
     */
    private Bitmap mCoverBitmap;
    /**
     * Local paths of the cropped cover and QR images; non-null means that file still needs
     * uploading.
     */
    private String mUrlCover;
    private String mUrlTwoCode;
    /**
     * Uploaded URLs for poster, cover and QR; a non-null value lets uploadBill skip that upload,
     * and setting one back to null forces a new upload.
     */
    private String mBillUrl;
    private String mCoverUrl;
    private String mTwoCodeUrl;
    /**
     * Readiness flags combined to enable the complete button: title typed, cover chosen, time
     * chosen.
     */
    private boolean hasTitle;
    private TextView mTvComplete;
    private boolean hasCover;
    private boolean hasTime;
    private LiveInfoItem mLiveInfo;
    /**
     * Custom poster background returned by LiveBillActivity; when set, createBill draws only this
     * image.
     */
    private Uri mUriBackground;
    /**
     * 1 when the poster uses a custom background, 0 when it is generated from title, time and
     * cover; sent as "is_custom".
     */
    private int isCustom;
    private LoginInfo userInfo;
    /**
     * Set by the TUIKit login callback in getUsering; while false, the complete button logs in
     * first and uploads afterwards.
     */
    private boolean mLiveLogin;


    @Override
    protected void initData() {
        // The stored logged-in user; its id feeds the TUIKit login and the room id.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mType = getIntent().getIntExtra("type", 0);
        // In edit mode the goods arrive as GoodsSkuItem, so each one is copied into a CourseItem
        // to share one list type with ContactCourseActivity and the goods_id builder.
        if (mType == 2) {
            mLiveInfo = getIntent().getParcelableExtra("info");
            List<GoodsSkuItem> list = getIntent().getParcelableArrayListExtra("goods_info");
            for (int i = 0; i < list.size(); i++) {
                CourseItem item = new CourseItem();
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
    protected IPresenter createPresenter() {
        // Both return null, so this activity keeps all of its logic itself and has no presenter or
        // view object.
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_push_live;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mCoverImageLayout = findViewById(R.id.add_cover_image);
        mTwoCodeLayout = findViewById(R.id.add_two_code);
        mGoodsLayout = findViewById(R.id.rl_contact_goods);
        mSlideButton = findViewById(R.id.sb_replace);
        mTvTitleCount = findViewById(R.id.tv_title_count);
        mTvSubTitleCount = findViewById(R.id.tv_subtitle_count);
        mEtTitle = findViewById(R.id.et_title);
        mEtSubTitle = findViewById(R.id.et_subtitle);
        mOpenTime = findViewById(R.id.rl_open_time);
        mInputTitleLayout = findViewById(R.id.rl_title_input);
        mInputSubTitleLayout = findViewById(R.id.rl_subtitle_input);
        mTitleLayout = findViewById(R.id.rl_title);
        mSubTitleLayout = findViewById(R.id.rl_subtitle);
        mChangeLayout = findViewById(R.id.rl_change);
        mTvComplete = findViewById(R.id.tv_complete);
        mIvTitleDelete = findViewById(R.id.iv_delete_title);
        mIvSubTitleDelete = findViewById(R.id.iv_delete_subtitle);
        mTvTime = findViewById(R.id.tv_time);
        mTvChangeCover = findViewById(R.id.tv_change_cover);
        mTvChangeCode = findViewById(R.id.tv_change_code);
        mIvTwoCode = findViewById(R.id.iv_two_code);
        radioGroupScreen = findViewById(R.id.rg_screen);
        mRbHorizontal = findViewById(R.id.rb_horizontal);
        mRbLand = findViewById(R.id.rb_land);
        mTvGoodsCount = findViewById(R.id.tv_contact_goods);
        mIvCoverImage = findViewById(R.id.iv_cover_image);
        mSlideButton.setBigCircleModel(Color.parseColor("#ffffff"), Color.parseColor("#F97205"),
                Color.parseColor("#f0f0f0"), Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"));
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
        // The token request starts as soon as the views exist so it can finish before the user
        // taps complete.
        getToken();
        // Listeners are attached before the edit-mode prefill, so the setText calls below update
        // the title and subtitle counters and the radio setChecked calls set mScreenType.
        getListener();
        if (mType == 2 && mLiveInfo != null) {
            mInputTitleLayout.setVisibility(View.VISIBLE);
            mEtTitle.setText(mLiveInfo.getTheme());
            // Existing URLs are reused, so an unchanged cover or QR is not uploaded again; only a
            // newly cropped image clears these.
            mCoverUrl = mLiveInfo.getThumb();
            mTwoCodeUrl = mLiveInfo.getQr_code();
            mTvChangeCover.setVisibility(View.VISIBLE);
            mTvComplete.setEnabled(true);
            // All three readiness flags are already true for an existing live, so the button
            // starts enabled.
            hasTime = true;
            hasCover = true;
            hasTitle = true;
            // A custom poster keeps its stored URL in mBillUrl and sets isCustom, so uploadBill
            // does not render a new one unless a new background is picked.
            if (mLiveInfo.getIs_custom() == 1) {
                isCustom = mLiveInfo.getIs_custom();
                mSlideButton.setChecked(true);
                mChangeLayout.setVisibility(mLiveInfo.getIs_custom() == 1 ? View.VISIBLE : View.GONE);
                mBillUrl = mLiveInfo.getPoster();
            }
            if (!TextUtils.isEmpty(mLiveInfo.getName())) {
                mInputSubTitleLayout.setVisibility(View.VISIBLE);
                mEtSubTitle.setText(mLiveInfo.getName());
            }
            // The stored thumb is loaded as a bitmap and kept in mCoverBitmap so a regenerated
            // poster can draw the cover without a new crop; the bitmap is then shown with rounded
            // corners.
            Glide.with(this).asBitmap().load(mLiveInfo.getThumb()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mCoverBitmap = resource;
                    Glide.with(CreatePushLiveActivity.this).load(resource).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                            .placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvCoverImage);
                }
            });
            if (!TextUtils.isEmpty(mLiveInfo.getQr_code())) {
                mTvChangeCode.setVisibility(View.VISIBLE);
                Glide.with(this).load(mLiveInfo.getQr_code()).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                        .placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvTwoCode);
            }
            // Shows the count followed by the localized unit string, e.g. 3 items gives "3" plus
            // R.string.piece.
            mTvGoodsCount.setText(mChooseData.size() + getString(R.string.piece));
            mTvTime.setText(TimeUtils.DateChangeType7(mLiveInfo.getStart_time()));
            // Stored type 0 checks the horizontal button and 1 the land button; other values leave
            // both unchecked and mScreenType at 0.
            if (mLiveInfo.getTypes() == 0) {
                mRbHorizontal.setChecked(true);
            } else if (mLiveInfo.getTypes() == 1) {
                mRbLand.setChecked(true);
            }
        }
    }

    private void getListener() {
        // Maps the checked radio button id to the orientation code sent to the server; unknown ids
        // leave the previous value.
        radioGroupScreen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_horizontal:
                        mScreenType = 0;
                        break;
                    case R.id.rb_land:
                        mScreenType = 1;
                        break;
                    default:
                        break;
                }
            }
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updates the counter as length over 20, e.g. 7 characters shows "7/20"; the
                // button state is recomputed only when text is present.
                if (TextUtils.isEmpty(editable)) {
                    mTvTitleCount.setText("0/20");
                    hasTitle = false;
                } else {
                    mTvTitleCount.setText(editable.length() + "/20");
                    hasTitle = true;
                    mTvComplete.setEnabled(hasTitle && hasCover && hasTime);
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
            public void afterTextChanged(Editable editable) {
                // Subtitle counter over 100; it does not affect the complete button because the
                // subtitle is optional.
                if (TextUtils.isEmpty(editable)) {
                    mTvSubTitleCount.setText("0/100");
                } else {
                    mTvSubTitleCount.setText(editable.length() + "/100");
                }
            }
        });
        // The switch shows or hides the custom-poster entry; switching it off drops the
        // background, the custom flag and any poster URL so uploadBill renders a generated poster
        // again.
        mSlideButton.setOnCheckedListener(new SlideButton.SlideButtonOnCheckedListener() {
            @Override
            public void onCheckedChangeListener(boolean isChecked) {
                mChangeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    isCustom = 0;
                    mUriBackground = null;
                    mBillUrl = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_subtitle:
                mEtSubTitle.setText(null);
                mInputSubTitleLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_delete_title:
                mEtTitle.setText(null);
                mInputTitleLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_complete:
                // First tap logs in through getUsering, whose success callback calls uploadBill;
                // once mLiveLogin is true, taps upload directly. A failed login leaves it false,
                // so the next tap tries again.
                if (!mLiveLogin)
                    getUsering(2);
                else
                    uploadBill();
                break;
            case R.id.rl_subtitle:
                mInputSubTitleLayout.setVisibility(View.VISIBLE);
                mEtSubTitle.requestFocus();
                break;
            case R.id.rl_title:
                mInputTitleLayout.setVisibility(View.VISIBLE);
                mEtTitle.requestFocus();
                break;
            case R.id.rl_open_time:
                setTime();
                break;
            case R.id.rl_contact_goods:
                // The current selection is passed along; the returned list replaces it under
                // IS_CONTACT_COURSE.
                startActivityForResult(new Intent(this, ContactCourseActivity.class)
                        .putParcelableArrayListExtra("goods_info", (ArrayList) mChooseData), IS_CONTACT_COURSE);
                break;
            case R.id.rl_change:
                // LiveBillActivity gets everything it needs to preview a poster: texts, local
                // cropped paths, in edit mode the stored thumb and custom poster URL, and any
                // background already picked.
                Intent intent2 = new Intent(this, LiveBillActivity.class);
                intent2.putExtra("title", TextUtils.isEmpty(mEtTitle.getText()) ? "" : mEtTitle.getText().toString());
                intent2.putExtra("sub_title", TextUtils.isEmpty(mEtSubTitle.getText()) ? "" : mEtSubTitle.getText().toString());
                intent2.putExtra("uri_code", mUrlTwoCode);
                intent2.putExtra("uri_image", mUrlCover);
                if (mType == 2 && mLiveInfo != null) {
                    intent2.putExtra("url_cover", mLiveInfo.getThumb());
                    if (mLiveInfo.getIs_custom() == 1)
                        intent2.putExtra("url_background", mLiveInfo.getPoster());
                }
                if (mUriBackground != null)
                    intent2.putExtra("uri_background", mUriBackground);
                // The time is passed only after one has been set, detected by the label no longer
                // showing the placeholder string.
                if (!getString(R.string.set_start_time).equals(mTvTime.getText()))
                    intent2.putExtra("time", mTvTime.getText().toString());
                startActivityForResult(intent2, IS_BACKGROUND);
                break;
            case R.id.add_two_code:
                // mCropType is set before the popup so the crop result lands on the right image.
                mCropType = 2;
                setCoverImage();
                break;
            case R.id.add_cover_image:
                mCropType = 1;
                setCoverImage();
                break;
            default:
                break;
        }
    }

    private void setCoverImage() {
        // The popup is built once and reused; its callback sends 1 to the gallery path and 2 to
        // the camera path.
        if (choosePhotoPopWindow != null) {
            choosePhotoPopWindow.showAtLocation(mCoverImageLayout, Gravity.BOTTOM, 0, 0);
            return;
        }
        choosePhotoPopWindow = new ChooseLivePhotoPopWindow(this, 1);
        choosePhotoPopWindow.showAtLocation(mCoverImageLayout, Gravity.BOTTOM, 0, 0);
        choosePhotoPopWindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                if (type == 1)
                    openGallery();
                else if (type == 2)
                    openCamera();
            }
        });
    }

    private void setTime() {
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Object date, View v) {
                mTvTime.setText(TimeUtils.DateChangeType6(date.toString()));
                startTime = date.toString();
                hasTime = true;
                mTvComplete.setEnabled(hasTitle && hasCover && hasTime);
            }
        }).setTitleText(getString(R.string.start_live_time)).setSubmitText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel));
        // The boolean array chooses which columns the picker shows, in the order year, month, day,
        // hour, minute, second; the year column appears only when TimeUtils.getMonth() returns 12
        // and seconds are never shown.
        if (TimeUtils.getMonth() == 12) {
            builder.setType(new boolean[]{true, true, true, true, true, false});
        } else {
            builder.setType(new boolean[]{false, true, true, true, true, false});
        }
        mTpvTime = builder.build();
        mTpvTime.show();
    }

    private void openGallery() {
        // EasyPermissions request code 1 matches @AfterPermissionGranted(1) on openGalleryFinally,
        // which runs once the storage permissions are granted; the camera path uses code 2 in the
        // same way.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission),
                R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void openCamera() {
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission_camera),
                R.string.permission_yes, R.string.permission_no, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Opens the system document picker for images; the chosen Uri comes back as
        // IS_SELECT_PHONE.
        intent.setType("image/*");
        startActivityForResult(intent, IS_SELECT_PHONE);
    }

    @AfterPermissionGranted(2)
    @NotProguard()
    private void openCameraFinally() {
        // No output Uri is given, so the camera returns a small bitmap in the result extras under
        // "data", which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IS_TAKE_PHONE);
    }

    private void uploadBill() {
        // Stops with a toast when the title is empty; the dialog is shown only after the checks
        // pass.
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            ToastUtils.showShort(this, R.string.please_input_live_title);
            return;
        }
        // Fires only when no time was picked, an existing live is loaded and its stored start time
        // is empty.
        if (TextUtils.isEmpty(startTime) && mLiveInfo != null && TextUtils.isEmpty(mLiveInfo.getStart_time())) {
            ToastUtils.showShort(this, R.string.please_choose_live_time);
            return;
        }
        // A cover is needed either as a new local crop or as an existing uploaded URL.
        if (mUrlCover == null && mCoverUrl == null) {
            ToastUtils.showShort(this, R.string.please_upload_cover);
            return;
        }
        CommonLoadingDialog.getInstance().show(this);
        // A generated poster shows the current title, time and cover, so it is rendered again.
        if (isCustom == 0)
            mBillUrl = null;
        // A retry with a custom poster after all uploads already succeeded goes straight to submit.
        // Changing the cover or QR clears mCoverUrl or mTwoCodeUrl, and a new background clears
        // mBillUrl, so those files get uploaded again.
        if (mBillUrl != null && mCoverUrl != null &&
                ((mUrlTwoCode != null && mTwoCodeUrl != null) || mUrlTwoCode == null)) {
            if (mType == 2)
                updateLive();
            else
                createLive();
            return;
        }
        // A poster is rendered and uploaded only when no poster URL is kept, which happens for
        // generated posters and for a newly picked background.
        if (mBillUrl == null) {
            Bitmap bitmap = createBill();
            upQiniuImage("poster", FileUtils.CreateStringBill(bitmap, "live"));
        }
        // Cover and QR are uploaded only when a new local crop exists; their completions run
        // alongside the poster upload and each one checks whether submission can start.
        if (mUrlCover != null)
            upQiniuImage("cover", mUrlCover);
        if (mUrlTwoCode != null)
            upQiniuImage("code", mUrlTwoCode);
    }

    private void upQiniuImage(String indexStr, String path) {
        Map<String, String> params = new HashMap<>();
        // The "x:" custom variable is returned in the upload response, and that lets the one
        // shared handler tell which of the three slots an upload fills.
        params.put("x:index", indexStr);
        UploadManager manager = new UploadManager();
        // The key is null, so the stored name is read back from the response "key" and appended to
        // R.string.file_url to build the public URL.
        manager.put(path, null, mToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload leaves its URL null, so the submit never fires. The loading
                // dialog opened in uploadBill is closed and the error is shown.
                if (info.isOK()) {
                    // optString returns an empty string rather than throwing when a field is
                    // missing, so an unknown index matches no branch and stores nothing.
                    String index = response.optString("x:index");
                    String url = response.optString("key");
                    if ("poster".equals(index)) {
                        mBillUrl = getString(R.string.file_url) + url;
                    } else if ("cover".equals(index)) {
                        mCoverUrl = getString(R.string.file_url) + url;
                    } else if ("code".equals(index)) {
                        mTwoCodeUrl = getString(R.string.file_url) + url;
                    }
                    // Submit once the poster and cover are uploaded, plus the QR code if one was picked
                    if (mBillUrl != null && mCoverUrl != null &&
                            ((mUrlTwoCode != null && mTwoCodeUrl != null) || mUrlTwoCode == null)) {
                        if (mType == 2)
                            updateLive();
                        else
                            createLive();
                    }
                } else {
                    CommonLoadingDialog.getInstance().dismiss();
                    ToastUtils.showShort(CreatePushLiveActivity.this, info.error);
                }
            }
        }, new UploadOptions(params, null, false, null, null));
    }

    private Bitmap createBill() {
        // The poster layout is inflated without a parent and rendered straight to a bitmap, so it
        // is never shown on screen.
        View view = LayoutInflater.from(this).inflate(R.layout.bill_create_live, null);
        ImageView mIvImage = view.findViewById(R.id.iv_image);
        ImageView mIvBackground = view.findViewById(R.id.iv_background);
        TextView mTvName = view.findViewById(R.id.tv_name);
        TextView mTvTime = view.findViewById(R.id.tv_time);
        TextView mTvDes = view.findViewById(R.id.tv_des);
        mTvName.setBackground(null);
        mTvDes.setBackground(null);
        mTvTime.setBackground(null);
        // With a custom background only that image is set; the cover, title, time and subtitle
        // fields stay empty and have their backgrounds removed as well.
        if (mUriBackground != null) {
            mIvBackground.setImageURI(mUriBackground);
        } else {
            mIvImage.setImageBitmap(mCoverBitmap);
            mTvName.setText(mEtTitle.getText());
            // A newly picked time wins; otherwise the stored start time of the live being edited
            // is used, and with neither the time field stays blank.
            if (!TextUtils.isEmpty(startTime))
                mTvTime.setText(TimeUtils.DateChangeType6(startTime));
            else if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getStart_time()))
                mTvTime.setText(TimeUtils.DateChangeType7(mLiveInfo.getStart_time()));
            if (!TextUtils.isEmpty(mEtSubTitle.getText()))
                mTvDes.setText(mEtSubTitle.getText().toString());
        }
        // The rendered bitmap is saved by FileUtils.CreateStringBill, and the string it returns is
        // used as the upload path in uploadBill.
        return BitmapUtils.getViewBitmap(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the fields keep their previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_SELECT_PHONE:
                    // The picked image goes to LiveCropImageActivity with mCropType; its result
                    // comes back as IS_CROP_IMAGE.
                    Uri uri = data.getData();
                    startActivityForResult(new Intent(this, LiveCropImageActivity.class)
                            .putExtra("uri_image", uri).putExtra("type", mCropType), IS_CROP_IMAGE);
                    break;
                case IS_TAKE_PHONE:
                    // The camera thumbnail bitmap is turned into a Uri so the crop screen gets the
                    // same kind of input as the gallery path.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    startActivityForResult(new Intent(this, LiveCropImageActivity.class)
                            .putExtra("uri_image", BitmapUtils.bitmapToUri(this, photo))
                            .putExtra("type", mCropType), IS_CROP_IMAGE);
                    break;
                case IS_CROP_IMAGE:
                    // The crop screen returns a local file path as a string.
                    String uriCover = data.getStringExtra("uri_image");
                    if (mCropType == 1) {
                        // Clearing the uploaded cover URL and storing the new path makes
                        // uploadBill upload this cover; the bitmap is kept for poster rendering.
                        mCoverUrl = null;
                        mUrlCover = uriCover;
                        hasCover = true;
                        mTvComplete.setEnabled(hasTitle && hasCover && hasTime);
                        mCoverBitmap = FileUtils.getLoacalBitmap(uriCover);
                        Glide.with(this).load(mCoverBitmap).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                                .placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvCoverImage);
                        mTvChangeCover.setVisibility(View.VISIBLE);
                    } else if (mCropType == 2) {
                        // Same pattern for the QR code: the old URL is cleared so the new file is
                        // uploaded and the submit waits for it.
                        mTwoCodeUrl = null;
                        mUrlTwoCode = uriCover;
                        Bitmap bitmap = FileUtils.getLoacalBitmap(uriCover);
                        Glide.with(this).load(bitmap).apply(new RequestOptions().transform(new GlideRoundTransform(8))
                                .placeholder(R.mipmap.add_two_code).error(R.mipmap.add_two_code)).into(mIvTwoCode);
                        mTvChangeCode.setVisibility(View.VISIBLE);
                    }
                    break;
                case IS_CONTACT_COURSE:
                    // The returned list replaces the whole selection rather than adding to it.
                    mChooseData.clear();
                    List<CourseItem> list = data.getParcelableArrayListExtra("list");
                    mChooseData.addAll(list);
                    mTvGoodsCount.setText(mChooseData.size() + getString(R.string.piece));
                    mTvComplete.setEnabled(hasTitle && hasCover && hasTime);
                    break;
                case IS_BACKGROUND:
                    // A new background marks the poster as custom and clears mBillUrl so the new
                    // poster gets uploaded.
                    mUriBackground = data.getParcelableExtra("uri_image");
                    isCustom = 1;
                    mBillUrl = null;
                    break;
                case IS_LIVE_DETAIL:
                    // The live detail screen finishing with OK closes this screen too and passes
                    // OK on to the caller.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void createLive() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "create_live");
        // A fresh room id is computed on every create call from the user id and the current time.
        map.put("room_id", "" + getRoomId());
        map.put("live_types", "1");
        // The picker has no seconds column, so ":00" is appended to the converted time.
        map.put("start_time", TimeUtils.DateChangeType8(startTime) + ":00");
        map.put("theme", mEtTitle.getText().toString());
        if (!TextUtils.isEmpty(mEtSubTitle.getText())) {
            map.put("name", mEtSubTitle.getText().toString());
        }
        // By the time this runs the upload completion has checked that poster and cover URLs are
        // set; the QR code is sent only when one was uploaded.
        map.put("poster", mBillUrl);
        if (!TextUtils.isEmpty(mTwoCodeUrl)) {
            map.put("qr_code", mTwoCodeUrl);
        }
        map.put("thumb", mCoverUrl);
        map.put("types", mScreenType + "");
        map.put("is_custom", isCustom + "");
        // Ids are joined into a bracketed list, e.g. ids 5 and 9 build "[5,9," and dropping the
        // last comma gives "[5,9]"; no courses gives "[]".
        if (mChooseData != null && mChooseData.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < mChooseData.size(); i++) {
                buffer.append(mChooseData.get(i).getId() + ",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("]");
            map.put("goods_id", buffer.toString());
        } else {
            map.put("goods_id", "[]");
        }
        // The loading dialog opened in uploadBill is closed on both success and failure.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().createLive(map), new BaseObserver<ReponseDataInfo<CreateLiveInfo>>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseDataInfo<CreateLiveInfo> info) throws Exception {
                CommonLoadingDialog.getInstance().dismiss();
                if (info.getRetcode() == 0) {
                    ToastUtils.showShort(CreatePushLiveActivity.this, R.string.create_live_success);
                    // On success the detail screen opens with the new id and live type; its OK
                    // result finishes this screen under IS_LIVE_DETAIL.
                    startActivityForResult(new Intent(CreatePushLiveActivity.this, PushLiveDetailActivity.class)
                            .putExtra("id", info.getData().getId()).putExtra("type", Integer.valueOf(info.getData().getLive_types())), IS_LIVE_DETAIL);
                } else {
                    ToastUtils.showShort(CreatePushLiveActivity.this, info.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                CommonLoadingDialog.getInstance().dismiss();
                ToastUtils.showShort(CreatePushLiveActivity.this, e.getMessage());
            }
        });
    }

    private void updateLive() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "update_live");
        map.put("live_id", "" + mLiveInfo.getId());
        // Without a new pick, the stored start time is reformatted with DateChangeType3 and sent
        // instead.
        if (TextUtils.isEmpty(startTime))
            map.put("start_time", TimeUtils.DateChangeType3(mLiveInfo.getStart_time()));
        else
            map.put("start_time", TimeUtils.DateChangeType8(startTime) + ":00");
        // Edit mode also sends status 1 along with the same fields as createLive; goods ids are
        // built the same way.
        map.put("status", "1");
        map.put("theme", mEtTitle.getText().toString());
        if (!TextUtils.isEmpty(mEtSubTitle.getText())) {
            map.put("name", mEtSubTitle.getText().toString());
        }
        map.put("poster", mBillUrl);
        if (!TextUtils.isEmpty(mTwoCodeUrl)) {
            map.put("qr_code", mTwoCodeUrl);
        }
        map.put("thumb", mCoverUrl);
        map.put("types", mScreenType + "");
        map.put("is_custom", isCustom + "");
        if (mChooseData != null && mChooseData.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < mChooseData.size(); i++) {
                buffer.append(mChooseData.get(i).getId() + ",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("]");
            map.put("goods_id", buffer.toString());
        } else {
            map.put("goods_id", "[]");
        }
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().updateLive(map), new BaseObserver<ReponseInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseInfo info) throws Exception {
                CommonLoadingDialog.getInstance().dismiss();
                if (info.getRetcode() == 0) {
                    ToastUtils.showShort(CreatePushLiveActivity.this, R.string.update_live_success);
                    // After an update this screen closes at once with OK instead of opening the
                    // detail screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(CreatePushLiveActivity.this, info.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                CommonLoadingDialog.getInstance().dismiss();
                ToastUtils.showShort(CreatePushLiveActivity.this, e.getMessage());
            }
        });
    }

    private void getToken() {
        // Requests an image upload token; on failure mToken stays null and nothing is shown.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getuploadtoken("getuploadtoken", "img"),
                new BaseObserver<UpTokenInfo>(this, false, false, false) {
                    @Override
                    protected void onSuccees(UpTokenInfo info) throws Exception {
                        if (info.getRetcode() == 0) {
                            mToken = info.getUptoken();
                        } else {
                            ToastUtils.showShort(CreatePushLiveActivity.this, info.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });
    }

    private void getUsering(int type) {
        // Fetches the user signature that TUIKit.login needs, then logs in with the stored user id
        // as a string.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getUsersig("get_usersig"), new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                if (info.getRetcode() == 0) {
                    TUIKit.login("" + userInfo.getId(), info.getData(), new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            mLiveLogin = true;
                            // type 2 marks a login started from the complete button, so a
                            // successful login goes on to the upload.
                            if (type == 2) {
                                uploadBill();
                            }
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            // On login error no message is shown; the flag stays false so the next
                            // complete tap logs in again.
                            mLiveLogin = false;
                        }
                    });
                } else {
                    ToastUtils.showShort(CreatePushLiveActivity.this, info.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    // Non-negative room id derived from the user id and the current time
    private int getRoomId() {
        String uniqueId = userInfo.getId() + TimeUtils.DateChangeType10();
        // The mask clears the sign bit of the string hash, e.g. a hash of -5 becomes 2147483643,
        // and positive hashes stay unchanged.
        return (uniqueId + "liveRoom").hashCode() & Integer.MAX_VALUE;
    }
}
