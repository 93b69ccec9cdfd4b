/*
 * Builds and shares invitation posters for the stored user. Four poster bitmaps are rendered
 * off-screen from one layout. Each carries the user's nickname, the avatar once loaded, a
 * background image and a QR code made from the share code, and the four are shown in a ViewPager
 * with a dot indicator. The selected page sets mCurrentPosition, which picks the bitmap the share
 * buttons send and the album button saves once storage permission is granted. Without a stored
 * user the screen opens login and closes, and setContentView returns early.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.MyVpAdater;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ScaleTransformer;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.InviteGuidePopwindow;
import edu.fenmerel.cn.view.MyTitleBar;
import edu.fenmerel.cn.view.ViewPagerCircleView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InvitePresentActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {
    private ViewPager mViewPager;
    private ViewPagerCircleView mCircleView;
    private LinearLayout mAlbumLayout;
    private LinearLayout mWeixinLayout;
    private ShareUtils mShareManager;
    /**
     * Index of the selected poster; it stays 0 until the pager reports a page change.
     */
    private int mCurrentPosition;
    /**
     * Rendered poster bitmaps in pager order; while this list is empty, the share and save actions
     * return early.
     */
    private List<Bitmap> list_path = new ArrayList<>();
    private LoginInfo userInfo;
    /**
     * Avatar bitmap, set only after Glide loads it; showBill draws it on the poster when present.
     */
    private Bitmap mHeadImage;
    private InviteGuidePopwindow hintPopwindow;
    private TextView tv_invite;
    private LinearLayout mFriendLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_present;
    }

    @Override
    public void getData(String info) {

    }

    @Override
    public void showToast(String info) {

    }

    @Override
    protected void initData() {
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        // Without a stored user, login is started and this activity closes.
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void setHeader() {
        // The right title action shows the guide popup, and back closes the screen.
        MyTitleBar titleBar = findViewById(R.id.mytitlebar);
        titleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void rightClick() {
                setHintPopwindow();
            }

            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightIcon() {

            }
        });
    }

    @Override
    protected void setContentView() {
        // Matches the early finish in initData: without a user, no views are wired and no posters
        // are built.
        if (userInfo == null) return;
        mViewPager = findViewById(R.id.viewpager);
        mCircleView = findViewById(R.id.view_circle);
        mAlbumLayout = findViewById(R.id.ll_album);
        mWeixinLayout = findViewById(R.id.ll_weixin);
        mFriendLayout = findViewById(R.id.ll_friend);
        tv_invite = findViewById(R.id.tv_invite);
        mAlbumLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        mWeixinLayout.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        mShareManager = ShareUtils.getInstance(this);
        // With an avatar URL, the posters are built in Glide's callback once the 100x100 avatar is
        // ready, so they include it, and the list stays empty until then. Without a URL they are
        // built at once with no avatar.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this).asBitmap().load(userInfo.getAvatar()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mHeadImage = resource;
                    // Cleared first so a repeated callback replaces the four posters instead of
                    // appending to them.
                    list_path.clear();
                    list_path.add(showBill(R.mipmap.bg_bill1));
                    list_path.add(showBill(R.mipmap.bg_bill2));
                    list_path.add(showBill(R.mipmap.bg_bill3));
                    list_path.add(showBill(R.mipmap.bg_bill4));
                    MyVpAdater adater = new MyVpAdater(InvitePresentActivity.this, list_path);
                    mViewPager.setAdapter(adater);
                }
            });
        } else {
            list_path.clear();
            list_path.add(showBill(R.mipmap.bg_bill1));
            list_path.add(showBill(R.mipmap.bg_bill2));
            list_path.add(showBill(R.mipmap.bg_bill3));
            list_path.add(showBill(R.mipmap.bg_bill4));
            MyVpAdater adater = new MyVpAdater(this, list_path);
            mViewPager.setAdapter(adater);
        }

        // Pages are spaced by the x20 dimension. An offscreen limit of 3 keeps all four pages
        // alive from any position, since each other page is at most three away.
        mViewPager.setPageMargin(Math.round(getResources().getDimension(R.dimen.x20)));
        mViewPager.setPageTransformer(false, new ScaleTransformer());
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is taken modulo 4 to match the four posters; for example, position
                // 5 maps to 1. The result drives both the dot indicator and the bitmap that is
                // shared or saved.
                int newPosition = position % 4;
                mCircleView.setChooseIndex(newPosition);
                mCurrentPosition = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_album:
                openGallery();
                break;
            case R.id.ll_weixin:
                // Both share buttons send the current poster through ShareUtils; only the second
                // argument differs, 0 here and 1 for ll_friend.
                if (list_path.size() == 0) return;
                ShareUtils.ShareContentPicture contentPicture = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(list_path.get(mCurrentPosition));
                mShareManager.shareByWebchat(contentPicture, 0);
                break;
            case R.id.ll_friend:
                if (list_path.size() == 0) return;
                ShareUtils.ShareContentPicture contentPicture1 = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(list_path.get(mCurrentPosition));
                mShareManager.shareByWebchat(contentPicture1, 1);
                break;
            case R.id.tv_invite:
                // Users at level 0, 7, 9 or 10 get the invitation record; any other level opens
                // CustomManagerActivity instead.
                if (userInfo.getLevel() == 0 || userInfo.getLevel() == 7 || userInfo.getLevel() == 9 || userInfo.getLevel() == 10)
                    startActivity(new Intent(this, InvitationRecordActivity.class));
                else startActivity(new Intent(this, CustomManagerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 替换背景
     */
    private Bitmap showBill(int id) {
        // Inflated without a parent and never attached; BitmapUtils.getViewBitmap turns the filled
        // view into the returned bitmap.
        View view = getLayoutInflater().inflate(R.layout.item_invite_bill, null);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick_name())) {
            TextView nickNameTv = view.findViewById(R.id.tv_name);
            nickNameTv.setText(userInfo.getNick_name() + getString(R.string.person_share));
        }
        ImageView share = view.findViewById(R.id.iv_share);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        if (mHeadImage != null) iv_head.setImageBitmap(mHeadImage);
        iv_bg.setImageDrawable(BitmapUtils.changeIDResToDrawble(this, id));
        // The QR code encodes the bill_share string formatted with the user's share code, at
        // 500x500 pixels.
        share.setImageBitmap(BitmapUtils.createQRImage(getString(R.string.bill_share, userInfo.getShare_code()), 500, 500, null));
        return BitmapUtils.getViewBitmap(view);
    }

    private Bitmap showBill1(int id) {
        View view = getLayoutInflater().inflate(R.layout.item_invite_bill1, null);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick_name())) {
            TextView nickNameTv = view.findViewById(R.id.tv_name);
            nickNameTv.setText(userInfo.getNick_name() + getString(R.string.person_share));
        }
        ImageView share = view.findViewById(R.id.iv_share);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        TextView price = view.findViewById(R.id.tv_price);
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        share.setImageBitmap(BitmapUtils.createQRImage(getString(R.string.bill_share, userInfo.getShare_code()), 500, 500, null));
        return BitmapUtils.getViewBitmap(view);
    }


    private void openGallery() {
        // Asks for storage read and write access with request code 1. EasyPermissions then calls
        // the @AfterPermissionGranted(1) method below once both are granted, including when they
        // already are.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        // Saves the poster now shown in the pager; does nothing before the posters exist.
        if (list_path.size() == 0) return;
        BitmapUtils.saveImageToGallery(this, list_path.get(mCurrentPosition));
    }


    private void setHintPopwindow() {
        // The popup is created on first use and reused afterwards, and is shown centred in the
        // window that holds tv_invite each time.
        if (hintPopwindow != null) {
            hintPopwindow.showAtLocation(tv_invite, Gravity.CENTER, 0, 0);
        } else {
            hintPopwindow = new InviteGuidePopwindow(this);
            hintPopwindow.showAtLocation(tv_invite, Gravity.CENTER, 0, 0);
        }
    }

}
