/*
 * Catches the Play Store install-referrer broadcast, URL-decodes its referrer extra and passes it
 * to the Unity object's OnInstallInfoReceived method. Both the broadcast and RequestInstallInfo
 * call sendInstallInfo, so whichever comes second delivers the value. Until both a referrer and a
 * receiver name are set and non-empty, nothing is sent, and the decoded referrer waits in a static
 * field.
 */
package com.cymeza.deviceinfo.installTacking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;

public class InstalTrackingReceiver extends BroadcastReceiver {
    private final static String ActionName = "com.android.vending.INSTALL_REFERRER";
    private final static String ReferrerKey = "referrer";
    private final static String TAG = "InstalTrackingReceiver";

    private static String _receiverName;
    private static String _installInfo;

    /**
     * Each call resends any cached referrer, so calling this twice delivers the same value twice.
     */
    public static void RequestInstallInfo(String unityRecieverName) {
        _receiverName = unityRecieverName;
        sendInstallInfo(_installInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrerQuery;

        if (intent == null) { return; }

        String action = intent.getAction();

        if (!ActionName.equals(action)) { return; }

        try {
            referrerQuery = intent.getStringExtra(ReferrerKey);

            if (referrerQuery == null || referrerQuery.isEmpty()) {
                return;
            }

            // Decoding turns escapes into plain text, for example "utm_source%3Dx" into
            // "utm_source=x".
            _installInfo = URLDecoder.decode(referrerQuery, "UTF-8");
            Log.i(TAG, "Received referrer =  " + _installInfo);

            sendInstallInfo(_installInfo);
        } catch (Exception ex) {
            // On failure the earlier cached referrer, if any, is kept.
            Log.e(TAG, ex.getMessage());
        }
    }

    private static void sendInstallInfo(String installInfo) {
        if (installInfo == null || installInfo.isEmpty()) { return; }

        if (_receiverName != null && !_receiverName.isEmpty()) {
            UnityPlayer.UnitySendMessage(_receiverName, "OnInstallInfoReceived", installInfo);
        }
    }
}
