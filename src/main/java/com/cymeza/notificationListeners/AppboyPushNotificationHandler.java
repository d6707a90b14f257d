/*
 * Hands push data that carries the "_ab" key to Appboy's receiver. It installs the custom
 * notification factory, copies each entry into a Bundle as a string extra on a RECEIVE intent, and
 * calls onReceive directly. For null or other data it does nothing and returns false.
 */
package com.cymeza.notificationListeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appboy.Appboy;
import com.appboy.AppboyGcmReceiver;
import com.cymeza.appboy.AppboyNotificationFactory;
import com.cymeza.notifications.push.PushNotificationHelper;

import java.util.Map;

public class AppboyPushNotificationHandler {
	public static boolean tryProcess(Context context, Map<String, String> notificationData) {
		boolean isAppboyPushNotificationReceived = notificationData != null && PushNotificationHelper.ContainsStringKey(notificationData, "_ab");
		if(!isAppboyPushNotificationReceived)
			return false;
		Appboy.setCustomAppboyNotificationFactory(AppboyNotificationFactory.getInstance());
		AppboyGcmReceiver gcmReceiver = new AppboyGcmReceiver();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : notificationData.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		intent.putExtras(bundle);
		gcmReceiver.onReceive(context, intent);
		return true;
	}
}
