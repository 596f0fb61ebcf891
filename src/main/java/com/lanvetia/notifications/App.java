package com.lanvetia.notifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Creates the channels that MainActivity posts on, since Android 8 drops a notification whose
 * channel was never created.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("channel1", "Channel 1", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("channel2", "Channel 2", NotificationManager.IMPORTANCE_LOW));
    }
}
