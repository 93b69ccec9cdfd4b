/*
 * A service with no behavior of its own: onBind returns null, so it can only be started, never
 * bound.
 */
package edu.fenmerel.cn.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class CollegeMusicService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
