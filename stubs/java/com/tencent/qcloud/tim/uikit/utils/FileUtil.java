// Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.utils.FileUtil (not served): only
// getUriFromPath, which ShareUtils calls to hand a downloaded video to the share intent.
package com.tencent.qcloud.tim.uikit.utils;

import android.net.Uri;

import java.io.File;

public class FileUtil {

    /** A file:// Uri of the path (the screens that share files lift the file-Uri check). */
    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }
}
