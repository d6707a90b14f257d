/*
 * Stand-in for Google Play services' GoogleApiAvailability, which asks the Google Play services
 * app on the device: here the services count as present.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
    {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context)
    {
        return ConnectionResult.SUCCESS;
    }
}
