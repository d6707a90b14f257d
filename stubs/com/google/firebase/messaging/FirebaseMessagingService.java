/*
 * Stand-in for Firebase Messaging's service, which needs Google Play services on the device and
 * Google's servers: the host delivers each push as an intent (action
 * com.google.firebase.MESSAGING_EVENT) to this service, whose data reaches onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    public void onDeletedMessages()
    {
    }
}
