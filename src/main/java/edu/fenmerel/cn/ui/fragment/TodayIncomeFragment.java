/*
 * Shows one of two income lists, chosen by mType read from the saved-instance Bundle. Type 3 shows
 * a yearly breakdown loaded by getaddupearn, with a year header that opens a year-only picker.
 * Every other type shows a paged income list loaded by getcards, with a header holding card-count
 * and income totals. Pull-to-refresh and load-more either reset or advance mPage and call
 * getcards, or, for type 3, just close the gesture. Both loads go through NetApi.toSubscribe with
 * a BaseObserver whose callbacks fill the shared lists, notify the adapters, toggle the empty
 * layout, and divide money amounts by 100.0 before formatting.
 */
package edu.fenmerel.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.AllIncomeAdapter;
import edu.fenmerel.cn.adapter.DataDetailAdapter;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.AllIncomeInfo;
import edu.fenmerel.cn.info.AllIncomeItem;
import edu.fenmerel.cn.info.IncomeInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.ui.activity.IncomeMonthActivity;
import edu.fenmerel.cn.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayIncomeFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private RecyclerView mRvContent;
    /**
     * Selects the mode: 3 is the yearly breakdown, 1 and 2 fill the totals header, and 2 also
     * relabels it with month strings. It is only set from the saved-instance Bundle, so it stays 0
     * when none is given.
     */
    private int mType;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page index sent by getcards: refresh resets it to 1, load-more increments it, and a
     * rejected or failed response rolls it back.
     */
    private int mPage = 1;
    /**
     * Server flag from the last loaded page; load-more only requests another page while it is
     * true.
     */
    private boolean hasnext;
    private DataDetailAdapter mAdapter;
    /**
     * Backing list for mAdapter, changed in place; it is cleared only when a page-1 response
     * arrives.
     */
    private List<IncomeInfo.IncomeItem> mData = new ArrayList<>();
    private TextView mTvCardNumber;
    private TextView mTVIncome;
    private LinearLayout mEmptyLayout;//空布局
    private TextView mTvYear;//年份
    private TextView mTvAllIncome;
    private TextView mTvFreeze;
    private AllIncomeAdapter mAllAdapter;
    /**
     * Backing list for mAllAdapter, replaced in full on each successful yearly load.
     */
    private List<AllIncomeItem> mAllIncomeData = new ArrayList<>();
    private TimePickerView mTpvYear;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without saved state mType keeps 0, which takes the paged-list branch in onCreateView.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt("type");
        }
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
    protected int getLayoutId() {
        return R.layout.item_recylerview;
    }

    @Override
    protected void setHeader() {
        mRvContent = mRootView.findViewById(R.id.rv_content);
        smartRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mEmptyLayout = mRootView.findViewById(R.id.ll_empty);
    }

    @Override
    protected void onCreateView() {
        // The branches are exclusive: only one of mAdapter and mAllAdapter is created, and the
        // other stays null, so code that touches either must match mType.
        if (mType == 3) {
            View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.head_all_income, null);
            mTvYear = viewHead.findViewById(R.id.tv_year);
            mTvAllIncome = viewHead.findViewById(R.id.tv_card);
            mTvFreeze = viewHead.findViewById(R.id.tv_today_income);
            mAllAdapter = new AllIncomeAdapter(mAllIncomeData);
            mAllAdapter.addHeaderView(viewHead);
            mRvContent.setAdapter(mAllAdapter);

            mAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Indexes mAllIncomeData only when the click position is within its bounds.
                    if (position <= mAllIncomeData.size() - 1) {
                        AllIncomeItem item = mAllIncomeData.get(position);
                        // The year comes from the header text, and month and card count are sent
                        // as strings. Money is divided by 100.0 before DensityUtils.changeValue,
                        // e.g. 12345 becomes 123.45.
                        startActivity(new Intent(getActivity(), IncomeMonthActivity.class)
                                .putExtra("year", mTvYear.getText())
                                .putExtra("month", item.getMonth() + "")
                                .putExtra("card_number", item.getTotal_num() + "")
                                .putExtra("money", DensityUtils.changeValue(item.getTotal_money() / 100.0))
                        );
                    }
                }
            });

            mTvYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getYear();
                }
            });

            // The header starts on the current calendar year and the first load asks for that same
            // year.
            Calendar instance = Calendar.getInstance();
            mTvYear.setText(instance.get(Calendar.YEAR) + "");

            getaddupearn(instance.get(Calendar.YEAR) + "");
        } else {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_today_income, null);
            if (mType == 2) {
                TextView allNumber = view.findViewById(R.id.tv_all_number);
                allNumber.setText(R.string.month_sale_card_number);
                TextView sellNumber = view.findViewById(R.id.tv_sell_number);
                sellNumber.setText(R.string.month_income_yuan);
            }
            mTvCardNumber = view.findViewById(R.id.tv_card_number);
            mTVIncome = view.findViewById(R.id.tv_income);
            mAdapter = new DataDetailAdapter(mData);
            mAdapter.addHeaderView(view);
            mRvContent.setAdapter(mAdapter);
            getcards();
        }




        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Type 3 has no paging, so refresh only closes the indicator without refetching.
                if (mType == 3){
                    smartRefreshLayout.finishRefresh();
                }else {
                    mPage = 1;
                    getcards();
                }
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (mType == 3){
                    smartRefreshLayout.finishLoadmore();
                }else {
                    // When hasnext is false the spinner is closed and mPage is left unchanged.
                    if (hasnext) {
                        mPage++;
                        getcards();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }

    /**
     * Builds a new picker on each call, showing only the year column. The chosen value is turned
     * into text, split on the R.string.pickerview_year string, and the part before it is passed to
     * getaddupearn.
     */
    public void getYear() {
        //时间选择器
        mTpvYear = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Object date, View v) {
                getaddupearn(date.toString().split(getString(R.string.pickerview_year))[0]);
            }
        })
                .setTitleText(getString(R.string.year_number))
                .setSubmitText(getString(R.string.confirm))
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, false, false, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .build();
        mTpvYear.show();
    }


    /**
     * 获取我的收入详情借口
     */
    public void getcards() {
        // Sends "getearning" with the current mPage and mType, so callers must set mPage before
        // calling.
        Observable<IncomeInfo> observable = RetrofitFactory.getInstance().API()
                .getearning("getearning", mPage, mType);
        NetApi.toSubscribe(observable, new BaseObserver<IncomeInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(IncomeInfo incomeInfo) throws Exception {
                // Both indicators are closed on every response, whichever gesture started it.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (incomeInfo.getRetcode() == 0) {
                    // A page-1 response replaces the list; later pages append to it.
                    if (mPage == 1) {
                        mData.clear();
                    }
                    hasnext = incomeInfo.getData().isHasnext();
                    mData.addAll(incomeInfo.getData().getData());
                    mAdapter.notifyDataSetChanged();

                    // Header totals are written only for types 1 and 2.
                    if (mType == 1 || mType == 2) {
                        mTvCardNumber.setText(incomeInfo.getData().getSold_cards() + "");
                        // query_total is divided by 100.0 (e.g. 5000 becomes 50.0), formatted by
                        // changeValue, then passed to changTVsize.
                        mTVIncome.setText(DensityUtils.changTVsize(DensityUtils.changeValue(incomeInfo.getData().getQuery_total() / 100.0)));
                    }
                    if (mData.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Undoes the load-more increment so the same page is asked for again next
                    // time; mPage never drops below 1.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ToastUtils.showShort(getActivity(), incomeInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
                // A network failure gets the same indicator and page rollback, but no toast.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                if (mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }


    /**
     * 获取累计收入详情借口
     */
    public void getaddupearn(String year) {

        // Sends "getaddupearn" for the given year string; this request has no paging.
        Observable<AllIncomeInfo> observable = RetrofitFactory.getInstance().API()
                .getaddupearn("getaddupearn", year);
        NetApi.toSubscribe(observable, new BaseObserver<AllIncomeInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(AllIncomeInfo incomeInfo) throws Exception {
                if (incomeInfo.getRetcode() == 0) {
                    mAllIncomeData.clear();
                    mAllIncomeData.addAll(incomeInfo.getData().getData());
                    mAllAdapter.notifyDataSetChanged();
                    // The header and adapter take the requested year only after a successful
                    // response, so a rejected or failed load leaves the previous year shown.
                    mTvYear.setText(year);
                    mAllAdapter.setYear(year);
                    // Total and frozen amounts are both divided by 100.0 before formatting, like
                    // the list amounts.
                    mTvAllIncome.setText(DensityUtils.changTVsize(DensityUtils.changeValue(incomeInfo.getData().getTotal() / 100.0)));
                    mTvFreeze.setText(DensityUtils.changTVsize(DensityUtils.changeValue(incomeInfo.getData().getFrozen() / 100.0)));
                    if (mAllIncomeData.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), incomeInfo.getMsg());
                }
            }

            // A network failure leaves the previous year's data and header as they were and shows
            // no message.
            @Override
            protected void onFailure(Throwable e) throws Exception {
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }


    /**
     * getData and showToast are empty, so calls through HomeView have no visible effect here.
     */
    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }
}
