/*
 * Ties Unity's player activity to the notification and plug-in code. Creation and each new intent
 * both pass through onLaunchIntent, which flags a launch from a notification and hands the deep
 * link to AppboyWrapper. onResume then records the launch reason from getIntent(), so onNewIntent
 * must call setIntent before the next resume. Activity results go to GooglePlayGamesService after
 * the base class has seen them.
 */
package com.cymeza;

import android.content.Intent;
import android.os.Bundle;

import com.cymeza.achievments.GooglePlayGamesService;
import com.cymeza.appboy.AppboyWrapper;
import com.cymeza.deviceinfo.DeviceInfo;
import com.cymeza.notifications.logs.NotificationTrackingHelper;
import com.cymeza.notifications.rich.RichNotificationSender;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. It records how it was opened for the notification log and hands activity
 * results and deep links to the plug-ins.
 */
public class CustomCymezaNativeActivity extends UnityPlayerActivity
{
    /**
     * True when the last intent came from a notification (it carries the "open_from_key" extra).
     */
    public static boolean LaunchFromIntent;

    /**
     * Raised by startActivityForResult, then copied to DeviceInfo and cleared in the next
     * onResume, so it is true for exactly one resume.
     */
    private boolean mStartedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onLaunchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        onLaunchIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        NotificationTrackingHelper.SetLaunchReason(getIntent());
        DeviceInfo.mResumedFromActivity = mStartedActivity;
        mStartedActivity = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        mStartedActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePlayGamesService.processActivityResult(requestCode, resultCode, data);
    }

    private void onLaunchIntent(Intent intent)
    {
        // hasExtra checks only that the key is present; the extra's value is not read here.
        LaunchFromIntent = intent.hasExtra(NotificationTrackingHelper.OPEN_FROM_KEY);
        NotificationTrackingHelper.OnOpenFromIntent();
        NotificationTrackingHelper.CheckDeeplinkOpen(intent);
        AppboyWrapper.setDeeplinkData(intent.getStringExtra(RichNotificationSender.DeepLinkKey));
    }
}
