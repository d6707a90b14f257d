/*
 * Chooses the expanded style for a rich notification. It uses BigTextStyle with the message when
 * there is no usable image; otherwise it uses BigPictureStyle with the bundled
 * default_notification_image drawable or an image loaded by URL. createStyle stores the data in
 * mData for the helper methods, so each call replaces the previous item's data.
 */
package com.cymeza.notifications.rich;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

class StyleBuilder
{
    private static final String Tag = StyleBuilder.class.getSimpleName();
    private RichNotificationData mData;

    Notification.Style createStyle(Context context, RichNotificationData data)
    {
        mData = data;
        if(mData == null)
            return null;

        if(!imageDataExists())
            return new Notification.BigTextStyle().bigText(mData.Message);

        //Will use default image from resources or std url image
        return mData.ImageData.UseDefault ? createDefaultImageStyle(context) : createUrlImageStyle(context);
    }

    private Notification.Style createDefaultImageStyle(Context context)
    {
        try {
            final Resources resources = context.getResources();
            final int imageId = resources.getIdentifier("default_notification_image", "drawable", context.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);

            return new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(mData.Message);
        } catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
            // Any failure while loading the drawable falls back to the text style rather than
            // failing the notification.
            return new Notification.BigTextStyle().bigText(mData.Message);
        }
    }

    /**
     * Blocks on the network unless the image is cached. ForceLoad bypasses the cache.
     */
    private Notification.Style createUrlImageStyle(Context context)
    {
        RichNotificationData.ImageData data = mData.ImageData;
        //Load large image in separate thread
        Bitmap bitmap = RichNotificationHelper.loadImageFromUrlOrCached(context, data.ImageUrl, data.ForceLoad);
        // A failed download falls back to the text style, so the message is still shown as big
        // text.
        if(bitmap == null)
            return new Notification.BigTextStyle().bigText(mData.Message);

        return new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(mData.Message);
    }

    private boolean imageDataExists()
    {
        // UseDefault alone is enough, even with no URL; an ImageData with neither falls back to
        // BigTextStyle.
        return mData.ImageData != null && (mData.ImageData.UseDefault || mData.ImageData.ImageUrl != null);
    }
}
