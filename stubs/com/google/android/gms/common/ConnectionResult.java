/*
 * Stand-in for Google Play services' ConnectionResult, which needs the Google Play services app on
 * the device and can't be had here: the result of a connection, with the members this project
 * reads. No resolution is offered, since no sign-in screen exists here.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult
{
    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode)
    {
        mErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public boolean hasResolution()
    {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
    {
        throw new IntentSender.SendIntentException("No resolution for error " + mErrorCode);
    }

    @Override
    public String toString()
    {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
