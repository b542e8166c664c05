/*
 * Application subclass that, on creation, registers a notification channel with id "whatscan" and
 * keeps process-wide static state. That state is a click counter, which the activities increment
 * on each tab, button and dialog tap, plus layout constants and the current layout mode.
 */
package com.mibero.status.saver.whatscan.pro;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

public class AppController extends Application {
    public static int listLayout = 0;
    public static int gridLayout = 1;
    public static int clickCount = 0;
    public static int layoutMode = gridLayout;


    private void createServiceChannel() {
        // Notification channels exist only from API 26. Creating one again with the same id
        // updates the existing channel instead of adding a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel("whatscan",
                    "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createServiceChannel();
        Log.d("Appcontroller :","msg1");
    }



}
