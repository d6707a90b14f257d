/*
 * Connects Firebase push registration to a Unity receiver object. Initialize must run first,
 * because it stores the application context and receiver name that the other methods read. It then
 * checks Google Play services and either reports a stored token at once or schedules registration,
 * which fetches, stores and reports a new token. Results reach Unity through UnitySendMessage on
 * the receiver, naming OnTokenReceivedCallback or OnMessagesLoadedCallback.
 */
package com.cymeza.notifications.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;

public class PushNotificationsApi
{
    static final String SHARED_PREFERENCES_NAME = "PushNotificationsApi";
    static final String PROPERTY_REG_ID = "registration_id";
    static final String PROPERTY_APP_VERSION = "appVersion";

    static final String TAG = PushNotificationsApi.class.getSimpleName();

    private static Context _appContext;

    private static final String TOKEN_RECEIVED = "OnTokenReceivedCallback";
    private static final String MESSAGE_LOADED = "OnMessagesLoadedCallback";

    private static String _senderId;

    private static String _receiverName;

    /**
     * Needs UnityPlayer.currentActivity to be set; any exception is logged, and Initialize then
     * returns without sending a callback.
     */
    public static void Initialize(String senderId, String receiverName)
    {
        try
        {
            _appContext = UnityPlayer.currentActivity.getApplicationContext();
            _senderId = senderId;
            _receiverName = receiverName;
            if (checkPlayServices())
            {
                String token = PushNotificationHelper.getRegistrationId(_appContext);
                Log.i(TAG, "Token - " + token);
                // An empty stored token means registration is needed. registerInBackground is
                // posted to the UI thread and sends the callback itself, so this path returns
                // before OnTokenReceived.
                if (token.isEmpty())
                {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            registerInBackground();
                        }
                    });
                    return;
                }
                OnTokenReceived(token);
            }
            else
                Log.i(TAG, "No valid Google Play Services APK found.");
        }
        catch (Exception exc)
        {
            Log.e(TAG, exc.toString());
        }
    }

    public static void OnNotificationsLoaded() {
        Log.i(TAG, "Received new messages");
        // With no receiver name set by Initialize, both callbacks are dropped silently.
        if (_receiverName != null && !_receiverName.isEmpty())
            UnityPlayer.UnitySendMessage(_receiverName, MESSAGE_LOADED, "");
    }

    private static void OnTokenReceived(String token) {
        if (_receiverName != null && !_receiverName.isEmpty())
        {
            // A null token is sent to Unity as an empty string rather than skipped.
            if (token == null)
                token = "";

            UnityPlayer.UnitySendMessage(_receiverName, TOKEN_RECEIVED, token);
        }
    }

    private static boolean checkPlayServices()
    {
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(_appContext);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            Log.e(TAG, "Error code :" + resultCode);
            return false;
        }
        return true;
    }

    private static void registerInBackground()
    {
        // On API 23 and later, registration stops here without the RECEIVE permission: nothing is
        // stored and Unity gets no token callback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && _appContext.checkSelfPermission("com.google.android.c2dm.permission.RECEIVE") != PackageManager.PERMISSION_GRANTED)
                return;

        String token = FirebaseInstanceId.getInstance().getToken();
        PushNotificationHelper.setRegistrationId(_appContext, token);

        Log.i(TAG, "Device registered, registration ID=" + token);
        OnTokenReceived(token);
    }
}
