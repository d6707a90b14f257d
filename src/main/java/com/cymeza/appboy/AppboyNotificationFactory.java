/*
 * Converts an Appboy push's extras into a Notification through one shared instance. The extras are
 * parsed into CustomNotificationData and passed to CustomNotificationBuilder. If parsing returns
 * null, or the builder returns null, the code falls back to an auto-cancelling NotificationCompat
 * notification titled from the "t" extra, with "a" as its text.
 */
package com.cymeza.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.appboy.IAppboyNotificationFactory;
import com.cymeza.appboy.custom_notifications.CustomNotificationBuilder;
import com.cymeza.appboy.custom_notifications.CustomNotificationData;
import com.cymeza.notifications.NotificationSender;

/**
 * Builds Appboy pushes as the project's background-image notification; a push without a usable
 * background image gets a plain notification of its title and text.
 */
public class AppboyNotificationFactory implements IAppboyNotificationFactory
{
	private static final AppboyNotificationFactory Instance = new AppboyNotificationFactory();

	public static AppboyNotificationFactory getInstance()
	{
		return Instance;
	}

	@Override
	public Notification createNotification( Context context , Bundle notificationExtras )
	{
		CustomNotificationData data = CustomNotificationData.parse( notificationExtras );
		Notification notification = data == null ? null : CustomNotificationBuilder.build( context , data );
		if ( notification != null )
			return notification;

		// The fallback posts on the default channel, so that channel is created first;
		// getIdentifier returns 0 when the drawable is absent.
		CustomNotificationBuilder.CreateDefaultNotificationChannel( context );
		int smallIcon = context.getResources().getIdentifier( "ic_notifications_small" , "drawable" , context.getPackageName() );
		return new NotificationCompat.Builder( context , NotificationSender.DEFAULT_CHANNEL_ID )
				.setAutoCancel( true )
				.setSmallIcon( smallIcon )
				.setContentTitle( notificationExtras.getString( "t" ) )
				.setContentText( notificationExtras.getString( "a" ) )
				.build();
	}
}
