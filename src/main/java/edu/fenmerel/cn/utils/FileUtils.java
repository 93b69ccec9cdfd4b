/*
 * Keeps the app's files under one root folder that is worked out once, when the class loads, from
 * the context held by LoginActivityManager. Posters and heads are written into its cache subfolder
 * through saveBitmap, bitmaps are shrunk by byte size or by pixel size for sharing,
 * deleteFolderFile empties folders such as that cache, and installApk hands the update apk to the
 * system installer. The static path fields are set in declaration order, and rootCacheFolderPath
 * is joined from SDCardPathRoot and dir only at that point.
 */
package edu.fenmerel.cn.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenbetec.base.view.LoginActivityManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own files: the folder it keeps images and the update apk in, saving and loading
 * bitmaps there, resizing and compressing bitmaps, clearing the cache, installing the apk.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Root of the app's files: its external files folder, else its internal one (no storage
     * permission needed for either), fixed when the class loads.
     */
    public static String SDCardPathRoot = rootPath();

    /**
     * The app's folder under SDCardPathRoot; the update apk is SDCardPathRoot + dir + "/" + apkName.
     */
    public static String dir = File.separator + "fenmerel";

    /**
     * rootCacheFolderPath was joined from SDCardPathRoot and dir when the class loaded, so
     * assigning those public fields later leaves it as it was.
     */
    public static String apkName = "fenmerel.apk";

    /**
     * Posters, cropped heads, photos to crop and downloads; emptied when the user logs out.
     */
    public static String rootCacheFolderPath = SDCardPathRoot + dir + File.separator + "cache";

    /**
     * Edge of a WeChat share thumbnail (its thumb data must stay under 32 KB).
     */
    private static final int SHARE_THUMB_SIZE = 150;

    /**
     * Runs during class initialisation, so LoginActivityManager must already hold a context when
     * FileUtils is first used; a null context there fails the class load. getExternalFilesDir
     * returns null when external storage is unavailable, hence the internal fallback.
     */
    private static String rootPath() {
        Context context = LoginActivityManager.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /**
     * The cache folder, made when missing.
     */
    public static File getCacheFolder() {
        // The folder is returned even when mkdirs fails, and writes into it then fail in
        // saveBitmap, which reports false.
        File folder = new File(rootCacheFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Saves a poster as name.jpg in the cache folder (the same name is overwritten) and returns its
     * path, or null when there is no bitmap or it cannot be written.
     */
    public static String CreateStringBill(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(getCacheFolder(), name + ".jpg");
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100) ? file.getAbsolutePath() : null;
    }

    /**
     * Saves a cropped head as head.jpg in the cache folder and returns its path (null on failure).
     */
    public static String CreateStringHead(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Every head goes to the same file, so a new crop replaces the last one; it is saved at
        // quality 90, where posters use 100.
        File file = new File(getCacheFolder(), "head.jpg");
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 90) ? file.getAbsolutePath() : null;
    }

    /**
     * Writes a bitmap to a file, making its folder; true when written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Any IOException from opening, writing or flushing gives false, and the stream is
            // closed in every case.
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compresses to JPEG, lowering the quality by 10 at a time until it is at most 100 KB (or the
     * quality reaches 10), and returns the bitmap decoded from that JPEG.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are whole KB by integer division, so up to 103,423 bytes still counts as 100 and
        // passes. The qualities go 100, 90 and down to 10, where the loop stops whatever the size.
        // Example: 180 KB at 100 and then 95 KB at 90 stops after one retry.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The decoded bitmap has the same pixel size as the input, with the JPEG's losses; if
        // decoding fails, the original is returned.
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        return bitmap != null ? bitmap : image;
    }

    /**
     * A WeChat share thumbnail: the picture scaled to fit 150 x 150. Null stays null (ShareUtils
     * then says the picture is missing).
     */
    public static Bitmap compressShareImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        // The shape is kept: a 600 x 300 picture becomes 150 x 75.
        return decodeSampledBitmapFromResource(image, SHARE_THUMB_SIZE, SHARE_THUMB_SIZE);
    }

    /**
     * A picture small enough to share as an image: scaled to fit 750 x 1334 (a poster's size).
     */
    public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap) {
        return decodeSampledBitmapFromResource(bitmap, 750, 1334);
    }

    /**
     * Scales a bitmap down, keeping its shape, until it fits reqWidth x reqHeight; one that already
     * fits is returned as it is.
     */
    public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 1500 x 2000 into 750 x 1334 gives min(0.5, 0.667) = 0.5 and so 750 x 1000; a
        // picture that already fits has a scale of 1 or more and is never enlarged.
        float scale = Math.min(reqWidth / (float) width, reqHeight / (float) height);
        if (scale >= 1f) {
            return bitmap;
        }
        // Rounding can reach zero for very thin bitmaps, so each side is at least one pixel.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Scales a bitmap to exactly width x height, whatever its shape.
     */
    public static Bitmap getWidthBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The true flag filters while scaling, for smoother results than nearest-pixel sampling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Loads a bitmap from a file path (a "file://" prefix is allowed); null when it cannot be read.
     */
    public static Bitmap getLoacalBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        // A missing file returns null before decoding; decodeFile itself also gives null for data
        // it cannot decode.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Deletes everything in a folder; with deleteThisPath the folder (or file) itself goes too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be read, and the children are then
            // skipped; children are always deleted themselves, so nested folders are emptied and
            // removed depth first.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With false, the given folder stays but empty, and a single file is left alone; a failed
        // delete is not reported.
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * Opens the system installer on a downloaded apk; from Android 7 the apk is handed over through
     * the app's FileProvider (authority: package name + ".fileprovider").
     */
    public static void installApk(File file, Context context) {
        if (file == null || !file.exists() || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The caller can be a service, as UpdateService is, and starting an activity from a
        // non-Activity context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths; that and a missing installer are only logged.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // The grant lets the installer read the content Uri for this one intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before Android 7 a plain file Uri can be passed to another app.
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.e(TAG, "installApk: " + e);
        }
    }
}
