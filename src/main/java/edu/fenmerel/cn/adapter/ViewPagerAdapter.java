/*
 * Supplies a fixed list of fragments to a pager through FragmentPagerAdapter, with a parallel list
 * of tab titles read by the same index.
 */
package edu.fenmerel.cn.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> pTitles) {
        super(fm);
        this.mFragments = fragments;
        titles = pTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager. The titles list needs at least as many
        // entries as there are fragments, or getPageTitle throws.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
