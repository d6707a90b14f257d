/*
 * Catches the install referrer broadcast, URL-decodes its referrer extra and passes it to a Unity
 * object through UnityMessage. The decoded text and the Unity receiver name are kept in static
 * fields, so the two calls may come in either order: a broadcast before RequestInstallInfo is
 * stored and delivered when the name arrives, and a broadcast after it is sent at once.
 */
package com.cymeza.InstallTracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cymeza.unity.UnityMessage;

import java.net.URLDecoder;

/**
 * Class, which handles android's Intent
 * 
 * @description
 *     Using to store notification about first app installation on Android
 */
public class InstalTrackingReceiver extends BroadcastReceiver {

	private static final String TAG = "InstalTrackingReceiver";
	
    private static final String ActionName = "com.android.vending.INSTALL_REFERRER";
    private static final String ReferrerKey = "referrer";
	private static String _installInfo;
    private static String _receiverName;
    
    // Registers the receiver and sends the install information received so far
	public static void RequestInstallInfo(String receiverName)
	{
		_receiverName = receiverName;
		sendInstallInfo(_installInfo);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        if (intent != null && ActionName.equals(intent.getAction())) 
        {
            try
            {
                String installInfoString = intent.getStringExtra(ReferrerKey);
                if(installInfoString == null || installInfoString.isEmpty())
                	return;
                
                // A null or empty extra returns early, keeping any earlier stored value; decoding
                // turns, for example, "utm_source%3Dx" into "utm_source=x".
                _installInfo = URLDecoder.decode(installInfoString, "UTF-8");
                
				Log.i(TAG, "Received referrer =  " + _installInfo);
				sendInstallInfo(_installInfo);
			}
            catch (Exception exp) 
			{
				Log.e(TAG, exp.getMessage());
			}
        }
	}
	
    private static void sendInstallInfo(String installInfo)
    {
		// Nothing is sent until both a non-empty value and a non-empty receiver name exist. The
		// Unity method called is OnInstallInfoReceived.
		if(installInfo != null && !installInfo.isEmpty() &&
		   _receiverName != null && !_receiverName.isEmpty())
		{
			final UnityMessage msg = new UnityMessage(_receiverName, "OnInstallInfoReceived");
			msg.sendString(installInfo);
		}    	
    }
}
