/*
 * Removes the SDK's status-bar notifications of one category. It finds them among the app's active
 * notifications by a tag built from the SyncScope name.
 */
package com.netease.nimlib.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;

/**
 * 通知栏上 SDK 通知的清理：SDK 发通知时以 {@link #tagOf(SyncScope)} 为 tag，清理时按 tag 取消该类别的全部通知
 */
public class SessionStatusNotifier {

    private static final String TAG = "SessionStatusNotifier";

    public static String tagOf(SyncScope scope) {
        // MESSAGE gives "nim_notify_message" and SYSTEM_MESSAGE gives "nim_notify_system_message".
        return "nim_notify_" + scope.name().toLowerCase();
    }

    public static void clearNotify(SyncScope scope) {
        Context context = SdkConfig.getContext();
        if (context == null || scope == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String tag = tagOf(scope);
        int count = 0;
        // Cancels by tag and id together, so a notification with the same id but a different tag
        // stays; the count only feeds the log.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (tag.equals(notification.getTag())) {
                manager.cancel(tag, notification.getId());
                count++;
            }
        }
        Logger.d(TAG, "clear " + count + " notifications of " + scope);
    }
}
