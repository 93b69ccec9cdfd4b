/*
 * Shows income and cash-out records in four tabs, each an IncomeCashRecordFragment built with its
 * tab index 0 to 3. setContentView hands mTitles and fragments to the adapter and links the tabs,
 * while initData adds the titles and fragments. Position i in both lists pairs a title with the
 * fragment created by newInstance(i).
 */
package edu.fenmerel.cn.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.ViewPagerAdapter;
import edu.fenmerel.cn.ui.fragment.IncomeCashRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class CashOutRecordActivity extends BaseMVPActivity {

    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_out_record;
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
        mTablayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(this.getSupportFragmentManager(), fragments, mTitles));
        mTablayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        mTitles.add(getString(R.string.all));
        mTitles.add(getString(R.string.wait_income));
        mTitles.add(getString(R.string.income_account));
        mTitles.add(getString(R.string.cash_fault));
        // Indexes follow the title order above: 0 with all, 1 with wait_income, 2 with
        // income_account, 3 with cash_fault.
        fragments.add(IncomeCashRecordFragment.newInstance(0));
        fragments.add(IncomeCashRecordFragment.newInstance(1));
        fragments.add(IncomeCashRecordFragment.newInstance(2));
        fragments.add(IncomeCashRecordFragment.newInstance(3));
    }

    @Override
    protected void setHeader() {
    }


}
