/*
 * Posts one ongoing notification that reflects the visitor-mode setting each time the service is
 * started, and removes it when the service is destroyed. Starting the service again after the
 * setting changes refreshes the text, because the same id replaces the old notification.
 */
package com.security.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ivymobi.applock.free.R;
import com.security.manager.meta.SecurityMyPref;

/**
 * Keeps the app's ongoing notification, which tells whether visitor mode is on. While it is off,
 * a tap on the notification turns it on through {@link SecurityTansparent}.
 */
public class NotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "security_visitor_mode";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8 and later need a channel; creating one again with the same id does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.security_visitor_mode), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Read on every start, so the text follows the current setting.
        boolean visitorMode = SecurityMyPref.isVisitorMode();
        builder.setSmallIcon(R.drawable.security_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(visitorMode ? R.string.security_visitor_on : R.string.security_visitor_off))
                .setOngoing(true);
        // When visitor mode is on, no content intent is set, so a tap does nothing.
        if (!visitorMode) {
            // Recent Android versions require a mutability flag on each PendingIntent; immutable
            // means the receiver cannot fill in the intent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, SecurityTansparent.class), PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        // The system recreates the service after killing it and calls this with a null intent,
        // which is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
