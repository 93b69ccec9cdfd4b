/*
 * Helpers for adding a video file to the device media library. They choose a storage directory by
 * manufacturer and model, build MediaStore column values, insert and scan the file, and copy its
 * bytes into a content URI. saveVideoToSystemAlbum drives the flow: it calls getVideoContentValues
 * for the insert, and on Android 10 and later, when the app targets API 29 or higher, copyFile to
 * fill the returned URI. getVideoContentUri looks up an existing MediaStore row by absolute path
 * and inserts a row holding only the path if none is found.
 */
package edu.fenmerel.cn.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUtils {
    /**
     * All base directories are resolved once, when the class loads, from external storage;
     * getVideoPath only chooses among them.
     */
    private static final String ROOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/momImage";

    private static final String ROOT_CAMERA_PATH = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera";

    private static final String ROOT_CAMERA_PATH_BASE = Environment.getExternalStorageDirectory() + File.separator + "DCIM";

    private static final String ROOT_CAMERA_PATH_1 = Environment.getExternalStorageDirectory() + File.separator + "相机";

    public static String getVideoPath() {
        String path = ROOT_PATH;

        String brand = Build.MANUFACTURER;
        // The manufacturer is lower-cased before matching. An empty value, or one that no case
        // matches, keeps the pictures-subfolder default.
        if (brand != null && brand.length() > 0) {
            brand = brand.toLowerCase();
            //手机型号
            String model = Build.MODEL;
            switch (brand) {
                case "xiaomi":
                    path = ROOT_CAMERA_PATH;
                    break;
                case "vivo":
                    // Models are compared exactly, including case, so each accepted spelling is
                    // listed. Any other model from this maker uses DCIM/Camera.
                    if ("vivo X9".equals(model)|| "vivo X9Plus".equals(model)){
                        path=ROOT_CAMERA_PATH_1;
                    }else if ("vivo y66".equals(model)|| "vivo Y66".equals(model)){
                        path=ROOT_CAMERA_PATH_BASE;
                    }else {
                        path=ROOT_CAMERA_PATH;
                    }
                    break;
                case "huawei":
                    // This case picks the same path as the default.
                    path = ROOT_PATH;
                    break;
            }
        }
        return path;
    }
    public static ContentValues getVideoContentValues(File video, long createTime) {
        ContentValues values = new ContentValues();
        // Title and display name are both the file name. The MIME type is always video/mp4,
        // whatever the file contains, and all three date columns get createTime.
        values.put(MediaStore.Video.Media.TITLE, video.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, createTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, createTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, createTime);
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, video.length());
        return values;
    }


    public static boolean saveVideoToSystemAlbum(String path, Context context) {
        //创建一个媒体扫描连接，扫描更新视频文件
        MediaScannerConnection msc = new MediaScannerConnection(context, null);
        msc.connect();
        if (msc.isConnected()) {
            msc.scanFile(path, "video/mp4");
        }
        try {
            ContentResolver localContentResolver = context.getContentResolver();
            File file = new File(path);
            ContentValues localContentValues = getVideoContentValues(file, System.currentTimeMillis());
            // insert returns the URI of the new row. On the Q branch that URI goes to
            // openOutputStream, and copyFile closes the stream after a successful copy.
            Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
            // The bytes are copied into the MediaStore row only when both the running OS and the
            // app's target SDK are 29 or higher. Otherwise the row refers to the file only through
            // its DATA path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= 29) {
                try {
                    OutputStream outputStream = context.getContentResolver().openOutputStream(localUri);
                    VideoUtils.copyFile(path, outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
            // The static scanFile needs no prior connection, so the path is scanned here whatever
            // the earlier connection state was.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            // The result of copyFile does not affect this value. Only an exception outside the
            // inner copy block, for example from insert, leads to false.
            return true;
        } catch (Exception localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
            return false;
        }

    }

    public static boolean copyFile(String oldPath, OutputStream out) {
        try {
            File file = new File(oldPath);
            if (file.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                // Copies in 1444-byte chunks until read returns -1. bytesum is a running total
                // that is only printed to standard output.
                byte[] buffer = new byte[1444];
                int length;
                int bytesum = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    bytesum += length; //字节数 文件大小
                    System.out.println(bytesum);
                    out.write(buffer, 0, length);
                }
                inStream.close();
                // Also closes the caller's stream, so the OutputStream cannot be reused after a
                // successful copy.
                out.close();
                return true;

            } else {
                // A missing source logs a warning and returns false without writing to out.
                Log.w("video", String.format("文件(%s)不存在。", oldPath));
            }
        } catch (Exception e) {
            Log.e("video", "复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }


    public static Uri getVideoContentUri(Context context, File video) {
        String filePath = video.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Builds the URI by appending the first matching row's _ID to the external video
                // collection path.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }

            cursor.close();
        }
        // When no row matches, a new row holding only the path is inserted and its URI returned.
        // That URI may be null if insert fails.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }
}
