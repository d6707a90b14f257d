/*
 * Builds and posts system notifications. The app's package-named SharedPreferences hold a
 * show-notifications flag and a last-id counter. SendNotification checks the flag, takes the next
 * id from the counter, builds the notification, ensures the default channel exists and then posts
 * it. Tapping a notification opens the app's launch activity with the origin and server id as
 * extras. Dismissing it broadcasts to LocalNotifier. ClearMessages removes every posted
 * notification and resets the counter.
 */
package com.cymeza.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cymeza.notifications.local.LocalNotifier;

public final class NotificationSender {

    public static final String DEFAULT_CHANNEL_ID = "com_cymeza_default_notification_channel";


    private static final String TAG = "NotificationSender";
    private static final String LAST_NOTIFICATION_ID = "lastNotificationId";

    /**
     * OPEN_ID serves as the default origin value and as the request code of the content
     * PendingIntent. DELETE_ID is both the delete request code and the type value LocalNotifier
     * receives.
     */
    private static final int OPEN_ID = 1;
    private static final int DELETE_ID = 2;
    private static final String DEFAULT_CHANNEL_NAME = "General";


    public static final String SHOW_NOTIFICATION_KEY = "show_notification_tag";


    /**
     * Marks the origin as OPEN_ID (1) for callers that have no specific source.
     */
    public static void SendNotification(Context context, String message, boolean sound, int serverId)
    {
        SendNotification(context, message, sound, OPEN_ID, serverId);
    }

    public static void SendNotification(Context context, String message, boolean sound, int from, int serverId) {

        Log.d(TAG, "Notification starting ...");

        // When notifications are switched off, nothing is posted and no id is used up.
        if (!IsNotificationEnable(context)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh id for each notification means new notifications are added beside earlier ones
        // instead of replacing them.
        int notificationId = GetNotificationId(context);
        Notification notification = BuildNotification(context, message, sound, from, serverId);

        // On Android 8.0 and later a notification on a channel that does not exist is not shown,
        // so the channel is ensured before notify. Re-creating an existing channel id leaves its
        // importance unchanged.
        CreateDefaultNotificationChannel(notificationManager);

        notificationManager.notify(notificationId, notification);
        Log.d(TAG, "Notification ... OK");
    }

    private static Notification BuildNotification(final Context context, String message, boolean sound, int from, int serverId) {
        Resources resources = context.getResources();
        // Icons and the title are looked up by resource name at runtime. getIdentifier returns 0
        // for a name that is absent.
        int smallIconId = resources.getIdentifier("ic_notifications_small", "drawable", context.getPackageName());
        int largeIconId = resources.getIdentifier("ic_notifications", "drawable", context.getPackageName());
        int titleNameId = resources.getIdentifier("notification_title", "string", context.getPackageName());

        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconId);

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context);

        compatBuilder.setContentIntent(getContentIntent(context, from, serverId));
        compatBuilder.setDeleteIntent(getDeleteIntent(context));
        compatBuilder.setAutoCancel(true);
        compatBuilder.setLargeIcon(iconBitmap);
        compatBuilder.setSmallIcon(smallIconId);
        compatBuilder.setContentTitle(context.getString(titleNameId));
        compatBuilder.setContentText(message);
        // BigTextStyle lets long messages expand past the single collapsed line.
        compatBuilder.setTicker(message);

        NotificationCompat.BigTextStyle bigNotificationStyle = new NotificationCompat.BigTextStyle();
        bigNotificationStyle.bigText(message);

        compatBuilder.setStyle(bigNotificationStyle);

        compatBuilder.setChannelId(DEFAULT_CHANNEL_ID);

        // On Android 8.0 and later the channel's own sound settings take precedence over this
        // per-notification sound.
        if (sound) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            compatBuilder.setSound(soundUri);
        }

        return compatBuilder.build();
    }

    public static void ClearMessages(Context context) {
        Log.d(TAG, "Start clear messages ...");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only ones built here.
        notificationManager.cancelAll();

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // With the counter removed, the next GetNotificationId starts again at 1.
        editor.remove(LAST_NOTIFICATION_ID);

        if (editor.commit()) {
            Log.d(TAG, "Trying to commit in preference... OK");
        }
        else {
            Log.d(TAG, "Commit in preference failed.");
        }
    }

    private static boolean IsNotificationEnable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true, so notifications show until WriteNotificationPreferences(context,
        // false) is called.
        return preferences.getBoolean(SHOW_NOTIFICATION_KEY, true);
    }

    public static void WriteNotificationPreferences(Context context, boolean flag) {

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_NOTIFICATION_KEY, flag);
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // IsNotificationEnable sees the new flag straight away.
        editor.apply();
    }

    private static PendingIntent getContentIntent(Context context, int from, int serverId) {
        Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        contentIntent.putExtra("open_from_key", from);
        contentIntent.putExtra(NotificationKeys.C_SERVER_ID, serverId);

        // Every content intent uses request code OPEN_ID with FLAG_UPDATE_CURRENT, so all
        // notifications share one PendingIntent. Its extras are replaced by those of the latest
        // notification, and tapping any notification delivers the newest origin and server id.
        return PendingIntent.getActivity(context, OPEN_ID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getDeleteIntent(Context context) {
        Intent deleteIntent = new Intent(context, LocalNotifier.class);
        // The type extra lets LocalNotifier tell a dismissal broadcast apart from its other
        // intents.
        deleteIntent.putExtra(NotificationKeys.L_TYPE_KEY, DELETE_ID);

        return PendingIntent.getBroadcast(context, DELETE_ID, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int GetNotificationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Read, increment, then write: with no stored value this returns 1, and the next call
        // returns 2.
        int lastId = preferences.getInt(LAST_NOTIFICATION_ID, 0);
        Log.d(TAG, "Get last notification id from preference. Id = " + lastId);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_NOTIFICATION_ID, ++lastId);

        if (editor.commit()) {
            Log.d(TAG, "Trying to commit in preference... OK");
        }
        else {
            Log.d(TAG, "Commit in preference failed.");
        }

        return lastId;
    }


    public static void CreateDefaultNotificationChannel(NotificationManager notificationManager) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Notification channels exist only from API 26, so older versions skip this and use
        // setChannelId's value not at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel defaultChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME,  importance);
            defaultChannel.enableLights(true);
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }
}
