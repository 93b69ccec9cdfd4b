/*
 * Pages through a fixed set of local drawable resource ids in a ViewPager, one image view per
 * page.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import edu.fenmerel.cn.R;

import java.util.List;

public class InviteImageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Drawable resource ids, one per page; getCount is its size.
     */
    private List<Integer> list;

    public InviteImageAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container by hand below.
        View view = inflater.inflate(R.layout.item_invite_image, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(list.get(position));
        container.addView(view);

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }
}
