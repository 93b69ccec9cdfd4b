/*
 * Drives the account tab. It reads the single stored login record from the local database and
 * picks one of three layouts from the user's level. It wires each row and tool tile to the screen
 * it opens. The record flows into userInfo, which initData, refreshView and a successful
 * pull-to-refresh each reload, and from there into the header, level badge, live rows and the tool
 * grid that openPermission rebuilds. Income, certification state, payout state and two popups come
 * from separate server requests. Their success callbacks update views directly, while network
 * failures are ignored.
 */
package edu.fenmerel.cn.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPFragment;
import com.zenbetec.base.view.GlideRoundTransform;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.MineToolAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BukaInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.MineIncomeInfo;
import edu.fenmerel.cn.info.PhoneInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ToolTypeInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.activity.BusinessCollegeActivity;
import edu.fenmerel.cn.ui.activity.CardExchangeActivity;
import edu.fenmerel.cn.ui.activity.CertificateAuthorityActivity;
import edu.fenmerel.cn.ui.activity.ContactActivity;
import edu.fenmerel.cn.ui.activity.CustomManagerActivity;
import edu.fenmerel.cn.ui.activity.GlanceOverDataActivity;
import edu.fenmerel.cn.ui.activity.IncomeCashOutActivity;
import edu.fenmerel.cn.ui.activity.InputBankActivity;
import edu.fenmerel.cn.ui.activity.InvitationRecordActivity;
import edu.fenmerel.cn.ui.activity.InvitePresentActivity;
import edu.fenmerel.cn.ui.activity.LiveListActivity;
import edu.fenmerel.cn.ui.activity.LiveOrderListActivity;
import edu.fenmerel.cn.ui.activity.MineWalletActivity;
import edu.fenmerel.cn.ui.activity.ProblemActivity;
import edu.fenmerel.cn.ui.activity.PublishCircleActivity;
import edu.fenmerel.cn.ui.activity.ReplaceAccountActivity;
import edu.fenmerel.cn.ui.activity.SaleGoodsActivity;
import edu.fenmerel.cn.ui.activity.SendVipCardActivity;
import edu.fenmerel.cn.ui.activity.SetingActivity;
import edu.fenmerel.cn.ui.activity.ShareBillActivity;
import edu.fenmerel.cn.ui.activity.SignSealsH5Activity;
import edu.fenmerel.cn.ui.activity.StudyRecordActivity;
import edu.fenmerel.cn.ui.activity.SuperStatusCardActivity;
import edu.fenmerel.cn.ui.activity.WebviewActivity;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DESUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.view.CreateBankCardPopwindow;
import edu.fenmerel.cn.view.CustomUpPopWindow;
import edu.fenmerel.cn.view.PhonePopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Acts as its own contract view and as the click listener for every registered row, so one onClick
 * switch serves the c, b and head layouts alike.
 */
public class MineFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {
    private TextView mTvSetting;
    /**
     * Exactly one of mLayout_c (levels 0, 7, 9), mLayout_b (any other level) and mLayout_head
     * (level 10) is made visible by refreshView.
     */
    private LinearLayout mLayout_b;
    private LinearLayout mLayout_c;
    private ImageView mIvGoInvite;
    private LinearLayout mLayout_head;
    private RelativeLayout mOrderLayout_b;
    private RelativeLayout mOrderLayout_c;
    private RelativeLayout mOrderLayout_head;
    private RelativeLayout mLiveLayout_head;
    private ImageView mIvHead;
    private TextView mTvName;
    private ImageView mIvLevel;

