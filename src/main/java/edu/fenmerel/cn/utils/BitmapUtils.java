/*
 * Turns images into the forms posters and sharing need: it fetches or loads bitmaps by path, draws
 * offscreen views and drawable resources into bitmaps, builds QR codes with an optional centred
 * logo, shrinks thumbnails into byte arrays, and writes images to a cache file or the public
 * gallery. Both gallery savers open their output through openGalleryStream, which chooses between
 * MediaStore and a scanned public file by Android version, and close it through closeQuietly once
 * the data is flushed. File placement and local loading come from FileUtils, while remote fetches
 * go through RetrofitFactory's client synchronously.
 */
package edu.fenmerel.cn.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Bitmaps for posters and sharing: QR codes, views drawn to bitmaps, resources as bitmaps, bytes
 * for WeChat thumbnails, and saving pictures to the system gallery.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Gallery folder (under Pictures) the saved posters and pictures go to.
     */
    private static final String ALBUM_FOLDER = "fenmerel";

    /**
     * WeChat refuses thumb data over 32 KB.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * Opens a picture by path: a local file (as the posters saved by FileUtils.CreateStringBill),
     * or an http(s) address, which the app's client fetches on the calling thread. Null when it
     * cannot be read.
     */
    public static Bitmap UrlopenImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // execute blocks until the response arrives; try-with-resources closes the body and
            // its stream after decoding, and a missing body or data BitmapFactory cannot decode
            // gives null.
            try (ResponseBody body = RetrofitFactory.getInstance().API().downloadFile(url).execute().body()) {
                return body == null ? null : BitmapFactory.decodeStream(body.byteStream());
            } catch (IOException e) {
                Log.e(TAG, "UrlopenImage: " + e);
                return null;
            }
        }
        return FileUtils.getLoacalBitmap(url);
    }

    /**
     * Writes a bitmap to a file in the app's cache folder and returns its file Uri, which the
     * app's own crop screens open with getContentResolver().openInputStream (the Uri stays inside
     * the app, so no FileProvider is involved). Null when there is no bitmap or it cannot be saved.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Folders are tried in this order: external cache, then internal cache when external
        // storage is unavailable, then FileUtils' cache folder when there is no context at all.
        File folder = context != null ? context.getExternalCacheDir() : null;
        if (folder == null && context != null) {
            folder = context.getCacheDir();
        }
        if (folder == null) {
            folder = FileUtils.getCacheFolder();
        }
        // The millisecond stamp keeps successive images apart; two calls in the same millisecond
        // write to the same file.
        File file = new File(folder, "image_" + System.currentTimeMillis() + ".jpg");
        if (!FileUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100)) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Bitmap to bytes for a WeChat thumbnail: PNG, or JPEG at falling quality when the PNG is over
     * WeChat's 32 KB. needRecycle recycles the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is tried first because it is lossless; the quality argument has no effect on PNG.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int quality = 90;
        // The qualities tried are 90, 80 and so on down to 20: after compressing at 20 the value
        // drops to 10 and the loop stops. Example: a 60 KB PNG is redone as JPEG 90, and if that
        // comes to 28 KB the loop ends there. The bytes from the last try are returned whatever
        // their size.
        while (output.size() > MAX_THUMB_BYTES && quality > 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }
        // Recycling comes after the last compress, because a recycled bitmap can no longer be
        // compressed.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * A drawable resource (the poster backgrounds, the card pictures) as a Drawable, decoded at its
     * own size rather than scaled to the screen density.
     */
    public static Drawable changeIDResToDrawble(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            // openRawResource gives the file's bytes with no density scaling, so the bitmap keeps
            // the pixel size stored in the file.
            InputStream in = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // not a bitmap file (an xml drawable): loaded the usual way below
        }
        // decodeStream returns null for data it cannot decode, so an xml drawable also reaches
        // ContextCompat.getDrawable even when nothing is thrown.
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * A QR code of content, width x height, black on white, with an optional logo in the middle
     * (a fifth of the width). Null when the content is empty or cannot be encoded.
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
        // Non-positive sizes also return null here, before they reach the writer.
        if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // a logo covers modules, so the highest error correction is used with one
            hints.put(EncodeHintType.ERROR_CORRECTION, logoBm != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
            // A margin of one module gives a narrower quiet border than the writer's default.
            hints.put(EncodeHintType.MARGIN, 1);
            // The writer scales the code up to the requested size, so each module becomes a block
            // of several pixels.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row, so pixel (x, y) sits at y * widthPix + x; a 300 x 300
            // code needs 90,000 entries.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "createQRImage: " + e);
            return null;
        }
    }

    /**
     * Returns a new bitmap; src is drawn into it unchanged and is not recycled.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        float scale = srcWidth / 5f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // The canvas is scaled about the centre and the logo is drawn centred at its own size, so
        // it ends up a fifth of the code's width. Example: with a 500-pixel code and a 200-pixel
        // logo, scale is 0.5, the logo is drawn at 150,150 and comes out 100 pixels wide, centred
        // on 250,250, keeping its shape.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return bitmap;
    }

    /**
     * A resource as a bitmap (the app icon as a share thumbnail); a non-bitmap drawable is drawn
     * into one.
     */
    public static Bitmap getSourseBitmap(Context context, int resId) {
        // decodeResource returns null for a vector or other xml drawable, which is then drawn into
        // a bitmap below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // A drawable with no intrinsic size reports -1; the clamp keeps createBitmap from getting
        // a zero or negative size and yields a 1 x 1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a view that is not on screen (a poster layout inflated without a parent) at the size
     * its content asks for.
     */
    public static Bitmap getViewBitmap(View view) {
        // An UNSPECIFIED spec puts no limit on either side, so the view takes the size its content
        // asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return drawView(view, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Draws a view that is not on screen at exactly width x height pixels.
     */
    public static Bitmap getViewBitmap1(View view, int width, int height) {
        // EXACTLY forces this size on the root whatever its own layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return drawView(view, width, height);
    }

    /**
     * Lays the measured view out at the origin and paints it over white, so transparent areas come
     * out white in a saved JPEG.
     */
    private static Bitmap drawView(View view, int width, int height) {
        // A view measured at 0 would make createBitmap throw, so each side is at least one pixel.
        width = Math.max(1, width);
        height = Math.max(1, height);
        // A view without a parent is never laid out by the system; without this call it and its
        // children keep empty bounds and draw nothing.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves a poster into the gallery as a JPEG and says so in a toast (or that it failed); true
     * when saved.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        if (context == null) {
            return false;
        }
        boolean saved = false;
        if (bmp != null) {
            String name = "bill_" + System.currentTimeMillis() + ".jpg";
            OutputStream out = null;
            try {
                // A null stream means no picture could be made; saved then stays false and the
                // failure toast is shown.
                out = openGalleryStream(context, name, "image/jpeg");
                if (out != null) {
                    // saved is compress's own result, so a failed encode also counts as a failure;
                    // flush pushes the data out before closeQuietly runs.
                    saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "saveImageToGallery: " + e);
            } finally {
                // On versions before Android 10, closing here is also what sends the media scan
                // for the new file.
                closeQuietly(out);
            }
        }
        // The toast appears on every call that has a context, and a null bitmap counts as a
        // failure.
        ToastUtils.showShort(context, saved ? R.string.image_protect : R.string.image_save_fail);
        return saved;
    }

    /**
     * Copies a downloaded picture into the gallery, without a toast (the callers show one once all
     * pictures are in); true when copied.
     */
    public static boolean saveImageToGalleryPublish(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        OutputStream out = null;
        InputStream in = null;
        try {
            // The downloaded file's name becomes the gallery name, and its extension picks the
            // MIME type.
            out = openGalleryStream(context, file.getName(), mimeType(file));
            if (out == null) {
                return false;
            }
            in = new FileInputStream(file);
            // Bytes are copied unchanged in 8 KB chunks, so the picture is never decoded or
            // re-encoded.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGalleryPublish: " + e);
            return false;
        } finally {
            // The input is closed first; closing the output then ends the copy and, before Android
            // 10, starts the media scan.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A stream into a new gallery picture: from Android 10 a MediaStore row under
     * Pictures/fenmerel; before that a file in the public Pictures/fenmerel folder, handed to the
     * media scanner (which enters it into MediaStore) when the stream is closed.
     */
    private static OutputStream openGalleryStream(Context context, String displayName, String mimeType) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            // MediaStore dates are in seconds, hence the division of the millisecond clock.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // The relative path is Pictures/fenmerel, and the system creates that folder when
            // needed.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + ALBUM_FOLDER);
            // insert returns null when the row cannot be made, and the callers then treat the save
            // as failed.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri == null ? null : resolver.openOutputStream(uri);
        }
        // Writing to this public folder needs storage permission on these versions; a folder that
        // cannot be made gives null.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // A file of the same name already in the folder is truncated and overwritten.
        final File file = new File(folder, displayName);
        // Only the application context is kept for the broadcast, so the returned stream holds no
        // reference to the caller's context.
        final Context appContext = context.getApplicationContext();
        return new FilterOutputStream(new FileOutputStream(file)) {
            // FilterOutputStream's own array write sends bytes one at a time through write(int);
            // this override passes the whole chunk straight to the file stream.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                // super.close flushes and closes the file first, so the scanner reads the complete
                // picture.
                super.close();
                // the scanner enters the finished file into MediaStore
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        };
    }

    private static String mimeType(File file) {
        // Lower-casing lets ".PNG" match as well; anything else, including ".jpg", ".jpeg" or no
        // extension, is labelled JPEG.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    /**
     * Closing comes after the data is flushed, so a failing close is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // RuntimeException is caught as well, so a close in a finally block never throws
                // over the method's result.
                closeable.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "close: " + e);
            }
        }
    }
}
