/*
 * Holds the fields of a custom background-image notification read from a push payload Bundle.
 * CustomNotificationBuilder reads them directly through the package-private fields.
 */
package com.cymeza.appboy.custom_notifications;

import android.os.Bundle;
import android.util.Log;

public class CustomNotificationData
{
	private static final String Tag = CustomNotificationData.class.getSimpleName();

	String Title;
	String Message;
	String DeepLink;
	String TitleColor;
	Integer TitleSize;
	String MessageColor;
	Integer MessageSize;
	String BackgroundImageUrl;
	String ExtendedBackgroundImageUrl;

	public boolean IsExtended()
	{
		// parse stores "" when b_uri_ext is absent, so in practice the length test, not the null
		// test, decides.
		return ExtendedBackgroundImageUrl != null && ExtendedBackgroundImageUrl.length() > 0;
	}

	/**
	 * Returns null for a null bundle, a missing "extra" bundle, an absent or empty b_uri, or any
	 * exception, such as a non-numeric ts or ms. Otherwise missing values fall back to the
	 * defaults given below.
	 */
	public static CustomNotificationData parse( Bundle bundle )
	{
		if ( bundle == null )
			return null;

		try
		{
			final Bundle extra = bundle.getBundle( "extra" );
			if ( extra == null )
				return null;

			String backgroundImageUrl = extra.getString( "b_uri" );
			boolean backgroundImageUrlSet = backgroundImageUrl != null && backgroundImageUrl.length() != 0;
			if ( !backgroundImageUrlSet )
				return null;

			CustomNotificationData data = new CustomNotificationData();
			data.Title = bundle.getString( "t" , "" );
			data.Message = bundle.getString( "a" , "" );
			data.DeepLink = bundle.getString( "uri" );
			data.TitleColor = extra.getString( "tc" , "#000000" );
			data.TitleSize = Integer.parseInt( extra.getString( "ts" , "16" ) );
			data.MessageColor = extra.getString( "mc" , "#808080" );
			data.MessageSize = Integer.parseInt( extra.getString( "ms" , "14" ) );
			data.BackgroundImageUrl = backgroundImageUrl;
			data.ExtendedBackgroundImageUrl = extra.getString( "b_uri_ext" , "" );

			return data;
		}
		catch ( Exception ex )
		{
			Log.e( Tag , ex.getMessage() );
			return null;
		}
	}
}
