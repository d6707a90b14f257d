package com.cymeza.deviceinfo.installTacking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

/**
 * Forwards the install referrer broadcast to every receiver class named in the
 * application meta-data under keys starting with CYMEZA_FORWARD_REFERRAL.
 * Forwarding orders are set in the AndroidManifest.xml
 */

public class MultipleInstallReferrerReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "UnityCymezaActivity";
    private static final String SUBSTRING_KEY = "CYMEZA_FORWARD_REFERRAL";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "Received Referral Intent");
        try {
            ApplicationInfo info;
            // GET_META_DATA is required, because without it info.metaData is not filled in.
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An application without meta-data has none to forward to.
            if (metaData == null) {
                return;
            }
            Iterator<String> bundleKeys = metaData.keySet().iterator();
            while (bundleKeys.hasNext()) {
                String key = bundleKeys.next();
                // This is a prefix match, so several keys (for example CYMEZA_FORWARD_REFERRAL_1
                // and CYMEZA_FORWARD_REFERRAL_2) can each name one receiver class.
                if (key.startsWith(SUBSTRING_KEY)) {
                    Log.i(LOG_TAG, "Found Forwarding : " + key);
                    String receiverClass = metaData.getString(key);
                    // Each target is created through its no-argument constructor and called on
                    // this thread with the same context and intent. A bad class name only skips
                    // that target.
                    try {
                        BroadcastReceiver targetReceiver = (BroadcastReceiver) Class.forName(receiverClass).newInstance();
                        targetReceiver.onReceive(context, intent);
                        Log.i(LOG_TAG, "Successfully forwarded install notification to " + receiverClass);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Could not forward Market's INSTALL_REFERRER");
                        e.printStackTrace();
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
