/*
 * Stand-in for the Appboy SDK's push receiver: it turns a delivered Appboy push (string extras,
 * with "extra" holding a JSON object) into the bundle that a notification factory reads, asks the
 * factory set on Appboy for the notification and posts it.
 */
package com.appboy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppboyGcmReceiver extends BroadcastReceiver
{
    private static final String EXTRA_KEY = "extra";
    private static final AtomicInteger sNotificationId = new AtomicInteger(0x0AB0000);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        IAppboyNotificationFactory factory = Appboy.getNotificationFactory();
        if (extras == null || factory == null)
        {
            Log.w(Appboy.TAG, "Push dropped: no extras or no notification factory");
            return;
        }

        Bundle notificationExtras = new Bundle(extras);
        try
        {
            notificationExtras.putBundle(EXTRA_KEY, toBundle(extras.getString(EXTRA_KEY, "{}")));
        }
        catch (JSONException e)
        {
            Log.e(Appboy.TAG, "Bad push extra: " + e.getMessage());
            return;
        }

        Notification notification = factory.createNotification(context, notificationExtras);
        if (notification == null)
            return;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(sNotificationId.incrementAndGet(), notification);
    }

    private static Bundle toBundle(String json) throws JSONException
    {
        JSONObject object = new JSONObject(json);
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            bundle.putString(key, object.getString(key));
        }
        return bundle;
    }
}
