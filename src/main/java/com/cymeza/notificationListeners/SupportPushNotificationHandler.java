/*
 * Recognises a push whose data carries a support-ticket answer and reacts to it. tryProcess needs
 * all four keys (ticket, message, sound and id), as checked by ContainsStringKey, and otherwise
 * returns false so the caller can try its next handler. On a match it passes the ticket and id to
 * SupportNativeHelper, then posts a system notification only while the app is not visible.
 */
package com.cymeza.notificationListeners;

import android.content.Context;

import com.cymeza.CustomApplication;
import com.cymeza.SupportNativeHelper;
import com.cymeza.notifications.NotificationKeys;
import com.cymeza.notifications.NotificationSender;
import com.cymeza.notifications.logs.NotificationTrackingHelper;
import com.cymeza.notifications.push.PushNotificationHelper;

import java.util.Map;

public class SupportPushNotificationHandler {

    private static final String TAG = "SupportPushNotificationHandler";

    static boolean tryProcess(Context serviceContext, Map<String, String> dataDict) {

        if (dataDict != null
                && PushNotificationHelper.ContainsStringKey(dataDict, NotificationKeys.P_SUPPORT_TICKET)
                && PushNotificationHelper.ContainsStringKey(dataDict, NotificationKeys.P_EXTRA_MESSAGE)
                && PushNotificationHelper.ContainsStringKey(dataDict, NotificationKeys.P_EXTRA_SOUND)
                && PushNotificationHelper.ContainsStringKey(dataDict, NotificationKeys.P_EXTRA_ID)) {

            // The answer is forwarded whether or not the app is visible. Only the system
            // notification depends on visibility.
            SupportNativeHelper.onAnswerReceived(dataDict.get(NotificationKeys.P_SUPPORT_TICKET),dataDict.get(NotificationKeys.P_EXTRA_ID));

            if (!CustomApplication.isActivityVisible()) {
                // The payload's sound value decides whether the notification plays the default
                // notification sound.
                boolean isSoundEnable = PushNotificationHelper.soundIsEnabled(dataDict);

                // OPENED_FROM_SUPPORT goes into the launch intent's "open_from_key" extra; the
                // four-argument overload sends 1 instead.
                NotificationSender.SendNotification(
                        serviceContext,
                        dataDict.get(NotificationKeys.P_EXTRA_MESSAGE),
                        isSoundEnable,
                        NotificationTrackingHelper.OPENED_FROM_SUPPORT,
                        PushNotificationHelper.getServerId(dataDict));
            }

            // Returning true tells the caller the payload was consumed, even when no notification
            // was posted because the app is visible.
            return true;
        }

        return false;
    }
}
