/*
 * Static bridge between Unity and the Appboy SDK. User, attribute, push token, event and purchase
 * calls go to the Appboy instance of Unity's current activity. A stored deep link string is sent
 * back to the Unity object and method registered by Init.
 */
package com.cymeza.appboy;

import android.util.Log;

import com.appboy.Appboy;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;

public class AppboyWrapper
{
	private static final String TAG = "CymezaAppboy";

	/**
	 * Set by Init. GetDeeplinkData sends nothing until both receiver fields and DeeplinkData are
	 * non-null, so these calls can come in any order and GetDeeplinkData can be repeated.
	 */
	private static String ReceiverName;
	private static String ReceiverMethod;
	private static String DeeplinkData;

	public static void Init(String objectName, String methodName)
	{
		Log.i(TAG, "SetReceiver [ObjectName=" + objectName + "] [MethodName=" + methodName + "]");
		ReceiverName = objectName;
		ReceiverMethod = methodName;
	}

	public static void GetDeeplinkData()
	{
		if (DeeplinkData != null && ReceiverName != null && ReceiverMethod != null)
			UnityPlayer.UnitySendMessage(ReceiverName, ReceiverMethod, DeeplinkData);
	}

	public static void SetUser(String userId)
	{
		Appboy.getInstance(UnityPlayer.currentActivity).changeUser(userId);
	}

	public static void SetEmail(String email)
	{
		Appboy.getInstance(UnityPlayer.currentActivity).getCurrentUser().setEmail(email);
	}

	public static void SetUserCustomAttribute(String key, String value)
	{
		Appboy.getInstance(UnityPlayer.currentActivity).getCurrentUser().setCustomUserAttribute(key, value);
	}

	public static void SetPushToken(String token)
	{
		Appboy.getInstance(UnityPlayer.currentActivity).registerAppboyPushMessages(token);
	}

	public static void LogCustomEvent(String eventKey)
	{
		Appboy.getInstance(UnityPlayer.currentActivity).logCustomEvent(eventKey);
	}

	public static void LogPurchase(String sku, String priceStr, String currencyCode)
	{
		// Commas are removed as thousands separators before parsing, so "1,234.50" becomes
		// 1234.50. Text that BigDecimal can't parse throws.
		priceStr = priceStr.replaceAll(",", "");
		BigDecimal money = new BigDecimal(priceStr);
		Appboy.getInstance(UnityPlayer.currentActivity).logPurchase(sku, currencyCode, money);
	}

	public static void setDeeplinkData(String deeplinkData)
	{
		DeeplinkData = deeplinkData;
	}
}
