/*
 * Builds and posts rich notifications on background threads, one at a time. Send puts data on a
 * static queue and starts a worker only if none is running. Each worker takes one item and
 * assembles a Notification.Builder through setStyle, setActions, setTextAndIcons, setInteraction
 * and setNotificationChannel. It posts the notification in send, then starts a fresh worker for
 * the next item. The worker that finds the queue empty clears mThread, which lets the next Send
 * start a new chain, and the per-item fields belong to a single worker instance.
 */
package com.cymeza.notifications.rich;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.cymeza.notifications.NotificationSender;
import com.cymeza.notifications.local.LocalNotifier;
import com.cymeza.notifications.logs.NotificationData;
import com.cymeza.notifications.logs.NotificationTrackingHelper;

import java.util.ArrayDeque;

public class RichNotificationSender implements Runnable
{
    /**
     * Shared by Send and all workers; every access holds mSyncObject.
     */
    private static ArrayDeque<RichNotificationData> mQueue = new ArrayDeque<RichNotificationData>();
    private static final Object mSyncObject = new Object();

    /**
     * Non-null while a worker chain is running; set by StartNext and cleared only by a worker that
     * finds the queue empty.
     */
    private static volatile Thread mThread;

    private static final String Tag = RichNotificationSender.class.getSimpleName();
    private static final int OpenId = 1;
    private static final int DeleteId = 2;

    /**
     * Button i uses request code 10 + i, so its PendingIntent differs from every other button's
     * and from the content (1) and delete (2) intents; for example, the second button gets 11.
     */
    private static final int ButtonClickBase = 10;

    public static final String DeepLinkKey = "deeplink_notification_key";
    public static final String DeeplinkSource = "deeplinkSource";

    private Context mContext;
    private RichNotificationData mCurrentData;
    private StyleBuilder mStyleBuilder;

    private Notification.Builder mBuilder;

    private RichNotificationSender(Context context)
    {
        mContext = context;
        mStyleBuilder = new StyleBuilder();
    }

    public static void Send(Context context, RichNotificationData data)
    {
        // Dropped without queuing when show_notification_tag is false.
        if(!RichNotificationHelper.IsNotificationEnabled(context))
            return;

        // Adding and the worker check share the lock with the worker's last poll, so an item is
        // never left queued with no worker.
        synchronized (mSyncObject)
        {
            AddNotificationData(data);
            if(mThread != null)
                return;

            StartNext(context);
        }
    }

    private static void StartNext(Context context)
    {
        mThread = new Thread(new RichNotificationSender(context));
        mThread.start();
    }

    private static void AddNotificationData(RichNotificationData data)
    {
        synchronized (mSyncObject)
        {
            mQueue.add(data);
        }
    }

    private static RichNotificationData GetNotificationData()
    {
        synchronized (mSyncObject)
        {
            return mQueue.poll();
        }
    }

    @Override
    public void run()
    {
        try {
            // The poll and the mThread reset form one locked step, so an item added by Send is
            // either polled here or finds mThread null and starts a worker.
            synchronized (mSyncObject) {
                mCurrentData = GetNotificationData();
                if (mCurrentData == null) {
                    Log.i(Tag, "Stop rich notifications thread");
                    mThread = null;
                    return;
                }
            }

            Log.i(Tag, "Notification starting ...");
            mBuilder = new Notification.Builder(mContext);
            setStyle();
            setActions();
            setTextAndIcons();
            setInteraction();
            setNotificationChannel();
            send();
        } catch (Exception e) {
            Log.e(Tag, e.getMessage());
        }

        // Hands off to a new worker thread instead of looping; that thread polls the next item and
        // ends the chain if the queue is empty.
        StartNext(mContext);
    }

    private void setStyle()
    {
        Notification.Style style = mStyleBuilder.createStyle(mContext, mCurrentData);
        mBuilder.setStyle(style);
    }

