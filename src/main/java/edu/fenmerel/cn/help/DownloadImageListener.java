/*
 * Image load callback covering start, int progress, a Bitmap result, or an error string.
 */
package edu.fenmerel.cn.help;

import android.graphics.Bitmap;

public interface DownloadImageListener {
    void onSuccess(Bitmap bitmap);

    void onStart();

    void onProgress(int progress);

    void onError(String e);
}
