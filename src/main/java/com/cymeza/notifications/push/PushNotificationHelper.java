package com.cymeza.notifications.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cymeza.notifications.NotificationKeys;

import java.util.Map;

/**
 * Reads push payload values and keeps the push token with the app version it was made for.
 */
public class PushNotificationHelper
{
    public static boolean ContainsStringKey(Map<String, String> data, String key)
    {
        return data.get(key) != null;
    }

    public static String getOrDefault(Map<String, String> data, String key, String defaultValue)
    {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * "sound" is a number where 0 means off; a missing or non-numeric value leaves sound on.
     */
    public static boolean soundIsEnabled(Map<String, String> data)
    {
        return parseInt(data.get(NotificationKeys.P_EXTRA_SOUND), 1) != 0;
    }

    /**
     * The "cli" value, or -1 when it is missing or not a number.
     */
    public static int getServerId(Map<String, String> data)
    {
        return parseInt(data.get(NotificationKeys.C_SERVER_ID), -1);
    }

    /**
     * Returns "" when no token is stored or it was stored by another version of the app.
     */
    public static String getRegistrationId(Context context)
    {
        SharedPreferences prefs = getPreferences(context);
        String token = prefs.getString(PushNotificationsApi.PROPERTY_REG_ID, "");
        if (prefs.getInt(PushNotificationsApi.PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context))
        {
            Log.i(PushNotificationsApi.TAG, "App version changed.");
            return "";
        }
        return token;
    }

    public static void setRegistrationId(Context context, String token)
    {
        getPreferences(context).edit()
                .putString(PushNotificationsApi.PROPERTY_REG_ID, token)
                .putInt(PushNotificationsApi.PROPERTY_APP_VERSION, getAppVersion(context))
                .apply();
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PushNotificationsApi.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static int parseInt(String value, int defaultValue)
    {
        try
        {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
