/*
 * Callbacks reporting a file download's start, progress, result or error.
 */
package com.zenbetec.base.http;

import java.io.File;

/**
 * 下载接口
 */

public interface DownloadListener {

    void onStart();

    void onProgress(int t);

    void onSuccess(File file);

    void onError(String error);
}
