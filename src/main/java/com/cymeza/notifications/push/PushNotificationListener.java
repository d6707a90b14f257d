/*
 * Contract for a handler that reports whether it processed a push Bundle.
 */
package com.cymeza.notifications.push;

import android.content.Context;
import android.os.Bundle;

public interface PushNotificationListener
{
    String TAG = PushNotificationListener.class.getSimpleName();

    boolean TryProcess(Context context, Bundle bundle);
}
