// Stand-in for Qiniu's UploadManager (qiniu-android-sdk; its cloud can't be had): sends the file to
// the stand-in backend, which keeps and serves it and answers as the cloud would (key, hash, the
// "x:" params). Where to send it is in the upload token, which that backend hands out (getuploadtoken):
// "ak:sign:" + URL-safe Base64 of the put policy, whose "uphost" field (stand-in only, in place of
// the cloud's zone look-up) is the upload URL.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Uploads the file at filePath under key (null: the backend names it by the file's hash) on a
     * background thread; completionHandler is called on the main thread.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final UploadOptions opt = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result done = upload(filePath, key, token, opt);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is reported just once, as 1.0 after a successful upload, where
                        // the SDK reports it repeatedly while the bytes are sent.
                        if (done.info.isOK() && opt.progressHandler != null) {
                            opt.progressHandler.progress(done.key, 1.0);
                        }
                        completionHandler.complete(done.key, done.info, done.response);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private Result upload(String filePath, String key, String token, UploadOptions opt) {
        if (filePath == null || !new File(filePath).isFile()) {
            return Result.failed(key, ResponseInfo.InvalidArgument, "file not exist");
        }
        String upHost = upHost(token);
        if (upHost == null) {
            return Result.failed(key, ResponseInfo.InvalidArgument, "invalid token");
        }
        // The signal is checked only once, before sending; the SDK also checks it while the upload
        // runs and stops it then.
        if (opt.cancellationSignal != null && opt.cancellationSignal.isCancelled()) {
            return Result.failed(key, ResponseInfo.Cancelled, "cancelled by user");
        }
        try {
            // The whole file is read into memory and sent in one request, where the SDK splits
            // large files into blocks for a resumable upload.
            byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
            HttpUrl.Builder url = HttpUrl.get(upHost).newBuilder().addQueryParameter("token", token);
            if (key != null) {
                url.addQueryParameter("key", key);
            }
            for (Map.Entry<String, String> e : opt.params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            Request request = new Request.Builder().url(url.build())
                    .post(RequestBody.create(MediaType.parse(opt.mimeType), bytes)).build();
            try (Response response = client.newCall(request).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                if (response.code() != 200) {
                    return Result.failed(key, response.code(), json.optString("error", "upload failed"));
                }
                Result ok = new Result();
                ok.key = json.optString("key", key);
                ok.info = new ResponseInfo(200, null);
                ok.response = json;
                return ok;
            }
        } catch (Exception e) {
            return Result.failed(key, ResponseInfo.NetworkError, String.valueOf(e));
        }
    }

    /** The put policy's upload URL, or null when the token is not "ak:sign:policy". */
    private static String upHost(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] policy = Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP);
            String host = new JSONObject(new String(policy, StandardCharsets.UTF_8)).optString("uphost");
            return host.isEmpty() ? null : host;
        } catch (Exception e) {
            return null;
        }
    }

    private static final class Result {
        String key;
        ResponseInfo info;
        JSONObject response;

        static Result failed(String key, int status, String error) {
            Result r = new Result();
            r.key = key;
            r.info = new ResponseInfo(status, error);
            return r;
        }
    }
}
