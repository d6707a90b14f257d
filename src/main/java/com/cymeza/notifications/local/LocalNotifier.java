/*
 * Handles the alarms armed by LocalNotificationsApi and branches on their "type_key" extra. Type 2
 * clears messages through NotificationSender. Type 1 records the notification in the tracking log
 * and then posts it. Intents with no type key, and type 1 intents with no message, are dropped
 * silently.
 */
package com.cymeza.notifications.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cymeza.notifications.NotificationSender;
import com.cymeza.notifications.logs.NotificationTrackingHelper;

public class LocalNotifier extends BroadcastReceiver {

    private static final String TAG = "Notification";

    public static final int NotificationShowType = 1;
    public static final int ClearMessagesType = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Received intent. Start process ...");

        Bundle bundle = intent.getExtras();
        if (!bundle.containsKey("type_key"))
        {
            Log.d(TAG, "Type not found. Stop process.");
            return;

        }

        int type = bundle.getInt("type_key");


        switch (type)
        {
            case ClearMessagesType:
                NotificationSender.ClearMessages(context);
                break;
            case NotificationShowType:
                String message = bundle.getString("message_key");
                if (message == null)
                {
                    return;
                }
                // The defaults of sound on and cli -1 apply only when these extras are absent.
                // LocalNotificationsApi.Schedule puts both.
                boolean withSound = bundle.getBoolean("sound_key", true);
                int cli = bundle.getInt("cli", -1);

                NotificationTrackingHelper.LogLocalNotification(context, bundle);
                NotificationSender.SendNotification(context, message, withSound, cli);
                break;
        }


    }
}
