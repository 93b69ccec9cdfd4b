/*
 * Pages through a post's image URLs in a ViewPager, inflating item_publish_image for each page and
 * loading the bitmap with Glide. The page count is Integer.MAX_VALUE, and each position is mapped
 * into the list with position % list.size(), so swiping wraps around the images again and again.
 * Each loaded bitmap is routed by its height: tall images go to a SubsamplingScaleImageView and
 * all others to a SmoothImageView. The screen height used for that test is read once in the
 * constructor, which casts the context to an Activity.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.view.SmoothImageView;

import java.util.List;

public class PublishCircleImageAdapter extends PagerAdapter {
    /**
     * Screen height in pixels from AppUtils.getDisPlay, used as the reference for the long-image
     * test.
     */
    private int mHeight;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_publish_image, container, false);
        final SubsamplingScaleImageView long_view = view.findViewById(R.id.long_image);
        final SmoothImageView imageView = view.findViewById(R.id.imageview);
        TextView tv_index = view.findViewById(R.id.tv_index);
        // The bitmap arrives asynchronously, after the page has already been added. For example,
        // with 3 images, position 7 loads list index 1.
        Glide
                .with(context)
                .asBitmap()
                .load(list.get(position % list.size()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // 高度超过屏幕 1.5 倍的长图用可缩放视图显示
                        if ((double) resource.getHeight() > (double) mHeight * 1.5) {
                            // With a 1920-pixel screen the threshold is 2880, so a 3000-pixel-tall
                            // bitmap lands here and is scaled with SCALE_TYPE_START; a 2000-pixel
                            // one goes to the plain image view.
                            long_view.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            long_view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                            long_view.setImage(ImageSource.bitmap(resource));
                        } else {
                            long_view.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
        // The label is one-based within the list: position 7 with 3 images shows 2/3.
        tv_index.setText((position % list.size() + 1) + "/" + list.size());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view.
        return view == object;
    }


    private Context context;
    private List<String> list;
    private LayoutInflater inflater;

    public PublishCircleImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        mHeight = AppUtils.getDisPlay((Activity) context).y;
    }
}
