/*
 * Static bridge that forwards game analytics calls to Firebase Analytics, using the Unity player's
 * current activity. Init must run first to store the shared FirebaseAnalytics instance. Every
 * reporting method checks for it through IsFirebaseAvailable and returns without reporting, after
 * an error log, while it is null. Each method then packs its arguments into a Bundle under fixed
 * or Firebase-defined keys and logs one event, or sets the screen or user id.
 */
package com.cymeza.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

public final class FirebaseHelper {

    private final static String Tag = "FirebaseHelper";
    /**
     * Set only by Init and null until then, which every reporting method treats as not ready.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void Init()
    {
        // Needs UnityPlayer.currentActivity to be set; calling Init again replaces the stored
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
    }

    public static void LogScreenFirebase(String screenName)
    {
        if (!IsFirebaseAvailable())
            return;

        mFirebaseAnalytics.setCurrentScreen(UnityPlayer.currentActivity, screenName, "NotImplemented");
    }

    public static void LogEventFirebase(String eventCategory, String eventAction, String eventLabel, long value)
    {
        if (!IsFirebaseAvailable())
            return;

        Bundle params = new Bundle();
        params.putString("category", eventCategory);
        params.putString("action", eventAction);
        params.putString("label", eventLabel);
        params.putLong("value", value);

        // The action string doubles as the event name, so category, label and value travel only as
        // parameters; for example, action "buy" logs event "buy" carrying all four.
        mFirebaseAnalytics.logEvent(eventAction, params);
    }

    public static void ReportCampaignFirebase(String source, String campaingName,  String medium, String keyword, String content)
    {
        if (!IsFirebaseAvailable())
            return;

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SOURCE, source);
        params.putString(FirebaseAnalytics.Param.CAMPAIGN, campaingName);
        params.putString(FirebaseAnalytics.Param.MEDIUM, medium);
        params.putString(FirebaseAnalytics.Param.TERM, keyword);
        params.putString(FirebaseAnalytics.Param.CONTENT, content);
        mFirebaseAnalytics.logEvent("notification_campaign", params);

        Log.i(Tag, "Campaign tracked");
    }

    public static void SetUserIdFirebase(String userId)
    {
        if (!IsFirebaseAvailable())
            return;

        mFirebaseAnalytics.setUserId(userId);
    }

    public static void ReportVirtualCurrency(String itemName, String itemCurrency, double value,  long itemId)
    {
        // Runs before the availability check, so this line appears even when Init has not run.
        Log.d(Tag, "itemCategory = " + itemName + "; ; value = " + value + "; itemId = " + itemId);

        if (!IsFirebaseAvailable())
            return;


        Bundle b = new Bundle();
        b.putString("item_name", itemName);

        b.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, itemCurrency);
        b.putLong("item_id", itemId);
        b.putDouble("value", value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, b);

    }

    public static void LevelUp(int levelNumber)
    {
        if (!IsFirebaseAvailable())
            return;

        Bundle b = new Bundle();
        // The level is sent as a string, so level 7 becomes "7"; TrackJoinGroup converts its id
        // the same way.
        b.putString(FirebaseAnalytics.Param.LEVEL, Integer.toString(levelNumber));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, b);
    }

    public static void TrackJoinGroup(long groupId)
    {
        if (!IsFirebaseAvailable())
            return;

        Bundle b = new Bundle();
        b.putString("group_id", Long.toString(groupId));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, b);
    }

    public static void TrackTutorialComplete()
    {
        if (!IsFirebaseAvailable())
            return;

        // A null Bundle sends the event with no parameters.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }
    
    public static void TrackQuestState(String eventName, String questId, int state)
    {
        if (!IsFirebaseAvailable())
            return;

        Bundle b = new Bundle();
        // The quest id is the parameter key and the state is its string value; for example,
        // questId "q1" with state 2 gives {"q1": "2"} under eventName.
        b.putString(questId, Integer.toString(state));
        mFirebaseAnalytics.logEvent(eventName, b);
    }

    private static boolean IsFirebaseAvailable()
	{
		// Only checks that Init has stored an instance.
		if (mFirebaseAnalytics != null)
			return true;
        Log.e(Tag, "Firebase isn't inited");
		return false;
	}
}
