/*
 * Receives notification post and removal callbacks once the user grants notification access.
 * Posted notifications return early before KitKat or when they carry no extras.
 */
package com.velbedor.weather.prophet.util;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public final class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Notification.extras exists only from KitKat (API 19) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (sbn.getNotification().extras == null) {
            return;
        }

    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);


    }
}
