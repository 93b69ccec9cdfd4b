// Stand-in for Qiniu's ResponseInfo (qiniu-android-sdk; its cloud can't be had): the outcome of an
// upload to the stand-in backend, as the UploadManager stand-in reports it.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** Qiniu's codes for a failure before any answer: no connection, cancelled, a bad argument (file, token). */
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidArgument = -4;

    /** HTTP status of the upload, or one of the codes above. */
    public final int statusCode;
    /** Why it failed; null when it did not. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
