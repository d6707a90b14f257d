package com.cymeza.viber;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.cymeza.deviceinfo.DeviceInfo;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

public class ViberPlugin
{
	private static final String Tag = "ViberPlugin";
	private static final String ViberPackageName = "com.viber.voip";

	public static boolean IsAvailable()
	{
		try
		{
			// The lookup only tests whether the package is present. A missing package throws
			// NameNotFoundException, which is logged and reported as false.
			UnityPlayer.currentActivity.getPackageManager().getPackageInfo( ViberPackageName , PackageManager.GET_ACTIVITIES );
			return true;
		}
		catch ( Exception ex )
		{
			Log.e( Tag , ex.getMessage() );
			return false;
		}
	}

	public static void Connect( String appId , int scope )
	{
		// %d requires scope as an int, and the key hash goes into the URI without encoding.
		String viberUriStr = "viber://auth/?app-id=%s&scope=%d&identifier=%s";
		String key = getKeyHash();
		Uri uri = Uri.parse( String.format( viberUriStr , appId , scope , key ) );
		Intent viberForResultIntent = new Intent( Intent.ACTION_VIEW , uri );
		UnityPlayer.currentActivity.startActivity( viberForResultIntent );
	}

	public static boolean IsResumedFromActivity()
	{
		return DeviceInfo.mResumedFromActivity;
	}

	/**
	 * Only the first signature is used, because the loop returns on its first pass. Base64.DEFAULT
	 * adds line breaks, which are then removed. Returns "" when there are no signatures or a step
	 * throws.
	 */
	private static String getKeyHash()
	{
		try
		{
			PackageInfo info = UnityPlayer.currentActivity
					.getPackageManager()
					.getPackageInfo( UnityPlayer.currentActivity.getPackageName() , PackageManager.GET_SIGNATURES );
			for ( Signature signature : info.signatures )
			{
				MessageDigest md = MessageDigest.getInstance( "SHA" );
				md.update( signature.toByteArray() );
				String keyHash = Base64.encodeToString( md.digest() , Base64.DEFAULT );
				keyHash = keyHash.trim().replace( "\n" , "" );
				return keyHash;
			}
		}
		catch ( Exception ex )
		{
			Log.e( Tag , ex.getMessage() );
		}

		return "";
	}
}
