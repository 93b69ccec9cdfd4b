/*
 * Shows remote images inside HTML text in a TextView, as the image source for Html.fromHtml.
 * getDrawable returns a placeholder URLDrawable at once and asks Glide for the bitmap, bypassing
 * both the memory and disk caches. When the bitmap arrives it is sized to the available width, put
 * into the placeholder, and the TextView's text is set again so it lays out with the new bounds.
 * ImageGetterAsyncTask is a second path that downloads the bytes with HttpURLConnection and
 * finishes the same way in onPostExecute.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import edu.fenmerel.cn.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageGetter implements Html.ImageGetter {
    /**
     * Held weakly, so a pending load does not keep the TextView reachable; every use checks both
     * the reference and its target for null.
     */
    WeakReference<TextView> mTextViewReference;
    Context mContext;
    /**
     * Available size in pixels, taken from outSize; only x is read, as the width limit.
     */
    Point point;
    /**
     * Size of the most recent image, written by each Glide callback before the Rect is built; one
     * getter shares these fields across all its images.
     */
    private int bitmapWid;
    private int bitmapHei;

    public MyImageGetter(Context c, TextView tv, Point outSize) {
        mContext = c;
        mTextViewReference = new WeakReference<>(tv);
        this.point = outSize;

    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable(mContext);

        Glide.with(mContext).asBitmap().load(source).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Images wider than the space, or wider than 600 px, are scaled to the width minus
                // the x64 dimension, keeping the aspect ratio. For example, with point.x 1080, x64
                // at 80 px and a 1600x800 image, the width is 1000 and the height is 1000 / 1600 *
                // 800 = 500.
                if (point.x < resource.getWidth() || resource.getWidth() > 600) {
                    bitmapWid = point.x - Math.round(mContext.getResources().getDimension(edu.fenmerel.cn.R.dimen.x64));
                    bitmapHei = new Double(((point.x - Math.round(mContext.getResources().getDimension(edu.fenmerel.cn.R.dimen.x64))) / (resource.getWidth() * 1.0)) * resource.getHeight()).intValue();
                } else {
                    bitmapWid = resource.getWidth();
                    bitmapHei = resource.getHeight();
                }

                Rect rect = new Rect(0, 0, bitmapWid, bitmapHei);

                Resources resources = mContext.getResources();

                // The target size computed above is passed on, so the decoded bitmap matches the
                // bounds set below.
                Bitmap bitmap = FileUtils.decodeSampledBitmapFromResource(resource, bitmapWid, bitmapHei);

                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);

                if (null != urlDrawable) {
                    urlDrawable.setBounds(rect);
                }
                if (null != urlDrawable) {
                    urlDrawable.drawable = drawable;
                }
                // Setting the same text again makes the TextView lay out once more and pick up the
                // placeholder's new bounds and drawable.
                if (mTextViewReference != null && mTextViewReference.get() != null) {
                    mTextViewReference.get().setText(mTextViewReference.get().getText());
                }
                drawable.setBounds(rect);

            }
        });
        return urlDrawable;
    }

    /**
     * Placeholder handed back to Html; its draw delegates to the inner drawable field, so
     * replacing that field changes what is painted.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @SuppressWarnings("deprecation")
        public URLDrawable(Context c) {

            // Fixed 364x72 px bounds for the loading icon until the real size is known.
            Rect rect = new Rect(0, 0, 364, 72);
            setBounds(rect);

            drawable = c.getResources().getDrawable(edu.fenmerel.cn.R.mipmap.ic_loading);
            drawable.setBounds(rect);
        }

        // 重写BitmapDrawable的draw方法
        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Integer, Drawable> {
        String mUrl;
        WeakReference<URLDrawable> mURLDrawableReference;
        private int bitmapWid;
        private int bitmapHei;

        public ImageGetterAsyncTask(String url, URLDrawable d) {
            mURLDrawableReference = new WeakReference<URLDrawable>(d);
            mUrl = url;
        }

        /**
         * The body is read in 1 KB chunks, and each chunk reports progress as a percentage of the
         * Content-Length; for example, 512 of 2048 bytes reports 25.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            Drawable data = null;
            InputStream is = null;
            try {
                URL e = new URL(mUrl);
                HttpURLConnection conn = (HttpURLConnection) e.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                is = conn.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int total = 0;
                int totalLength = conn.getContentLength();
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    total += len;
                    // 更新进度
                    publishProgress((int) (((float) total / totalLength) * 100));
                    baos.write(buffer, 0, len);
                }

                Bitmap curBm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

                Resources resources = mContext.getResources();
                BitmapDrawable drawable = new BitmapDrawable(resources, curBm);
                // Here the threshold is 700 px and the width scales to the full point.x with no
                // margin; for example, point.x 720 and a 1440x960 image give 720x480.
                if (point.x < curBm.getWidth() || curBm.getWidth() > 700) {
                    bitmapWid = point.x;
                    bitmapHei = new Double((point.x / (curBm.getWidth() * 1.0)) * curBm.getHeight()).intValue();
                } else {
                    bitmapWid = curBm.getWidth();
                    bitmapHei = curBm.getHeight();
                }

                Rect rect = new Rect(0, 0, bitmapWid, bitmapHei);
                if (null != mURLDrawableReference && null != mURLDrawableReference.get()) {
                    mURLDrawableReference.get().setBounds(rect);
                }


                drawable.setBounds(rect);
                is.close();
                return drawable;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return data;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("onProgressUpdate", values[0] + "");
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The placeholder and TextView are touched only here, on the main thread, and only
            // when a drawable was produced.
            if (result != null) {
                if (null != mURLDrawableReference && null != mURLDrawableReference.get()) {
                    mURLDrawableReference.get().drawable = result;
                }
                if (mTextViewReference != null && mTextViewReference.get() != null) {
                    mTextViewReference.get().setText(mTextViewReference.get().getText());
                }
            }
        }

    }


}
