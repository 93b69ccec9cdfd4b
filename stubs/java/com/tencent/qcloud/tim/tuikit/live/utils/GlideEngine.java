// Stand-in for TUIKit-live's GlideEngine (not served): loads images with Glide.
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine {

    private GlideEngine() {
    }

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }
}
