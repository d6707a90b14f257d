/*
 * Builds Android notifications whose content is a custom RemoteViews layout with a downloaded
 * background image. build takes the extended path when the data has an extended image URL. Both
 * paths first download the background image and return null if it can't be loaded. They then set
 * standard title and text on a NotificationCompat builder, create the default channel, build, and
 * swap in the custom views. Tapping the notification opens the app's launch activity with the deep
 * link as an extra.
 */
package com.cymeza.appboy.custom_notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.cymeza.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class CustomNotificationBuilder
{
	private static final String TAG = "CustomNotifications";
	/**
	 * Each image load makes up to this many attempts, and only a thrown exception moves on to the
	 * next one.
	 */
	private static final int MaxImageDownloadAttemptCount = 3;
	private static final String DEFAULT_CHANNEL_ID = "com_cymeza_default_notification_channel";
	private static final String DEFAULT_CHANNEL_NAME = "General";

	/**
	 * Returns null whenever the background image can't be loaded.
	 */
	public static Notification build( Context context , CustomNotificationData data )
	{
		if ( data.IsExtended() )
			return BuildExtendedNotificationWithBackgroundImage( context , data );
		else
			return BuildDefaultNotificationWithBackgroundImage( context , data );
	}

	/**
	 * Title, message, and their colors and sizes go into the custom layout. The builder's own
	 * title and text stay on the built notification as well.
	 */
	private static Notification BuildDefaultNotificationWithBackgroundImage( Context context , CustomNotificationData data )
	{
		Bitmap backgroundImage = loadBitmapFromUrl( data.BackgroundImageUrl );
		if ( backgroundImage == null )
			return null;

		Resources res = context.getResources();
		// getIdentifier looks the drawables up by name at runtime and yields 0 when a name is
		// missing.
		int smallIcon = res.getIdentifier( "ic_notifications_small" , "drawable" , context.getPackageName() );
		int icon = res.getIdentifier( "ic_notifications" , "drawable" , context.getPackageName() );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
		builder.setContentIntent( getContentIntent( context , data ) )
				.setAutoCancel(true)
				.setSmallIcon( smallIcon )
				.setContentTitle( data.Title )
				.setContentText( data.Message )
				.setTicker(data.Message);

		RemoteViews contentView = new RemoteViews( context.getPackageName() , R.layout.notification_with_background_image );
		contentView.setTextViewText( R.id.title , data.Title );
		contentView.setTextColor( R.id.title , hex2Rgb( data.TitleColor ) );
		contentView.setTextViewTextSize( R.id.title , TypedValue.COMPLEX_UNIT_SP , data.TitleSize );
		contentView.setTextViewText( R.id.message , data.Message );
		contentView.setTextColor( R.id.message , hex2Rgb( data.MessageColor ) );
		contentView.setTextViewTextSize( R.id.message , TypedValue.COMPLEX_UNIT_SP , data.MessageSize );
		contentView.setImageViewResource( R.id.icon , icon );
		contentView.setImageViewBitmap( R.id.background_image , backgroundImage );

		// The channel is created before build so that, on Android 8.0 and later, the channel id
		// set on the builder refers to an existing channel.
		CreateDefaultNotificationChannel(context);
		builder.setChannelId(DEFAULT_CHANNEL_ID);
		Notification notification = builder.build();
		// The custom view replaces the standard collapsed layout only after build, so the layout
		// the builder generated is discarded.
		notification.contentView = contentView;

		return notification;
	}

	/**
	 * Unlike the default path, no text, colors or sizes are written into this layout; only the
	 * icon and the images are.
	 */
	private static Notification BuildExtendedNotificationWithBackgroundImage( Context context , CustomNotificationData data )
	{
		Bitmap backgroundImage = loadBitmapFromUrl( data.BackgroundImageUrl );
		if ( backgroundImage == null )
			return null;

		Resources res = context.getResources();
		int smallIcon = res.getIdentifier( "ic_notifications_small" , "drawable" , context.getPackageName() );
		int icon = res.getIdentifier( "ic_notifications" , "drawable" , context.getPackageName() );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
		builder.setContentIntent( getContentIntent( context , data ) )
				.setAutoCancel( true )
				.setSmallIcon( smallIcon )
				.setContentTitle( data.Title )
				.setContentText( data.Message )
				.setTicker(data.Message);


		RemoteViews contentView = new RemoteViews( context.getPackageName() , R.layout.extended_notification_with_background_image );
		contentView.setImageViewResource( R.id.icon , icon );
		contentView.setImageViewBitmap( R.id.background_image , backgroundImage );

		CreateDefaultNotificationChannel(context);
		builder.setChannelId(DEFAULT_CHANNEL_ID);
		Notification notification = builder.build();
		notification.contentView = contentView;


		// The clone is taken before the extended image is set, so the collapsed view keeps the
		// base image. If the extended download fails, the expanded view shows the base image too.
		RemoteViews bigContentView = contentView.clone();
		Bitmap extendedBackgroundImage = loadBitmapFromUrl( data.ExtendedBackgroundImageUrl );
		if ( extendedBackgroundImage != null )
			bigContentView.setImageViewBitmap( R.id.background_image , extendedBackgroundImage );

		notification.bigContentView = bigContentView;

		return notification;
	}

	private static PendingIntent getContentIntent( Context context , CustomNotificationData data )
	{
		// The app's own launch intent is reused, so a tap starts its launcher activity with the
		// deep link extra attached.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
		intent.putExtra( "open_from_key" , 2 );
		intent.putExtra( "deeplink_notification_key" , data.DeepLink );
		// The request code comes from the deep link, so notifications with different deep links get
		// their own PendingIntent and FLAG_UPDATE_CURRENT does not replace an earlier one's extras.
		return PendingIntent.getActivity( context , String.valueOf( data.DeepLink ).hashCode() , intent , PendingIntent.FLAG_UPDATE_CURRENT );
	}

	/**
	 * Each attempt opens a fresh HTTP connection and closes the input stream afterwards. The
	 * result of decodeStream, null included, is returned at once, so only exceptions cause a
	 * retry, and null comes back after three failed attempts.
	 */
	private static Bitmap loadBitmapFromUrl( String urlStr )
	{
		for ( int attemptNumber = 1; attemptNumber <= MaxImageDownloadAttemptCount; attemptNumber++)
		{
			try
			{
				String message = MessageFormat.format( "Start loading image from URL : \"{0}\", attempt #{1}", urlStr , attemptNumber );
				Log.i( TAG , message );

				java.net.URL url = new java.net.URL( urlStr );
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.setDoInput( true );
				connection.connect();
				try ( InputStream input = connection.getInputStream() )
				{
					return BitmapFactory.decodeStream( input );
				}
			}
			catch ( Exception ex )
			{
				Log.e( TAG , ex.getMessage() );
			}
		}

		return null;
	}

	/**
	 * Reads the two-digit hex pairs after a leading character, so "#FF8000" gives 255, 128, 0. No
	 * alpha is read, and a string shorter than seven characters throws.
	 */
	private static int hex2Rgb( String colorStr )
	{
		return Color.rgb( Integer.valueOf( colorStr.substring( 1 , 3 ) , 16 ) , Integer.valueOf( colorStr.substring( 3 , 5 ) , 16 ) , Integer.valueOf( colorStr.substring( 5 , 7 ) , 16 ) );
	}
	
	/**
	 * Does nothing below Android 8.0, which has no channels. Creating a channel with an id that
	 * already exists doesn't add a second channel.
	 */
	public static void CreateDefaultNotificationChannel(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		{
		   NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		   NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
		   // Lights can't be changed once the channel exists, so the first creation sets them.
		   channel.enableLights(true);
		   notificationManager.createNotificationChannel(channel);

		   NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
		   notificationChannel.enableLights(true);
		   notificationManager.createNotificationChannel(notificationChannel);		   
		}
	}
}
