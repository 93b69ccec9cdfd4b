/*
 * Shows one month's income records as a paged list, with a header holding the card number and
 * month total passed in through the launching Intent. initData must run before setHeader and
 * setContentView, because both read the fields it fills from the extras. Every load goes through
 * getearnbymonth, which requests the page held in mPage. The refresh and load-more listeners move
 * mPage first. A failed or rejected response rolls mPage back, so paging state stays in step with
 * what is actually shown.
 */
package edu.fenmerel.cn.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.DataDetailAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.IncomeInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.view.MyTitleBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class IncomeMonthActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    /**
     * Page to request next. It starts at 1, refresh resets it to 1, and load-more raises it only
     * while the server reports more pages.
     */
    private int mPage = 1;
    /**
     * Copied from the last successful response. While it is false, load-more just closes the
     * footer and sends no request.
     */
    private boolean hasnext;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView iv_empty;
    private DataDetailAdapter mAllAdapter;
    /**
     * Rows shown by mAllAdapter. Page 1 replaces its contents and later pages are appended.
     */
    private List<IncomeInfo.IncomeItem> mData = new ArrayList<>();
    private String mMonth;
    private String mCardNumber;
    private String mTotalMoney;
    private String year;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_month;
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
    protected void initData() {
        // Each extra is null if the caller did not supply it. The title concatenates mMonth
        // directly, so a missing month shows as the text "null".
        year = getIntent().getStringExtra("year");
        mMonth = getIntent().getStringExtra("month");
        mCardNumber = getIntent().getStringExtra("card_number");
        mTotalMoney = getIntent().getStringExtra("money");
    }

    @Override
    protected void setHeader() {
        MyTitleBar myTitleBar = findViewById(R.id.mytitlebar);
        myTitleBar.setTitle(mMonth + getString(R.string.month_data));
    }

    @Override
    protected void setContentView() {
        mRecyclerView = findViewById(R.id.rv_content);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        iv_empty = findViewById(R.id.iv_empty);
        mAllAdapter = new DataDetailAdapter(mData);
        mRecyclerView.setAdapter(mAllAdapter);
        // The header is inflated without a parent and then added to the adapter. Its four
        // TextViews are filled once here and are not refreshed by later loads.
        View view = LayoutInflater.from(this).inflate(R.layout.head_today_income, null);
        mAllAdapter.addHeaderView(view);
        TextView tv_card_number = view.findViewById(R.id.tv_card_number);
        tv_card_number.setText(mCardNumber);
        TextView tv_income = view.findViewById(R.id.tv_income);
        tv_income.setText(DensityUtils.changTVsize(mTotalMoney));
        TextView tv_all_number = view.findViewById(R.id.tv_all_number);
        tv_all_number.setText(R.string.month_sell_card_number);
        TextView tv_sell_number = view.findViewById(R.id.tv_sell_number);
        tv_sell_number.setText(R.string.month_income_yuan);
        // First load, with mPage still 1.
        getearnbymonth();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from the first page, and the response for page 1
                // clears the old rows.
                mPage = 1;
                getearnbymonth();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With hasnext true at page 2, mPage becomes 3 before the request is sent. If that
                // request fails, it goes back to 2.
                if (hasnext) {
                    mPage++;
                    getearnbymonth();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void showToast(String msg) {

    }

    public void getearnbymonth() {
        // Sends the action name, page, year and month. The three false flags are passed to the
        // observer unchanged.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getearnbymonth("getearnbymonth", mPage, year, mMonth), new BaseObserver<IncomeInfo>(this, false, false, false) {

            @Override
            protected void onSuccees(IncomeInfo mIncomeInfo) throws Exception {
                // Both indicators are closed on every response, since this callback serves refresh
                // and load-more alike.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (mIncomeInfo.getRetcode() == 0) {
                    // A page-1 response replaces the list instead of appending, so a refresh does
                    // not duplicate rows.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = mIncomeInfo.getData().isHasnext();
                    mData.addAll(mIncomeInfo.getData().getData());
                    mAllAdapter.notifyDataSetChanged();
                    // The empty image is shown only when no rows are left after merging.
                    iv_empty.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // A rejected load-more undoes its increment, so the next attempt asks for the
                    // same page. Page 1 is never lowered to 0.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(IncomeMonthActivity.this, mIncomeInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                // Same rollback as a nonzero retcode. A failure shows no toast, and only the
                // spinners are stopped.
                if (mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    public void getData(String data) {

    }
}
