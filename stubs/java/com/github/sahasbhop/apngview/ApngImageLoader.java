// Stand-in for apng-view's ApngImageLoader (only the members the app calls): for an "assets://"
// uri it shows the asset's first frame (decoded by BitmapFactory) as a still ApngDrawable.
package com.github.sahasbhop.apngview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ApngImageLoader {

    private static final String ASSETS_PREFIX = "assets://";
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    /** Playback settings for {@link #displayApng}; a still first frame has none to apply. */
    public static class ApngConfig {
        public ApngConfig(int numPlays, boolean showLastFrameOnStop) {
        }
    }

    private ApngImageLoader() {
    }

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        displayImage(uri, imageView);
    }

    /** Leaves the view unchanged if the uri is not an asset or cannot be decoded. */
    public void displayImage(String uri, ImageView imageView) {
        if (uri == null || imageView == null || !uri.startsWith(ASSETS_PREFIX)) return;
        Bitmap bitmap;
        try (InputStream in = imageView.getContext().getAssets().open(uri.substring(ASSETS_PREFIX.length()))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageDrawable(new ApngDrawable(imageView.getResources(), bitmap));
        }
    }
}
