/*
 * Creates the app's notification channel when the process starts, on Android 8.0 (API 26) and
 * later, before any activity or service of the app runs. The channel ID is fixed, so any
 * notification posted with that same ID lands in this channel with default importance. A failure
 * is logged as a warning and does not stop startup.
 */
package com.brivomex.qzc;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MyApplication extends Application {
    private boolean privacyPolicyAgreed = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 创建通知渠道（API 26+），ID 固定设置为 "SMJTD"
        try {
            // Creating a channel whose ID already exists does not reset the user's importance
            // choice; only the name and description are updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "SMJTD",
                        "云信消息通知",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.setDescription("新消息提醒");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Throwable t) {
            // Throwable is caught so that even an Error raised here cannot abort application
            // startup.
            Log.w("MyApplication", "Create notification channel failed: " + t);
        }
    }

}
