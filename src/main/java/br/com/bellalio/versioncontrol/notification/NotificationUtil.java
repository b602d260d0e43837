/*
 * Posts a notification through the system NotificationManager, first creating its single channel
 * on Android 8.0 and later, where a notification without a channel is not shown.
 */
package br.com.bellalio.versioncontrol.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.com.bellalio.versioncontrol.R;

/**
 * Posts the version-control notifications.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "versioncontrol";

    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Shows a notification that opens the given intent when tapped and then goes away.
     */
    public void makeNotificationWithAction(int id, String title, String description, PendingIntent action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on each call, with the notification title as its name; its
            // id, CHANNEL_ID, is always the same.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(description)
                .setContentIntent(action).setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another one.
        manager.notify(id, builder.build());
    }
}