    private LinearLayout mInvitationLayout;
    private LinearLayout mStudyLayout;
    private RelativeLayout mExchangeCardLayout;
    private RelativeLayout mContactLayout;
    private RelativeLayout mTeacherLayout;
    private RelativeLayout mLiveLayout;
    private TextView mTvCustom;
    private TextView mTvReplace;
    private TextView mTvAccount;
    private TextView mTvSend;
    private RelativeLayout mStudyLayout_b;
    private RelativeLayout mContactLayoutb;
    private TextView mTvCer;
    private TextView mTvWallet;
    private TextView mTvSuper;
    private ImageView mIvInviteB;
    private TextView mTvTodayInocome;
    private TextView mTvMonthIncome;
    private TextView mTvAllIncome;
    private TextView mTvVipNumber;
    private LinearLayout mWelletLayout;
    private RelativeLayout mRollLayout_b;
    private RelativeLayout mTestLayout_b;
    private RelativeLayout mRollLayout_head;
    private RelativeLayout mTestLayout_head;
    private RelativeLayout mSaleLayout;
    private RelativeLayout mStudyRecordHeadLayout;
    private RelativeLayout mContactHeadLayout;
    /**
     * Request codes for startActivityForResult; onActivityResult has branches for the first three,
     * and IS_GO_CASH_OUT has none there.
     */
    private static final int IS_EXCHANGE_CARD = 1001, IS_GO_CERTIFICATION = 1002, IS_GO_SIGN = 1003, IS_GO_CASH_OUT = 1004;

