// Stand-in for Qiniu's UpCompletionHandler (qiniu-android-sdk): told, on the main thread, how an
// upload of the UploadManager stand-in ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** response is the upload's answer (key, hash, the x: params), null when it failed. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
