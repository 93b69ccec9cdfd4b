/*
 * Decides whether an update archive already on disk can be installed or whether a new one must be
 * downloaded, and shows progress in the shared DialogUtils alert. update leads to showUpdateInfo,
 * which checks the URL suffix and reads the version and package of the archive at the fixed
 * getApkFile path. It then calls either toInstall or ContextDownload. Both reuse one layout whose
 * views are looked up by id, and outcomes reach the caller through UpdateCallBack. The Context is
 * held weakly and cast to Activity for UI updates, so it must be a live Activity.
 */
package edu.fenmerel.cn.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbetec.base.http.DownloadListener;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CheckUpdateInfo;
import edu.fenmerel.cn.utils.DialogUtils;
import edu.fenmerel.cn.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 版本更新管理
 */
public class   VersionManager {
    private static  final String TAG = "VersionManager";
    Notification.Builder builder1;
    private UpdateCallBack updateCallBack;
    final String CHANNEL_ID="1.0.0";
    final String CHANNEL_NAME="fenmerel";

    /**
     * context.get() returns null once the screen has been collected. The callback must be
     * non-null, because the error and cancel paths call it without a check.
     */
    public VersionManager(Context context,UpdateCallBack updateCallBack) {
        this.updateCallBack=updateCallBack;
        this.context = new WeakReference<>(context);
    }

    private WeakReference<Context> context;

    public void update(CheckUpdateInfo info) {
        showUpdateInfo(info);
    }

    /**
     * Delivers "无效路径" for a rejected URL, the downloader's error text on failure, or an empty
     * string when the finished-download dialog is cancelled.
     */
    public interface UpdateCallBack {
        void back(String str);
    }

    private void showUpdateInfo(CheckUpdateInfo info) {
        showUpdateInfo(info.isForce(),info);
    }

    private String url;
    private String title = "优势星球版本更新";
    private int NOTIFI_ID = 124;
    private Notification notification = null;
    private NotificationManager notificationManager;
    private void showUpdateInfo(boolean type, CheckUpdateInfo info) {
        String url=info.getUrl();
        String front=url.substring(url.lastIndexOf("."), url.length());
        if (!front.equals(".apk")){
            updateCallBack.back("无效路径");
            return;
        }
        // "-1" remains when checkLocal throws, which happens when no archive exists or when it
        // cannot be parsed. The file is then deleted, and the version mismatch below leads to a
        // download.
        String version="-1";
        try {
            version=checkLocal();
            Log.e(TAG, "version: "+version+" "+info.getVersion());
        }catch (Exception ex){
            Log.e(TAG, "onPositive: "+ex.toString());
            File file=getApkFile();
            if (file!=null){
                file.delete();
            }
        }
        // An archive whose versionName matches the server's counts as already downloaded, but it
        // is installed only if its package is this app's; otherwise it is deleted and fetched
        // again. Exceptions in this branch are swallowed, with no dialog and no callback.
        if (version.equals(info.getVersion())) {
//            已经下载了
            try {
                String packageName= checkLocalPackageName();
                if (!TextUtils.isEmpty(packageName)&& packageName.equals("edu.fenmerel.cn")){
//            路径合适可以安裝自己的
                 toInstall();
                }else {
                    File file = getApkFile();
                    if (file != null) {
                        file.delete();
                    }
                    if (type) {
                        ContextDownload(url);
                    } else {
                        ContextDownload(url);
                    }
                }
            }catch (Exception e){}
        }else {
            // Any archive with a different version is deleted before the download starts.
            try {
              File file=getApkFile();
              if (file!=null){
                  file.delete();
              }
            }catch (Exception e){}

            if (type) {
                ContextDownload(url);
            } else {
                ContextDownload(url);
            }
        }


    }

