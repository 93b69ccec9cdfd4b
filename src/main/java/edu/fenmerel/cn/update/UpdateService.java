/*
 * Runs one apk download at a time as a started service: onStartCommand checks the url, posts a
 * progress notification and passes the url to DownloadUtil, whose listener updates that same
 * notification, then installs the apk or shows a failure toast and stops the service. The
 * downloading flag is shared between starts, so a start during a download is ignored, and only
 * finish clears it.
 */
package edu.fenmerel.cn.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenbetec.base.http.DownloadListener;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.FileUtils;

import java.io.File;

/**
 * Downloads the new version in the background (the "url" extra) with its progress in a
 * notification, then hands the apk to the installer and stops.
 */
public class UpdateService extends Service {
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFI_ID = 124;

    private NotificationManager notificationManager;
    private Notification.Builder builder;
    /**
     * True from an accepted start until success or error; while it is set, new starts neither stop
     * the service nor begin another download.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // Example: a start with no url and nothing running stops the service at once; the same
        // start while a download runs just returns and leaves that download going.
        if (TextUtils.isEmpty(url) || downloading) {
            if (!downloading) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        downloading = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification must name an existing channel; LOW importance keeps the
        // progress notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.version_update_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The same NOTIFI_ID and builder are reused for every update, so the one notification is
        // replaced rather than new ones added; setOnlyAlertOnce keeps repeated progress posts from
        // alerting again.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.version_update_title))
                .setContentText(getString(R.string.version_updating))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFI_ID, builder.build());

        new DownloadUtil().downloadFile(url, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                builder.setProgress(100, progress, false);
                notificationManager.notify(NOTIFI_ID, builder.build());
            }

            @Override
            public void onSuccess(File file) {
                // A max of 0 removes the progress bar and leaves only the finished text.
                builder.setProgress(0, 0, false).setContentText(getString(R.string.version_update_end));
                notificationManager.notify(NOTIFI_ID, builder.build());
                FileUtils.installApk(file, UpdateService.this);
                finish();
            }

            @Override
            public void onError(String error) {
                // The notification is removed on failure and the toast reports the error instead.
                notificationManager.cancel(NOTIFI_ID);
                ToastUtils.showShort(UpdateService.this, R.string.download_apk_fail);
                finish();
            }
        });
        return START_NOT_STICKY;
    }

    private void finish() {
        // Clearing the flag before stopSelf lets a later start begin a fresh download.
        downloading = false;
        stopSelf();
    }
}
