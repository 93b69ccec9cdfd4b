/*
 * Shows one course by the id passed in the intent. The screen has a collapsing header with the
 * course thumbnail, name, description and student count, and two tabs (detail and catalogue
 * fragments) that both get that id. A VIP strip is driven by the stored login record, and a share
 * popup can send a webpage link or build a poster image. initData reads the intent and the local
 * login row and builds the fragment list. setContentView then binds views, starts the course
 * request, and attaches the pager that uses that list. initToolBar (via setHeader) must set
 * toolbar and mIvReply before the app-bar listener fires or a click arrives. courseItem, filled by
 * getcourse, is shared by the header, the catalogue fragment, sharing and the poster.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseDetailInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.fragment.CatalogueFragment;
import edu.fenmerel.cn.ui.fragment.ClassDetailFragment;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.DESUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The HomeView callbacks showToast and getData are empty, so course and VIP data come from direct
 * Retrofit calls made by this class, not from the presenter.
 */
public class ClassListActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private AppBarLayout app_bar;
    private TextView mTvTitle;
    private TextView mTvHead;
    private TextView mTvDescribe1;
    private TextView mTvCount;
    private CatalogueFragment catalogueFragment;
    private long mId;
    private ImageView mIvHead;
    private String mImageUrl;
    private ImageView mIvReply;
    private ClassDetailFragment detailFragment;
    private ShareUtils mShareManager;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    private Bitmap mHeadImage;
    private Toolbar toolbar;
    private Bitmap mCourseHead;
    private LoginInfo mLoginInfo;
    private CourseDetailInfo.CourseItem courseItem;
    private LinearLayout mVipLayout;
    private TextView mTvConfirm;
    private TextView mTvMoney;
    private TextView mTvDecribe;
    private TextView mTvSuperTest;

    @Override
    protected void initData() {
        // A missing extra gives id 0, which is then passed unchanged to both fragments and to
        // getcourse.
        mId = getIntent().getLongExtra("id", 0);
        mImageUrl = getIntent().getStringExtra("uri_image");
        // greenDAO unique() returns null when no user row is stored; null here means "not logged
        // in" to showVip and onClick.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        // Title order must match mFragments order below (detail first, catalogue second), because
        // ViewPagerAdapter pairs the two lists by index.
        mTitles.add(getString(R.string.play_detail));
        mTitles.add(getString(R.string.play_list));
        detailFragment = new ClassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", mId);
        detailFragment.setArguments(bundle);
        mFragments.add(detailFragment);
        Bundle bundle1 = new Bundle();
        bundle1.putLong("id", mId);
        catalogueFragment = new CatalogueFragment();
        catalogueFragment.setArguments(bundle1);
        mFragments.add(catalogueFragment);


    }

    @Override
    protected void setHeader() {
        initToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvReply.setOnClickListener(this);
    }

    /**
     * The first call creates the popup, shows it and starts Glide loads for the avatar and course
     * thumbnail; later calls only show the existing popup again. mHeadImage and mCourseHead stay
     * null until Glide delivers each bitmap.
     */
    private void shareButtom() {
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mIvReply, Gravity.BOTTOM, 0, 0);
        } else {
            if (mLoginInfo != null) {
                if (!TextUtils.isEmpty(mLoginInfo.getAvatar())) {
                    // The avatar is requested at 100x100 pixels because it only fills the small
                    // head slot of the poster.
                    Glide.with(this).asBitmap().load(mLoginInfo.getAvatar()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mHeadImage = resource;
                        }
                    });
                }
            }
            if (courseItem != null) {
                if (!TextUtils.isEmpty(courseItem.getThumb()))
                    Glide.with(this).asBitmap().load(courseItem.getThumb()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mCourseHead = resource;
                        }
                    });
            }
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(this);
            shareClassButtomPopwindow.showAtLocation(mIvReply, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int type) {
                    // Any choice does nothing until getcourse has stored courseItem, so a failed
                    // course request disables all three options.
                    if (courseItem == null) {
                        return;
                    }
                    // Types 1 and 2 build the same webpage content and differ only in the second
                    // argument to shareByWebchat (0 versus 1). Type 3 goes through the storage
                    // permission request to the poster screen.
                    if (type == 1) {
                        // The share link is the class_share format string filled with the user's
                        // share code and the course id as text; showBill encodes the same link
                        // into its QR code.
                        String webURL = getString(R.string.class_share, mLoginInfo.getShare_code(), courseItem.getId() + "");
                        ShareUtils.ShareContentWebpage webpage = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.share_class_title), courseItem.getName(), webURL, FileUtils.compressShareImage(mCourseHead));
                        mShareManager.shareByWebchat(webpage, 0);
                    } else if (type == 2) {
                        String webURL = getString(R.string.class_share, mLoginInfo.getShare_code(), courseItem.getId() + "");
                        ShareUtils.ShareContentWebpage webpage = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.share_class_title), courseItem.getName(), webURL, FileUtils.compressShareImage(mCourseHead));
                        mShareManager.shareByWebchat(webpage, 1);
                    } else if (type == 3) {
                        openGallery();
                    }
                }
            });

        }
    }

    /**
     * Inflates item_bill off-screen and fills it with the course name, description, the nickname
     * plus the recommend text, the course bitmap, the avatar if it has loaded, and a 500x500 QR
     * code. It then renders the view to a bitmap and passes it to FileUtils.CreateStringBill under
     * the name "bill_image". The returned string becomes the uri_image extra for
     * ShareBillActivity. It reads courseItem and mLoginInfo without null checks; it is reached
     * only from share type 3, which has already required both.
     */
    private String showBill() {
        View view = getLayoutInflater().inflate(R.layout.item_bill, null);
        TextView mTvName = view.findViewById(R.id.tv_name);
        TextView mTvDescription = view.findViewById(R.id.tv_describe);
        TextView mTvUserName = view.findViewById(R.id.tv_user_name);
        ImageView mIvHead = view.findViewById(R.id.iv_head);
        ImageView mIvPic = view.findViewById(R.id.iv_image);
        ImageView mIvCode = view.findViewById(R.id.iv_zxing);
        mTvName.setText(courseItem.getName());
        mTvDescription.setText(courseItem.getDesc());
        mTvUserName.setText(mLoginInfo.getNick_name() + getString(R.string.recommend));
        mIvPic.setImageBitmap(mCourseHead);
        if (mHeadImage != null)
            mIvHead.setImageBitmap(mHeadImage);
        String zxingurl = getString(R.string.class_share, mLoginInfo.getShare_code(), courseItem.getId() + "");
        mIvCode.setImageBitmap(BitmapUtils.createQRImage(zxingurl, 500, 500, null));
        Bitmap viewbitmaps = BitmapUtils.getViewBitmap(view);
        return FileUtils.CreateStringBill(viewbitmaps, "bill_image");
    }

    @Override
    protected void setContentView() {
        // Every view used by the listeners and callbacks below is looked up here, before getcourse
        // is started, so a fast response finds its views.
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.vp_content);
        app_bar = findViewById(R.id.app_bar);
        mTvTitle = findViewById(R.id.tv_title);
        mTvHead = findViewById(R.id.tv_head);
        mTvDescribe1 = findViewById(R.id.tv_describe_1);
        mTvCount = findViewById(R.id.tv_account);
        mIvHead = findViewById(R.id.iv_image);
        mVipLayout = findViewById(R.id.ll_vip);
        mTvMoney = findViewById(R.id.tv_money);
        mTvDecribe = findViewById(R.id.tv_describe);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvSuperTest = findViewById(R.id.tv_super_test);
        mTvSuperTest.setOnClickListener(this);
        mShareManager = ShareUtils.getInstance(this);
        getcourse();
        // AppBarLayout reports offset 0 when fully expanded and more negative values as it
        // collapses. At density 3 the limit is 600px: offset -599 keeps the light expanded style,
        // and -600 switches to the dark collapsed style with the title shown and the header texts
        // hidden.
        int alphaMaxOffset = DensityUtils.dpToPx(200);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // INVISIBLE rather than GONE in the collapsed branch keeps the header texts'
                // space, so the layout does not jump while scrolling.
                if (i > -alphaMaxOffset) {
                    toolbar.setNavigationIcon(R.mipmap.icon_white_finish);
                    mIvReply.setImageResource(R.mipmap.icon_reply);
                    mTvTitle.setVisibility(View.GONE);
                    mTvHead.setVisibility(View.VISIBLE);
                    mTvDescribe1.setVisibility(View.VISIBLE);
                    mTvCount.setVisibility(View.VISIBLE);
                    StatusUtil.setSystemStatus(ClassListActivity.this, true, false);
                } else {
                    toolbar.setNavigationIcon(R.mipmap.icon_black_finish);
                    mIvReply.setImageResource(R.mipmap.icon_black_replay);
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvHead.setVisibility(View.INVISIBLE);
                    mTvDescribe1.setVisibility(View.INVISIBLE);
                    mTvCount.setVisibility(View.INVISIBLE);
                    StatusUtil.setSystemStatus(ClassListActivity.this, true, true);
                }
            }
        });
        // The adapter gets the lists filled in initData; if that had not run first, the pager
        // would have no pages and the tabs no titles.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mTabLayout.setupWithViewPager(mViewPager);
        showVip();
    }

    /**
     * With no login the strip is hidden. With auth_view 0 it is shown and filled with the price of
     * the first type-1 role. Otherwise the days left come from the role expiry date: above 30 the
     * strip is hidden; at 30 or fewer it shows the remaining-days notice with its visibility left
     * as the layout sets it. The confirm listener is attached for any logged-in user.
     */
    private void showVip() {
        if (mLoginInfo != null) {
            if (mLoginInfo.getAuth_view() == 0) {
                mVipLayout.setVisibility(View.VISIBLE);
                getRoleList(1);
            } else {
                long day = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
                if (day > 30) {
                    mVipLayout.setVisibility(View.GONE);

                } else {
                    mTvMoney.setText(R.string.vip_time);
                    mTvDecribe.setText(getString(R.string.day_out_vip, "" + day));
                    mTvConfirm.setText(R.string.go_fee);
                }
            }
            mTvConfirm.setOnClickListener(this);
        } else {
            mVipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_list;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    public void showToast(String data) {

    }

    @Override
    public void getData(String data) {

    }

    /**
     * mIvReply is looked up outside the try block so setHeader can attach its listener even if the
     * toolbar setup throws.
     */
    protected void initToolBar() {
        mIvReply = findViewById(R.id.iv_reply);
        try {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                int statusBarHeight = StatuBarCompat.getStateBarHeight(this);
                // On API 19 and up the status bar is made see-through, so the toolbar gets top
                // padding equal to the status bar height. Its height becomes 46dp plus that
                // height; for example 92px plus 48px is 140px at density 2.
                if (Build.VERSION.SDK_INT >= 19) {
                    openAndroidLStyle();
                    toolbar.setPadding(0, statusBarHeight, 0,
                            0);
                    // 获取Toolbar布局属性，包括宽高
                    ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                    // 重新设置Toolbar高度
                    layoutParams.height = DensityUtils.dpToPx(46) + statusBarHeight;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and up, content is laid out behind a transparent status bar drawn by the window.
     * On 19 and 20 the translucent status flag is used instead; older versions are left unchanged.
     */
    public void openAndroidLStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Asks for the course by mId. Retcode 0 stores courseItem, passes it to the catalogue fragment
     * and fills the header; any other retcode shows the server message. onFailure and onDispose
     * are empty, so a network error leaves the header blank and courseItem null.
     */
    public void getcourse() {
        Observable ob = RetrofitFactory.getInstance().API().getcourse("getcourse", mId);
        NetApi.toSubscribe(ob, new BaseObserver<CourseDetailInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(CourseDetailInfo t) throws Exception {
                if (t.getRetcode() == 0) {
                    courseItem = t.getData();
                    // catalogueFragment was created in initData, so it exists even if the response
                    // arrives before the pager has attached it.
                    catalogueFragment.setCourse(courseItem);
                    Glide.with(ClassListActivity.this).load(t.getData().getThumb()).into(mIvHead);
                    mTvHead.setText(t.getData().getName());
                    mTvDescribe1.setText(t.getData().getDesc());
                    mTvCount.setText(getString(R.string.person_study_count, t.getData().getStudents()));
                    mTvTitle.setText(t.getData().getName());
                } else {
                    ToastUtils.showShort(ClassListActivity.this, t.getMessage());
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

    /**
     * Only role_type varies; the second request argument is fixed at 1. Only the first list entry
     * is shown, and an empty list leaves the strip's texts as they were.
     */
    public void getRoleList(int role_type) {
        Observable ob = RetrofitFactory.getInstance().API().getrolelist("getrolelist", 1, role_type);
        NetApi.toSubscribe(ob, new BaseObserver<VipRoleListInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(VipRoleListInfo t) throws Exception {
                if (t.getRetcode() == 0) {
                    if (t.getData().getRetlist().size() > 0) {
                        VipRoleListInfo.VipRoleItem temp = t.getData().getRetlist().get(0);
                        // The charge is divided by 100.0 before formatting, so 19900 becomes
                        // 199.0, which is then passed to DensityUtils.changeValue.
                        mTvMoney.setText(getString(R.string.vip_charge, DensityUtils.changeValue(temp.getCharge() / 100.0)));
                        mTvDecribe.setText(getString(R.string.listen_365, temp.getExpire_days()));
                    }
                } else
                    ToastUtils.showShort(ClassListActivity.this, t.getMsg());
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
     * This request code links the permission request in openGallery to openGalleryFinally;
     * EasyPermissions calls the annotated method once both storage permissions are granted,
     * including when they already were.
     */
    private static final int RC_CAMERA_1 = 0x01;

    private void openGallery() {
        String[] perms_05 = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, RC_CAMERA_1, perms_05);
    }

    @AfterPermissionGranted(RC_CAMERA_1)
    private void openGalleryFinally() {
        startActivity(new Intent(this, ShareBillActivity.class).putExtra("uri_image", showBill()));

    }

    /**
     * The share and test buttons need a stored login and open LoginActivity otherwise. The VIP
     * confirm button needs no check here because showVip only attaches it for a logged-in user.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reply:
                if (mLoginInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                shareButtom();
                break;
            case R.id.tv_confirm:
                // The type extra of 1 is read by MainActivity to decide what it opens.
                startActivity(new Intent(this, MainActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_super_test:
                if (mLoginInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                String url = null;
                try {
                    // The session id is encrypted by DESUtils and put, with the mobile number,
                    // into the test_url format after a fixed base address. If encryption throws,
                    // the stack trace is printed and no web page opens.
                    url = "https://prod.example/" + getString(R.string.test_url, DESUtils.encrypt(mLoginInfo.getSessionid()), mLoginInfo.getMobile());
                    startActivity(new Intent(this, WebviewActivity.class).putExtra("url", url).putExtra("type", 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
