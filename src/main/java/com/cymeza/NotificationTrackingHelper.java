/*
 * Exposes to Unity a log of received notifications, kept as a set of JSON strings in the app's
 * private preferences. GetLastNotification and MarkLastAsFailed both pick the newest entry by its
 * ReceivingDate through getLastNotification, while GetFailed scans every entry for a true IsFailed
 * flag. MarkLastAsFailed writes back a failed copy of the newest entry, which GetFailed then
 * reports. These three methods read the set fresh through UnityPlayer.currentActivity on each
 * call, so that activity must be set when Unity calls in.
 */
package com.cymeza;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cymeza.notifications.NotificationData;
import com.cymeza.unity.UnityCallable;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTrackingHelper
{
    private static final String Tag = "NotificationTrackingHelper";
    @UnityCallable
    public static boolean IsLaunchFromIntent() {
        // Returns the static flag held by CustomCymezaNativeActivity; no preferences are read
        // here.
        return CustomCymezaNativeActivity.LaunchFromIntent;
    }

    @UnityCallable
    public static String GetLastNotification()
    {
        // Every method here reads the log where notifications.logs.NotificationTrackingHelper writes
        // it: the preferences file named after the package, "notification_set" key.
        SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(UnityPlayer.currentActivity.getPackageName(), Context.MODE_PRIVATE);
        Set<String> allNotifications = sp.getStringSet("notification_set", null);

        String result = null;

        // A missing key and an empty set both give null to Unity; result can also stay null when
        // no entry carries a readable ReceivingDate.
        if (allNotifications != null && allNotifications.size() != 0)
        {
            result = getLastNotification(allNotifications);
            Log.v(Tag, "Last notification: " + result);
        }
        else
        {
            Log.v("Notification", "New notification not saved");
        }

        return result;
    }

    @UnityCallable
    public static String GetFailed()
    {
        SharedPreferences storage = UnityPlayer.currentActivity.getSharedPreferences(UnityPlayer.currentActivity.getPackageName(), Context.MODE_PRIVATE);
        Set<String> inSet = storage.getStringSet("notification_set", null);

        // No stored log gives null rather than an empty JSON array.
        if(inSet == null || inSet.size() == 0)
        {
            return null;
        }

        JSONArray outArray = new JSONArray();

        for (String el : inSet)
        {
            try
            {
                // Entries that are not valid JSON or lack a boolean IsFailed throw here and are
                // skipped without a log line.
                JSONObject jRes = new JSONObject(el);
                boolean isFailed = jRes.getBoolean("IsFailed");
                if (isFailed)
                {
                    // The raw string is put, not the parsed object, so the result is a JSON array
                    // whose elements are strings that each hold one encoded notification, not
                    // nested objects.
                    outArray.put(el);
                }
            }
            catch (JSONException e)
            {
            }
        }

        Log.v(Tag, "Returned " + outArray.length() + " failed notifications");

        String result = null;
        // An array with no failed entries also becomes null, so Unity sees null both when nothing
        // is stored and when nothing failed.
        if (outArray.length() != 0) {
            result = outArray.toString();
        }

        return result;
    }

    @UnityCallable
    public static void MarkLastAsFailed(String id, int action)
    {
        SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(UnityPlayer.currentActivity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> allNotifications = sp.getStringSet("notification_set", null);

        if (allNotifications != null && allNotifications.size() != 0)
        {
            String notification = getLastNotification(allNotifications);
            try
            {
                JSONObject jNotification = new JSONObject(notification);
                String notificationId = jNotification.getString("Id");
                // Only the newest entry is checked: if its Id differs from id, or id is null,
                // nothing is written.
                if (notificationId.equals(id))
                {
                    // The copy takes Action from the caller and IsFailed true; IsLocal,
                    // ReceivingDate and TypeId are required, so if any is missing the
                    // JSONException skips the write.
                    NotificationData newNd = new NotificationData();
                    newNd.Id = id;
                    newNd.Action = action;
                    newNd.IsFailed = true;
                    newNd.IsLocal = jNotification.getBoolean("IsLocal");
                    newNd.ReceivingDate = jNotification.getLong("ReceivingDate");
                    newNd.TypeId = jNotification.getInt("TypeId");
                    // optString with a null fallback keeps absent fields null, and ToJson then
                    // leaves them out of the new entry.
                    newNd.SendingDate = jNotification.optString("SendingDate", null);
                    newNd.GroupId = jNotification.optString("GroupId", null);

                    // The new string differs from the stored one, so it is added beside the old
                    // entry, with the same ReceivingDate. The set from SharedPreferences is copied
                    // first: put with the same, changed instance would not be written to disk.
                    allNotifications = new LinkedHashSet<String>(allNotifications);
                    allNotifications.add(newNd.ToJson());

                    editor.putStringSet("notification_set", allNotifications);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a following GetFailed in the same process already sees the
                    // new entry.
                    editor.apply();
                }
            }
            catch (JSONException e)
            {

            }
        }
    }

    /**
     * Picks the entry with the largest ReceivingDate; entries without that key are ignored and
     * unparseable ones are logged and skipped. The first dated entry is taken whatever its value,
     * so a zero or negative date still counts. Ties keep the entry met first in the set's
     * iteration order: dates 5, 9, 9 return the first 9. Returns null when no entry has a date.
     */
    private static String getLastNotification(Set<String> messages)
    {
        String result = null;
        long lastTime = 0;

        for (String st : messages)
        {
            try
            {
                JSONObject obj = new JSONObject(st);
                if (obj.has("ReceivingDate"))
                {
                    long currentTime = obj.getLong("ReceivingDate");
                    if (result == null)
                    {
                        lastTime = currentTime;
                        result = st;
                        continue;
                    }

                    if (currentTime > lastTime)
                    {
                        lastTime = currentTime;
                        result = st;
                    }
                }
            }
            catch (JSONException e)
            {
                Log.e(Tag, e.getMessage());
            }
        }

        return result;
    }
}
