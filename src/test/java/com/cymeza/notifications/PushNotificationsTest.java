/*
 * Sends pushes through TestApp.push and checks the result for each kind. The token is sent on
 * Initialize and reused on the next call. Game pushes, which have "t", are posted only while the
 * game is hidden and are logged either way. Support pushes, which have "ti", are logged under
 * SupportNativeHelper and kept out of the notification log. Pushes of unknown kind become plain
 * notifications when they carry a message.
 */
package com.cymeza.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.cymeza.TestApp;
import com.cymeza.notifications.logs.NotificationTrackingHelper;
import com.cymeza.notifications.push.PushNotificationsApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest
{
    private static String text(Notification notification)
    {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void tokenIsSentAndReusedOnTheNextStart()
    {
        TestApp.start(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.RECEIVE");
        PushNotificationsApi.Initialize("1234", "Push");
        List<String> sent = TestApp.unity();
        assertEquals(1, sent.size());
        // The callback name is prefixed with the second Initialize argument and carries a
        // non-empty argument.
        assertTrue(sent.get(0), sent.get(0).matches("Push\\.OnTokenReceivedCallback\\(.+\\)"));

        PushNotificationsApi.Initialize("1234", "Push");
        // The second Initialize sends exactly the same message, so the stored token is reused.
        assertEquals(sent.get(0), TestApp.unity().get(1));
    }

    @Test
    public void gamePushWhileHiddenPostsLogsAndTellsUnity()
    {
        TestApp.startHidden();
        PushNotificationsApi.Initialize("1234", "Push");
        // With the game hidden, sound "0" still posts the notification. It is logged with Action
        // 0, and OnMessagesLoadedCallback is sent.
        TestApp.push("sound", "0", "t", "5", "message", "Raid incoming", "d", "2026-12-01", "cli", "9");

        assertEquals("Raid incoming", text(TestApp.notifications().get(0)));
        String log = NotificationTrackingHelper.GetAllNotification();
        assertTrue(log, log.contains("\\\"TypeId\\\":5") && log.contains("\\\"Action\\\":0"));
        assertTrue(TestApp.unity().contains("Push.OnMessagesLoadedCallback()"));
    }

    @Test
    public void noSystemNotificationWhileTheGameIsVisible()
    {
        TestApp.start(null);
        // While the game is visible, the game push is logged with Action 3 instead of being shown,
        // and the message-only push is not shown either.
        TestApp.push("sound", "1", "t", "5", "message", "Raid incoming", "d", "2026-12-01");
        TestApp.push("message", "Unknown kind");

        assertTrue(TestApp.notifications().isEmpty());
        assertTrue(NotificationTrackingHelper.GetAllNotification().contains("\\\"Action\\\":3"));
    }

    @Test
    public void supportPushIsRecordedAndShownOnlyWhileHidden()
    {
        TestApp.start(null);
        // With the game visible, this support push posts nothing.
        TestApp.push("ti", "T-77", "message", "We answered", "sound", "1", "t", "4");
        assertTrue(TestApp.notifications().isEmpty());

        TestApp.startHidden();
        TestApp.push("ti", "T-78", "message", "We answered", "sound", "1", "t", "4", "d", "2026-12-01");
        Notification notification = TestApp.notifications().get(0);
        assertEquals(2, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("open_from_key", 0));
        // Two lines are logged under SupportNativeHelper after the two support pushes, and the
        // hidden one's content intent carries open_from_key 2.
        assertEquals(2, ShadowLog.getLogsForTag("SupportNativeHelper").size());
        // A support push never reaches the game handler, so it is not logged as a game push.
        assertNull(NotificationTrackingHelper.GetAllNotification());
    }

    @Test
    public void unknownPushWithAMessageIsAPlainNotification()
    {
        TestApp.startHidden();
        TestApp.push("message", "Hello commander");
        // A push without "message" posts nothing, so one notification exists and neither push
        // enters the log.
        TestApp.push("title", "no message");

        assertEquals(1, TestApp.notifications().size());
        assertEquals("Hello commander", text(TestApp.notifications().get(0)));
        assertNull(NotificationTrackingHelper.GetAllNotification());
    }
}
