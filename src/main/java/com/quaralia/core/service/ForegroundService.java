/*
 * Service that runs in the foreground while it exists, showing a location-usage notification on
 * its own channel. The static running flag records whether it has been started and not yet
 * destroyed.
 */
package com.quaralia.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quaralia.app.R;
import com.quaralia.core.util.AppContext;

public class ForegroundService extends Service {
    /**
     * Set by onStartCommand and cleared by onDestroy; static, so other code can check it without
     * holding a service instance.
     */
    protected static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();

        // Called in onCreate so the service enters the foreground once per creation, before any
        // start command is handled.
        startForeground(10001, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        running = true;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        running = false;
        stopForeground(true);
        // close the foreground notification
        super.onDestroy();
    }

    private Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // support android 8.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("location_notification_channel_id_01", "持续获取定位信息通道", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("持续获取定位信息");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // The channel id must match the one created above so the notification is posted on that
        // channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "location_notification_channel_id_01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("定位服务");
        builder.setContentText(AppContext.getApplication().getBaseContext().getString(R.string.app_name) + " 正在使用定位服务。");

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }
}
