/*
 * Posts ongoing and one-off notifications that open MainActivity, sharing static builder, manager
 * and RemoteViews fields across calls. showNotification2 is the only method that inflates the
 * custom weather layout into remoteViews. The other three reuse whatever remoteViews holds, so
 * their custom content is the last weather card shown, or null if showNotification2 has not yet
 * run with complete data. "Notifa" carries the persistent weather card at low importance and
 * "my_channel_id" serves the others at default importance. showNotifi(Context) and
 * showNotification share notification id 2 and replace each other.
 */
package com.velbedor.weather.prophet.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velbedor.weather.prophet.R;
import com.velbedor.weather.prophet.ui.MainActivity;

public class FrontxNotify {
    /**
     * Overwritten by showNotification2 and showNotification each time they run.
     */
    private static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;
    private static Notification notification;
    /**
     * Filled by showNotification2 and reused as custom content by every other method here.
     */
    private static  RemoteViews remoteViews;
    public static void showNotification2(Context context, String city, String temperature, String minMax, String air, int logoRes) {
        NotificationChannel notificationChannel;
        Log.e("yk", "showNotification2   " + city);
        // Posts nothing unless temperature, range and air text are all non-empty; an empty city is
        // still accepted.
        if (!TextUtils.isEmpty(temperature) && !TextUtils.isEmpty(minMax) && !TextUtils.isEmpty(air)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notifation_layout);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Re-creating an existing channel keeps the importance the user already has.
                notificationChannel = new NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(context, "Notifa");
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            remoteViews.setTextViewText(R.id.tv_today_tem, temperature);
            remoteViews.setTextViewText(R.id.tv_today_min_max, minMax);
            remoteViews.setTextViewText(R.id.tv_today_air, air);
            remoteViews.setTextViewText(R.id.tv_city, city);
            // A logoRes of 0 or less leaves the layout's own image in place.
            if (logoRes > 0)
                remoteViews.setImageViewResource(R.id.iv_logo, logoRes);
            // Ongoing with auto-cancel off, so the user cannot swipe it away. PRIORITY_MAX applies
            // only below Android O; from O on the channel's low importance governs.
            builder.setSmallIcon(R.mipmap.lprg_notifa_ld)
                    .setAutoCancel(false)
                    .setCustomBigContentView(remoteViews)
                    .setCustomContentView(remoteViews)
                    .setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX);
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("intent", "netSpeed");

            // Request code 1 keeps this PendingIntent apart from the code-0 ones that open the
            // same activity. Matching ignores extras, so sharing a code would let
            // FLAG_UPDATE_CURRENT overwrite the netSpeed extra.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // No content intent is set on this card, so only the lay_bottom view opens the
            // activity.
            remoteViews.setOnClickPendingIntent(R.id.lay_bottom, pendingIntent);
            notification = builder.build();
            // A fixed id, so each call updates the same card instead of stacking new ones.
            notificationManager.notify(1539853, notification);
        }
    }

    public static void showNotifi(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "my_channel_id")
                .setSmallIcon(R.mipmap.lprg_icon_logo_n)
                .setContentTitle("天气订阅系统")
                .setContentText("欢迎订阅天气，伴你出行!")
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent);
        notification.setOngoing(true);

        // From Android O on, the channel must exist before the notify below or nothing is shown.
        // Creating it after the builder works because the builder only stores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("my_channel_id", name, importance);
            channel.setDescription("This is my notification channel");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The same id as showNotification, so each replaces the other's notification.
        int notificationId = 2;
        notificationManager.notify(notificationId, notification.build());

    }

    public static void showNotification(Application application) {
        NotificationChannel notificationChannel;
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("Notifa", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            // Builds on "Notifa" even though the default-importance "my_channel_id" channel is
            // also created below.
            builder = new NotificationCompat.Builder(application, "Notifa");
        } else {
            builder = new NotificationCompat.Builder(application);
        }

        Intent goIntent =  new Intent(application, MainActivity.class);
        // CLEAR_TASK with NEW_TASK finishes any existing activities in the app's task before
        // MainActivity starts.
        goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, goIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fills the static builder that showNotification2 also uses, with custom content from
        // remoteViews as last set there.
        builder.setSmallIcon(R.mipmap.lprg_icon_big_logo)
                .setAutoCancel(false)
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("my_channel_id", name, importance);
            channel.setDescription("This is my notification channel");

            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application);
        int notificationId = 2;
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * The id picks which notification is created or replaced. Auto-cancel removes it when tapped,
     * and it is not ongoing.
     */
    public static void showNotifi(Context context, int id) {

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "my_channel_id")
                .setSmallIcon(R.mipmap.lprg_icon_logo_n)
                .setContentTitle("天气有变化")
                .setContentText("检测到天气有变化，点击查看!")
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("my_channel_id", name, importance);
            channel.setDescription("This is my notification channel");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification.build());




    }
}
