/*
 * Fallback for pushes that only need a message key. It posts a plain notification with the
 * payload's sound setting and server id, and does nothing for null or message-less data.
 */
package com.cymeza.notifications.push;

import android.content.Context;

import com.cymeza.notifications.NotificationSender;

import java.util.Map;

public class UnknownPushNotificationHandler {
    public static void tryProcess(Context context, Map<String, String> data) {
        if(data == null) return;

        if(PushNotificationHelper.ContainsStringKey(data, "message"))
        {
            boolean sound = PushNotificationHelper.soundIsEnabled(data);
            NotificationSender.SendNotification(context, data.get("message"), sound, PushNotificationHelper.getServerId(data));
        }
    }
}
