/*
 * Reads a whole raw resource through Okio into one UTF-8 string, and try-with-resources closes the
 * stream. IO errors, and runtime failures such as an unknown resource id, are logged and give an
 * empty string.
 */
package edu.fenmerel.cn.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads a raw resource (the country-code list R.raw.phone) into a String.
 */
public class StreamUtils {
    private static final String TAG = "StreamUtils";

    /**
     * The resource's text as UTF-8; an empty string when it cannot be read.
     */
    public static String get(Context context, int rawRes) {
        try (BufferedSource source = Okio.buffer(Okio.source(context.getResources().openRawResource(rawRes)))) {
            return source.readUtf8();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "get: " + e);
            return "";
        }
    }
}
