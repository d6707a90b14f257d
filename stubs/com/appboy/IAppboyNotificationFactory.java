/*
 * Stand-in for the Appboy SDK's notification factory type: it builds the notification of one
 * Appboy push from the push's extras ("extra" holds the push's own key-value pairs as a bundle).
 */
package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

public interface IAppboyNotificationFactory
{
    Notification createNotification(Context context, Bundle notificationExtras);
}
