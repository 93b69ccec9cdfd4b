/*
 * Screen for buying or activating a study card: it shows eight fixed card images in a vertical
 * list, fetches the price from the role-list request, and lets the user share a link or pay. The
 * signed-in user is read from the local database in initData and read again on each pay tap. The
 * user's level picks the popup: levels 0, 7 and 9 get the payment-type popup, and other levels get
 * the activation-code popup. In pay(), Alipay results come back on the main thread through RxJava.
 * WeChat results arrive later as an EventBus string, which is matched against the stored prepay
 * id. After either payment succeeds, the user is refreshed by a new login and the pay button text
 * is updated.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.StudyCardAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.PayInfo;
import edu.fenmerel.cn.info.PayResult;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.activity.PaySuccessActivity;
import edu.fenmerel.cn.ui.activity.ShareBillActivity;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.ActivationYearCardPopwindow;
import edu.fenmerel.cn.view.PaymentTypePopwindow;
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

public class StudyCardFragment extends BaseMVPFragment<HomeContract.HomeView,HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {

    /**
     * Drawable ids of the card images, added in initData and shown by StudyCardAdapter in list
     * order.
     */
    private List<Integer> mImages=new ArrayList<>();
    private LinearLayoutManager mLinearLayout;
    private StudyCardAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvPay;
    private TextView mTvMoney;
    private ImageView mIvShare;
    private ActivationYearCardPopwindow activationPopwindow;
    private PaymentTypePopwindow paymentTypePopwindow;

    private LoginInfo mLoginInfo;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    /**
     * First entry of the role list from getRoleList. It supplies the shown price and the id sent
     * with pay(), and stays null until that request returns a non-empty list.
     */
    private VipRoleListInfo.VipRoleItem vipRoleInfo;
    private VipInputCodePopwindow vipInputCodePopwindow;
    /**
     * Prepay id of the latest WeChat order, compared with EventBus messages in onWeChatSuccess;
     * empty until a WeChat order is created.
     */
    private String mPrepayId="";
    private ShareUtils mShareManager;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // unique() gives null when no user row exists. Null here means not signed in, which skips
        // the role-list fetch and blocks the two share actions.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        // Order matters: list position n shows study_card(n+1), and the jump buttons in
        // onCreateView scroll by these positions.
        mImages.add(R.mipmap.study_card1);
        mImages.add(R.mipmap.study_card2);
        mImages.add(R.mipmap.study_card3);
        mImages.add(R.mipmap.study_card4);
        mImages.add(R.mipmap.study_card5);
        mImages.add(R.mipmap.study_card6);
        mImages.add(R.mipmap.study_card7);
        mImages.add(R.mipmap.study_card8);
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onCreateView() {
        mLinearLayout= new LinearLayoutManager(getActivity());
        mRecyclerView = mRootView.findViewById(R.id.rv_content);
        mIvShare = mRootView.findViewById(R.id.iv_share);
        mRecyclerView.setLayoutManager(mLinearLayout);
        mTvPay = mRootView.findViewById(R.id.tv_confirm);
        mTvMoney = mRootView.findViewById(R.id.tv_money);
        mIvShare.setVisibility(View.VISIBLE);
        mAdapter = new StudyCardAdapter(mImages);
        mRecyclerView.setAdapter(mAdapter);
        mShareManager = ShareUtils.getInstance(getActivity());

        // EventBus throws if the same subscriber registers twice, hence the check; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册事件，在该页面销毁时取消事件的注册
        }
        mAdapter.setClickInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Maps the adapter's button type to a list position scrolled to the top. For
                // example, type 1 jumps to position 3 (the fourth image) and type 4 to position 6;
                // any other type does nothing.
                switch (type){
                    case 1:
                        mLinearLayout.scrollToPositionWithOffset(3,0);

                        break;
                    case 2:
                        mLinearLayout.scrollToPositionWithOffset(4,0);

                        break;
                    case 3:
                        mLinearLayout.scrollToPositionWithOffset(5,0);

                        break;
                    case 4:
                        mLinearLayout.scrollToPositionWithOffset(6,0);

                        break;
                }
            }
        });
        mIvShare.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        // Price and role are fetched only for a signed-in user; 2 is passed as the request's last
        // argument.
        if (mLoginInfo!=null)
        getRoleList(2);
        setVipShow();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Each popup is built once and reused, and its listener is attached only when it
                // is first built.
                if (shareClassButtomPopwindow != null) {
                    shareClassButtomPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
                } else {
                    shareClassButtomPopwindow = new ShareClassButtomPopwindow(getActivity());
                    shareClassButtomPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
                    shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                        @Override
                        public void setType(int type) {
                            // Both share types build a link from the user's share code, so they
                            // need a signed-in user; type 3 opens the bill page without one.
                            if ((type == 1 || type == 2) && mLoginInfo == null) return;
                            if (type == 1) {
                                //分享卡片领取页微信好友
                                ShareUtils.ShareContentWebpage shareContent = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.study_card_share_title),
                                        getString(R.string.study_card_share_content), getString(R.string.study_share, mLoginInfo.getShare_code()), BitmapUtils.getSourseBitmap(getActivity(), R.mipmap.ic_launcher));
                                mShareManager.shareByWebchat(shareContent, 0);

                            } else if (type == 2) {
                                //分享卡片领取页微信朋友圈
                                ShareUtils.ShareContentWebpage shareContent = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.study_card_share_title),
                                        getString(R.string.study_card_share_content), getString(R.string.study_share, mLoginInfo.getShare_code()), BitmapUtils.getSourseBitmap(getActivity(), R.mipmap.ic_launcher));
                                mShareManager.shareByWebchat(shareContent, 1);

                            } else if (type == 3) {
                                //查看账单
                                startActivity(new Intent(getActivity(), ShareBillActivity.class).putExtra("type",1));


                            }
                        }
                    });

                }
                break;
            case R.id.tv_confirm:
                //分享卡片领取页激活
                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                if (mLoginInfo==null)return;
                // Levels 0, 7 and 9 get the purchase flow; every other level gets the activation
                // flow.
                if (mLoginInfo.getLevel() == 0||mLoginInfo.getLevel()==7||mLoginInfo.getLevel()==9) {
                    if (paymentTypePopwindow != null) {
                        paymentTypePopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);

                    } else {
                        paymentTypePopwindow = new PaymentTypePopwindow(getActivity(), 2);
                        paymentTypePopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
                        // Charge is in hundredths: a charge of 19900 becomes 199.0 before
                        // DensityUtils.changeValue formats it for the title.
                        paymentTypePopwindow.setTitleContent(2, DensityUtils.changeValue(vipRoleInfo.getCharge() / 100.0), null);
                        paymentTypePopwindow.setClick(new ClickTypeInterface() {
                            @Override
                            public void setType(int type) {
                                // The chosen type goes straight to pay(): 1 takes the Alipay
                                // branch and 2 the WeChat branch.
                                pay(type);

                            }
                        });
                    }
                }else {
                    if (activationPopwindow != null) {
                        activationPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);

                    } else {
                        activationPopwindow = new ActivationYearCardPopwindow(getActivity(), 2);
                        activationPopwindow.showAtLocation(mIvShare, Gravity.BOTTOM, 0, 0);
                        activationPopwindow.setTitleContent(2, null);
                        activationPopwindow.setClickInterface(new ClickInterface() {
                            @Override
                            public void setOnClick() {
                                // The activation popup stays open under the code popup and is
                                // dismissed only when the code popup reports a click.
                                setVipInputCodePopwindow();


                            }
                        });

                    }
                }
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(String message) {
        // Every String posted on EventBus reaches this method, so only a message equal to the
        // stored prepay id counts as this screen's WeChat payment success.
        if (mPrepayId.equals(message)){
            // Logs in again with the stored mobile to refresh the user; the button update and the
            // success page wait for that callback.
            AppUtils.getLogin(getActivity(),mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo result) {
                    setVipShow();
                    startActivity(new Intent(getActivity(), PaySuccessActivity.class));
                }
            });
            // Closed right away, without waiting for the login refresh.
            paymentTypePopwindow.dismiss();

        }
    }
    private void setVipInputCodePopwindow() {
        if (vipInputCodePopwindow != null) {
            vipInputCodePopwindow.showAtLocation(mIvShare, Gravity.CENTER, 0, 0);
        } else {
            // Built once with the mobile of the user at that time; later shows reuse the same
            // popup.
            vipInputCodePopwindow = new VipInputCodePopwindow(getActivity(), 2,mLoginInfo.getMobile());
            vipInputCodePopwindow.showAtLocation(mIvShare, Gravity.CENTER, 0, 0);
            vipInputCodePopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // When the code popup reports a click, the user is refreshed by a new login
                    // and the button text is updated, while the activation popup closes at once.
                    AppUtils.getLogin(getActivity(),mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo result) {
                            setVipShow();
                        }
                    });
                    activationPopwindow.dismiss();
                }
            });
        }
    }
    private void setVipShow() {
        if (mLoginInfo!=null){
            // Levels 0, 7 and 9 keep the layout's default button text; other levels get the
            // activation label.
            if (mLoginInfo.getLevel() == 0||mLoginInfo.getLevel()==7||mLoginInfo.getLevel()==9) {

            }else {
                //学习卡
                mTvPay.setText(R.string.limit_activation);
            }
        }


    }

    private void pay(int type) {
        // Creates an order for the first role from getRoleList, with type 1 for Alipay and 2 for
        // WeChat; the other literals are fixed request fields.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().pay(2, "normalpay", type, 1, vipRoleInfo.getId()),
                new BaseObserver<PayInfo>(getActivity()) {
                    @Override
                    protected void onSuccees(PayInfo data) throws Exception {
                        // A nonzero retcode means the server refused the order; its message is
                        // shown and no payment starts.
                        if (data.getRetcode() != 0) {
                            ToastUtils.showShort(getActivity(), data.getMsg());
                            return;
                        }
                        if (type == 2) {
                            IWXAPI api = WXAPIFactory.createWXAPI(mContext.get(), null);
                            // Without the app installed, only a toast is shown; the request below
                            // is still built and sent.
                            if (!api.isWXAppInstalled()) {
                                ToastUtils.showShort(getActivity(), R.string.no_weixin);


                            }

                            // Saved before sending so that the later EventBus message can be
                            // matched in onWeChatSuccess.
                            mPrepayId=data.getWechat_params().getPrepayid();
                            // The app id is registered with the SDK before sendReq. Every PayReq
                            // field except packageValue is copied from the server's wechat_params.
                            api.registerApp(data.getWechat_params().getAppid());
                            PayReq req = new PayReq();
                            req.appId = data.getWechat_params().getAppid();
                            req.partnerId = data.getWechat_params().getPartnerid();
                            req.prepayId = data.getWechat_params().getPrepayid();
                            req.nonceStr = data.getWechat_params().getNoncestr();
                            req.timeStamp = data.getWechat_params().getTimestamp();
                            // Fixed package value the WeChat SDK expects for app payments.
                            req.packageValue = "Sign=WXPay";
                            req.sign = data.getWechat_params().getSign();
                            api.sendReq(req);

                        } else if (type == 1) {
                            //支付宝返回状态码9000则代表支付成功
                            if (TextUtils.isEmpty(data.getOrderstring()))
                                return;
                            // payV2 blocks while the Alipay screen runs, so it runs on a new
                            // thread and its result map is handled on the main thread.
                            Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                                    // The true argument asks PayTask to show its loading
                                    // indicator.
                                    emitter.onNext(new PayTask(getActivity()).payV2(data.getOrderstring(), true));
                                }
                            }).subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Map<String, String>>() {
                                        @Override
                                        public void accept(Map<String, String> map) throws Exception {
                                            // Only the resultStatus field of the wrapped map
                                            // decides the outcome; any status other than 9000 is
                                            // ignored.
                                            PayResult payResult = new PayResult(map);
                                            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                                                //学习卡
                                                AppUtils.getLogin(getActivity(), mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                                                    @Override
                                                    public void onSuccess(LoginInfo result) {
                                                        startActivity(new Intent(getActivity(), PaySuccessActivity.class));
                                                        setVipShow();

                                                    }
                                                });
                                                // Closed at once, before the login refresh
                                                // completes.
                                                paymentTypePopwindow.dismiss();

                                            }
                                        }
                                    });
                        }

                    }

                    // A failed order request leaves the screen unchanged.
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable d) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getData(String courseType) {

    }

    public void getRoleList(int type) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getrolelist("getrolelist", 1, type),
                new BaseObserver<VipRoleListInfo>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(VipRoleListInfo data) throws Exception {
                        if (data.getRetcode() != 0) {
                            ToastUtils.showShort(getActivity(), data.getMsg());
                            return;
                        }

                        // Only the first entry is used, and an empty list leaves vipRoleInfo null
                        // and the price text unset. For example, a charge of 9900 is shown as the
                        // formatted 99.0.
                        if (data.getData().getRetlist().size() > 0) {
                            vipRoleInfo = data.getData().getRetlist().get(0);
                            mTvMoney.setText(DensityUtils.changeValue(vipRoleInfo.getCharge() / 100.0));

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
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so the fragment stops receiving payment
        // messages after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_card;
    }

    @Override
    protected HomeContract.HomeView createView() {
        // The fragment acts as its own view for the presenter; getData and showToast do nothing.
        return this;
    }

    @Override
    public void showToast(String msg) {

    }
}
