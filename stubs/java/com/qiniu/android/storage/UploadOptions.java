// Stand-in for Qiniu's UploadOptions (qiniu-android-sdk): the upload's custom "x:" params (echoed
// back in the answer), mime type and the optional progress and cancel hooks.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /**
     * checkCrc is ignored, so no CRC32 is sent, unlike the SDK, which adds the file's CRC32 when
     * it is true.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = new HashMap<>();
        if (params != null) {
            // as the SDK does: only "x:" params with a value are sent
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().startsWith("x:") && e.getValue() != null && !e.getValue().isEmpty()) {
                    this.params.put(e.getKey(), e.getValue());
                }
            }
        }
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
