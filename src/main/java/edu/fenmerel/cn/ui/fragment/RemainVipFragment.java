/*
 * Shows a card summary above three tabs of card lists: sold, bought and exported. onCreateView
 * wires the tabs to a ViewPager, fills the summary counts through getcards, and sets up two click
 * paths. The confirm row calls buka, which opens a reusable popup when the request succeeds. The
 * export icon opens an export popup that passes the chosen type to setConfirmPopwindow, and that
 * popup's callback calls exportCard. On success, exportCard reloads the export tab and calls
 * getcards again so the counts stay current; requests go straight through NetApi, so the HomeView
 * callbacks here stay empty.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BukaInfo;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.CustomUpPopWindow;
import edu.fenmerel.cn.view.ExportCardPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 剩余会员卡
 */
public class RemainVipFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    /**
     * Tab titles, filled in initData in the same order as the fragments added to mFragments in
     * onCreateView: sell, buy, export.
     */
    private List<String> mTitles = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView mTvAll;
    private RelativeLayout rl_confirm;
    private TextView mTvSell;
    private TextView mTvOut;
    private TextView mTvLimit;
    /**
     * Popup shown after a successful buka request; it is created on the first success and reused
     * on later ones.
     */
    private CustomUpPopWindow customReplacePopWindow;

    /**
     * Kept in its own field as well as in mFragments, so exportCard can tell the export tab to
     * reload after a successful export.
     */
    private OutCardFragment outCardFragment;
    private ImageView mIvExport;
    /**
     * Holds the card rows from the latest successful getcards response; it is cleared before each
     * refill, so rows never pile up across refreshes.
     */
    private List<CardsInfo.CardsItem> mData = new ArrayList<>();
    /**
     * Both popups are created on first use and reused afterwards.
     */
    private ExportCardPopwindow exportCardPopwindow;
    private CommonPopwindow commonPopwindow;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This order sets the tab labels: the first title goes with SellCardFragment, the second
        // with BuyCardFragment and the third with OutCardFragment.
        mTitles.add(getString(R.string.sell_card));
        mTitles.add(getString(R.string.buy_card));
        mTitles.add(getString(R.string.output_card));
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onCreateView() {
        mTabLayout = mRootView.findViewById(R.id.tablayout);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mTvAll = mRootView.findViewById(R.id.tv_number);
        mTvSell = mRootView.findViewById(R.id.tv_sell);
        mTvOut = mRootView.findViewById(R.id.tv_out);
        mTvLimit = mRootView.findViewById(R.id.tv_limit);
        rl_confirm = mRootView.findViewById(R.id.rl_confirm);
        mIvExport = mRootView.findViewById(R.id.iv_export_card);

        outCardFragment = new OutCardFragment();
        mFragments.add(new SellCardFragment());
        mFragments.add(new BuyCardFragment());
        mFragments.add(outCardFragment);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 builds the export tab's view too, so an export can reload it at once.
        mViewPager.setOffscreenPageLimit(2);
        // Fills the four summary counters once the views are found; each list tab loads its own
        // rows.
        getcards();

        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buka();
            }
        });

        mIvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On reuse, initCount runs before the window is shown again; the first-time branch
                // skips it and registers the type listener only once, because the same window
                // object is kept.
                if (exportCardPopwindow != null) {
                    exportCardPopwindow.initCount();
                    exportCardPopwindow.showAtLocation(rl_confirm, Gravity.BOTTOM, 0, 0);
                } else {
                    exportCardPopwindow = new ExportCardPopwindow(getActivity());
                    exportCardPopwindow.showAtLocation(rl_confirm, Gravity.BOTTOM, 0, 0);
                    exportCardPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                        @Override
                        public void setType(int type) {
                            // The type chosen in the export popup goes to a confirmation step
                            // instead of being exported at once.
                            setConfirmPopwindow(type);
                        }
                    });
                }
            }
        });
    }

    private void setConfirmPopwindow(int type) {
        // A reused popup is shown first and then given new text, while a new one gets its text
        // before showing; in both branches the callback is registered again on every call, so it
        // captures the current type.
        if (commonPopwindow != null) {
            commonPopwindow.showAtLocation(rl_confirm, Gravity.CENTER, 0, 0);
            // type is formatted into the message string, so the confirmation displays the value
            // picked in the export popup.
            commonPopwindow.setTitleContent(getString(R.string.confirm_message), Html.fromHtml(getString(R.string.two_text_000000_f97206_000000, type)), getString(R.string.permission_yes));
            commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
                @Override
                public void onPositive() {
                    // The export request starts from this callback's onPositive method.
                    exportCard(type);
                }
            });
        } else {
            commonPopwindow = new CommonPopwindow(getActivity());
            commonPopwindow.setTitleContent(getString(R.string.confirm_message), Html.fromHtml(getString(R.string.two_text_000000_f97206_000000, type)), getString(R.string.permission_yes));
            commonPopwindow.showAtLocation(rl_confirm, Gravity.CENTER, 0, 0);
            commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
                @Override
                public void onPositive() {
                    exportCard(type);
                }
            });
        }
    }

    private void exportCard(int type) {
        // Sends the chosen type with the "export_cards" action.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().exportCards("export_cards", type), new BaseObserver<ReponseInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(ReponseInfo reponseInfo) throws Exception {
                // Only retcode 0 counts as success; any other code shows the server's message and
                // leaves the tab and the counters as they were.
                if (reponseInfo.getRetcode() == 0) {
                    ToastUtils.showShort(getActivity(), R.string.export_success);
                    // A successful export changes both the export tab's list and the summary
                    // counts, so both are reloaded.
                    outCardFragment.setRefresh();
                    getcards();
                } else {
                    ToastUtils.showShort(getActivity(), reponseInfo.getMsg());
                }
            }

            // A network failure is silent: no toast is shown and nothing is reloaded.
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    public void getcards() {
        // Always asks for page 1 with both filter arguments set to 1; only the summary counts are
        // displayed from it, so later pages are never requested here.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcards("getcards", 1, 1, 1), new BaseObserver<CardsInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(CardsInfo t) throws Exception {
                if (t.getRetcode() == 0) {
                    mData.clear();
                    mData.addAll(t.getData().getRetlist());
                    // Each count is joined with an empty string so setText receives text; an int
                    // argument would be read as a string resource id.
                    mTvAll.setText(t.getData().getSummary().getTotal() + "");
                    mTvSell.setText(t.getData().getSummary().getSold() + "");
                    mTvOut.setText(t.getData().getSummary().getExport() + "");
                    mTvLimit.setText(t.getData().getSummary().getBalance() + "");

                } else {
                    ToastUtils.showShort(getActivity(), t.getMsg());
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
     * Sends the "buka" action; retcode 0 opens the popup, and any other code shows the response
     * message as a toast.
     */
    private void buka() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getroleBuka("buka"), new BaseObserver<BukaInfo>(getActivity(), false, false, false) {

            @Override
            protected void onSuccees(BukaInfo bukaInfo) throws Exception {
                if (bukaInfo.getRetcode() == 0) {
                    if (customReplacePopWindow != null) {
                        customReplacePopWindow.showAtLocation(rl_confirm, Gravity.CENTER, 0, 0);
                    } else {
                        // The popup is built once with argument 4, and the phone from the response
                        // is set only here, on first creation, and only when it is non-empty;
                        // later successes reopen the same window without passing a phone.
                        customReplacePopWindow = new CustomUpPopWindow(getActivity(), 4);
                        customReplacePopWindow.showAtLocation(rl_confirm, Gravity.CENTER, 0, 0);
                        if (!TextUtils.isEmpty(bukaInfo.getData())) {
                            customReplacePopWindow.setPhone(bukaInfo.getData());
                        }
                    }
                } else {
                    ToastUtils.showShort(getActivity(), bukaInfo.getMessage());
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
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void getData(String s) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remain_vip;
    }
}
