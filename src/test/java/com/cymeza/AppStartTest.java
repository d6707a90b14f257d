/*
 * Starts the manifest's launcher activity with a notification extra, then follows the recorded
 * open reason and CustomApplication's visibility flag through pause, restart and a new intent. The
 * expected sequence is the notification reason at launch, the tray reason after a plain restart,
 * and the support reason once onNewIntent brings a different extra.
 */
package com.cymeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cymeza.notifications.logs.NotificationTrackingHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void launchFromNotificationIntentIsRecorded()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CustomCymezaNativeActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra(NotificationTrackingHelper.OPEN_FROM_KEY, NotificationTrackingHelper.OPENED_FROM_NOTIFICATION);

        ActivityController<CustomCymezaNativeActivity> controller = Robolectric.buildActivity(CustomCymezaNativeActivity.class, launch).setup();
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(com.cymeza.NotificationTrackingHelper.IsLaunchFromIntent());
        assertEquals(NotificationTrackingHelper.OpenFromNotification, NotificationTrackingHelper.GetOpenReason());
        assertTrue(CustomApplication.isActivityVisible());

        controller.pause().stop();
        assertFalse(CustomApplication.isActivityVisible());
        // The activity's intent still carries the notification extra, yet this resume is expected
        // to report the tray reason.
        controller.restart().resume();
        assertEquals(NotificationTrackingHelper.OpenFromTray, NotificationTrackingHelper.GetOpenReason());

        // The copied intent keeps the launcher component and changes only the open-from value;
        // because onNewIntent calls setIntent, the following resume reads the new value.
        controller.pause().newIntent(new Intent(launch).putExtra(NotificationTrackingHelper.OPEN_FROM_KEY, NotificationTrackingHelper.OPENED_FROM_SUPPORT)).resume();
        assertEquals(NotificationTrackingHelper.OpenFromSupport, NotificationTrackingHelper.GetOpenReason());
    }
}
