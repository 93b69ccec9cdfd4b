// Stand-in for TUIKit's FileUtil (TUIKit is not served): the called member only. A file path as a
// Uri another app may read: through the app's own FileProvider from Android N on (TUIKit uses its
// own provider; the app declares "<package>.fileprovider"), a file Uri before that or when the
// provider does not cover the path.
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
        if (app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // not under one of the provider's folders
            }
        }
        return Uri.fromFile(file);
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
