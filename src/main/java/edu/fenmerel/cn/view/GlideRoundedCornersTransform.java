/*
 * Glide BitmapTransformation that centre-crops to the requested size and then rounds all four
 * corners by one radius. equals, hashCode and updateDiskCacheKey depend only on the radius. Two
 * instances with the same radius therefore share Glide's memory and disk cache entries.
 */
package edu.fenmerel.cn.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops to the target size from the centre, then rounds the corners with a
 * radius in pixels (0 leaves only the crop).
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "edu.fenmerel.cn.view.GlideRoundedCornersTransform";

    private final float mRadius;

    /**
     * Which corners are rounded: the app rounds all four.
     */
    public enum CornerType {
        ALL
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        super();
        // Negative radii become 0; the corner type is not stored.
        mRadius = Math.max(0f, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A radius of 0 skips the rounding call and returns the crop alone.
        if (mRadius <= 0f) {
            return source;
        }
        return TransformationUtils.roundedCorners(pool, source, mRadius, mRadius, mRadius, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform && mRadius == ((GlideRoundedCornersTransform) o).mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins ID and the radius, so each radius gets its own disk cache key.
        messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
