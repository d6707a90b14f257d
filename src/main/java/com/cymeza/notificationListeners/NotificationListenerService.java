package com.cymeza.notificationListeners;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cymeza.notifications.push.GamePushNotificationHandler;
import com.cymeza.notifications.push.UnknownPushNotificationHandler;

import java.util.Map;

public class NotificationListenerService extends FirebaseMessagingService {


    public static final String TAG = NotificationListenerService.class.getSimpleName();

    /**
     * Handlers are tried in order, so a payload with all support keys never reaches the game
     * handler, and one with "_ab" then goes to the Appboy handler. Anything else falls to the
     * unknown handler and is logged as unknown whatever it returns.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Received push notification.");

        //push custom payload data
        Map<String, String> dataDict = remoteMessage.getData();

        //try process
        if (SupportPushNotificationHandler.tryProcess(this, dataDict)) {
            Log.i(TAG, "Processed as SUPPORT push notification.");
        } else if (GamePushNotificationHandler.tryProcess(this, dataDict)) {
            Log.i(TAG, "Processed as GAME push notification.");
        } else if (AppboyPushNotificationHandler.tryProcess(this, dataDict)) {
            Log.i(TAG, "Processed as APPBOY push notification.");
        } else {
            UnknownPushNotificationHandler.tryProcess(this, dataDict);
            Log.i(TAG, "Processed as UNKNOWN push notification.");
        }
    }

    @Override
    public void onDeletedMessages() {


        // Dropped pending messages are only logged; nothing here re-fetches them.
        Log.w(TAG, "GCM server deletes pending messages because of limit");
    }
}