    private void setActions()
    {
        if(mCurrentData.Buttons == null || mCurrentData.Buttons.size() == 0)
            return;

        // The warning is only logged, and every button is still added.
        if(mCurrentData.Buttons.size() > 3) Log.e(Tag, "Too many buttons");

        for(int i = 0; i < mCurrentData.Buttons.size(); ++i)
        {
            RichNotificationData.ButtonData button = mCurrentData.Buttons.get(i);

            // parse already drops buttons without text, so this check matters only for lists built
            // outside parse.
            if(button == null || button.Text == null)
                continue;

            Class<?> mainClass = getUnityActivityMainClass();
            // Returning here stops the loop, so later buttons are skipped too.
            if(mainClass == null)
                return;

            Intent openNoteIntent = new Intent(mContext, mainClass);
            openNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openNoteIntent.setPackage(mContext.getPackageName());

            openNoteIntent.putExtra("open_from_key", OpenId);
            openNoteIntent.putExtra(DeepLinkKey, button.Action);
            openNoteIntent.putExtra(DeeplinkSource, NotificationData.DeeplinkSourceButton);
            openNoteIntent.putExtra("cli", mCurrentData.ServerId);
            PendingIntent pOpenNoteIntent = PendingIntent.getActivity(mContext,
                    i + ButtonClickBase, openNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.addAction(RichNotificationHelper.GetButtonIconByType(button.IconId),
                    button.Text,
                    pOpenNoteIntent);
        }
    }

    private void setTextAndIcons()
    {
        final Resources resources = mContext.getResources();
        final int smallIcon = resources.getIdentifier("ic_notifications_small", "drawable", mContext.getPackageName());
        final int largeIcon = resources.getIdentifier("ic_notifications", "drawable", mContext.getPackageName());
        final int contentTitle = resources.getIdentifier("notification_title", "string", mContext.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), largeIcon);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //
        //Override large icon if rich message contains large image url
        //
        if(mCurrentData.IconUrl != null && !mCurrentData.IconUrl.isEmpty())
        {
            // forceLoad is true here, so the icon is downloaded for every notification, bypassing
            // the cache; on failure, the bundled ic_notifications drawable stays.
            Bitmap remoteIcon = RichNotificationHelper.loadImageFromUrlOrCached(mContext, mCurrentData.IconUrl, true);
            if(remoteIcon != null)
                bitmap = remoteIcon;
        }

        mBuilder.setLargeIcon(bitmap);
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setContentTitle(mContext.getString(contentTitle));
        mBuilder.setTicker(mCurrentData.Message);
        mBuilder.setContentText(mCurrentData.Message);
        // The sound is the system default notification sound and is set only when the push enabled
        // it.
        if(mCurrentData.EnableSound)
            mBuilder.setSound(uri);
    }

    private void setInteraction()
    {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        // Tapping the body opens the app's launch activity with the click deep link, if any, and
        // the server id; request code 1 keeps this intent apart from the delete and button
        // intents.
        intent.putExtra("open_from_key", NotificationTrackingHelper.OPENED_FROM_NOTIFICATION);
        String action = mCurrentData.NotificationClickAction;
        if(action != null) {
            intent.putExtra(DeepLinkKey, action);
            intent.putExtra(DeeplinkSource, NotificationData.DeeplinkSourceNotification);
        }

        intent.putExtra("cli", mCurrentData.ServerId);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, OpenId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Dismissal sends a broadcast to LocalNotifier with type_key 2.
        Intent deleteIntent = new Intent(mContext, LocalNotifier.class);
        deleteIntent.putExtra("type_key", DeleteId);
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(mContext, DeleteId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(pDeleteIntent);
        mBuilder.setAutoCancel(true);
    }

    private void setNotificationChannel()
    {
        // Channels exist only from API 26; the channel itself is created in send before posting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mBuilder.setChannelId("com_cymeza_default_notification_channel");
    }

    private void send()
    {
        int msgId = NotificationSender.GetNotificationId(mContext);
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Created before notify so that the channel id set earlier refers to an existing channel.
        NotificationSender.CreateDefaultNotificationChannel(notificationManager);
        notificationManager.notify(msgId, mBuilder.build());
        PowerManager powermanager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powermanager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wake up, Neo...");
        wakeLock.acquire();
        wakeLock.release();
        // Tracking is logged after posting, and only for items that carry the push map, which
        // GamePushNotificationHandler sets.
        if(mCurrentData.RawData != null)
            NotificationTrackingHelper.LogPushNotification(mContext, mCurrentData.RawData);
        Log.i(Tag, "Sent notification");
    }

    private static Class<?> getUnityActivityMainClass()
    {
        try {
            // Returns null when the class cannot be loaded, and setActions then adds no buttons.
            return Class.forName("com.cymeza.CustomCymezaNativeActivity");
        } catch (Exception e) {
            return null;
        }
    }
}
