/*
 * Shows the detail page of a card product and lets the user buy it, activate it with a code or
 * share it. Setup reads the cached user and the card id from the intent, binds two adapters to
 * lists this class refills, registers on the event bus and calls getCourseList. That response
 * stores mCardDetailInfo, which showPay, pay, sharing and the poster all read, so those actions
 * depend on the load having succeeded. Buying branches on the user level into an activation popup
 * or a payment popup, and pay then starts a WeChat or Alipay payment. On success, reported through
 * the bus for WeChat or through a callback for Alipay, the user is reloaded and PaySuccessActivity
 * opens.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.CommonLoadingDialog;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CardBillTitleAdapter;
import edu.fenmerel.cn.adapter.CardContentAdapter;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.DownloadImageListener;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardBillInfo;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.PayInfo;
import edu.fenmerel.cn.info.PayResult;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.update.DownloadUtil;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.ActivationYearCardPopwindow;
import edu.fenmerel.cn.view.MyTitleBar;
import edu.fenmerel.cn.view.PaymentTypePopwindow;
import edu.fenmerel.cn.view.ResizableImageView;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;
import edu.fenmerel.cn.view.VipInputCodePopwindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe: 月卡/年卡详情
 */

public class CardDetailActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * mTvCharge and mTvCharge1 get the same price text. mTvPreCharge holds the original price,
     * drawn struck through.
     */
    private TextView mTvTitle, mTvCharge,mTvCharge1,mTvAdd, mTvPreCharge, mTvDescribe;
    private PaymentTypePopwindow paymentTypePopwindow;
    /**
     * Card id taken from the launching intent and sent to the detail request. It is 0 when the
     * intent carries no "id" extra.
     */
    private int mId;
    /**
     * Null until getCourseList gets a response with retcode 0. showPay and the share handler
     * return early while it is null, but pay, showBgBill and the success callbacks read it without
     * a check.
     */
    private CardDetailInfo mCardDetailInfo;
    /**
     * Prepay id of the last WeChat order, stored by pay. onWeChatSuccess compares bus events
     * against it so that only this page's order triggers the success flow.
     */
    private String mPrepayId="";
    /**
     * The single user row in the local database, or null when nobody is logged in. It is queried
     * again on click and on share, and replaced after each successful payment or code activation.
     */
    private LoginInfo mLoginInfo;
    private ThumbInfo mHeadImage;
    private String mName;
    private VipInputCodePopwindow vipInputCodePopwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    /**
     * Created on first use and reused afterwards, so its title content is set only once.
     */
    private ActivationYearCardPopwindow activationPopwindow;

    @Override
    protected IPresenter createPresenter() {
        // Returns no presenter. The page calls the network layer directly instead of going through
        // an MVP presenter.
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        //查询用户信息
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mId = getIntent().getIntExtra("id", 0);
        // mName is used as the title bar text in setHeader.
        mName = getIntent().getStringExtra("name");
    }

    @Override
    protected void setHeader() {
        MyTitleBar titleBar = findViewById(R.id.mytitlebar);
        titleBar.setTitle(mName);
        titleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightIcon() {
                // The right icon of the title bar opens the share popup.
                shareButtom();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    private RecyclerView mRvImage;
    private ResizableImageView mIvHead;
    private GridView mTitleGridView;
    private RelativeLayout mRlTitle;

    @Override
    protected void setContentView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvCharge =  findViewById(R.id.tv_charge);
        mTvCharge1=  findViewById(R.id.tv_charge2);
        mTvPreCharge = findViewById(R.id.tv_pre_change);
        mTvDescribe =  findViewById(R.id.tv_describe);
        mIvHead =  findViewById(R.id.iv_head);
        mTitleGridView=  findViewById(R.id.gv_title);
        mRvImage=  findViewById(R.id.rv_content);
        mTvAdd =  findViewById(R.id.tv_add);
        mRlTitle =  findViewById(R.id.rl_gv);
        mTvAdd.setOnClickListener(this);
        // Adds the strike-through flag to the paint flags, marking the original price as crossed
        // out.
        mTvPreCharge.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTitleGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The adapters keep references to mCardImageData and mImageData. Later updates clear and
        // refill these same lists and then notify, so the lists must never be replaced with new
        // objects.
        mTitleAdapter = new CardBillTitleAdapter(this, mCardImageData);
        mTitleGridView.setAdapter(mTitleAdapter);
        mShareManager=ShareUtils.getInstance(this);
        mContentAdapter = new CardContentAdapter(mImageData);
        mRvImage.setAdapter(mContentAdapter);
        // The guard avoids registering twice, which the bus would reject. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitleGridView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a tab marks it as chosen and swaps the content list for that tab's image
                // items.
                mTitleAdapter.setChoosePosition(position);
                mTitleAdapter.notifyDataSetChanged();
                mImageData.clear();
                mImageData.addAll(mCardImageData.get(position).getUrl());
                mContentAdapter.notifyDataSetChanged();
            }
        });
        // Loads the card details asynchronously. setVipShow then updates the button text from the
        // stored user.
        getCourseList();
        setVipShow();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add) {
            // When the user was null at setup, the database is checked again, because the user may
            // have logged in since. The button text is refreshed before deciding.
            if (mLoginInfo == null) {
                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                setVipShow();
            }
            // With no user the click opens the login screen. Otherwise showPay picks the popup.
            if (mLoginInfo == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                showPay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(String openId) {
       if (mPrepayId.equals(openId)) {
           // Reloads the user by mobile number so the new level is known. Only on success does it
           // refresh the button and open the success page with the card id.
           AppUtils.getLogin(this, mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
               @Override
               public void onSuccess(LoginInfo loginInfo) {
                   mLoginInfo = loginInfo;
                   setVipShow();
                   startActivity(new Intent(CardDetailActivity.this, PaySuccessActivity.class).putExtra("id", mCardDetailInfo.getId()));
               }
           });
           // The payment popup is dismissed immediately, without waiting for the user reload.
           paymentTypePopwindow.dismiss();
        }

    }


    /**
     * 根据用户的状态，
     * 设置会员有无开通
     */
    private void setVipShow() {
        if (mLoginInfo != null) {
            int level = mLoginInfo.getLevel();
            // Levels other than 0, 7, 9 and 10 switch the button text to the activation string.
            // showPay applies the same level test to choose its popup.
            if ((level != 0) && (level != 7) && (level != 9) && (level != 10)) {
                mTvAdd.setText(R.string.limit_activation);
            }
        }
    }

    /**
     * 根据用户的状态，
     * 会员无开通：会员激活选择框
     * 会员已开通：支付方式选择框
     */
    private void showPay() {
        // Clicks before the details arrive do nothing, since both popups need mCardDetailInfo.
        if (mCardDetailInfo == null) {
            return;
        }
        // Same level test as setVipShow. Levels outside 0, 7, 9 and 10 get the activation popup,
        // and the rest get the payment popup.
        if ((mLoginInfo.getLevel() != 0) && (mLoginInfo.getLevel() != 7) && (mLoginInfo.getLevel() != 9)
                && (mLoginInfo.getLevel() != 10)) {
            if (activationPopwindow != null) {
                activationPopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
            } else {
                activationPopwindow = new ActivationYearCardPopwindow(this, 2);
                activationPopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
                activationPopwindow.setTitleContent(2, mCardDetailInfo);
                activationPopwindow.setClickInterface(new ClickInterface() {
                    @Override
                    public void setOnClick() {
                        // The activation popup's button leads to the code-entry popup.
                        setVipInputCodePopwindow();
                    }
                });
            }
        } else {
            if (paymentTypePopwindow != null) {
                paymentTypePopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
            } else {
                paymentTypePopwindow = new PaymentTypePopwindow(this, 2);
                paymentTypePopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
                // The price given to the popup is the charge divided by 100 and formatted by
                // DensityUtils.changeValue, the same way as the page price.
                paymentTypePopwindow.setTitleContent(2,
                        DensityUtils.changeValue(mCardDetailInfo.getCharge() / 100), mCardDetailInfo);
                paymentTypePopwindow.setClick(new ClickTypeInterface() {
                    @Override
                    public void setType(int type) {
                        // type is the payment method chosen in the popup. pay treats 2 as WeChat
                        // and 1 as Alipay.
                        pay(type);
                    }
                });
            }
        }
    }

    /**
     * 设置兑换码弹出框
     */
    private void setVipInputCodePopwindow() {
        if (vipInputCodePopwindow != null) {
            vipInputCodePopwindow.showAtLocation(mTvAdd, Gravity.CENTER, 0, 0);
        } else {
            // The popup is built with the card and the user's mobile number, so it reflects the
            // values at first use.
            vipInputCodePopwindow = new VipInputCodePopwindow(this, mCardDetailInfo, mLoginInfo.getMobile());
            vipInputCodePopwindow.showAtLocation(mTvAdd, Gravity.CENTER, 0, 0);
            vipInputCodePopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // After a code is redeemed, the user is reloaded to pick up the new level.
                    // Then the button text is refreshed and the success page opens.
                    AppUtils.getLogin(CardDetailActivity.this, mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            mLoginInfo = loginInfo;
                            setVipShow();
                            startActivity(new Intent(CardDetailActivity.this, PaySuccessActivity.class)
                                    .putExtra("id", mCardDetailInfo.getId()));
                        }
                    });
                    // Closes the activation popup this popup was opened from.
                    // setVipInputCodePopwindow is only reached from that popup's click handler, so
                    // activationPopwindow already exists here.
                    activationPopwindow.dismiss();
                }
            });
        }
    }

    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    private ShareUtils mShareManager;

    /**
     * Shows the share popup, creating it on first use. Each share choice first needs loaded
     * details and a logged-in user and otherwise returns or sends the user to login.
     */
    private void shareButtom() {
        if (shareClassButtomPopwindow != null) {
            shareClassButtomPopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
        } else {
            shareClassButtomPopwindow = new ShareClassButtomPopwindow(this);
            shareClassButtomPopwindow.showAtLocation(mTvAdd, Gravity.BOTTOM, 0, 0);
            shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                @Override
                public void setType(int type) {
                    if (mCardDetailInfo == null) {
                        return;
                    }
                    if (mLoginInfo == null) {
                        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                    }
                    if (mLoginInfo == null) {
                        startActivity(new Intent(CardDetailActivity.this, LoginActivity.class));
                        return;
                    }
                    // Types 1 and 2 share the same web page link, with the card name, description
                    // and app icon. They differ only in the second argument passed to
                    // shareByWebchat.
                    if (type == 1) {
                        ShareUtils.ShareContentWebpage shareContent = (ShareUtils.ShareContentWebpage) mShareManager.
                                getShareContentWebpag(mCardDetailInfo.getName(), mCardDetailInfo.getDesc(),
                                        "http://share.example/" + getString(R.string.one_course_share, mCardDetailInfo.getId(), mLoginInfo.getShare_code()),
                                        BitmapUtils.getSourseBitmap(CardDetailActivity.this, R.mipmap.ic_launcher));
                        mShareManager.shareByWebchat(shareContent, 0);

                    } else if (type == 2) {
                        ShareUtils.ShareContentWebpage shareContent = (ShareUtils.ShareContentWebpage) mShareManager.
                                getShareContentWebpag(mCardDetailInfo.getName(), mCardDetailInfo.getDesc(),
                                        "http://share.example/" + getString(R.string.one_course_share, mCardDetailInfo.getId(), mLoginInfo.getShare_code()),
                                        BitmapUtils.getSourseBitmap(CardDetailActivity.this, R.mipmap.ic_launcher));
                        mShareManager.shareByWebchat(shareContent, 1);
                    } else if (type == 3) {
                        // Type 3 shares a poster. A poster bitmap already downloaded is reused;
                        // otherwise it is downloaded first.
                        if (mBitCard != null) {
                            startActivity(new Intent(CardDetailActivity.this, ShareBillActivity.class)
                                    .putExtra("uri_image", showBgBill())
                                    .putExtra("id", mCardDetailInfo.getId()));
                        } else {
                            // Type 2 tells downloadPoster to open the share screen as soon as
                            // the download finishes.
                            downloadPoster(mCardDetailInfo.getPoster(), 2);
                        }
                    }
                }
            });
        }
        // On every call with a logged-in user, the avatar is fetched at 100 by 100 into
        // mBitAvater. The fetch is asynchronous, so a poster drawn before it arrives keeps the
        // layout's default head image.
        if (mLoginInfo != null) {
            if (!TextUtils.isEmpty(mLoginInfo.getAvatar())) {
                Glide.with(this).
                        asBitmap().load(mLoginInfo.getAvatar())
                        .override(100, 100)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                mBitAvater = resource;
                            }
                        });
            }
        }
    }

    /**
     * Downloads the poster image behind the loading dialog, which closes on both success and
     * error. The bitmap is cached in mBitCard so later poster shares skip the download. Any type
     * other than 2 only fills the cache.
     */
    public void downloadPoster(String url, int type) {
        CommonLoadingDialog.getInstance().show(this);
        DownloadUtil downloadUtil = new DownloadUtil();
        downloadUtil.downloadImageFile(url, new DownloadImageListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                CommonLoadingDialog.getInstance().dismiss();
                mBitCard = bitmap;
                if (type == 2) {
                    startActivity(new Intent(CardDetailActivity.this, ShareBillActivity.class)
                            .putExtra("uri_image", showBgBill())
                            .putExtra("id", mCardDetailInfo.getId()));
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String error) {
                CommonLoadingDialog.getInstance().dismiss();
            }
        });
    }

    /**
     * Cached images used by showBgBill: mBitAvater comes from shareButtom and mBitCard from
     * downloadPoster.
     */
    private Bitmap mBitAvater, mBitCard;

    /**
     * Renders the share poster offscreen and returns the result of FileUtils.CreateStringBill,
     * which the callers pass as the "uri_image" extra. It reads mCardDetailInfo and mLoginInfo
     * without null checks, which holds on its call paths because shareButtom's type 3 branch
     * returns early when either is null.
     */
    private String showBgBill() {
        // The view is inflated without a parent and never attached, so its size comes only from
        // getViewBitmap1 and these layout params.
        View view = getLayoutInflater().inflate(R.layout.item_card_bill, null);

        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        ImageView ivShare = view.findViewById(R.id.iv_share);
        TextView tvName = view.findViewById(R.id.tv_name);
        View viewLine = view.findViewById(R.id.view_line);

        // The sizes and margins here are raw pixels, not dp, so the poster layout does not depend
        // on the screen density. The QR view is 165 by 165, bottom-right, with a margin of 15.
        RelativeLayout.LayoutParams ivShareLayoutParams = new RelativeLayout.LayoutParams(
                165, 165);
        ivShareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivShareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivShareLayoutParams.rightMargin = 15;
        ivShareLayoutParams.bottomMargin = 15;
        ivShare.setLayoutParams(ivShareLayoutParams);

        RelativeLayout.LayoutParams ivHeadLayoutParams = new RelativeLayout.LayoutParams(
                78, 78);
        ivHeadLayoutParams.topMargin = 12;
        ivHeadLayoutParams.leftMargin = 16;
        ivHead.setLayoutParams(ivHeadLayoutParams);

        RelativeLayout.LayoutParams viewLineLayoutParams = new RelativeLayout.LayoutParams(
                360, 70);
        viewLineLayoutParams.topMargin = 15;
        viewLineLayoutParams.leftMargin = 30;
        viewLine.setLayoutParams(viewLineLayoutParams);

        if (mLoginInfo != null) {
            if (!TextUtils.isEmpty(mLoginInfo.getNick_name())) {
                tvName.setText(mLoginInfo.getNick_name() + "  " + getString(R.string.person_share));
            }
        }
        if (mBitCard != null) {
            Drawable bitmapDrawable = new BitmapDrawable(getResources(), mBitCard);
            ivBg.setBackground(bitmapDrawable );
        }
        if (mBitAvater != null) {
            ivHead.setImageBitmap(mBitAvater);
        }
        // The QR code encodes the same share link as the web page share. It is generated at 750 by
        // 750 and scaled down into the 165-pixel view.
        ivShare.setImageBitmap(BitmapUtils.createQRImage("http://share.example/" + getString(R.string.one_course_share, mCardDetailInfo.getId(), mLoginInfo.getShare_code()), 750, 750, null));
        // The view is drawn into a 714 by 1272 bitmap and saved under a name ending in the card
        // id, so each card has its own poster file name.
        return FileUtils.CreateStringBill(BitmapUtils.getViewBitmap1(view, 714, 1272), "bill_image" + mCardDetailInfo.getId());
    }

    /**
     * Images of the selected tab, shown by mContentAdapter. It is refilled from the chosen
     * CardBillInfo entry.
     */
    private List<CardBillInfo.CardBillImageItem> mImageData = new ArrayList<CardBillInfo.CardBillImageItem>();
    private CardContentAdapter mContentAdapter;
    /**
     * One entry per tab, parsed from the detail JSON and shown by mTitleAdapter.
     */
    private List<CardBillInfo> mCardImageData = new ArrayList<CardBillInfo>();
    private CardBillTitleAdapter mTitleAdapter;

    /**
     * Requests the card details for mId. On retcode 0 it fills the texts, header image, tabs and
     * content; otherwise it shows the server message. Network failures are ignored.
     */
    public void getCourseList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().
                        getroledetails("getroledetails", mId),
                new BaseObserver<ReponseDataInfo<CardDetailInfo>>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<CardDetailInfo> info) throws Exception {
                        if (info.getRetcode() == 0) {
                            mCardDetailInfo = info.getData();
                            mTvTitle.setText(mCardDetailInfo.getName());
                            mTvDescribe.setText(mCardDetailInfo.getDesc());
                            // Both price views show the charge divided by 100 and formatted by
                            // DensityUtils.changeValue.
                            mTvCharge.setText(DensityUtils.changeValue(mCardDetailInfo.getCharge() / 100));
                            mTvCharge1.setText(DensityUtils.changeValue(mCardDetailInfo.getCharge() / 100));
                            // The original price line is set only when it is nonzero, so a zero
                            // keeps the layout's default text.
                            if (mCardDetailInfo.getOriginal_charge() != 0) {
                                mTvPreCharge.setText(getString(R.string.pre_price1) + ":\u00A5" + DensityUtils.changeValue(mCardDetailInfo.getOriginal_charge() / 100));
                            }
                            //头部图片
                            if (!TextUtils.isEmpty(mCardDetailInfo.getThumb())) {
                                Gson gson1 = new Gson();
                                // The thumb field holds a JSON string that is parsed into
                                // ThumbInfo for the header image URL.
                                mHeadImage = gson1.fromJson(mCardDetailInfo.getThumb(),
                                        new TypeToken<ThumbInfo>() {
                                        }.getType());
                                Glide.with(CardDetailActivity.this).load(mHeadImage.getUrl()).into(mIvHead);
                            }
                            //详情内容
                            if (!TextUtils.isEmpty(mCardDetailInfo.getDetail())) {
                                Gson gson = new Gson();
                                mCardImageData.clear();
                                // The detail field holds a JSON array of tabs, each with its own
                                // image list. The first tab's images are shown at once, matching
                                // the adapter's initial selection.
                                mCardImageData.addAll(gson.fromJson(mCardDetailInfo.getDetail(),
                                        new TypeToken<List<CardBillInfo>>() {
                                        }.getType()));
                                if (mCardImageData.size() > 0) {
                                    mImageData.clear();
                                    mImageData.addAll(mCardImageData.get(0).getUrl());
                                    mContentAdapter.notifyDataSetChanged();
                                }
                            }
                            int size = mCardImageData.size();
                            int row = size / 2;
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int screenWidth = dm.widthPixels;
                            // Each tab gets an equal share of the screen width, for example 1080
                            // pixels over 4 tabs gives 270. The size 0 case avoids a division by
                            // zero.
                            int itemWidth = size == 0 ? screenWidth : screenWidth / size;
                            mTitleGridView.setStretchMode(GridView.NO_STRETCH);

                            mTitleGridView.setNumColumns(mCardImageData.size());
                            // row is size/2 rounded up, for example 5 tabs gives 3 and 4 tabs
                            // gives 2.
                            if (size % 2 == 0) {
                                row = (size) / 2;
                            } else {
                                row = (size) / 2 + 1;
                            }
                            // The tab strip is hidden when there are no tabs, or when the only tab
                            // has an empty anchor.
                            if (size == 0 || (size == 1 && TextUtils.isEmpty(mCardImageData.get(0).getAnchor()))) {
                                mRlTitle.setVisibility(View.GONE);
                            } else if (size <= 3) {
                                mRlTitle.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(size
                                        * itemWidth,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);
                                mTitleGridView.setLayoutParams(params);
                                mTitleGridView.setColumnWidth(itemWidth);
                                mTitleGridView.setNumColumns(mCardImageData.size());
                            } else {
                                // More than 3 tabs are split into two rows with row columns. For
                                // example, 5 tabs at 216 pixels each give 3 columns and a grid 648
                                // pixels wide.
                                mRlTitle.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams params =
                                        new RelativeLayout.LayoutParams(row * itemWidth,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                mTitleGridView.setLayoutParams(params);
                                mTitleGridView.setColumnWidth(itemWidth);
                                mTitleGridView.setNumColumns(row);
                            }

                        } else {
                            ToastUtils.showShort(CardDetailActivity.this, info.getMsg());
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
     * Creates a "normalpay" order for this card with the chosen method, then hands the returned
     * parameters to the WeChat or Alipay SDK. It reads mCardDetailInfo, which showPay guarantees
     * is loaded before the popup appears.
     */
    private void pay(final int type) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().
                        coursePay("normalpay", type, 1, mCardDetailInfo.getId()),
                new BaseObserver<PayInfo>(this) {
                    @Override
                    protected void onSuccees(PayInfo info) throws Exception {
                        if (info.getRetcode() == 0) {
                            if (type == 2) {
                                //判断是否安装微信
                                IWXAPI msgApi =
                                        WXAPIFactory.createWXAPI(mContext.get(), null);
                                // A missing WeChat app only shows a toast, and the request below
                                // is still sent.
                                if (!msgApi.isWXAppInstalled()) {
                                    ToastUtils.showShort(CardDetailActivity.this, R.string.no_weixin);
                                }
                                // Stored so onWeChatSuccess can tell that a bus event belongs to
                                // this order.
                                mPrepayId = info.getWechat_params().getPrepayid();
                                msgApi.registerApp(info.getWechat_params().getAppid());
                                PayReq request = new PayReq();
                                request.appId = info.getWechat_params().getAppid();
                                request.partnerId = info.getWechat_params().getPartnerid();
                                request.prepayId = info.getWechat_params().getPrepayid();
                                request.nonceStr = info.getWechat_params().getNoncestr();
                                request.timeStamp = info.getWechat_params().getTimestamp();
                                // The package value is the fixed string the WeChat pay SDK
                                // expects. All other fields are copied from the server's signed
                                // parameters.
                                request.packageValue = "Sign=WXPay";
                                request.sign = info.getWechat_params().getSign();
                                msgApi.sendReq(request);
                            } else if (type == 1) {
                                final String orderInfo = info.getOrderstring();
                                // An empty order string ends the flow with no message.
                                if (TextUtils.isEmpty(orderInfo)) {
                                    return;
                                }
                                Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                                        PayTask alipay = new PayTask(CardDetailActivity.this);
                                        // payV2 blocks until the Alipay flow ends, so it runs on a
                                        // new thread. The result is delivered to the main thread
                                        // for the UI work below.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        emitter.onNext(result);
                                    }
                                }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Map<String, String>>() {
                                            @Override
                                            public void accept(Map<String, String> map) throws Exception {
                                                PayResult payResult = new PayResult(map);
                                                String resultStatus = payResult.getResultStatus();
                                                // 只有 9000 算作支付成功
                                                if (TextUtils.equals(resultStatus, "9000")) {
                                                    // After success the user is reloaded to pick up the
                                                    // new level. Then the success page opens and the
                                                    // button text is refreshed.
                                                    AppUtils.getLogin(CardDetailActivity.this, mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                                                        @Override
                                                        public void onSuccess(LoginInfo loginInfo) {
                                                            mLoginInfo = loginInfo;
                                                            startActivity(new Intent(CardDetailActivity.this, PaySuccessActivity.class)
                                                                    .putExtra("id", mCardDetailInfo.getId()));
                                                            setVipShow();
                                                        }
                                                    });
                                                    // The payment popup is dismissed at once, without
                                                    // waiting for the user reload. A result other than
                                                    // success leaves it open.
                                                    paymentTypePopwindow.dismiss();
                                                }
                                            }
                                        });
                            }
                        } else {
                            // A nonzero retcode from the order request shows the server's message,
                            // and no payment starts.
                            ToastUtils.showShort(CardDetailActivity.this, info.getMsg());
                        }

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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setContentView, so bus events stop arriving after the
        // page is destroyed.
        EventBus.getDefault().unregister(this);
    }



}
