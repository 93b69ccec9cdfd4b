/*
 * Shows course categories loaded from the server as scrollable tabs over a ViewPager, with one
 * BusinessCollegeFragment page per category. getCollegeType fills three parallel lists (mData,
 * mTitles, fragments), where index i is the same category and pager page i, and only then attaches
 * the adapter and tabs. The search bar forwards its text to the fragment on the current page, and
 * the category popup moves the pager to the position the user picks. The header buttons share,
 * close the screen or show the search bar.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CollegeTypeInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.ui.fragment.BusinessCollegeFragment;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.CollegeTypePopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BusinessCollegeActivity extends BaseMVPActivity implements View.OnClickListener {

    private TabLayout tablayout;
    private ViewPager viewPager;

    /**
     * Titles, fragments and mData are filled in the same loop, so their sizes match and position i
     * in each refers to one category; an empty mTitles therefore means no pages exist yet.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView mIvType;
    private List<CollegeTypeInfo> mData = new ArrayList<>();
    /**
     * Created on the first showCollegeType call and reused on later calls.
     */
    private CollegeTypePopwindow mCollegeTypePopwindow;
    private RelativeLayout mSearchLayout;
    private EditText mEtSearch;
    private TextView mTvCancel;
    private ImageView mIvDelete;
    private ImageView mIvEmpty;
    private ShareUtils mShareManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_college;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void setContentView() {
        tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        mIvType = findViewById(R.id.iv_type);

        mSearchLayout = findViewById(R.id.rl_search);
        mEtSearch = findViewById(R.id.et_search);
        mTvCancel = findViewById(R.id.tv_cancel);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvEmpty = findViewById(R.id.iv_empty);

        // Tabs scroll sideways instead of being squeezed, since their count comes from the server
        // response.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mShareManager = ShareUtils.getInstance(this);
        // Starts the request only; tabs and pages appear when the response arrives in onSuccees.
        getCollegeType();
        mIvType.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Guards fragments.get below: until categories load, or when none came back, there
                // is no page to search in.
                if (mTitles.size() == 0) {
                    return;
                }
                // Only the fragment of the page shown at this moment gets the query; switching
                // pages does not resend the text.
                if (!TextUtils.isEmpty(editable)) {
                    mIvDelete.setVisibility(View.VISIBLE);
                    ((BusinessCollegeFragment) fragments.get(viewPager.getCurrentItem())).setSearchData(editable.toString());
                } else {
                    // Empty text hides the delete icon and sends null, not an empty string, to the
                    // current fragment's setSearchData.
                    mIvDelete.setVisibility(View.GONE);
                    ((BusinessCollegeFragment) fragments.get(viewPager.getCurrentItem())).setSearchData(null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        View view = findViewById(R.id.status_view);
        // On API 21 and above the placeholder view takes the status bar height so content starts
        // below it; on older versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//首先判断系统版本
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void setHeader() {
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_right_search).setOnClickListener(this);
    }

    /**
     * 弹出课程分类
     */
    private void showCollegeType() {
        // Both branches hand the popup the data together with the current page index; the listener
        // sets the pager item, and the tabs follow because they were set up with this pager.
        if (mCollegeTypePopwindow != null) {
            mCollegeTypePopwindow.showAtLocation(mIvType, Gravity.BOTTOM, 0, 0);
            mCollegeTypePopwindow.setmData(mData, viewPager.getCurrentItem());
            mCollegeTypePopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int position) {
                    viewPager.setCurrentItem(position);
                }
            });
        } else {
            mCollegeTypePopwindow = new CollegeTypePopwindow(BusinessCollegeActivity.this);
            mCollegeTypePopwindow.setmData(mData, viewPager.getCurrentItem());
            mCollegeTypePopwindow.showAtLocation(mIvType, Gravity.BOTTOM, 0, 0);
            mCollegeTypePopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int position) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * 在线学堂 课程分类
     */
    private void getCollegeType() {
        // Requests the category list. On retcode 0 it replaces mData, shows the empty image when
        // the list has no entries, builds one title and fragment per category, then attaches the
        // adapter and links the tabs. Any other retcode shows the server message as a toast.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCollegeType("get_college_classification", 2), new BaseObserver<ReponseDataInfo<List<CollegeTypeInfo>>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<List<CollegeTypeInfo>> listReponseDataInfo) throws Exception {
                if (listReponseDataInfo.getRetcode() == 0) {
                    mData.clear();
                    mData.addAll(listReponseDataInfo.getData());
                    if (listReponseDataInfo.getData().size() == 0) {
                        mIvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mIvEmpty.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < listReponseDataInfo.getData().size(); i++) {
                        mTitles.add(listReponseDataInfo.getData().get(i).getName());
                        // Each fragment gets its index and its category object, e.g. the third
                        // category becomes page 2 through newInstance(2, data.get(2)).
                        fragments.add(BusinessCollegeFragment.newInstance(i, listReponseDataInfo.getData().get(i)));
                    }
                    // The adapter is set only after both lists are complete, and
                    // setupWithViewPager follows it so the tabs are built from that adapter.
                    viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
                    tablayout.setupWithViewPager(viewPager);

                } else {
                    ToastUtils.showShort(BusinessCollegeActivity.this, listReponseDataInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable error) throws Exception {

            }

            @Override
            public void onDispose(Disposable disposable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        String url = "http://prod.example/";
        switch (view.getId()) {
            case R.id.iv_right:
                // Share content is built from two string resources, the base url joined with the
                // business_college_url resource, and the launcher icon as a bitmap, then sent with
                // shareByWebchat using 0 as its second argument.
                ShareUtils.ShareContentWebpage webpage = (ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.share_business_college_theme), getString(R.string.business_college_class),
                        url + getString(R.string.business_college_url), BitmapUtils.getSourseBitmap(this, R.mipmap.ic_launcher));
                mShareManager.shareByWebchat(webpage, 0);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.iv_type:
                showCollegeType();
                break;
            case R.id.iv_right_search:
                mSearchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                // Hiding the bar leaves the typed text and the fragment's current filter
                // unchanged.
                mSearchLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_delete:
                // Setting null empties the field, which fires afterTextChanged with empty text:
                // the delete icon hides and the current fragment gets setSearchData(null).
                mEtSearch.setText(null);
                break;
        }
    }

}
