/*
 * Shows three record tabs (sell, buy, export) in a ViewPager under a title naming the chosen card,
 * and lets the user switch card from a dropdown popup. The card list is fetched from
 * setContentView; on success the first card's name goes into the title text, its id goes into the
 * title's tag as a String, and that id is pushed to all three fragments. Tapping the title or the
 * arrow toggles the arrow's selected state and rotation and shows or dismisses the popup. Both
 * taps do nothing until the tag is set, and picking a popup item repeats the title, tag and
 * fragment update for that card.
 */
package edu.fenmerel.cn.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardPopListInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.ui.fragment.BuyRecordFragment;
import edu.fenmerel.cn.ui.fragment.CardExportFragment;
import edu.fenmerel.cn.ui.fragment.SellTypeFragment;
import edu.fenmerel.cn.view.CourseListPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SuperStatusCardActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CourseListPopwindow courseListPopwindow;
    private ImageView mIvPull;
    /**
     * Stays 0 below Lollipop, because setHeader only assigns it there; it is part of the popup's
     * vertical offset.
     */
    private int height; // 状态栏高度 通知栏
    private TextView mTvTitle;
    /**
     * mTitles and mFragments are paired by index in the adapter, so both lists must be filled in
     * the same order.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Refilled in place with clear/addAll rather than replaced, so whatever holds this same list
     * reference sees the new cards.
     */
    private List<CardPopListInfo> mPopData = new ArrayList<>();
    private SellTypeFragment sellTypeFragment;
    private BuyRecordFragment buyRecordFragment;
    private CardExportFragment cardExportFragment;
    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_status_card;
    }

    @Override
    protected void initData() {
        // Title order must match the fragment order added below: sell, buy, export.
        mTitles.add(getString(R.string.sell_record));
        mTitles.add(getString(R.string.buy_record));
        mTitles.add(getString(R.string.export_record));
        // Kept in fields as well as in mFragments so that a card change can call setRoleId on each
        // one directly.
        sellTypeFragment = new SellTypeFragment();
        buyRecordFragment = new BuyRecordFragment();
        cardExportFragment = new CardExportFragment();
        mFragments.add(sellTypeFragment);
        mFragments.add(buyRecordFragment);
        mFragments.add(cardExportFragment);
    }

    @Override
    protected void setHeader() {
        //设置 状态栏top距离
        View mStatusView = findViewById(R.id.status_view);
        // The status view is resized to the status bar height, and that height is saved for
        // positioning the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置高
            params.height = StatuBarCompat.getStateBarHeight(SuperStatusCardActivity.this);
            height = params.height;
            mStatusView.setLayoutParams(params);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setContentView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mIvPull = findViewById(R.id.iv_pull);
        mTvTitle = findViewById(R.id.tv_title);
        mIvPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until a non-empty card list has loaded, which blocks the popup
                // with no data and keeps Integer.valueOf in setCourseListPopwindow fed with a
                // numeric id string.
                if (mTvTitle.getTag() == null) {
                    return;
                }
                // The arrow's selected flag doubles as the popup open/closed state: selecting
                // rotates it to -180 and opens the popup.
                mIvPull.setSelected(!mIvPull.isSelected());
                if (mIvPull.isSelected()) {
                    ObjectAnimator.ofFloat(mIvPull, "rotation", new float[]{0.0F, -180.0F}).start();
                    setCourseListPopwindow();
                } else {
                    ObjectAnimator.ofFloat(mIvPull, "rotation", new float[]{180.0F, 0.0F}).start();
                    // Reaching this branch means an earlier click opened the popup, and that call
                    // created courseListPopwindow.
                    courseListPopwindow.dismiss();
                }
            }
        });
        getcardslist();
        // Same toggle logic as the arrow, so tapping the title and tapping the arrow behave
        // identically.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTvTitle.getTag() == null) {
                    return;
                }
                mIvPull.setSelected(!mIvPull.isSelected());
                if (mIvPull.isSelected()) {
                    ObjectAnimator.ofFloat(mIvPull, "rotation", new float[]{0.0F, -180.0F}).start();
                    setCourseListPopwindow();
                } else {
                    ObjectAnimator.ofFloat(mIvPull, "rotation", new float[]{180.0F, 0.0F}).start();
                    courseListPopwindow.dismiss();
                }
            }
        });

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs never
        // destroys one that already received its card id.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Creates the popup on first use and registers its listeners once; later calls only refresh
     * the highlighted id from the tag and show it again.
     */
    private void setCourseListPopwindow() {
        if (courseListPopwindow != null) {
            courseListPopwindow.setPosition(Integer.valueOf((String) mTvTitle.getTag()));
            // The y offset is the status bar height plus the y96 dimension, e.g. 72 + 144 = 216 px
            // from the top, so the popup opens just below the header.
            courseListPopwindow.showAtLocation(mTvTitle, Gravity.TOP, 0, height + (new Float(getResources().getDimension(R.dimen.y96))).intValue());
            return;
        }

        courseListPopwindow = new CourseListPopwindow(this);
        courseListPopwindow.setmData(mPopData);
        courseListPopwindow.setPosition(Integer.valueOf((String) mTvTitle.getTag()));
        courseListPopwindow.showAtLocation(mTvTitle, Gravity.TOP, 0, height + (new Float(getResources().getDimension(R.dimen.y96))).intValue());
        // The dismiss listener resets the arrow rotation and selected flag, keeping the toggle
        // consistent when the popup closes by an outside tap.
        courseListPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(mIvPull, "rotation", new float[]{180.0F, 0.0F}).start();
                mIvPull.setSelected(false);
            }
        });
        courseListPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int position) {
                // position indexes mPopData, while setPosition receives the card id, matching the
                // id parsed from the tag when the popup is shown.
                mTvTitle.setText(mPopData.get(position).getCard_name());
                mTvTitle.setTag("" + mPopData.get(position).getId());
                courseListPopwindow.setPosition(mPopData.get(position).getId());
                sellTypeFragment.setRoleId(mPopData.get(position).getId());
                buyRecordFragment.setRoleId(mPopData.get(position).getId());
                cardExportFragment.setRoleId(mPopData.get(position).getId());
            }
        });
    }

    private void getcardslist() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcardslist("getcardslist"), new BaseObserver<ResponseListInfo<CardPopListInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ResponseListInfo<CardPopListInfo> info) throws Exception {
                // A nonzero retcode shows the server message and leaves the current cards, title
                // and fragment ids unchanged.
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(SuperStatusCardActivity.this, info.getMsg());
                    return;
                }
                mPopData.clear();
                mPopData.addAll(info.getData());
                // An empty list sets no title or tag, so on first load the tag stays null and the
                // dropdown stays disabled.
                if (mPopData.size() > 0) {
                    mTvTitle.setText(mPopData.get(0).getCard_name());
                    mTvTitle.setTag("" + mPopData.get(0).getId());
                    sellTypeFragment.setRoleId(mPopData.get(0).getId());
                    buyRecordFragment.setRoleId(mPopData.get(0).getId());
                    cardExportFragment.setRoleId(mPopData.get(0).getId());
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
    protected HomeContract.HomeIPresenter createPresenter() {
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }
}
