/*
 * Shows a VIP membership screen: a collapsing header whose title appears only once scrolled, three
 * category tabs that swap a carousel of teacher images and matching quotes, and a price or
 * validity panel with a pay button. User state comes from the single stored user row, and onResume
 * reloads it, fetches the first role from the role list and redraws the panel through setVipShow.
 * Tapping pay opens either an activation-card popup or a payment-type popup, whose choice leads to
 * pay, which starts a WeChat or Alipay payment. Success refetches login data and redraws the
 * panel. WeChat completion arrives as an EventBus event, so the fragment registers in onCreateView
 * and unregisters in onDestroy.
 */
package edu.fenmerel.cn.ui.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPFragment;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.HorizontalCircleAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.PayInfo;
import edu.fenmerel.cn.info.PayResult;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.ActivationYearCardPopwindow;
import edu.fenmerel.cn.view.ArrowRectangleView;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.PaymentTypePopwindow;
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

import pub.devrel.easypermissions.EasyPermissions;

public class VIPCenterFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {

    private AppBarLayout appBarLayout;
    private HorizontalInfiniteCycleViewPager viewPager;
    private TextView mTvTitleName;
    private TextView mTvGrow;
    private TextView mTvlife;
    private TextView mTvPosition;
    private TextView mTvMomDescribe;
    private ArrowRectangleView mRectangleView;
    private Toolbar toolbar;
    private View view;
    private TextView mTvPay;
    private ImageView mIvPay;
    private ArrowRectangleView mArvImage;
    private TextView mTvImageTitle;
    private TextView mTvImageDescribe;
    private TextView mTvMoneyType;
    private TextView mTvMoney;
    private TextView mTvDescirbe;
    private TextView mTvValidity;
    /**
     * Selected tab: 0, 1 or 2, starting at 0 to match the first image set. onClick uses it to skip
     * reselecting a tab, and onPageSelected uses it to pick which three quotes belong to the
     * carousel.
     */
    private int mManagerIndex;
    /**
     * Drawable ids shown by the carousel, passed to the adapter. Each tab switch clears it and
     * refills it with exactly three ids, which the modulo-3 lookup in onPageSelected relies on.
     */
    private List<Integer> list_path = new ArrayList<>();
    private HorizontalCircleAdapter mHorizontalAdapter;
    /**
     * First entry of the role list, null until getRoleList succeeds with a non-empty list. showPay
     * reads its charge for the displayed price, and pay sends its id with the order.
     */
    private VipRoleListInfo.VipRoleItem vipRoleInfo;
    /**
     * Prepay id of the last WeChat payment sent, kept so onWeChatSuccess reacts only to the event
     * for that payment.
     */
    private String mPrepayId;
    /**
     * Cached user row, reloaded from the database before each use that depends on it, because a
     * login refresh may have rewritten it.
     */
    private LoginInfo mLoginInfo;
    /**
     * All four popups are created on first use and reused afterwards, so their content and click
     * callbacks are set only the first time.
     */
    private ActivationYearCardPopwindow activationPopwindow;
    private PaymentTypePopwindow paymentTypePopwindow;
    private CommonPopwindow commonPopwindow;
    private VipInputCodePopwindow vipInputCodePopwindow;

    /**
     * Loads the stored user; greenDAO's unique() gives null when no row is stored, which the later
     * null checks cover.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 拿到本地用户信息
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();

    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_center;
    }

    /**
     * Binds the app bar and collapsed title and sizes the status-bar spacer. It also wires the
     * title to appear only after the bar has collapsed far enough.
     */
    @Override
    protected void setHeader() {
        appBarLayout = mRootView.findViewById(R.id.app_bar);
        mTvTitleName = mRootView.findViewById(R.id.tv_title_name);

        view = mRootView.findViewById(R.id.status_view);
        // From Lollipop on, the spacer is given the status bar's height so content does not sit
        // under it; earlier versions keep the layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(getActivity());
            view.setLayoutParams(params);
        }

