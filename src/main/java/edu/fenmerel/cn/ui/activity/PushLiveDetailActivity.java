/*
 * Shows the detail screen for one live session. initData reads the stored user and the "type" and
 * "id" extras. setContentView builds the goods list and starts two requests: one loads the live
 * detail, the other fetches a signature for TUIKit.login. The detail response fills mLiveInfo and
 * both goods lists, which the start, edit, close and share actions read later. Opening the anchor
 * room requires mLiveLogin, so a tap made before login succeeds runs a second login that opens the
 * room itself. Popups are created on first use and reused, and the poster bitmap is cached until
 * an edit returns RESULT_OK.
 */
package edu.fenmerel.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ContactGoodsDetailAdapter;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.LiveDetailInfo;
import edu.fenmerel.cn.info.LiveInfoItem;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.AddProxyTypePopWindow;
import edu.fenmerel.cn.view.ChooseLivePhotoPopWindow;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.CourseLiveListPopwindow;
import edu.fenmerel.cn.view.LiveBillSharePopwindow;
import edu.fenmerel.cn.view.MyTitleBar;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PushLiveDetailActivity extends BaseMVPActivity implements View.OnClickListener {

    private RecyclerView mRvGoods;
    private TextView mTvPushAddress;
    private TextView mTvShare;
    private ContactGoodsDetailAdapter mAdapter;
    /**
     * Backs the adapter. It is refilled from the same response as mGoodsData, which is kept apart
     * and sent to other screens as a Parcelable list.
     */
    private List<GoodsSkuItem> mData = new ArrayList<>();
    private List<GoodsSkuItem> mGoodsData = new ArrayList<>();
    /**
     * Value of the "type" extra, 0 when missing. Type 0 sets the title and start label and opens
     * the anchor room; type 1 adds the screen footer; any nonzero type opens
     * PushLiveAddressActivity instead.
     */
    private int mType;
    /**
     * Value of the "id" extra, 0 when missing, sent with the "get_live" request.
     */
    private long mId;
    /**
     * Null until the first successful detail response, and replaced on every reload.
     */
    private LiveInfoItem mLiveInfo;
    private CommonPopwindow commonPopwindow;
    private ShareUtils mShareManager;
    private ChooseLivePhotoPopWindow choosePhotoPopWindow;
    private CourseLiveListPopwindow courseLiveListPopwindow;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    private LiveBillSharePopwindow shareChartPopwindow;
    /**
     * Rendered poster reused by shareBillButtom while mEditLive is false.
     */
    private Bitmap mBillBitmap;
    /**
     * Set when an edit screen returns RESULT_OK, so the next poster share rebuilds the bitmap from
     * the new poster.
     */
    private boolean mEditLive;
    private LinearLayout mSubTitleLayout;
    private TextView mTvSubTitle, mTvName, mTvScreen,mTvGoodsTitle;
    private TextView mTvStartTime;
    private ImageView mIvHead;
    private LoginInfo userInfo;
    /**
     * True only after TUIKit.login succeeds and false after it fails, so a failed login is retried
     * on the next start tap.
     */
    private boolean mLiveLogin;
    /**
     * Request code for the create screens opened in edit mode; checked in onActivityResult.
     */
    private static final int IS_EDIT_LIVE = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_live_detail;
    }

    @Override
    protected void initData() {
        // Expects at most one stored user row; getUsering later reads its id for the login.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mType = getIntent().getIntExtra("type", 0);
        mId = getIntent().getLongExtra("id", 0);
    }

    @Override
    protected void setHeader() {
        MyTitleBar titleBar = findViewById(R.id.mytitlebar);
        // Only type 0 sets a title; other types keep whatever title the layout provides.
        if (mType == 0) {
            titleBar.setTitle(getString(R.string.video_list_detail));
        }
        titleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void backClick() {
                // Returns RESULT_OK to the caller, the same as the hardware back key in
                // dispatchKeyEvent.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void rightIcon() {
                // The right icon opens the popup that offers editing or closing this live.
                setCoverImage();
            }
        });
    }

    @Override
    protected void setContentView() {
        mRvGoods = findViewById(R.id.rv_goods);
        mTvPushAddress = findViewById(R.id.tv_push_address);
        mTvShare = findViewById(R.id.tv_share);
        mTvPushAddress.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mShareManager = ShareUtils.getInstance(this);
        mAdapter = new ContactGoodsDetailAdapter(mData);
        mRvGoods.setAdapter(mAdapter);
        // Header and footer are inflated without a parent and handed to the adapter, which places
        // them around the goods rows.
        View header = LayoutInflater.from(this).inflate(R.layout.head_push_live_detail, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_push_live_detail, null);
        mSubTitleLayout = header.findViewById(R.id.ll_sub_title);
        mTvSubTitle = header.findViewById(R.id.tv_sub_title);
        mTvName = header.findViewById(R.id.tv_name);
        mTvStartTime = header.findViewById(R.id.tv_start_time);
        mIvHead = header.findViewById(R.id.iv_head);
        mTvGoodsTitle=header.findViewById(R.id.tv_goods_title);
        // The screen-orientation text lives in the footer, which is attached only for type 1, but
        // getLiveDetail fills it for every type.
        mTvScreen = footer.findViewById(R.id.tv_land);
        mAdapter.addHeaderView(header);
        if (mType == 0) {
            mTvPushAddress.setText(R.string.open_start);
        } else if (mType == 1) {
            mAdapter.addFooterView(footer);
        }
        // Both requests start together; getUsering(1) only logs in and never opens the room.
        getLiveDetail();
        getUsering(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_push_address:
                if (mType == 0) {
                    if (mLiveInfo == null) {
                        break;
                    }
                    // A non-empty start time for which DateChangeLiveTime returns a positive value
                    // goes through the setCommon confirmation first. An empty start time, or a
                    // result of zero or less, goes straight to the room.
                    if (!TextUtils.isEmpty(mLiveInfo.getStart_time()) && TimeUtils.DateChangeLiveTime(mLiveInfo.getStart_time()) > 0) {
                        setCommon();
                    } else {
                        // getUsering(2) opens the room itself once login succeeds, so returning
                        // here keeps the room from opening twice.
                        if (!mLiveLogin) {
                            getUsering(2);
                            return;
                        }
                        // The cast works because mGoodsData is created as an ArrayList and is only
                        // ever cleared and refilled, never reassigned.
                        this.startActivity(new Intent(PushLiveDetailActivity.this, LiveRoomAnchorActivity.class).putExtra("info", mLiveInfo).putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) mGoodsData));
                    }
                } else {
                    this.startActivity(new Intent(PushLiveDetailActivity.this, PushLiveAddressActivity.class).putExtra("info", mLiveInfo));
                }
                break;
            case R.id.tv_share:
                shareButtom();
                break;
        }
    }

    /**
     * The listener is attached only when the popup is first created; later calls just show the
     * same instance again.
     */
    private void setCoverImage() {
        if (choosePhotoPopWindow != null) {
            choosePhotoPopWindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
            return;
        }
        choosePhotoPopWindow = new ChooseLivePhotoPopWindow(PushLiveDetailActivity.this, 2);
        choosePhotoPopWindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
        choosePhotoPopWindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Choice 1 opens the matching create screen in edit mode and needs loaded detail.
                // Choice 2 closes the live.
                if (type == 1 && mLiveInfo != null) {
                    Intent intent = new Intent();
                    // live_types 0 uses CreateVideoLiveActivity and 1 uses CreatePushLiveActivity.
                    if (mLiveInfo.getLive_types()==0){
                        intent.setClass(PushLiveDetailActivity.this,CreateVideoLiveActivity.class);
                    } else if (mLiveInfo.getLive_types()==1){
                        intent.setClass(PushLiveDetailActivity.this,CreatePushLiveActivity.class);
                    }
                    intent.putExtra("type", 2);
                    intent.putExtra("info", mLiveInfo);
                    intent.putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) mGoodsData);
                    // A RESULT_OK from the edit screen triggers a detail reload and a poster
                    // rebuild in onActivityResult.
                    PushLiveDetailActivity.this.startActivityForResult(intent,IS_EDIT_LIVE);
                } else if (type == 2) {
                    closeLive();
                }

            }
        });
    }

    /**
     * Choices 1 and 2 share a web page through shareByWebchat with scene 0 or 1. Choice 3 opens
     * the poster share.
     */
    private void shareButtom() {
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
            return;
        }
        shareClassButtomPopwindow = new ShareClassButtomPopwindow(PushLiveDetailActivity.this);
        shareClassButtomPopwindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
        shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
            @Override
            public void setType(int type) {
                if (mLiveInfo == null) {
                    return;
                }
                switch (type) {
                    case 1:
                        // Glide loads the thumbnail asynchronously at 100 by 100. The share runs
                        // only in onResourceReady, so nothing is sent unless the image arrives.
                        Glide.with(PushLiveDetailActivity.this).asBitmap().load(mLiveInfo.getThumb()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The link is the fixed prefix plus the share_live_url string
                                // formatted with the live id. The theme and name become the page
                                // title and description arguments.
                                ShareUtils.ShareContentWebpage webPageObj = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(mLiveInfo.getTheme(), mLiveInfo.getName(), "http://prod.example/" + PushLiveDetailActivity.this.getString(R.string.share_live_url, "" + mLiveInfo.getId()), resource);
                                mShareManager.shareByWebchat(webPageObj, 0);
                            }
                        });
                        break;
                    case 2:
                        Glide.with(PushLiveDetailActivity.this).asBitmap().load(mLiveInfo.getThumb()).override(100, 100).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShareUtils.ShareContentWebpage webPageObj = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(mLiveInfo.getTheme(), mLiveInfo.getName(), "http://prod.example/" + PushLiveDetailActivity.this.getString(R.string.share_live_url, "" + mLiveInfo.getId()), resource);
                                mShareManager.shareByWebchat(webPageObj, 1);
                            }
                        });
                        break;
                    case 3:
                        shareBillButtom();
                        break;
                }
            }
        });
    }

    /**
     * Runs only when a poster URL exists. The first call builds the popup through getBillBitmap;
     * later calls reuse it and its listener, and rebuild the bitmap only after an edit or when
     * none was kept.
     */
    private void shareBillButtom() {
        if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getPoster())) {
            if (shareChartPopwindow!=null){
               // reuse the cached poster unless the live was edited or nothing was built yet
               if (!mEditLive && mBillBitmap != null){
                   shareChartPopwindow.setBitmap(mBillBitmap);
                   shareChartPopwindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
                   return;
               }
               // Builds the same view as getBillBitmap, poster background plus QR code, but pushes
               // the result into the existing popup so its share listener stays attached.
               Glide.with(this).asBitmap().load(mLiveInfo.getPoster()).override(750, 1334).into(new SimpleTarget<Bitmap>() {
                   @Override
                   public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       View view = LayoutInflater.from(PushLiveDetailActivity.this).inflate(R.layout.bill_create_live, null);
                       ImageView mIvTwoCode = view.findViewById(R.id.iv_two_code);
                       ImageView mIvBG = view.findViewById(R.id.iv_background);
                       mIvBG.setImageBitmap(resource);
                       Bitmap twoCodeBitmap = BitmapUtils.createQRImage("http://prod.example/" + PushLiveDetailActivity.this.getString(R.string.share_live_url, "" + mLiveInfo.getId()), 500, 500, null);
                       mIvTwoCode.setImageBitmap(twoCodeBitmap);
                       mBillBitmap = BitmapUtils.getViewBitmap(view);
                       shareChartPopwindow.setBitmap(mBillBitmap);
                       shareChartPopwindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
                   }
               });
               mEditLive=false;
            } else {
                // No popup exists yet, so getBillBitmap renders the poster and creates the popup
                // together.
                Glide.with(this).asBitmap().load(mLiveInfo.getPoster()).override(750, 1334).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        getBillBitmap(resource);
                    }
                });
            }

        }
    }

    /**
     * Renders the poster offscreen. The loaded 750 by 1334 background and a 500 by 500 QR code of
     * the share link are set into bill_create_live, and BitmapUtils.getViewBitmap turns that view
     * into mBillBitmap.
     */
    private void getBillBitmap(Bitmap resource) {
        View view = LayoutInflater.from(this).inflate(R.layout.bill_create_live, null);
        ImageView mIvTwoCode = view.findViewById(R.id.iv_two_code);
        ImageView mIvBG = view.findViewById(R.id.iv_background);
        mIvBG.setImageBitmap(resource);
        Bitmap twoCodeBitmap = BitmapUtils.createQRImage("http://prod.example/" + getString(R.string.share_live_url, "" + mLiveInfo.getId()), 500, 500, null);
        mIvTwoCode.setImageBitmap(twoCodeBitmap);
        mBillBitmap = BitmapUtils.getViewBitmap(view);
        // Only reached while shareChartPopwindow is null, so a single poster popup is ever
        // created.
        shareChartPopwindow = new LiveBillSharePopwindow(PushLiveDetailActivity.this);
        shareChartPopwindow.showAtLocation(mTvPushAddress, Gravity.BOTTOM, 0, 0);
        shareChartPopwindow.setBitmap(mBillBitmap);
        // The listener reads the mBillBitmap field at tap time, so a poster rebuilt later in
        // shareBillButtom is the one that gets shared or saved. Choices 1 and 2 send it with scene
        // 0 or 1; choice 3 saves it to the gallery.
        shareChartPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                if (type == 1) {
                    ShareUtils.ShareContentPicture imgObj = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(mBillBitmap);
                    mShareManager.shareByWebchat(imgObj, 0);
                } else if (type == 2) {
                    ShareUtils.ShareContentPicture imgObj = (ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(mBillBitmap);
                    mShareManager.shareByWebchat(imgObj, 1);
                } else if (type == 3) {
                    BitmapUtils.saveImageToGallery(PushLiveDetailActivity.this, mBillBitmap);
                }
            }
        });
    }

    /**
     * Confirms opening the room when DateChangeLiveTime gives a positive value for the start time.
     * The positive button uses the same login gate as onClick.
     */
    private void setCommon() {
        if (commonPopwindow != null) {
            commonPopwindow.showAtLocation(mTvShare, Gravity.CENTER, 0, 0);
            return;
        }
        commonPopwindow = new CommonPopwindow(PushLiveDetailActivity.this);
        commonPopwindow.setTitleContent(getString(R.string.confirm_message), getString(R.string.current_time_not_open_live), getString(R.string.permission_yes));
        commonPopwindow.showAtLocation(mTvShare, Gravity.CENTER, 0, 0);
        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {
                if (!mLiveLogin) {
                    getUsering(2);
                    return;
                }
                if (mLiveInfo != null) {
                    PushLiveDetailActivity.this.startActivity(new Intent(PushLiveDetailActivity.this, LiveRoomAnchorActivity.class).putExtra("info", mLiveInfo).putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) mGoodsData));
                }
            }
        });
    }

    /**
     * Needs mLiveInfo already loaded, because the live id is passed to the popup on first creation
     * along with mGoodsData. Both of its callbacks are empty.
     */
    private void showCourseList() {
        if (courseLiveListPopwindow != null) {
            courseLiveListPopwindow.showAtLocation(mTvShare, Gravity.BOTTOM, 0, 0);
            return;
        }
        courseLiveListPopwindow = new CourseLiveListPopwindow(PushLiveDetailActivity.this, mLiveInfo.getId());
        courseLiveListPopwindow.setmData(mGoodsData);
        courseLiveListPopwindow.showAtLocation(mTvShare, Gravity.BOTTOM, 0, 0);
        courseLiveListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {


            }
        });
        courseLiveListPopwindow.setClickInterface(new AddProxyTypePopWindow.ClickStringInterface() {
            @Override
            public void setTypeString(String str) {
            }
        });
    }

    /**
     * Sends "get_live" with mId. A nonzero retcode shows the server message and leaves every field
     * as it was. A network failure reaches the empty onFailure and changes nothing.
     */
    private void getLiveDetail() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getLiveDetail("get_live", mId), new BaseObserver<ReponseDataInfo<LiveDetailInfo>>(this,false,false,false) {
            @Override
            protected void onSuccees(ReponseDataInfo<LiveDetailInfo> t) throws Exception {
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(PushLiveDetailActivity.this, t.getMsg());
                    return;
                }
                mLiveInfo = t.getData().getLive_info();
                // The theme and the subtitle are written only when non-empty. On a reload with
                // empty values, the previous text stays and the subtitle row stays visible.
                if (!TextUtils.isEmpty(mLiveInfo.getTheme())){
                    mTvName.setText(mLiveInfo.getTheme());
                }
                mTvStartTime.setText(TimeUtils.DateChangeType9(mLiveInfo.getStart_time()));
                // Types 1 shows land_screen; any other value shows horizontal_screen.
                mTvScreen.setText(mLiveInfo.getTypes() == 1 ? R.string.land_screen : R.string.horizontal_screen);
                if (!TextUtils.isEmpty(mLiveInfo.getName())) {
                    mSubTitleLayout.setVisibility(View.VISIBLE);
                    mTvSubTitle.setText(mLiveInfo.getName());
                }
                Glide.with(PushLiveDetailActivity.this).load(mLiveInfo.getThumb()).
                        apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).
                                error(R.mipmap.ic_empty)).into(mIvHead);
                // Both lists are refilled from the same goods_sku list. Only mData is tied to the
                // adapter, so notifyDataSetChanged comes right after it is updated.
                mGoodsData.clear();
                mData.clear();
                mData.addAll(t.getData().getGoods_sku());
                mAdapter.notifyDataSetChanged();
                mGoodsData.addAll(t.getData().getGoods_sku());
                // The goods heading is hidden when the live has no goods.
                mTvGoodsTitle.setVisibility(mData.size()==0?View.GONE:View.VISIBLE);
            }

            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    private void closeLive() {
        // Sends "update_live_status" with the loaded live id. On retcode 0 the screen finishes
        // without setting a result, unlike the back paths.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().closeLive("update_live_status", mLiveInfo.getId()), new BaseObserver<ReponseInfo>(this,false,false,false) {
            @Override
            protected void onSuccees(ReponseInfo t) throws Exception {
                CommonLoadingDialog.getInstance().dismiss();
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(PushLiveDetailActivity.this, t.getMsg());
                    return;
                }
                PushLiveDetailActivity.this.finish();
            }

            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * Fetches a user signature and logs into TUIKit with the stored user id turned into a string.
     * Type 1 only logs in; type 2 also opens the anchor room on success when mLiveInfo is loaded.
     */
    private void getUsering(int type){
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getUsersig("get_usersig"), new BaseObserver<ReponseDataInfo<String>>(this,false,false,false) {
            @Override
            protected void onSuccees(ReponseDataInfo<String> t) throws Exception {
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(PushLiveDetailActivity.this, t.getMsg());
                    return;
                }
                TUIKit.login(userInfo.getId() + "", t.getData(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        mLiveLogin = true;
                        if (type == 2) {
                            if (mLiveInfo != null)
                                PushLiveDetailActivity.this.startActivity(new Intent(PushLiveDetailActivity.this, LiveRoomAnchorActivity.class).putExtra("info", mLiveInfo).putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) mGoodsData));
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        mLiveLogin = false;
                    }
                });
            }

            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on ACTION_DOWN, so one back press finishes once; the event still goes on to
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screens counts. The flag forces the next poster
        // share to rebuild, and the reload refreshes mLiveInfo and the goods.
        if (resultCode == Activity.RESULT_OK && requestCode == IS_EDIT_LIVE) {
            mEditLive=true;
            getLiveDetail();
        }
    }

    @Override
    protected IPresenter createPresenter() {
        // The screen uses no presenter or view from the MVP base; both factory methods return
        // null.
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }
}
