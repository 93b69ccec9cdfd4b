// Stand-in for Qiniu's UpProgressHandler (qiniu-android-sdk): a parameter type of UploadOptions.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
