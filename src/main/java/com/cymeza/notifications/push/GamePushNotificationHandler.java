/*
 * Turns a game push payload into a shown notification. The payload must carry the sound, t,
 * message and d keys. It is then posted as plain text through NotificationSender, or, when it
 * holds a parsable rp_json entry, filled into RichNotificationData and queued on
 * RichNotificationSender.
 */
package com.cymeza.notifications.push;

import android.content.Context;
import android.util.Log;

import com.cymeza.notifications.NotificationSender;
import com.cymeza.notifications.logs.NotificationTrackingHelper;
import com.cymeza.notifications.rich.RichNotificationData;
import com.cymeza.notifications.rich.RichNotificationHelper;
import com.cymeza.notifications.rich.RichNotificationSender;

import java.util.Map;

public class GamePushNotificationHandler
{
    private static final String TAG = GamePushNotificationHandler.class.getSimpleName();

    /**
     * Returns false for a null map, a missing required key or any exception, and true once the
     * notification is handed off. On the rich path, true means the notification is queued, not yet
     * shown.
     */
    public static boolean tryProcess(Context context, Map<String, String> data)
    {
        if(data == null || !PushNotificationHelper.ContainsStringKey(data, "sound")
                        || !PushNotificationHelper.ContainsStringKey(data, "t")
                        || !PushNotificationHelper.ContainsStringKey(data, "message")
                        || !PushNotificationHelper.ContainsStringKey(data, "d"))
            return false;

        try
        {
            boolean sound = PushNotificationHelper.soundIsEnabled(data);
            String message = data.get("message");
            int serverId = PushNotificationHelper.getServerId(data);
            RichNotificationData richNotificationData = RichNotificationHelper.TryParse(data);
            if (richNotificationData == null)
            {
                // The plain path logs tracking here; the rich path logs it later from
                // RichNotificationSender, once RawData is set below.
                NotificationTrackingHelper.LogPushNotification(context, data);
                NotificationSender.SendNotification(context, message, sound, serverId);
            }
            else
            {
                richNotificationData.Message = message;
                richNotificationData.EnableSound = sound;
                richNotificationData.RawData = data;
                richNotificationData.ServerId = serverId;
                RichNotificationSender.Send(context, richNotificationData);
            }
            return true;
        } catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }
}
