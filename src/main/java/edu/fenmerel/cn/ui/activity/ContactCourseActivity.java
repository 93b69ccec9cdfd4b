/*
 * Lets the user pick live-goods courses from a paged, pull-to-refresh list and returns the picks
 * to the caller. Courses the caller already chose arrive as "goods_info" and seed mChooseData,
 * while mData holds the pages loaded so far. Each successfully loaded page re-marks every loaded
 * item whose id matches a chosen one. Per-row toggles from the adapter, the select-all control and
 * page loads each update the two lists and the counter text together. Confirming sends mChooseData
 * back under "list" with RESULT_OK, and nothing is returned while the selection is empty.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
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
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ContactGoodsAdapter;
import edu.fenmerel.cn.help.DoubleButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.CourseListInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ContactCourseActivity extends BaseMVPActivity implements View.OnClickListener {
    private RecyclerView mRvContent;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView mTvChooseNum;
    private ImageView mIvCheck;
    private TextView mTvConfirm;
    /**
     * Every course loaded so far across pages; cleared only when page 1 loads successfully.
     */
    private List<CourseItem> mData = new ArrayList<>();
    /**
     * Current selection, which can hold items from pages not yet loaded; its size drives the
     * counter text.
     */
    private List<CourseItem> mChooseData = new ArrayList<>();
    private ContactGoodsAdapter mAdapter;
    /**
     * Page for the next request; it is moved before the request is sent and moved back when a
     * later page fails.
     */
    private int mPage = 1;
    /**
     * Flag from the last successful page; load-more sends a request only while it is true.
     */
    private boolean hasnext;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        ArrayList<CourseItem> list = getIntent().getParcelableArrayListExtra("goods_info");
        if (list != null) {
            mChooseData.addAll(list);
        }
    }

    @Override
    protected void setContentView() {
        mRvContent = findViewById(R.id.rv_courses);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        mTvChooseNum = findViewById(R.id.tv_choose_num);
        mIvCheck = findViewById(R.id.iv_check);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvChooseNum.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mIvCheck.setOnClickListener(this);
        mAdapter = new ContactGoodsAdapter(mData, 1);
        mRvContent.setAdapter(mAdapter);

        getCourseList();
        mIvCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
        // The counter starts at zero even when the caller passed a selection; the first successful
        // page load replaces it with the real count.
        mTvChooseNum.setText(Html.fromHtml(getString(R.string.choose_count_F97306, 0)));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts paging, and the page-1 success branch then clears mData before
                // adding the new rows.
                mPage = 1;
                getCourseList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further page, the load-more state is ended at once without a request.
                if (hasnext) {
                    mPage++;
                    getCourseList();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
        mAdapter.setCallBack(new DoubleButtonCallBack() {
            @Override
            public void onPositive(int pos) {
                // Marks the row and appends it to the selection; once the two counts match, for
                // example 10 of 10 loaded rows, the select-all control switches to its checked
                // image.
                mData.get(pos).setChoose(true);
                mChooseData.add(mData.get(pos));
                mTvChooseNum.setText(Html.fromHtml(getString(R.string.choose_count_F97306, mChooseData.size())));
                if (mData.size() == mChooseData.size()) {
                    mIvCheck.setSelected(true);
                    mIvCheck.setImageResource(R.mipmap.payment_checked);
                }
            }

            @Override
            public void onNegative(int pos) {
                mData.get(pos).setChoose(false);
                // Removal goes through List.remove(Object), so it depends on how CourseItem
                // matches the stored entry; any single deselection also clears select-all.
                mChooseData.remove(mData.get(pos));
                mTvChooseNum.setText(Html.fromHtml(getString(R.string.choose_count_F97306, mChooseData.size())));
                mIvCheck.setSelected(false);
                mIvCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
            }
        });
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_course;
    }

    public void getCourseList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getLiveGoodsList("get_live_goods_list", mPage), new
                BaseObserver<ReponseDataInfo<CourseListInfo>>(this, false, false, false) {

                    @Override
                    protected void onSuccees(ReponseDataInfo<CourseListInfo> baseBean) throws Exception {
                        // Both the refresh and the load-more state are closed whatever the
                        // outcome, because either gesture may have started this request.
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        if (baseBean.getRetcode() != 0) {
                            // A rejected page other than the first rolls mPage back, so the next
                            // load-more asks for the same page again; a rejected page 3 leaves
                            // mPage at 2.
                            if (mPage > 1) {
                                mPage--;
                            }
                            ToastUtils.showShort(ContactCourseActivity.this, baseBean.getMsg());
                            return;
                        }
                        mAdapter.setIsCheck(false);
                        if (mPage == 1) {
                            mData.clear();
                        }
                        hasnext = baseBean.getData().isHasnext();
                        mData.addAll(baseBean.getData().getRetlist());

                        // 复原
                        for (int i = 0; i < mChooseData.size(); i++) {
                            // Compares every chosen item with every loaded item by id, so picks
                            // stay marked after a refresh and on newly loaded pages; the work
                            // grows with the product of both sizes.
                            for (int j = 0; j < mData.size(); j++) {
                                if (mChooseData.get(i).getId() == mData.get(j).getId()) {
                                    mData.get(j).setChoose(true);
                                }
                            }
                        }
                        // The count comes from mChooseData, not mData, so picks on pages not yet
                        // loaded are included.
                        mTvChooseNum.setText(Html.fromHtml(getString(R.string.choose_count_F97306, mChooseData.size())));
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        // Same rollback as the retcode branch: a failed page 3 returns mPage to 2,
                        // and a failed page 1 leaves it at 1.
                        if (mPage > 1) {
                            mPage--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.tv_choose_num:
                mIvCheck.setSelected(!mIvCheck.isSelected());
                mAdapter.setIsCheck(true);
                if (mIvCheck.isSelected()) {
                    // Selecting all replaces the selection with exactly the loaded rows, so
                    // earlier picks from unloaded pages are dropped; 3 passed-in items plus 20
                    // loaded rows with no overlap gives a count of 20.
                    mChooseData.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setChoose(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    mChooseData.addAll(mData);
                    mIvCheck.setImageResource(R.mipmap.payment_checked);
                } else {
                    // Clearing removes every pick, including those from pages not yet loaded.
                    mChooseData.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setChoose(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mIvCheck.setImageResource(R.drawable.b3b3b3_circle_shape);
                }
                mTvChooseNum.setText(Html.fromHtml(getString(R.string.choose_count_F97306, mChooseData.size())));
                break;
            case R.id.tv_confirm:
                // An empty selection returns without setting a result or finishing.
                if (mChooseData.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                // The cast holds because mChooseData is always the ArrayList created at its
                // declaration.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mChooseData);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
