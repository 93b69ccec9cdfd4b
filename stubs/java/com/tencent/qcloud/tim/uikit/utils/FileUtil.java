// Stand-in for TUIKit's FileUtil (TUIKit is not served): the called member, getUriFromPath, which
// hands a local file out as a content uri of the app's FileProvider (a file uri before Android 7).
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    public static Uri getUriFromPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        Application app = currentApplication();
        if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        try {
            return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
