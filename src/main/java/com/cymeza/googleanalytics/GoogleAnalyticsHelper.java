/*
 * Static bridge from Unity to one shared Google Analytics Tracker. Init must run first: it builds
 * the tracker from the current Unity activity, sets dispatch, dry-run, sampling, anonymizing and
 * app fields, then sets isInited. Each logging method logs a warning and returns until then.
 * LogScreen and LogEvent send screen-view and event hits, while ReportCampaign sends campaign
 * parameters on a hit under a fixed screen name. Calling Init again replaces the tracker.
 */
package com.cymeza.googleanalytics;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalyticsHelper {
    private static final String CAMPAIGN_SCREEN_NAME = "CampaignScreenName";
    /**
     * These are raw Measurement Protocol parameter keys, passed straight into the hit through
     * setAll.
     */
    private static final String CAMPAIGN_SOURCE = "&cs";
    private static final String CAMPAIGN_MEDIUM = "&cm";
    private static final String CAMPAIGN_NAME = "&cn";
    private static final String CAMPAIGN_KEYWORD = "&ck";
    private static final String CAMPAIGN_CONTENT = "&cc";
    private static final String HIT_TYPE = "&t";

    private static final String LOG_TAG = "AnalyticsHelper";

    private static Tracker mTracker;
    private static boolean isInited = false;

    /**
     * The dispatch period is in seconds, and the sample rate is a percentage of clients, so 50.0
     * keeps about half.
     */
    public static void Init(String strId, int dispatchPeriod, boolean dryRun, float sampleRate, boolean anonymize, String appId, String appName, String appVersion){
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
        mTracker = analytics.newTracker(strId);
        analytics.setLocalDispatchPeriod(dispatchPeriod);
        analytics.setDryRun(dryRun);

        mTracker.setSampleRate(sampleRate);
        mTracker.setAnonymizeIp(anonymize);

        mTracker.setAppId(appId);
        mTracker.setAppName(appName);
        mTracker.setAppVersion(appVersion);
        isInited = true;
        Log.v(LOG_TAG, "Init google analytics.");
    }
    public static void LogScreen(String screenName){
        if(!isInited) {
            Log.w(LOG_TAG, "LogScreen was called, while Tracker is not init.");
            return;
        }

        mTracker.setScreenName(screenName);
        // The screen name stays set on the tracker and goes with later hits too.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    public static void LogEvent(String category , String action , String eventLabel, long eventValue)
    {
        if(!isInited) {
            Log.w(LOG_TAG, "LogEvent was called, while Tracker is not init.");
            return;
        }

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setValue(eventValue);

        // Only the label is optional here. Category and action are set even when null or empty.
        if (null != eventLabel && eventLabel.length() != 0)
            builder.setLabel(eventLabel);

        mTracker.send(builder.build());
    }

    public static void ReportCampaign(String source, String name, String medium, String keyword, String content) {
        if(!isInited) {
            Log.w(LOG_TAG, "ReportCampaign was called, while Tracker is not init.");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        SetMapParam(map, CAMPAIGN_SOURCE, source);
        SetMapParam(map, CAMPAIGN_NAME,   name);
        SetMapParam(map, CAMPAIGN_MEDIUM, medium   );
        SetMapParam(map, CAMPAIGN_KEYWORD,keyword  );
        SetMapParam(map, CAMPAIGN_CONTENT,content  );

        // Campaign hit is sent with hit type "data"
        SetMapParam(map, HIT_TYPE, "data");

        // This fixed name stays on the tracker after the campaign hit until LogScreen sets
        // another.
        mTracker.setScreenName(CAMPAIGN_SCREEN_NAME);

        // setAll puts the map's entries over the builder's own fields, so the "&t" entry takes the
        // place of the screen-view hit type.
        mTracker.send(new HitBuilders.ScreenViewBuilder().setAll(map).build());
        Log.i(LOG_TAG, "Campaign tracked");
    }

    private static void SetMapParam(Map<String, String> map, String key, String value) {
        if(key == null) {
            Log.w(LOG_TAG, "SetMapParam.set() called with a null paramName.");
            return;
        }
        // A null value is stored as "", so all five campaign keys are always in the hit.
        map.put(key, value == null ?  "" : value);
    }
}
