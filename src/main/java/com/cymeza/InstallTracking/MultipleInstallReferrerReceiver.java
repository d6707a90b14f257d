package com.cymeza.InstallTracking;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Set;

// Forwards the install referrer broadcast to every receiver listed in this receiver's meta-data
public class MultipleInstallReferrerReceiver extends BroadcastReceiver {
	private static final String LOG_TAG ="UnityCymezaActivity";
	private static final String SUBSTRING_KEY = "CYMEZA_FORWARD_REFERRAL";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(LOG_TAG, "Received Referral Intent");
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) 
				return;
			
			ComponentName cn = new ComponentName(context, MultipleInstallReferrerReceiver.class);
			ActivityInfo act = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
			if (act == null || act.metaData == null) 
				return;
			
			Set<String> keys = act.metaData.keySet();
			if( keys == null)
				return;
			
			// Declared outside the loop so the failure log can name the class that was being
			// tried.
			String className = "";
			for( String key : keys) {
				// Each meta-data key starting with the prefix, in any letter case, names one
				// target, e.g. "cymeza_forward_referral_2". Its value must be a class name with a
				// public no-argument constructor.
				if( key.regionMatches(true, 0, SUBSTRING_KEY, 0, SUBSTRING_KEY.length()) ) {
					Log.i(LOG_TAG, "Found Forwarding : " +key); 
					// Each target has its own catch, so one failing receiver does not stop the
					// rest.
					try {
						className = act.metaData.getString(key);
						BroadcastReceiver br = (BroadcastReceiver)Class.forName(className).newInstance();
						br.onReceive(context, intent);
						Log.i(LOG_TAG, "Successfully forwarded install notification to " + className); 
					} catch(Exception e) {
						Log.w(LOG_TAG, "Could not forward Market's INSTALL_REFERRER intent to " + className);
					}
				}
			}
		} catch(Exception e) {
			Log.w(LOG_TAG, "Unhandled exception while forwarding install intents. Possibly lost some install information", e);
		}
	}
}
