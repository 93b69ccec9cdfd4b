// Stand-in for Qiniu's UpCancellationSignal (qiniu-android-sdk): a parameter type of UploadOptions.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
