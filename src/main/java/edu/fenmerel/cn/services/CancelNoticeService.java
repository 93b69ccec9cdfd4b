/*
 * Puts this app into the foreground with a bare notification under MusicService.NOTIFICATION_ID,
 * but only when the SDK level is above 18. A background thread then waits one second, drops the
 * foreground state, cancels whatever notification this app has under that ID, and stops the
 * service. On SDK 26 and later it registers its own channel first.
 */
package edu.fenmerel.cn.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.AppUtils;

/**
 * 通知栏
 */
public class CancelNoticeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // On SDK 18 and below nothing is posted, and the method only returns the superclass start
        // mode.
        if (Build.VERSION.SDK_INT > 18) {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // create NotificationChannel, if the version is 26 or later
                NotificationChannel channel = createNotificationChannel();
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
                // The channel ID passed here is the app version name, the same ID MusicService
                // gives the channel it registers, not the ID of the channel created just above.
                builder = new NotificationCompat.Builder(this, AppUtils.getVerName(this));
            } else {
                // Before SDK 26 notifications have no channel, so the context-only builder is
                // used.
                builder = new NotificationCompat.Builder(this);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // set uncancelable
            startForeground(MusicService.NOTIFICATION_ID, builder.build());
            // The one-second wait runs on its own thread so that onStartCommand returns at once
            // and the main thread is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // keep the notification shown for a second
                    SystemClock.sleep(1000);
                    // stopForeground(true) removes the notification attached to the foreground
                    // state, and cancel() then clears any notification this app still shows under
                    // ID 100.
                    stopForeground(true);
                    // dismiss notification
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(MusicService.NOTIFICATION_ID);
                    // The service ends itself once the notification is gone, so no explicit stop
                    // is needed from the caller.
                    stopSelf();
                }
            }).start();
        }
        return super.onStartCommand(intent, flag, startId);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        // The channel is high importance, with lights on and no launcher badge. RequiresApi limits
        // callers to SDK 26 and later, matching the check in onStartCommand.
        NotificationChannel channel = new NotificationChannel("imooc", "ImoocMusicService", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("ImoocMusic");
        channel.enableLights(true);
        channel.setShowBadge(false);
        return channel;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service can only be started.
        return null;
    }
}
