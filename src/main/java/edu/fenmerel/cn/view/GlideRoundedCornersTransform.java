package edu.fenmerel.cn.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops to the target size from the centre, then rounds the chosen corners
 * with a radius in pixels (0 leaves only the crop).
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "edu.fenmerel.cn.view.GlideRoundedCornersTransform";

    private final float mRadius;
    private final CornerType mCornerType;

    /**
     * Which corners are rounded.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT
    }

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        super();
        mRadius = Math.max(0f, radius);
        mCornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (mRadius <= 0f) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0f, 0f, width, height), radii(), Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * x/y radius pairs for top-left, top-right, bottom-right, bottom-left.
     */
    private float[] radii() {
        boolean topLeft = false, topRight = false, bottomRight = false, bottomLeft = false;
        switch (mCornerType) {
            case ALL:
                topLeft = topRight = bottomRight = bottomLeft = true;
                break;
            case TOP_LEFT:
                topLeft = true;
                break;
            case TOP_RIGHT:
                topRight = true;
                break;
            case BOTTOM_LEFT:
                bottomLeft = true;
                break;
            case BOTTOM_RIGHT:
                bottomRight = true;
                break;
            case TOP:
                topLeft = topRight = true;
                break;
            case BOTTOM:
                bottomLeft = bottomRight = true;
                break;
            case LEFT:
                topLeft = bottomLeft = true;
                break;
            case RIGHT:
                topRight = bottomRight = true;
                break;
        }
        float tl = topLeft ? mRadius : 0f;
        float tr = topRight ? mRadius : 0f;
        float br = bottomRight ? mRadius : 0f;
        float bl = bottomLeft ? mRadius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        return mRadius == other.mRadius && mCornerType == other.mCornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(mRadius) * 31 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + mCornerType).getBytes(Charset.forName("UTF-8")));
    }
}
