/*
 * Stand-in for Google Play services' GoogleApiClient, whose sign-in needs the Google Play services
 * app on the device and Google's servers: connecting always succeeds at once and is reported to
 * the connection callbacks; the APIs and scopes asked for are shown in the log.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    private static final String TAG = "GoogleApiClient";

    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<String> mApis = new ArrayList<String>();

        public Builder(Context context)
        {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, so it is never called; the real builder registers it for
         * failures.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            return this;
        }

        public Builder addApi(Api api)
        {
            mApis.add(api.toString());
            return this;
        }

        public Builder addScope(Scope scope)
        {
            mApis.add(scope.toString());
            return this;
        }

        public GoogleApiClient build()
        {
            Log.i(TAG, "Client for " + mApis);
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks)
    {
        mCallbacks = callbacks;
    }

    /**
     * The real client connects in the background; this calls each onConnected at once, inside
     * connect(), with a null hint.
     */
    public void connect()
    {
        mConnected = true;
        Log.i(TAG, "Connected");
        for (ConnectionCallbacks callbacks : mCallbacks)
            callbacks.onConnected(null);
    }

    public void disconnect()
    {
        mConnected = false;
        Log.i(TAG, "Disconnected");
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
