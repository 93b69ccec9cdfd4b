/*
 * Banner image loader that reads each banner item as a BannerInfo.BannerDetail and uses Glide to
 * load its thumb into the given view with an 8-radius rounded-corner transform.
 */
package edu.fenmerel.cn.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenbetec.base.view.GlideRoundTransform;
import com.youth.banner.loader.ImageLoaderInterface;

import edu.fenmerel.cn.info.BannerInfo;

public class GlideImageLoader implements ImageLoaderInterface<View> {
    public GlideImageLoader() {
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The banner passes each data-list item as path, so that list must hold BannerDetail
        // objects, and the view must be an ImageView.
        BannerInfo.BannerDetail info = (BannerInfo.BannerDetail) path;
        Glide.with(context).load(info.getThumb()).apply(new RequestOptions().transform(new GlideRoundTransform(8))).into((ImageView) imageView);
    }

    @Override
    public View createImageView(Context context) {
        return null;
    }
}
