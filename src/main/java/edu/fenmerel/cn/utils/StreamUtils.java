package edu.fenmerel.cn.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource (the country-code list R.raw.phone) into a String.
 */
public class StreamUtils {
    private static final String TAG = "StreamUtils";

    /**
     * The resource's text as UTF-8; an empty string when it cannot be read.
     */
    public static String get(Context context, int rawRes) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawRes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "get: " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
