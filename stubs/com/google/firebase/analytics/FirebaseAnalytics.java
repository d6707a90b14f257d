/*
 * Stand-in for Firebase Analytics, whose events go to Google's servers through Google Play
 * services: logged events are shown in the log with their parameters.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics
{
    private static final String TAG = "FirebaseAnalytics";

    public static final class Param
    {
        public static final String CAMPAIGN = "campaign";
        public static final String CONTENT = "content";
        public static final String LEVEL = "level";
        public static final String MEDIUM = "medium";
        public static final String SOURCE = "source";
        public static final String TERM = "term";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static final class Event
    {
        public static final String JOIN_GROUP = "join_group";
        public static final String LEVEL_UP = "level_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * The activity is ignored here; the real method attaches the screen name to it.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride)
    {
        Log.i(TAG, "Screen " + screenName + " (" + screenClassOverride + ")");
    }

    /**
     * Only logged here, parameters sorted by key; the real method records the event for upload.
     */
    public void logEvent(String name, Bundle params)
    {
        Map<String, Object> values = new TreeMap<String, Object>();
        if (params != null)
            for (String key : params.keySet())
                values.put(key, params.get(key));
        Log.i(TAG, "Event " + name + " " + values);
    }

    public void setUserId(String id)
    {
        Log.i(TAG, "User id " + id);
    }
}
