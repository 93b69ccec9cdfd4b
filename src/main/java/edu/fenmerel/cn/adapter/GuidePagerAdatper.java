/*
 * Pages a fixed list of ready-made views in a ViewPager. Each position adds its view to the
 * container and returns that view as its key. destroyItem removes it, and isViewFromObject matches
 * the key by identity.
 */
package edu.fenmerel.cn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePagerAdatper extends PagerAdapter {

    private List<View> mViewList;

    public GuidePagerAdatper(List<View> list) {
        mViewList = list;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is reused for the position, so destroyItem must remove it before
        // it can be added again.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;

    }
}
