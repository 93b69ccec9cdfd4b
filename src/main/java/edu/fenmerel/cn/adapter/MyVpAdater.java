/*
 * A ViewPager adapter that inflates item_invite_image for each Bitmap and adds it to the pager,
 * using the inflated view as the page key. Without a getItemPosition override,
 * notifyDataSetChanged keeps existing pages, so a bitmap replaced at a shown position is not
 * redrawn.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import edu.fenmerel.cn.R;

import java.util.List;

/**
 * Pager showing one drawn invitation poster per page, in list order.
 */
public class MyVpAdater extends PagerAdapter {

    private LayoutInflater inflater;
    private List<Bitmap> list;

    public MyVpAdater(Context context, List<Bitmap> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // It is not attached on inflate, so that the inflated root, not the container, is returned
        // as the page.
        View view = inflater.inflate(R.layout.item_invite_image, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageBitmap(list.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the bitmaps remain owned by the list.
        container.removeView((View) object);
    }
}