    /**
     * Shows the finished state with the bar at 100 and both buttons. Install resolves the file
     * through getApkFile at tap time, and cancel reports an empty string before hiding the dialog.
     */
    private void toInstall() {
        Log.e(TAG, "toInstall: ");
        View view1=DialogUtils.getInstance().alertNumberProgress(context.get());
        ProgressBar numberProgressBar = view1.findViewById(R.id.progress);
        TextView tvInstall = view1.findViewById(R.id.tvInstall);
        TextView tvTitle = view1.findViewById(R.id.tvTitle);
        TextView tvcancle = view1.findViewById(R.id.tvcancle);
        tvTitle.setText(R.string.version_update_end);
        numberProgressBar.setProgress(100);
        tvInstall.setVisibility(View.VISIBLE);
        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = getApkFile();
                FileUtils.installApk(file, context.get());
            }
        });
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCallBack.back("");
                DialogUtils.getInstance().hideAlert();
            }
        });
    }
    /**
     * Parses the archive without installing it. A missing file, or an archive that
     * getPackageArchiveInfo cannot read and returns null for, makes this throw, and showUpdateInfo
     * turns that into "-1".
     */
    private String checkLocal(){
        File file=getApkFile();
        String apkPath = file.getAbsolutePath();  // 安装应用的路径
        Log.e(TAG, "checkLocal: "+apkPath );
        PackageInfo packageInfo = context.get().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return packageInfo.versionName;
    }
    private String checkLocalPackageName(){
        File file=getApkFile();

        String apkPath = file.getAbsolutePath();  // 安装应用的路径
        Log.e(TAG, "checkLocal: "+apkPath );
        PackageInfo packageInfo = context.get().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return packageInfo.packageName;
    }
    private void serviceDownload(String url) {
        context.get().startService(new Intent(context.get(), UpdateService.class).putExtra("url", url));
    }

    /**
     * Cancel and install start hidden and the dialog cannot be dismissed, so it stays up until the
     * download reports back. Progress and success updates are posted through runOnUiThread, which
     * requires the Context to be an Activity.
     */
    private void ContextDownload(String url) {
        View view1=DialogUtils.getInstance().alertNumberProgress(context.get());
        ProgressBar numberProgressBar = view1.findViewById(R.id.progress);
        TextView tvInstall = view1.findViewById(R.id.tvInstall);
        TextView tvTitle = view1.findViewById(R.id.tvTitle);
        TextView tvcancle = view1.findViewById(R.id.tvcancle);
        tvcancle.setVisibility(View.INVISIBLE);
        tvInstall.setVisibility(View.INVISIBLE);
        new DownloadUtil().downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart: " );
            }

            @Override
            public void onProgress(int progress) {
                Log.e(TAG, "onProgress: " +progress);
                ((Activity) context.get()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      numberProgressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "onError: " );
                updateCallBack.back(error);
                DialogUtils.getInstance().hideAlert();
            }

            @Override
            public void onSuccess(File file) {
                // The install button stays for later taps, which resolve the file again through
                // getApkFile. The installer is also launched at once with the returned file. A
                // null file only shows a toast.
                if (file != null) {
                    ((Activity) context.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvInstall.setVisibility(View.VISIBLE);
                            tvInstall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    File file = getApkFile();
                                    FileUtils.installApk(file, context.get());
                                }
                            });
                            Log.e(TAG, "onSuccess: "+"");
                            tvTitle.setText(R.string.version_update_end);
                            tvInstall.setVisibility(View.VISIBLE);
                            FileUtils.installApk(file, context.get());
                        }
                    });
                } else {
                    ToastUtils.showShort(context.get(), R.string.download_apk_fail);
                }
            }
        });
    }

    /**
     * Returns null when nothing exists at the path built from FileUtils constants. checkLocal and
     * checkLocalPackageName do not check for this, so a missing file surfaces as an exception that
     * showUpdateInfo catches.
     */
    public static File getApkFile() {
        File file = new File(FileUtils.SDCardPathRoot + FileUtils.dir + File.separator + FileUtils.apkName);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

}
