/*
 * Drives LocalNotificationsApi through a shadow AlarmManager. Scheduling from JSON creates one
 * alarm per id, and Cancel removes the alarm with that id. Firing the alarm posts a notification
 * and logs it as local, and its delete intent clears it. A second test checks that JSON with a
 * missing key or a wrongly typed value schedules nothing.
 */
package com.cymeza.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.cymeza.TestApp;
import com.cymeza.notifications.local.LocalNotificationsApi;
import com.cymeza.notifications.logs.NotificationTrackingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
    /**
     * As the assertions read it, "i" is the id used by Cancel, "m" the text, "ds" the delay, "ti"
     * the logged TypeId and "cli" an int extra on the content intent.
     */
    private static final String JSON = "{\"i\":7,\"s\":1,\"t\":\"Title\",\"m\":\"Your army is ready\",\"ds\":60,\"ti\":3,\"cli\":12}";

    @Test
    public void scheduledAlarmLogsAndPostsTheNotificationAndDismissingClearsAll() throws Exception
    {
        TestApp.startHidden();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        LocalNotificationsApi.Initialize(app);

        LocalNotificationsApi.Schedule(JSON);
        // Changing "i" to 8 makes a second, distinct alarm, so two are scheduled before the
        // cancel.
        LocalNotificationsApi.ScheduleMultiple("[" + JSON.replace("\"i\":7", "\"i\":8") + "]");
        assertEquals(2, alarms.getScheduledAlarms().size());
        LocalNotificationsApi.Cancel(8);
        assertEquals(1, alarms.getScheduledAlarms().size());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // With "ds" at 60, the trigger lies at least 59 000 ms ahead. The 1 000 ms slack covers
        // the time between scheduling and this check.
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 59_000);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        Notification notification = TestApp.notifications().get(0);
        assertEquals("Your army is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(12, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("cli", 0));
        String log = NotificationTrackingHelper.GetAllNotification();
        // The log is a JSON array of escaped JSON strings, hence the backslash-quoted keys.
        assertTrue(log, log.contains("\\\"IsLocal\\\":true") && log.contains("\\\"TypeId\\\":3"));

        // Sending the delete intent, as a dismissal does, leaves no posted notifications.
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.notifications().isEmpty());
    }

    @Test
    public void jsonThatLacksAKeySchedulesNothing()
    {
        Application app = RuntimeEnvironment.getApplication();
        LocalNotificationsApi.Initialize(app);
        // Swapping "cli" for an unknown key drops a needed field, and "soon" is the wrong type for
        // "ds", so neither call adds an alarm.
        LocalNotificationsApi.Schedule(JSON.replace("\"cli\":12", "\"x\":0"));
        LocalNotificationsApi.ScheduleMultiple("[" + JSON.replace("\"ds\":60", "\"ds\":\"soon\"") + "]");
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