    /**
     * Created on the first payout status of 1 and reused afterward, so its click callback is
     * attached only once.
     */
    private CreateBankCardPopwindow createBankCardPopwindow;
    /**
     * Built on the first successful buka response and then shown again as is on later successes.
     */
    private CustomUpPopWindow customReplacePopWindow;
    private PhonePopwindow phonePopwindow;
    private ImageView mIvGoCertification;
    private ImageView mIvGoSign;
    /**
     * Cached copy of the stored login row. When it is null, refreshView, the refresh handler and
     * the initial live setup change nothing.
     */
    private LoginInfo userInfo;
    private RecyclerView mRvTool;
    private MineToolAdapter mToolAdapter;
    /**
     * Same list object the adapter was built with. openPermission clears and refills it in place,
     * and the tile click handler indexes into it by position.
     */
    private List<ToolTypeInfo> toolData = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // unique() gives the single stored row, or null when the table is empty. The refresh
        // handler keeps the table at one row by deleting before inserting.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    /**
     * Looks up the views, registers this fragment as their click listener, sets up the tool grid
     * and pull-to-refresh, then applies live and certification state from the stored user.
     */
    @Override
    protected void onCreateView() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mTvSetting = mRootView.findViewById(R.id.tv_setting);
        mLayout_b = mRootView.findViewById(R.id.ll_b);
        mLayout_c = mRootView.findViewById(R.id.ll_c);
        mLayout_head = mRootView.findViewById(R.id.ll_head);
        mIvGoInvite = mRootView.findViewById(R.id.iv_vip);
        mIvHead = mRootView.findViewById(R.id.iv_head);
        mTvName = mRootView.findViewById(R.id.tv_name);
        mIvLevel = mRootView.findViewById(R.id.iv_level);
        mInvitationLayout = mRootView.findViewById(R.id.ll_invitation);
        mStudyLayout = mRootView.findViewById(R.id.ll_study);
        mExchangeCardLayout = mRootView.findViewById(R.id.rl_card);
        mContactLayout = mRootView.findViewById(R.id.rl_service);
        mTeacherLayout = mRootView.findViewById(R.id.rl_teacher);
        mLiveLayout = mRootView.findViewById(R.id.rl_live);
        mOrderLayout_b = mRootView.findViewById(R.id.rl_order_b);
        mOrderLayout_c = mRootView.findViewById(R.id.rl_order);
        mOrderLayout_head = mRootView.findViewById(R.id.rl_order_head);
        mLiveLayout_head = mRootView.findViewById(R.id.rl_live_head);
        mIvGoCertification = mRootView.findViewById(R.id.iv_mine_certification);
        mIvGoSign = mRootView.findViewById(R.id.iv_mine_sign);
        mInvitationLayout.setOnClickListener(this);
        mStudyLayout.setOnClickListener(this);
        mExchangeCardLayout.setOnClickListener(this);
        mContactLayout.setOnClickListener(this);
        mIvGoInvite.setOnClickListener(this);
        mTeacherLayout.setOnClickListener(this);
        mLiveLayout.setOnClickListener(this);
        mOrderLayout_b.setOnClickListener(this);
        mOrderLayout_c.setOnClickListener(this);
        mOrderLayout_head.setOnClickListener(this);
        mLiveLayout_head.setOnClickListener(this);
        mIvGoCertification.setOnClickListener(this);
        mIvGoSign.setOnClickListener(this);
        mTvCustom = mRootView.findViewById(R.id.tv_custom_manager);
        mTvReplace = mRootView.findViewById(R.id.tv_card_replace);
        mTvAccount = mRootView.findViewById(R.id.tv_replace_account);
        mTvSend = mRootView.findViewById(R.id.tv_send_card);
        mStudyLayout_b = mRootView.findViewById(R.id.rl_study_record);
        mContactLayoutb = mRootView.findViewById(R.id.rl_service_b);
        mTvCer = mRootView.findViewById(R.id.tv_picas);
        mTvWallet = mRootView.findViewById(R.id.tv_into_more);
        mTvSuper = mRootView.findViewById(R.id.tv_card);
        mIvInviteB = mRootView.findViewById(R.id.iv_invite_b);
        mTvTodayInocome = mRootView.findViewById(R.id.tv_today_income);
        mTvMonthIncome = mRootView.findViewById(R.id.tv_month_income);
        mTvAllIncome = mRootView.findViewById(R.id.tv_all_income);
        mTvVipNumber = mRootView.findViewById(R.id.tv_vip_count);
        mWelletLayout = mRootView.findViewById(R.id.ll_wellet);
        mRollLayout_b = mRootView.findViewById(R.id.rl_roll_b);
        mTestLayout_b = mRootView.findViewById(R.id.rl_test_b);
        mRollLayout_head = mRootView.findViewById(R.id.rl_roll_head);
        mTestLayout_head = mRootView.findViewById(R.id.rl_test_head);
        mRvTool = mRootView.findViewById(R.id.rv_tool);
        // Four tiles per row. openPermission adds at most ten tiles, so the grid needs at most
        // three rows.
        mRvTool.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mToolAdapter = new MineToolAdapter(toolData);
        mRvTool.setAdapter(mToolAdapter);
        // The argument is a position in toolData, not a tile id, so the id is looked up to choose
        // the target. For example, with level 5 and live permission the list holds ids 8, 1, 2, 5,
        // 6, 7, 9, 10, and position 3 resolves to id 5, which opens CertificateAuthorityActivity.
        mToolAdapter.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                if (toolData.get(type).getId() == 1) {
                    startActivity(new Intent(getActivity(), CustomManagerActivity.class));
                } else if (toolData.get(type).getId() == 2) {
                    // Id 2 opens no screen directly; buka asks the server first and may show a
                    // popup instead.
                    buka();
                } else if (toolData.get(type).getId() == 3) {
                    startActivity(new Intent(getActivity(), ReplaceAccountActivity.class));
                } else if (toolData.get(type).getId() == 4) {
                    startActivity(new Intent(getActivity(), SendVipCardActivity.class));
                } else if (toolData.get(type).getId() == 5) {
                    startActivity(new Intent(getActivity(), CertificateAuthorityActivity.class));
                } else if (toolData.get(type).getId() == 6) {
                    startActivity(new Intent(getActivity(), SuperStatusCardActivity.class));
                } else if (toolData.get(type).getId() == 7) {
                    startActivity(new Intent(getActivity(), LiveListActivity.class));
                } else if (toolData.get(type).getId() == 8) {
                    startActivity(new Intent(getActivity(), GlanceOverDataActivity.class));
                } else if (toolData.get(type).getId() == 9) {
                    startActivity(new Intent(getActivity(), PublishCircleActivity.class));
                } else if (toolData.get(type).getId() == 10) {
                    startActivity(new Intent(getActivity(), BusinessCollegeActivity.class));
                }
            }
        });
        mTvCustom.setOnClickListener(this);
        mTvReplace.setOnClickListener(this);
        mTvAccount.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mStudyLayout_b.setOnClickListener(this);
        mContactLayoutb.setOnClickListener(this);
        mTvCer.setOnClickListener(this);
        mTvWallet.setOnClickListener(this);
        mTvSuper.setOnClickListener(this);
        mIvInviteB.setOnClickListener(this);
        mWelletLayout.setOnClickListener(this);
        mRollLayout_b.setOnClickListener(this);
        mTestLayout_b.setOnClickListener(this);
        mRollLayout_head.setOnClickListener(this);
        mTestLayout_head.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mSaleLayout = mRootView.findViewById(R.id.rl_sale);
        mStudyRecordHeadLayout = mRootView.findViewById(R.id.rl_study_record_head);
        mContactHeadLayout = mRootView.findViewById(R.id.rl_service_head);
        mSaleLayout.setOnClickListener(this);
        mStudyRecordHeadLayout.setOnClickListener(this);
        mContactHeadLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is closed at once, before the login call returns, so no progress is
                // shown while the user reloads.
                refreshLayout.finishRefresh();
                // Without a stored user there is no mobile number to log in with, so a pull does
                // nothing.
                if (userInfo != null) {
                    AppUtils.getLogin(getActivity(), userInfo.getMobile(), new BaseCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // Replacing the whole table keeps one user row, so the unique() query
                            // a few lines down returns that row.
                            DBHelper.getInstance().getUserInfoDao().deleteAll();
                            DBHelper.getInstance().getUserInfoDao().insert(loginInfo);
                            // The new session id goes both into the shared constant and into
                            // preferences under hasSessionID, so it outlives this in-memory value.
                            ConstantUtils.SESSIONID = loginInfo.getSessionid();
                            SPUtil.put(getActivity(), "hasSessionID", loginInfo.getSessionid());
                            userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
                            // Unlike refreshView, which crops the avatar to a circle, this path
                            // uses GlideRoundTransform with argument 100. A failed load shows the
                            // empty-head image.
                            Glide.with(getActivity()).load(userInfo.getAvatar()).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new GlideRoundTransform(100))).into(mIvHead);
                            mTvName.setText(userInfo.getNick_name());
                            // Mirrors refreshView's level split. Levels 0, 7 and 9 toggle the c
                            // layout's live row, level 10 the head layout's live row, and any
                            // other level rebuilds the tool grid, whose live tile follows the same
                            // flag.
                            if (userInfo.getLevel() == 0 || userInfo.getLevel() == 7 || userInfo.getLevel() == 9) {
                                mLiveLayout.setVisibility(userInfo.getIs_live_permission() == 1 ? View.VISIBLE : View.GONE);
                            } else if (userInfo.getLevel() == 10) {
                                mLiveLayout_head.setVisibility(userInfo.getIs_live_permission() == 1 ? View.VISIBLE : View.GONE);
                            } else {
                                openPermission();
                            }
                        }
                    });
                    // Income is requested alongside the login call, not after it, and for every
                    // level, even when the b layout that shows the figures is hidden.
                    earnshort();
                }
            }
        });
        // Initial state from the already stored record. Both live rows follow the permission flag
        // regardless of level, and the certification request chooses which badge button appears.
        if (userInfo != null) {
            mLiveLayout.setVisibility(userInfo.getIs_live_permission() == 1 ? View.VISIBLE : View.GONE);
            mLiveLayout_head.setVisibility(userInfo.getIs_live_permission() == 1 ? View.VISIBLE : View.GONE);
            showCertificateType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the fragment, so any change to the stored user row shows up here
        // without a manual pull.
        refreshView();
    }

    /**
     * Reloads the user row and applies it. It picks the layout by level, loads the avatar and
     * name, and selects the level badge icon.
     */
    private void refreshView() {
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (userInfo != null) {
            // Levels 0, 7 and 9 get the c layout with the invite button, and level 10 gets the
            // head layout. Any other level gets the b layout and a rebuilt tool grid.
            if (userInfo.getLevel() == 0 || userInfo.getLevel() == 7 || userInfo.getLevel() == 9) {
                mLayout_c.setVisibility(View.VISIBLE);
                mLayout_b.setVisibility(View.GONE);
                mLayout_head.setVisibility(View.GONE);
                mIvGoInvite.setVisibility(View.VISIBLE);
            } else if (userInfo.getLevel() == 10) {
                mLayout_c.setVisibility(View.GONE);
                mLayout_b.setVisibility(View.GONE);
                mLayout_head.setVisibility(View.VISIBLE);
                mIvGoInvite.setVisibility(View.GONE);
            } else {
                mLayout_c.setVisibility(View.GONE);
                mLayout_b.setVisibility(View.VISIBLE);
                mLayout_head.setVisibility(View.GONE);
                mIvGoInvite.setVisibility(View.GONE);
                openPermission();
            }
            // Only the b layout shows income figures, so the income request runs only when that
            // layout is visible.
            if (mLayout_b.getVisibility() == View.VISIBLE) {
                mIvGoInvite.setVisibility(View.GONE);
                earnshort();
            }
            // Glide is bound to this fragment, so the load is tied to its lifecycle; a failed load
            // falls back to the empty-head image.
            Glide.with(this).load(userInfo.getAvatar()).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new CircleCrop())).into(mIvHead);
            mTvName.setText(userInfo.getNick_name());
            // Levels 1 to 4 each have their own icon, 5 and 6 share one, and 10 has its own. Every
            // other level, including 0, 7 and 9, takes the default branch.
            switch (userInfo.getLevel()) {
                case 1:
                    mIvLevel.setImageResource(R.mipmap.icon_level_1);
                    break;
                case 2:
                    mIvLevel.setImageResource(R.mipmap.icon_level_2);
                    break;
                case 3:
                    mIvLevel.setImageResource(R.mipmap.icon_level_3);
                    break;
                case 4:
                    mIvLevel.setImageResource(R.mipmap.icon_level_4);
                    break;
                case 5:
                case 6:
                    mIvLevel.setImageResource(R.mipmap.icon_level_5);
                    break;
                case 10:
                    mIvLevel.setImageResource(R.mipmap.icon_level_10);
                    break;
                default:
                    // An auth_view of 1 picks the VIP variant of the common badge; any other value
                    // picks the plain one.
                    if (userInfo.getAuth_view() == 1) {
                        mIvLevel.setImageResource(R.mipmap.mine_common_vip);
                    } else {
                        mIvLevel.setImageResource(R.mipmap.mine_common);
                    }
                    break;
            }

        }
    }

    /**
     * Left empty: this screen fills its views from its own requests, so contract data callbacks
     * change nothing.
     */
    @Override
    public void getData(String data) {

    }

    /**
     * Left empty, so contract messages raise no toast on this screen.
     */
    @Override
    public void showToast(String msg) {

    }

    /**
     * Nothing to set up for a header here.
     */
    @Override
    protected void setHeader() {

    }

    /**
     * Rebuilds the tool tiles for b-layout levels. The add order is the on-screen order, and the
     * ids are what the tile click handler matches. Level 5 or 6 drops ids 3 and 4, and id 7 needs
     * live permission, so the list holds seven to ten tiles.
     */
    private void openPermission() {
        // Clearing first keeps repeated calls from resume and refresh from stacking duplicate
        // tiles.
        toolData.clear();
        toolData.add(new ToolTypeInfo(R.mipmap.mine_glance_over, R.string.glance_over_data, 8));
        toolData.add(new ToolTypeInfo(R.mipmap.mine_client_manager, R.string.client_manager, 1));
        toolData.add(new ToolTypeInfo(R.mipmap.mine_card_replace, R.string.card_replace, 2));
        if (!(userInfo.getLevel() == 5 || userInfo.getLevel() == 6)) {
            toolData.add(new ToolTypeInfo(R.mipmap.mine_replace_account, R.string.replace_account, 3));
            toolData.add(new ToolTypeInfo(R.mipmap.mine_pica, R.string.mine_picas, 4));
        }
        toolData.add(new ToolTypeInfo(R.mipmap.mine_certificate, R.string.mine_certification, 5));
        toolData.add(new ToolTypeInfo(R.mipmap.mine_export_card, R.string.super_card, 6));
        if (userInfo.getIs_live_permission() == 1) {
            toolData.add(new ToolTypeInfo(R.mipmap.mine_live_broadcast, R.string.live_broadcast, 7));
        }
        toolData.add(new ToolTypeInfo(R.mipmap.mine_publish_circle, R.string.publish_circle, 9));
        toolData.add(new ToolTypeInfo(R.mipmap.mine_business_college, R.string.business_college, 10));
        // The adapter holds this same list, so a full notify is enough to redraw the grid.
        mToolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Several ids share a branch because the c, b and head layouts each carry their own copy
        // of the same row.
        switch (v.getId()) {
            case R.id.iv_invite_b:
            case R.id.iv_vip:
                startActivity(new Intent(getActivity(), InvitePresentActivity.class));
                break;
            case R.id.ll_invitation:
                startActivity(new Intent(getActivity(), InvitationRecordActivity.class));
                break;
            case R.id.rl_live:
            case R.id.rl_live_head:
                // The permission flag in the cached record is checked again, so the live list
                // opens only for users who have it.
                if (userInfo != null && userInfo.getIs_live_permission() == 1) {
                    startActivity(new Intent(getActivity(), LiveListActivity.class));
                }
                break;
            case R.id.rl_test_b:
            case R.id.rl_test_head:
                try {
                    // The URL is formatted from a string resource with the encrypted session id
                    // and the mobile number. If encryption throws, the trace is printed and no
                    // screen opens.
                    startActivity(new Intent(getActivity(), WebviewActivity.class).putExtra("url", "https://prod.app.example/" + getString(R.string.test_url, DESUtils.encrypt(userInfo.getSessionid()), userInfo.getMobile())).putExtra("type", 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_roll_b:
            case R.id.rl_roll_head:
                startActivity(new Intent(getActivity(), ShareBillActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_study:
            case R.id.rl_study_record:
            case R.id.rl_study_record_head:
                startActivity(new Intent(getActivity(), StudyRecordActivity.class));
                break;
            case R.id.rl_card:
                // Started for a result so that a successful exchange triggers a re-login in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), CardExchangeActivity.class), IS_EXCHANGE_CARD);
                break;
            case R.id.rl_service:
            case R.id.rl_service_b:
            case R.id.rl_service_head:
                startActivity(new Intent(getActivity(), ProblemActivity.class));
                break;
            case R.id.rl_teacher:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.rl_order_b:
            case R.id.rl_order:
            case R.id.rl_order_head:
                startActivity(new Intent(getActivity(), LiveOrderListActivity.class));
                break;
            case R.id.tv_custom_manager:
                startActivity(new Intent(getActivity(), CustomManagerActivity.class));
                break;
            case R.id.tv_card_replace:
                buka();
                break;
            case R.id.tv_replace_account:
                startActivity(new Intent(getActivity(), ReplaceAccountActivity.class));
                break;
            case R.id.tv_send_card:
                startActivity(new Intent(getActivity(), SendVipCardActivity.class));
                break;
            case R.id.tv_picas:
                startActivity(new Intent(getActivity(), CertificateAuthorityActivity.class));
                break;
            case R.id.ll_wellet:
                startActivity(new Intent(getActivity(), MineWalletActivity.class));
                break;
            case R.id.tv_card:
                startActivity(new Intent(getActivity(), SuperStatusCardActivity.class));
                break;
            case R.id.tv_into_more:
                // The more link opens no screen directly; getBankStatus chooses between the bank
                // card popup and the payout screen.
                getBankStatus();
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SetingActivity.class));
                break;
            case R.id.rl_sale:
                startActivity(new Intent(getActivity(), SaleGoodsActivity.class));
                break;
            case R.id.iv_mine_certification:
                // Both badge buttons first fetch a URL from the server and only then open it in
                // SignSealsH5Activity.
                geAuthentication();
                break;
            case R.id.iv_mine_sign:
                getContractSign();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bank card popup centred in the window. mTvSetting only supplies an attached view
     * for the window token.
     */
    private void goCashOut() {
        if (createBankCardPopwindow != null) {
            createBankCardPopwindow.showAtLocation(mTvSetting, Gravity.CENTER, 0, 0);
        } else {
            createBankCardPopwindow = new CreateBankCardPopwindow(getActivity());
            createBankCardPopwindow.showAtLocation(mTvSetting, Gravity.CENTER, 0, 0);
            createBankCardPopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // Uses the same request code as the payout screen, so both flows return to the
                    // same onActivityResult case.
                    startActivityForResult(new Intent(getActivity(), InputBankActivity.class), IS_GO_CASH_OUT);
                }
            });
        }
    }

    /**
     * Calls the server with the action buka. On retcode 0 it shows the popup; otherwise it toasts
     * the server message. Network failures are ignored.
     */
    private void buka() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getroleBuka("buka"), new BaseObserver<BukaInfo>(getActivity(), false, false, false) {

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(BukaInfo data) throws Exception {
                if (data.getRetcode() == 0) {
                    // After the first success the existing popup is shown again, and this
                    // response's data is not passed to it.
                    if (customReplacePopWindow != null) {
                        customReplacePopWindow.showAtLocation(mTvReplace, Gravity.CENTER, 0, 0);
                        return;
                    }
                    customReplacePopWindow = new CustomUpPopWindow(getActivity(), 4);
                    customReplacePopWindow.showAtLocation(mTvReplace, Gravity.CENTER, 0, 0);
                    // The phone text is set only when the server returned a nonempty value.
                    if (!TextUtils.isEmpty(data.getData())) {
                        customReplacePopWindow.setPhone(data.getData());
                    }
                } else {
                    ToastUtils.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * Fetches a phone number and shows it in a bottom popup whose button dials it. A non-zero
     * retcode shows the server message instead.
     */
    private void customer() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .customer("customer"), new BaseObserver<PhoneInfo>(getActivity(), false, false, false) {

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(PhoneInfo data) throws Exception {
                if (data.getRetcode() == 0) {
                    if (phonePopwindow != null) {
                        phonePopwindow.showAtLocation(mTvSetting, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                    phonePopwindow = new PhonePopwindow(getActivity(), data.getData());
                    phonePopwindow.showAtLocation(mTvSetting, Gravity.BOTTOM, 0, 0);
                    // The handler captures this first response, so the number dialled is the one
                    // from the first successful call, even on later showings.
                    phonePopwindow.setClickBack(new ClickInterface() {
                        @Override
                        public void setOnClick() {
                            // ACTION_CALL dials without a confirmation step and needs the call
                            // permission, which openGalleryFinally waits for.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data2 = Uri.parse("tel:" + data.getData());
                            intent.setData(data2);
                            startActivity(intent);
                        }
                    });
                } else {
                    ToastUtils.showShort(getActivity(), data.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * Reads the certification state as an integer. 0 shows the certification button, 1 shows the
     * signing button, and any other value hides both.
     */
    public void showCertificateType() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getIdentStatus("authentication")
                , new BaseObserver<ReponseDataInfo<Integer>>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<Integer> data) throws Exception {
                        if (data.getRetcode() == 0) {
                            if (data.getData() == 0) {
                                mIvGoCertification.setVisibility(View.VISIBLE);
                                mIvGoSign.setVisibility(View.GONE);
                            } else if (data.getData() == 1) {
                                mIvGoCertification.setVisibility(View.GONE);
                                mIvGoSign.setVisibility(View.VISIBLE);
                            } else {
                                mIvGoCertification.setVisibility(View.GONE);
                                mIvGoSign.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero retcode leaves both buttons as they were and shows the
                            // server message.
                            ToastUtils.showShort(getActivity(), data.getMessage());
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
     * Requests the certification page URL and opens it for a result, so finishing it with
     * RESULT_OK triggers a re-login and redraw.
     */
    public void geAuthentication() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAuthentication("authentication_url", 1)
                , new BaseObserver<ReponseDataInfo<String>>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<String> data) throws Exception {
                        if (data.getRetcode() == 0) {
                            startActivityForResult(new Intent(getActivity(), SignSealsH5Activity.class).putExtra("url", data.getData()), IS_GO_CERTIFICATION);
                        } else {
                            ToastUtils.showShort(getActivity(), data.getMsg());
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

    public void getContractSign() {
        // Same flow as geAuthentication, with the get_contract action and the signing request
        // code.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAuthentication("get_contract", 1)
                , new BaseObserver<ReponseDataInfo<String>>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<String> data) throws Exception {
                        if (data.getRetcode() == 0) {
                            startActivityForResult(new Intent(getActivity(), SignSealsH5Activity.class).putExtra("url", data.getData()), IS_GO_SIGN);
                        } else {
                            ToastUtils.showShort(getActivity(), data.getMsg());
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
     * Reads the payout state. 1 shows the bank card popup, 2 opens the payout screen for a result,
     * and any other value does nothing.
     */
    public void getBankStatus() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getBankStatus("ccontract_status")
                , new BaseObserver<ReponseDataInfo<Integer>>(getActivity(), false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<Integer> data) throws Exception {
                        if (data.getRetcode() == 0) {
                            if (data.getData() == 1) {
                                goCashOut();
                            } else if (data.getData() == 2) {
                                startActivityForResult(new Intent(getActivity(), IncomeCashOutActivity.class), IS_GO_CASH_OUT);
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), data.getMsg());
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
     * EasyPermissions invokes this once the permissions of request 1 are granted. The lint
     * suppression covers the call permission used by the dialling popup.
     */
    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    private void openGalleryFinally() {
        customer();
    }

    /**
     * Loads the income figures and balance into the b layout's views; a non-zero retcode shows the
     * server message.
     */
    public void earnshort() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().earnshort("earnshort"), new BaseObserver<MineIncomeInfo>(getActivity(), false, false, false) {

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(MineIncomeInfo data) throws Exception {
                if (data.getRetcode() == 0) {
                    // Amounts are divided by 100 before the DensityUtils helpers format them; for
                    // example, 12345 becomes 123.45.
                    mTvTodayInocome.setText(DensityUtils.changTVsize(DensityUtils.changeValue1(data.getToday() / 100d)));
                    mTvMonthIncome.setText(DensityUtils.changTVsize(DensityUtils.changeValue1(data.getMonth() / 100d)));
                    mTvAllIncome.setText(DensityUtils.changTVsize(DensityUtils.changeValue1(data.getTotal() / 100d)));
                    // The balance is shown unscaled, turned into text by string concatenation.
                    mTvVipNumber.setText(data.getBalance() + "");
                } else {
                    ToastUtils.showShort(getActivity(), data.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens change nothing; only RESULT_OK is acted on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IS_EXCHANGE_CARD:
                    // Logs in again after a card exchange, but the callback stores and redraws
                    // nothing, so the views follow only on the next onResume.
                    if (userInfo != null) {
                        AppUtils.getLogin(getActivity(), userInfo.getMobile(), new BaseCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {

                            }
                        });
                    }
                    break;
                case IS_GO_CERTIFICATION:
                case IS_GO_SIGN:
                    // Logs in again and redraws after certification or signing, then hides both
                    // badge buttons. Only showCertificateType, called from onCreateView, can show
                    // either one again.
                    AppUtils.getLogin(getActivity(), userInfo.getMobile(), new BaseCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo t) {
                            refreshView();
                            mIvGoCertification.setVisibility(View.GONE);
                            mIvGoSign.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }
    }
}