        // Scroll distance before the title shows. Example: at density 3, 150dp is 450px, so an
        // offset of -300 keeps the title hidden and -450 shows it.
        final int alphaMaxOffset = DensityUtils.dpToPx(150);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // AppBarLayout reports 0 when fully expanded and grows more negative as it
                // collapses, so anything above -alphaMaxOffset counts as still expanded.
                if (verticalOffset > -alphaMaxOffset) {
                    mTvTitleName.setVisibility(View.GONE);
                } else {
                    mTvTitleName.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Binds the body views, registers for EventBus events and click handling, and sets up the
     * carousel with the first tab's images and quote.
     */
    @Override
    protected void onCreateView() {

        mTvGrow = mRootView.findViewById(R.id.tv_grow);
        mTvlife = mRootView.findViewById(R.id.tv_life);
        mTvPosition = mRootView.findViewById(R.id.tv_position);
        mTvMomDescribe = mRootView.findViewById(R.id.tv_mom_describe);
        mRectangleView = mRootView.findViewById(R.id.rv_class);
        viewPager = mRootView.findViewById(R.id.hicvp);
        toolbar = mRootView.findViewById(R.id.toolbar);
        mTvPay = mRootView.findViewById(R.id.tv_limit_pay);
        mIvPay = mRootView.findViewById(R.id.iv_pay);
        mArvImage = mRootView.findViewById(R.id.arv_image);
        mTvImageTitle = mRootView.findViewById(R.id.tv_image_title);
        mTvImageDescribe = mRootView.findViewById(R.id.tv_image_describe);
        mTvMoneyType = mRootView.findViewById(R.id.tv_money_type);
        mTvMoney = mRootView.findViewById(R.id.tv_money);
        mTvDescirbe = mRootView.findViewById(R.id.tv_describe);
        mTvValidity = mRootView.findViewById(R.id.tv_validity);

        // The guard keeps a second run of this method from registering again, since EventBus
        // throws on double registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mTvGrow.setOnClickListener(this);
        mTvlife.setOnClickListener(this);
        mTvPosition.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mIvPay.setOnClickListener(this);

        // On displays at least 1080 px wide, the quote box's height is replaced by the x220
        // dimension; narrower screens keep the layout's height.
        if (AppUtils.getDisPlay(getActivity()).x >= 1080) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mArvImage.getLayoutParams();
            layoutParams.height = Math.round(getResources().getDimension(R.dimen.x220));
            mArvImage.setLayoutParams(layoutParams);
        }

        // Initial images are the same three that the first tab case in onClick reloads, matching
        // mManagerIndex starting at 0.
        list_path.add(R.mipmap.vip_teacher_image);
        list_path.add(R.mipmap.vip_teacher_image_li);
        list_path.add(R.mipmap.vip_teacher_image_chen);

        mHorizontalAdapter = new HorizontalCircleAdapter(getContext(), list_path);
        viewPager.setAdapter(mHorizontalAdapter);

        // Starts the quote box with arrow path value 2, the same value restored whenever the
        // pager's system UI visibility changes.
        mArvImage.setPathX(2);
        mTvImageTitle.setText(R.string.teacher_say_name_1);
        mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_1) + "</b>" + getString(R.string.teacher_say_1)));

        viewPager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                mArvImage.setPathX(2);
            }
        });

        // Keeps the quote under the carousel in step with the centred image for the current tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The infinite pager may report positions beyond the list size, so position % 3
                // maps back onto the three images. Example: position 4 on tab 1 gives 4 % 3 = 1,
                // showing quote 5. A tab index outside 0 to 2 leaves the texts unchanged.
                if (mManagerIndex == 0) {
                    switch (position % 3) {
                        case 0:
                            mTvImageTitle.setText(R.string.teacher_say_name_1);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_1) + "</b>" + getString(R.string.teacher_say_1)));
                            break;
                        case 1:
                            mTvImageTitle.setText(R.string.teacher_say_name_2);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_2) + "</b>" + getString(R.string.teacher_say_2)));
                            break;
                        case 2:
                            mTvImageTitle.setText(R.string.teacher_say_name_3);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_3) + "</b>" + getString(R.string.teacher_say_3)));
                            break;
                    }
                } else if (mManagerIndex == 1) {
                    switch (position % 3) {
                        case 0:
                            mTvImageTitle.setText(R.string.teacher_say_name_4);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_4) + "</b>" + getString(R.string.teacher_say_4)));
                            break;
                        case 1:
                            mTvImageTitle.setText(R.string.teacher_say_name_5);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_5) + "</b>" + getString(R.string.teacher_say_5)));
                            break;
                        case 2:
                            mTvImageTitle.setText(R.string.teacher_say_name_6);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_6) + "</b>" + getString(R.string.teacher_say_6)));
                            break;
                    }
                } else if (mManagerIndex == 2) {
                    switch (position % 3) {
                        case 0:
                            mTvImageTitle.setText(R.string.teacher_say_name_7);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_7) + "</b>" + getString(R.string.teacher_say_7)));
                            break;
                        case 1:
                            mTvImageTitle.setText(R.string.teacher_say_name_8);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_8) + "</b>" + getString(R.string.teacher_say_8)));
                            break;
                        case 2:
                            mTvImageTitle.setText(R.string.teacher_say_name_9);
                            mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_9) + "</b>" + getString(R.string.teacher_say_9)));
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Rereads the stored user and, for a user with auth_view 1, switches the panel to validity
     * mode. The money field then shows the remaining days from role_expired_at instead of a price,
     * with smaller type sizes. For levels 0, 7, 9 and 10 only auth_view 1 changes anything. For
     * other levels auth_view 0 relabels the pay button for activation. Any other combination
     * leaves the panel as it was, for example the price written by getRoleList. No user means no
     * change.
     */
    private void setVipShow() {
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (mLoginInfo != null) {
            if (mLoginInfo.getLevel() == 0 || mLoginInfo.getLevel() == 7 || mLoginInfo.getLevel() == 9 || mLoginInfo.getLevel() == 10) {

                if (mLoginInfo.getAuth_view() == 1) {
                    long l = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
                    mTvValidity.setVisibility(View.VISIBLE);
                    mTvMoneyType.setText(R.string.super_vip);
                    mTvDescirbe.setText(R.string.day_out_time);
                    mTvValidity.setText(R.string.validity_hint);
                    mTvMoney.setText(l + "");
                    mTvPay.setText(R.string.limit_free);
                    mTvMoneyType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    mTvDescirbe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

            } else {

                if (mLoginInfo.getAuth_view() == 0) {
                    mTvPay.setText(R.string.limit_activation);
                } else if (mLoginInfo.getAuth_view() == 1) {
                    long l = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
                    mTvValidity.setVisibility(View.VISIBLE);
                    mTvMoneyType.setText(R.string.super_vip);
                    mTvDescirbe.setText(R.string.day_out_time);
                    mTvValidity.setText(R.string.validity_hint);
                    mTvMoney.setText(l + "");
                    mTvPay.setText(R.string.limit_free);
                    mTvMoneyType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    mTvDescirbe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                }

            }
        }
    }

    /**
     * getRoleList runs asynchronously, so setVipShow first draws from stored data. When the role
     * list arrives it writes the price and calls setVipShow again, so validity mode still wins
     * over the price.
     */
    @Override
    public void onResume() {
        super.onResume();
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();

        if (mLoginInfo != null)
            getRoleList(1, 1);

        setVipShow();


    }


    @Override
    public void showToast(String message) {

    }

    @Override
    public void getData(String data) {

    }


    /**
     * Tab clicks return early when that tab is already selected, so the carousel is not rebuilt
     * for nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_grow:
                //成长 0
                if (mManagerIndex == 0)
                    return;
                // Switching tabs sets the index before anything else so onPageSelected, fired by
                // the adapter reset, picks from the new quote set.
                mManagerIndex = 0;
                mTvImageTitle.setText(R.string.teacher_say_name_1);
                mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_1) + "</b>" + getString(R.string.teacher_say_1)));
                mTvGrow.setTextColor(getActivity().getResources().getColor(R.color.color_6E5842));
                mTvlife.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
                mTvPosition.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
                mTvMomDescribe.setText(R.string.grow_describe);
                mRectangleView.setPathX(1);

                list_path.clear();
                list_path.add(R.mipmap.vip_teacher_image);
                list_path.add(R.mipmap.vip_teacher_image_li);
                list_path.add(R.mipmap.vip_teacher_image_chen);
                // The adapter gets the refilled list and is then set on the pager again, which
                // restarts the carousel from its first page to match the quote just set.
                mHorizontalAdapter.setNotifyData(list_path);
                viewPager.setAdapter(mHorizontalAdapter);
                break;
            case R.id.tv_life:
                //生活 1
                if (mManagerIndex == 1)
                    return;
                mManagerIndex = 1;
                mTvImageTitle.setText(R.string.teacher_say_name_4);
                mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_4) + "</b>" + getString(R.string.teacher_say_4)));
                mTvGrow.setTextColor(getResources().getColor(R.color.color_666666));
                mTvlife.setTextColor(getResources().getColor(R.color.color_6E5842));
                mTvPosition.setTextColor(getResources().getColor(R.color.color_666666));
                mTvMomDescribe.setText(R.string.life_describe);
                mRectangleView.setPathX(2);

                list_path.clear();
                list_path.add(R.mipmap.vip_teacher_image_jia);
                list_path.add(R.mipmap.vip_teacher_image_cui);
                list_path.add(R.mipmap.vip_teacher_image_gong);
                mHorizontalAdapter.setNotifyData(list_path);
                viewPager.setAdapter(mHorizontalAdapter);
                break;
            case R.id.tv_position:
                //职场2
                if (mManagerIndex == 2)
                    return;
                mManagerIndex = 2;
                mTvImageTitle.setText(R.string.teacher_say_name_7);
                mTvImageDescribe.setText(Html.fromHtml("<b>" + getString(R.string.teacher_say_title_7) + "</b>" + getString(R.string.teacher_say_7)));
                mTvGrow.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
                mTvlife.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
                mTvPosition.setTextColor(getActivity().getResources().getColor(R.color.color_6E5842));
                mTvMomDescribe.setText(R.string.position_describe);
                mRectangleView.setPathX(3);

                list_path.clear();
                list_path.add(R.mipmap.vip_teacher_image_li);
                list_path.add(R.mipmap.vip_teacher_image_jian);
                list_path.add(R.mipmap.vip_teacher_image_hei);
                mHorizontalAdapter.setNotifyData(list_path);
                viewPager.setAdapter(mHorizontalAdapter);
                break;
            // Both the pay image and the pay label lead here. Without a stored user nothing
            // happens. Without a loaded role, the role list is fetched with type 2, whose success
            // path calls showPay.
            case R.id.iv_pay:
            case R.id.tv_limit_pay:
                //支付
                mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();

                if (mLoginInfo == null)
                    return;

                if (vipRoleInfo == null)
                    getRoleList(1, 2);
                else
                    showPay();
                break;
        }
    }

    /**
     * Users outside levels 0, 7, 9 and 10 get the activation-card popup, whose button leads to the
     * code-entry dialog. The others get the payment-type popup, whose chosen type goes to pay.
     * Needs mLoginInfo to be non-null, which both callers check first.
     */
    private void showPay() {
        if (mLoginInfo.getLevel() != 0 && mLoginInfo.getLevel() != 7 && mLoginInfo.getLevel() != 9 && mLoginInfo.getLevel() != 10) {
            if (activationPopwindow != null) {
                activationPopwindow.showAtLocation(appBarLayout, Gravity.BOTTOM, 0, 0);
                return;
            }
            activationPopwindow = new ActivationYearCardPopwindow(getActivity(), 1);
            activationPopwindow.setTitleContent(1, null);
            activationPopwindow.showAtLocation(appBarLayout, Gravity.BOTTOM, 0, 0);
            activationPopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    //激活
                    setVipInputCodePopwindow();
                }
            });
        } else {
            // The payment branch needs a loaded role for both the price and the order id, so it
            // does nothing until getRoleList has filled it.
            if (vipRoleInfo == null)
                return;
            if (paymentTypePopwindow != null) {
                paymentTypePopwindow.showAtLocation(appBarLayout, Gravity.BOTTOM, 0, 0);
                return;
            }
            paymentTypePopwindow = new PaymentTypePopwindow(getActivity(), 1);
            paymentTypePopwindow.showAtLocation(appBarLayout, Gravity.BOTTOM, 0, 0);
            // The price shown is the role's charge divided by 100 and then formatted by
            // changeValue. Example: a charge of 19900 gives 199. The popup is reused afterwards,
            // so this text is set only on first creation.
            paymentTypePopwindow.setTitleContent(1, DensityUtils.changeValue(vipRoleInfo.getCharge() / 100), null);
            paymentTypePopwindow.setClick(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    pay(type);
                }
            });
        }
    }

    /**
     * Opens the dialog for entering an activation code for a card with id 1, named with the vip
     * string and carrying the user's mobile number. Its confirm callback refreshes login data and
     * redraws the panel.
     */
    private void setVipInputCodePopwindow() {

        if (vipInputCodePopwindow != null) {
            vipInputCodePopwindow.showAtLocation(appBarLayout, Gravity.CENTER, 0, 0);
            return;
        }

        CardDetailInfo cardDetailInfo = new CardDetailInfo();
        cardDetailInfo.setId(1);
        cardDetailInfo.setCard_name(getString(R.string.vip));
        vipInputCodePopwindow = new VipInputCodePopwindow(getActivity(), cardDetailInfo, mLoginInfo.getMobile());
        vipInputCodePopwindow.showAtLocation(appBarLayout, Gravity.CENTER, 0, 0);
        vipInputCodePopwindow.setClickInterface(new ClickInterface() {
            @Override
            public void setOnClick() {
                AppUtils.getLogin(getActivity(), mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo response) {
                        setVipShow();
                    }
                });
                // Closes the activation popup that opened this dialog. The login refresh above is
                // asynchronous, so the panel updates later, in onSuccess.
                activationPopwindow.dismiss();
            }
        });

    }

    /**
     * Asks for fine-location permission through EasyPermissions, showing the rationale string with
     * request code 1.
     */
    private void getLocal() {
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    /**
     * Runs on the main thread because it touches views. Any String posted on the default EventBus
     * arrives here, so only an id equal to the stored prepay id counts. The empty check also
     * ignores events before any WeChat payment has been started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(String prepayId) {

        // A match refreshes the user and shows the follow-up popup, then closes the payment popup.
        // That popup must exist, since mPrepayId is only set from a payment started from it.
        if (!TextUtils.isEmpty(mPrepayId) && mPrepayId.equals(prepayId)) {
            setShowLocal();
            paymentTypePopwindow.dismiss();
        }

    }

    /**
     * After a WeChat payment, refetches the login so setVipShow can redraw with the new role. It
     * then shows the shared popup, whose positive button asks for location permission.
     */
    private void setShowLocal() {

        AppUtils.getLogin(getActivity(), mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo response) {
                setVipShow();
            }
        });

        if (commonPopwindow != null) {
            commonPopwindow.showAtLocation(appBarLayout, Gravity.CENTER, 0, 0);
            return;
        }
        commonPopwindow = new CommonPopwindow(getActivity());
        commonPopwindow.showAtLocation(appBarLayout, Gravity.CENTER, 0, 0);
        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {
                getLocal();
            }
        });
    }

    /**
     * Creates an order for the current role with the chosen type. Type 2 sends a WeChat pay
     * request and type 1 runs an Alipay order. Other types do nothing after a successful reply. A
     * nonzero retcode only shows the server message.
     */
    private void pay(final int type) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().pay(1, "normalpay", type, 1, vipRoleInfo.getId()), new BaseObserver<PayInfo>(getActivity()) {
            @Override
            protected void onSuccees(final PayInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), info.getMsg());
                    return;
                }

                if (type == 2) {
                    //wx
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext.get(), null);
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShort(getActivity(), R.string.no_weixin);
                    }

                    // The prepay id is stored before sending so that the later EventBus event for
                    // this payment can be matched in onWeChatSuccess.
                    mPrepayId = info.getWechat_params().getPrepayid();

                    PayReq req = new PayReq();
                    req.appId = info.getWechat_params().getAppid();
                    req.partnerId = info.getWechat_params().getPartnerid();
                    req.prepayId = info.getWechat_params().getPrepayid();
                    req.nonceStr = info.getWechat_params().getNoncestr();
                    req.timeStamp = info.getWechat_params().getTimestamp();
                    // The WeChat SDK's pay request takes this fixed package value. The other
                    // fields are copied unchanged from the server's signed parameters.
                    req.packageValue = "Sign=WXPay";
                    req.sign = info.getWechat_params().getSign();
                    api.sendReq(req);
                } else if (type == 1) {
                    // Without an order string there is nothing to hand to Alipay, so the Alipay
                    // branch stops here.
                    if (TextUtils.isEmpty(info.getOrderstring())) {
                        return;
                    }
                    //支付宝支付
                    Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {

                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(info.getOrderstring(), true);
                            emitter.onNext(result);
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
                        @Override
                        public void accept(Map<String, String> result) throws Exception {
                            PayResult payResult = new PayResult(result);
                            String resultInfo = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultInfo, "9000")) {
                                AppUtils.getLogin(getActivity(), mLoginInfo.getMobile(), new BaseCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo response) {
                                        setVipShow();
                                    }
                                });
                                paymentTypePopwindow.dismiss();
                            }
                        }
                    });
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
     * Fetches page `page` of the role list and keeps its first entry as the role offered for
     * purchase. It writes that role's price into the panel and then redraws through setVipShow.
     * type 1 only refreshes; type 2, from a pay click, also opens the pay popup. An empty list
     * keeps any earlier vipRoleInfo.
     */
    public void getRoleList(int page, final int type) {

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getrolelist("getrolelist", 1, page), new BaseObserver<VipRoleListInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(VipRoleListInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), info.getMsg());
                    return;
                }

                if (info.getData().getRetlist().size() > 0) {
                    vipRoleInfo = info.getData().getRetlist().get(0);
                    mTvMoney.setText(DensityUtils.changeValue(vipRoleInfo.getCharge() / 100));
                    mTvDescirbe.setText(R.string.vip_describe);
                }
                setVipShow();

                // showPay for type 2 still returns early on its payment branch if the list was
                // empty and no role was loaded before.
                if (type == 2)
                    showPay();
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
     * Unregisters from EventBus, pairing with the registration in onCreateView, so no payment
     * events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
