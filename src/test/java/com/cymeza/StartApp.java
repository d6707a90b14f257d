package com.cymeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cymeza.notifications.push.PushNotificationsApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The README's start: Android's part, then Unity's first calls, printing what reaches UnityPlayer. */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        // Android: the application and the launcher activity, both from the manifest.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.RECEIVE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(CustomCymezaNativeActivity.class, launch).setup();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity.getClass().getName());

        // Unity: ask for the push token and how the game was opened.
        PushNotificationsApi.Initialize("sender-id", "PushReceiver");
        System.out.println("Opened from a notification: " + NotificationTrackingHelper.IsLaunchFromIntent());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("UnityPlayer <- " + item.msg);
    }
}
