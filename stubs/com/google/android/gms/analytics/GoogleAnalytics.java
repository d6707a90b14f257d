/*
 * Stand-in for Google Analytics of Google Play services (the client is not served here and its
 * hits go to Google's servers): it makes trackers and keeps the dispatch settings they read.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;

    boolean mDryRun;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker(this, trackingId);
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds)
    {
        Log.i(TAG, "Dispatch period " + dispatchPeriodInSeconds + " s");
    }

    public void setDryRun(boolean dryRun)
    {
        mDryRun = dryRun;
    }
}
