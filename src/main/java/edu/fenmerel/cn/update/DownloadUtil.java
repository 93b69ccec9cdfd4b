/*
 * Three public entry points share one pipeline. downloadFile and downloadVideo pick a target File
 * and go through downloadToFile, while downloadImageFile buffers the bytes in memory; all of them
 * call fetch on the shared executor. Every listener call is posted to the main thread in the order
 * the work happens, starting with onStart. Files are written to a .part sibling and renamed only
 * after a complete copy, so the target path never holds a half-written file.
 */
package edu.fenmerel.cn.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenbetec.base.http.DownloadListener;
import com.zenbetec.base.view.LoginActivityManager;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.DownloadImageListener;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads through the app's Retrofit client (APIFunction.downloadFile, so the session cookie
 * goes along) on a background thread: the update apk, a picture as a Bitmap, or a video or
 * picture as a file. Start, progress (0-100), success and error are reported on the main thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    /**
     * Shared by every instance; a cached pool lets several downloads run at once, each on its own
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Tells apart files downloaded in the same millisecond.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * Every listener call goes through this main-thread handler, so listeners may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reports the bytes read so far.
     */
    private interface ProgressCallback {
        void onProgress(int progress);
    }

    /**
     * Downloads the update apk to FileUtils.SDCardPathRoot + dir + "/" + apkName (where
     * VersionManager looks for it), replacing an older one.
     */
    public void downloadFile(String url, DownloadListener listener) {
        // The name is fixed, so each finished update download replaces the previous apk.
        File file = new File(FileUtils.SDCardPathRoot + FileUtils.dir + File.separator + FileUtils.apkName);
        downloadToFile(url, file, listener);
    }

    /**
     * Downloads a video (or any file: the circle's pictures come this way too) into the cache
     * folder's download folder, under a new name ending like the address.
     */
    public void downloadVideo(String url, DownloadListener listener) {
        File folder = new File(FileUtils.rootCacheFolderPath, "download");
        // Example: ".../v/clip(1).mp4?t=1" as the third download at time T becomes
        // "T_3_clip_1_.mp4".
        String name = System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet() + "_" + fileName(url);
        downloadToFile(url, new File(folder, name), listener);
    }

    /**
     * Downloads a picture and hands it over decoded.
     */
    public void downloadImageFile(String url, DownloadImageListener listener) {
        // onStart is posted before the url check, and the handler runs posts in order, so
        // listeners always see onStart before onError or onSuccess.
        mHandler.post(listener::onStart);
        if (TextUtils.isEmpty(url)) {
            postError(listener, text(R.string.download_fail, "download failed"));
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                // The whole picture is held in memory before decoding.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                fetch(url, bytes, progress -> mHandler.post(() -> listener.onProgress(progress)));
                byte[] data = bytes.toByteArray();
                // decodeByteArray returns null for bytes that are not an image, such as an HTML
                // page served with status 200.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    postError(listener, text(R.string.download_image_fail, "not a picture"));
                } else {
                    mHandler.post(() -> listener.onSuccess(bitmap));
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "downloadImageFile: " + e);
                postError(listener, errorText(e));
            }
        });
    }

    private void downloadToFile(String url, File file, DownloadListener listener) {
        mHandler.post(listener::onStart);
        if (TextUtils.isEmpty(url)) {
            mHandler.post(() -> listener.onError(text(R.string.download_fail, "download failed")));
            return;
        }
        EXECUTOR.execute(() -> {
            // The result of mkdirs is not checked; a folder that cannot be made shows up as the
            // FileOutputStream failure below.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // written beside the target first, so a broken download never looks finished
            File part = new File(file.getPath() + ".part");
            try {
                // Opening the .part file truncates any leftover from an earlier failed run.
                OutputStream out = new FileOutputStream(part);
                try {
                    fetch(url, out, progress -> mHandler.post(() -> listener.onProgress(progress)));
                } finally {
                    // Closed in finally, so a failed fetch does not leave the file open when the
                    // catch deletes it.
                    out.close();
                }
                // The old target is removed before the rename; if the rename then fails, the catch
                // deletes the part too and neither file remains.
                if (file.exists()) {
                    file.delete();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot rename " + part);
                }
                mHandler.post(() -> listener.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "download: " + e);
                // Any failure removes the partial file, so the next attempt starts from zero.
                part.delete();
                mHandler.post(() -> listener.onError(errorText(e)));
            }
        });
    }

    /**
     * Runs the request on this thread and copies the body to out, reporting each new percent
     * (only when the length is known).
     */
    private void fetch(String url, OutputStream out, ProgressCallback callback) throws IOException {
        // execute is synchronous, so fetch must run off the main thread; both callers run it on
        // EXECUTOR.
        Response<ResponseBody> response = RetrofitFactory.getInstance().API().downloadFile(url).execute();
        ResponseBody body = response.body();
        // A non-2xx reply or a missing body becomes an IOException carrying the status, e.g. "HTTP
        // 404".
        if (!response.isSuccessful() || body == null) {
            if (body != null) {
                body.close();
            }
            throw new IOException("HTTP " + response.code());
        }
        try {
            // contentLength is -1 when unknown; then no intermediate progress is reported, only
            // the final 100.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastProgress = -1;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                read += length;
                if (total > 0) {
                    // The arithmetic is done in long, so large files do not overflow; e.g. 4096 of
                    // 8192 bytes gives 50, reported once even across several chunks.
                    int progress = (int) (read * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            out.flush();
            // Guarantees a final 100 when the length was unknown or the last chunk did not reach
            // it.
            if (lastProgress != 100) {
                callback.onProgress(100);
            }
        } finally {
            body.close();
        }
    }

    private void postError(DownloadImageListener listener, String error) {
        mHandler.post(() -> listener.onError(error));
    }

    /**
     * The last part of the address without its query, e.g. "a.mp4" for ".../v/a.mp4?t=1".
     */
    private static String fileName(String url) {
        String segment = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            return "file";
        }
        // Everything but letters, digits, dot, underscore and dash becomes "_", so the name stays
        // a single plain file name.
        return segment.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String errorText(Exception e) {
        String detail = e.getMessage();
        String text = text(R.string.download_fail, "download failed");
        // Example: an IOException "HTTP 404" gives the download_fail text followed by ": HTTP
        // 404".
        return TextUtils.isEmpty(detail) ? text : text + ": " + detail;
    }

    private static String text(int resId, String fallback) {
        // Without a current context, the English fallback text is returned instead of the
        // resource.
        Context context = LoginActivityManager.getInstance().getContext();
        return context != null ? context.getString(resId) : fallback;
    }
}
