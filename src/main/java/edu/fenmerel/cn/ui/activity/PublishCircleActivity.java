/*
 * Shows a tabbed, searchable list of college-type categories. setContentView binds the views and
 * wires the listeners, then starts the category request. When the request succeeds, getCollegeType
 * fills two parallel lists, mTitles and fragments, with one title and one PublishCircleFragment
 * per category, and hands both to the pager adapter and the tab strip. The search box's
 * TextWatcher reads the same fragments list by the pager's current index, so it does nothing until
 * that list has been filled.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CollegeTypeInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.ui.fragment.PublishCircleFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PublishCircleActivity extends BaseMVPActivity implements View.OnClickListener {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles, kept index-aligned with fragments: entry i in each list describes the same
     * category, and both start empty until the category request succeeds.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Pages backing the ViewPager; the pager's current item index is used directly as an index
     * into this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout mSearchLayout;
    private ImageView mIvSearch;
    private EditText mEtSearch;
    private ImageView mIvDelete;
    private TextView mTvCancel;
    private ImageView mIvEmpty;

    @Override
    protected void initData() {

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
    protected void setHeader() {
        // On API 21 and above, the placeholder view is resized to the status bar height so content
        // starts below the bar; on older systems its layout params are left untouched.
        View statusView = findViewById(R.id.status_view);
        //判断是否是5.0以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //创建布局属性对象
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            statusView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_circle;
    }

    @Override
    protected void setContentView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mIvSearch = findViewById(R.id.iv_search);
        mSearchLayout = findViewById(R.id.rl_search);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvCancel = findViewById(R.id.tv_cancel);
        mEtSearch = findViewById(R.id.et_search);
        mIvEmpty = findViewById(R.id.iv_empty);
        mIvSearch.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Scrollable mode lets any number of category tabs fit without being squeezed to the
        // screen width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The request is started only after every view is bound, because its success callback
        // writes to mIvEmpty, mViewPager and mTabLayout.
        getCollegeType();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is drawn with a fresh TextView so its text can get its own size
                // and colour; the unselected tab drops it again.
                TextView textView = new TextView(PublishCircleActivity.this);
                // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so 20 passes
                // through and the selected tab text is 20sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
                textView.setTextColor(getResources().getColor(R.color.color_333333));
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the custom view makes the tab go back to the TabLayout's default
                // rendering.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果Tab为空
                if (mTitles.size() == 0) {
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    mIvDelete.setVisibility(View.VISIBLE);
                    ((PublishCircleFragment) fragments.get(mViewPager.getCurrentItem())).setSearchData(s.toString());
                } else {
                    mIvDelete.setVisibility(View.GONE);
                    ((PublishCircleFragment) fragments.get(mViewPager.getCurrentItem())).setSearchData(null);
                }
            }
        });
    }

    /**
     * 获取书院类型列表
     */
    private void getCollegeType() {
        // Builds the category request and subscribes the observer below to its result.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCollegeType("get_college_classification", 1),
                new BaseObserver<ReponseDataInfo<List<CollegeTypeInfo>>>(this, false, false, false) {
                    @Override
                    protected void onSuccees(final ReponseDataInfo<List<CollegeTypeInfo>> t) throws Exception {
                        // Only retcode 0 builds the pager; any other code shows the server's
                        // message and leaves the pager without an adapter.
                        if (t.getRetcode() == 0) {
                            // A zero-length category list shows the empty image, but the pager is
                            // still given an adapter with no pages.
                            if (t.getData().size() == 0) {
                                mIvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mIvEmpty.setVisibility(View.GONE);
                            }
                            // Each category i adds its name to mTitles and a fragment built from
                            // index i and that category to fragments, so the two lists grow in
                            // step.
                            for (int i = 0; i < t.getData().size(); i++) {
                                mTitles.add(t.getData().get(i).getName());
                                fragments.add(PublishCircleFragment.newInstance(i, t.getData().get(i)));
                            }
                            mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
                            // Links the tab strip to the pager so a tab is created for each
                            // adapter page, labelled from mTitles.
                            mTabLayout.setupWithViewPager(mViewPager);
                        } else {
                            ToastUtils.showShort(PublishCircleActivity.this, t.getMsg());
                        }
                    }

                    // Failures are ignored, leaving no tabs and no pages.
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Cancel hides the search bar and shows the search icon again. The search icon shows the
        // bar and turns INVISIBLE rather than GONE, so it keeps its place in the layout.
        switch (v.getId()) {
            case R.id.tv_cancel:
                mSearchLayout.setVisibility(View.GONE);
                mIvSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search:
                mSearchLayout.setVisibility(View.VISIBLE);
                mIvSearch.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete:
                // Clearing the text fires afterTextChanged with empty input, which hides the
                // delete icon and passes null to the current page.
                mEtSearch.setText(null);
                break;
        }
    }
}
