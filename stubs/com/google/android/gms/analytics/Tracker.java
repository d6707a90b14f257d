/*
 * Stand-in for Google Analytics' Tracker: it keeps its own measurement-protocol fields and sends
 * them with each hit; sending shows the hit in the log, and a dry run sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker
{
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new LinkedHashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId)
    {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName)
    {
        mFields.put("&cd", screenName);
    }

    public void setAppId(String appId)
    {
        mFields.put("&aid", appId);
    }

    public void setAppName(String appName)
    {
        mFields.put("&an", appName);
    }

    public void setAppVersion(String appVersion)
    {
        mFields.put("&av", appVersion);
    }

    public void setSampleRate(double sampleRate)
    {
        mFields.put("&sf", Double.toString(sampleRate));
    }

    public void setAnonymizeIp(boolean anonymize)
    {
        mFields.put("&aip", anonymize ? "1" : "0");
    }

    public void send(Map<String, String> params)
    {
        Map<String, String> hit = new LinkedHashMap<String, String>(mFields);
        hit.putAll(params);
        if (mAnalytics.mDryRun)
            return;
        Log.i(GoogleAnalytics.TAG, "Hit " + hit);
    }
}
