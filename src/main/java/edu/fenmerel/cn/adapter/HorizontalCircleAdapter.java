/*
 * A ViewPager adapter that builds one centre-cropped ImageView per page from a list of drawable
 * ids. The view itself is the page key, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the VIP centre's teacher carousel: one picture per drawable id, in list order.
 */
public class HorizontalCircleAdapter extends PagerAdapter {

    private Context mContext;
    private List<Integer> mData;

    public HorizontalCircleAdapter(Context context, List<Integer> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Shows the given pictures instead; the caller may pass the very list it handed in before,
     * refilled, so the list is kept, not copied.
     */
    public void setNotifyData(List<Integer> data) {
        // This must be called after any change to the list, because ViewPager throws if the count
        // changes without notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for each page; nothing is reused after destroyItem.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mData.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a category change, as the picture at a position may differ.
        return POSITION_NONE;
    }
}
