/*
 * Keeps the app's notification log and its launch state. Each received notification, local or
 * push, becomes a NotificationData and is stored as a JSON string in a string set under
 * "notification_set", in SharedPreferences named after the package. Every change reads a copy of
 * the set, edits it and writes the whole set back. Later events, such as a changed action id or a
 * deeplink open, rewrite only the entry with the newest ReceivingDate. Static flags track activity
 * visibility and whether the launch came through an intent, and SetLaunchReason turns them into an
 * open reason. Most public methods use UnityPlayer.currentActivity as their context.
 */
package com.cymeza.notifications.logs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.cymeza.notifications.NotificationSender;
import com.cymeza.notifications.push.PushNotificationHelper;
import com.cymeza.notifications.push.PushNotificationsApi;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTrackingHelper {
    private static final String Tag = "TrackingHelper";

    /**
     * Set by SetActivityVisible. It decides whether a new entry's Action is InGame or
     * NotEffective, and whether PushNotificationsApi.OnNotificationsLoaded runs after logging.
     */
    private static boolean isActivityVisible;

    /**
     * Set by OnOpenFromIntent and cleared by the next SetLaunchReason, so each call marks one
     * launch.
     */
    private static boolean mIsOpenFromIntent;
    private static int mOpenReason;
    public static final String OPEN_FROM_KEY = "open_from_key";

    /**
     * Values read from the OPEN_FROM_KEY extra. SetLaunchReason maps them to the OpenFrom* values
     * below, which GetOpenReason reports.
     */
    public static final int OPENED_UNPARSED = -1;
    public static final int OPENED_FROM_NOTIFICATION = 1;
    public static final int OPENED_FROM_SUPPORT = 2;

    public static final int OpenFromTray = 0;
    public static final int OpenFromIcon = 1;
    public static final int OpenFromNotification = 2;
    public static final int OpenFromSupport = 3;

    public static int GetOpenReason() {
        return mOpenReason;
    }


    /**
     * Each array element is a stored JSON string, not a nested object, for example
     * ["{\"Id\":\"...\",...}"]. Returns null when the log is empty.
     */
    public static String GetAllNotification(){

        Set<String> set = readNotificationsLogs(UnityPlayer.currentActivity);

        if (set.size() == 0)
        {
            return null;
        }

        JSONArray result = new JSONArray();

        for (String aSet : set) {
            try
            {
                result.put(aSet);
            }
            catch (Exception e) {
                Log.e(Tag, e.getMessage());
            }

        }

        Log.v(Tag, "Returned " + result.length() + " notifications");
        return result.length() == 0 ? null : result.toString();
    }

    /**
     * Rewrites the newest entry with the given action and with IsFailed set to true, keeping its
     * stored Id. The entries are immutable strings, so the old string is removed and the new JSON
     * is added.
     */
    public static void ChangeLastActionId(int actionId)
    {
        Set<String> set = readNotificationsLogs(UnityPlayer.currentActivity);

        if (set.size() == 0)
        {
            return;
        }

        String lastNotJson = getLastNotification(set);
        try
        {
            NotificationData data = NotificationData.FromJson(new JSONObject(lastNotJson), actionId, true);
            if (data == null) {
                return;
            }

            set.remove(lastNotJson);
            set.add(data.ToJson());

            // Persists the whole edited copy, replacing the stored set.
            updateNotificationsLogs(set, UnityPlayer.currentActivity);

        } catch (JSONException e) {
            Log.e(Tag, e.getMessage());
        }
    }

    public static void RemoveLogs() {
        // Passing null to putStringSet removes the key, which clears the whole log.
        updateNotificationsLogs(null, UnityPlayer.currentActivity);
        Log.i(Tag, "Notifications removed");
    }

    /**
     * Returns the newest entry's SendingDate string, chosen by ReceivingDate, or null when the log
     * is empty or the entry has no sending date.
     */
    public static String GetLastNotificationDate() {
        Set<String> set = readNotificationsLogs(UnityPlayer.currentActivity);

        if (set.size() == 0) {
            return null;
        }

        try
        {
            String lastNotJson = getLastNotification(set);
            return NotificationData.GetReceivingDate(new JSONObject(lastNotJson));
        }
        catch (JSONException e) {
            Log.e(Tag,e.getMessage());
        }

        return null;

    }

    /**
     * A bundle without "typeid_key" is still logged, with TypeId -1.
     */
    public static void LogLocalNotification(Context context, Bundle bundle) {

        int typeId = bundle.getInt("typeid_key", -1);
        if (typeId == -1)
        {
            Log.i(Tag, "Parsing error: " + bundle.toString());
        }
        // The sending date and group id are null, so ToJson leaves them out of local entries.
        saveLocalNotification(context, true, typeId, null, null);

        if (!isActivityVisible) {
            PushNotificationsApi.OnNotificationsLoaded();
        }
    }

    public static void LogPushNotification(Context context, Map<String, String> data){
        Time now = new Time();
        now.setToNow();

        NotificationData nd = new NotificationData();
        nd.IsLocal = false;
        // The payload keys map to fields as follows: "d" is the sending date, "gi" the group, "ci"
        // the campaign, "re" the revision, "cr" the run and "ab" the group label. Map.get returns
        // null for a missing key, and ToJson omits null values.
        nd.TypeId = Integer.parseInt(PushNotificationHelper.getOrDefault(data, "t", "noname"));
        nd.ReceivingDate = now.toMillis(false);
        nd.Action = NotificationTrackingHelper.isActivityVisible ? NotificationData.InGame : NotificationData.NotEffective;
        nd.SendingDate = data.get("d");
        nd.GroupId = data.get("gi");

        nd.CampaignId = data.get("ci");

        nd.CampaignRevisionId = data.get("re");
        nd.CampaignRunId = data.get("cr");
        nd.GroupLabel = data.get("ab");

        saveNotification(context, nd);

        if (!isActivityVisible) {
            PushNotificationsApi.OnNotificationsLoaded();
        }
    }

    public static void OnOpenFromIntent() {
        mIsOpenFromIntent = true;
    }

    /**
     * With no prior OnOpenFromIntent, the reason becomes OpenFromTray. Otherwise the flag is
     * cleared and the extra is mapped: 1 gives OpenFromNotification, 2 gives OpenFromSupport, and
     * a missing or other value gives OpenFromIcon. A null intent or null extras leaves the
     * previous reason unchanged.
     */
    public static void SetLaunchReason(Intent intent) {

        if (!mIsOpenFromIntent) {
            mOpenReason = NotificationTrackingHelper.OpenFromTray;
            Log.i(Tag, "Open reason = " + mOpenReason);
            return;
        }

        mIsOpenFromIntent = false;

        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }

        int openReason = extras.getInt(NotificationTrackingHelper.OPEN_FROM_KEY, NotificationTrackingHelper.OPENED_UNPARSED);
        switch (openReason) {
            case NotificationTrackingHelper.OPENED_FROM_NOTIFICATION:
                mOpenReason = NotificationTrackingHelper.OpenFromNotification;
                break;
            case NotificationTrackingHelper.OPENED_FROM_SUPPORT:
                mOpenReason = NotificationTrackingHelper.OpenFromSupport;
                break;
            case NotificationTrackingHelper.OPENED_UNPARSED:
            default:
                mOpenReason = NotificationTrackingHelper.OpenFromIcon;
                break;
        }

        Log.i(Tag, "Open reason = " + mOpenReason);
    }

    public static void CheckDeeplinkOpen(Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }

        String key = "deeplinkSource";
        int deeplinkSource = extras.getInt(key, NotificationData.DeeplinkSourceNone);
        if (deeplinkSource == NotificationData.DeeplinkSourceNone)
        {
            Log.w(Tag, "unknown deeplink source");
        }

        key = "deeplink_notification_key";
        String deeplink = extras.getString(key, null);

        try {
            String targetStr = getParamFromUrl("f", deeplink);
            if (targetStr == null || targetStr.isEmpty()) {
                return;
            }
            int targetform = Integer.parseInt(targetStr);
            updateLastNotification(targetform, deeplinkSource);
            }
        catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
            return;
        }

        Log.i(Tag, "chechDeeplinkOpen is OK");
    }

    /**
     * Picks the entry with the largest ReceivingDate. Because the comparison is strict, ties keep
     * the first entry seen. Entries without the key, or that fail to parse, are skipped, and the
     * result is null if no entry qualifies.
     */
    private static String getLastNotification(Set<String> set) {

        String lastNotJson = null;
        long latestDate = 0;
        for (String aSet : set) {

            try {
                JSONObject jsonObject = new JSONObject(aSet);

                if (!jsonObject.has("ReceivingDate"))
                {
                    continue;
                }

                long receivingDate = jsonObject.getLong("ReceivingDate");

                // The null check lets the first qualifying entry become the candidate even when
                // its date is 0 or negative.
                if (lastNotJson == null || receivingDate > latestDate) {
                    latestDate = receivingDate;
                    lastNotJson = aSet;
                }

            } catch (JSONException e) {
                Log.e(Tag, e.getMessage());
            }
        }

        return lastNotJson;
    }

    /**
     * Works the same way as ChangeLastActionId, except that it keeps Action and IsFailed and
     * replaces the deeplink target and source.
     */
    private static void updateLastNotification(int deeplinkTarget, int deeplinkSource) {

        Set<String> set = readNotificationsLogs(UnityPlayer.currentActivity);

        if (set.size() == 0) {
            return;
        }

        String lastNotJson = getLastNotification(set);

        try {

            NotificationData data = NotificationData.FromJson(new JSONObject(lastNotJson), deeplinkTarget, deeplinkSource);
            if (data == null) {
                return;
            }

            set.remove(lastNotJson);
            set.add(data.ToJson());

            updateNotificationsLogs(set, UnityPlayer.currentActivity);

        } catch (JSONException e) {
            Log.e(Tag, e.getMessage());
        }

    }

    private static Set<String> readNotificationsLogs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Copy: the set returned by SharedPreferences must not be modified in place
        return new LinkedHashSet<String>(sp.getStringSet("notification_set", new LinkedHashSet<String>()));
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * next read sees the new set.
     */
    private static void updateNotificationsLogs(Set<String> set, Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (set == null)
        {
            Log.w(Tag, "Logs Set is null");
        }
        editor.putStringSet("notification_set", set);
        editor.apply();
    }

    /**
     * When ToJson returns null, the unchanged set is written back anyway.
     */
    private static void saveNotification(Context context, NotificationData data) {

        Set<String> set = readNotificationsLogs(context);

        String str = data.ToJson();
        if (str != null) {
            set.add(str);
            Log.i(Tag, "Saving notification: " + str);
        }

        updateNotificationsLogs(set, context);

    }

    private static void saveLocalNotification(Context context, boolean isLocal, int typeId, String sendingDate, String groupId) {

        Time now = new Time();
        now.setToNow();

        Set<String> set = readNotificationsLogs(context);

        NotificationData nd = new NotificationData();
        nd.IsLocal = isLocal;
        nd.TypeId = typeId;
        nd.ReceivingDate = now.toMillis(false);
        nd.Action = NotificationTrackingHelper.isActivityVisible ? NotificationData.InGame : NotificationData.NotEffective;
        nd.SendingDate = sendingDate;
        nd.GroupId = groupId;

        String str = nd.ToJson();
        if (str != null) {
            set.add(str);
            Log.i(Tag, "Saving notification: " + str);
        }

        updateNotificationsLogs(set, context);
    }

    private static Map<String, List<String>> splitQuery(String query) {

        if (query == null || query.isEmpty()) {
            return null;
        }

        String[] spl = query.split("\\?", 2);
        if (spl.length != 2) {
            return null;
        }

        if (spl[1] == null || spl[1].isEmpty()) {
            return null;
        }

        final Map<String, List<String>> query_pairs = new LinkedHashMap<>();
        final String[] pairs = spl[1].split("&");
        try {
            for (String pair : pairs) {
                final int idx = pair.indexOf("=");
                // A pair with no "=", or with "=" at index 0, uses the whole undecoded pair as its
                // key.
                final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
                if (!query_pairs.containsKey(key)) {
                    query_pairs.put(key, new LinkedList<String>());
                }
                // "a=" stores a null value, not an empty string.
                final String value = (idx > 0) && pair.length() > (idx + 1) ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                query_pairs.get(key).add(value);
            }

        } catch (Exception e) {
            Log.e(Tag, e.getMessage());
            return null;
        }

        return query_pairs;
    }

    /**
     * Returns only the first value of the parameter, or null when the link, the query or the
     * parameter is missing.
     */
    private static String getParamFromUrl(String param, String deepLink) {
        if (deepLink == null || deepLink.isEmpty()) {
            Log.w(Tag, "Empty deeplink url!");
            return null;
        }

        Map<String, List<String>> map = splitQuery(deepLink);
        if (map == null) {
            return null;
        }

        List<String> list = map.get(param);
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * Updates the visibility flag and passes its inverse to
     * NotificationSender.WriteNotificationPreferences.
     */
    public static void SetActivityVisible(Context context,boolean visible) {
        NotificationTrackingHelper.isActivityVisible = visible;

        NotificationSender.WriteNotificationPreferences(context, !visible);
    }
}
