/*
 * Covers the notification log through two helpers named NotificationTrackingHelper, one in
 * com.cymeza.notifications.logs and one in com.cymeza. Pushes add entries, and a start from a
 * support intent updates the newest entry from its deeplink. Changing the newest entry's action
 * marks it failed, MarkLastAsFailed matches by id, and RemoveLogs empties everything. The failed
 * list is also read again after the shared preferences cache is dropped, so it must come from
 * disk.
 */
package com.cymeza.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;
import android.content.Intent;
import android.os.SystemClock;

import com.cymeza.TestApp;
import com.cymeza.notifications.logs.NotificationTrackingHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationLogTest
{
    /**
     * Parses the newest entry, which the com.cymeza helper returns as a JSON object string.
     */
    private static JSONObject last() throws Exception
    {
        return new JSONObject(com.cymeza.NotificationTrackingHelper.GetLastNotification());
    }

    @Test
    public void logQueriesReadAndRewriteTheNewestEntry() throws Exception
    {
        TestApp.startHidden();
        TestApp.push("sound", "1", "t", "5", "message", "First", "d", "2026-12-01");
        // Keeps the two pushes a second apart so that the second is the newest entry.
        SystemClock.sleep(1000);
        TestApp.push("sound", "1", "t", "6", "message", "Second", "d", "2026-12-02");
        assertEquals(2, new JSONArray(NotificationTrackingHelper.GetAllNotification()).length());
        // The date reported is the "d" of the newest push, not the first.
        assertEquals("2026-12-02", NotificationTrackingHelper.GetLastNotificationDate());

        Application app = RuntimeEnvironment.getApplication();
        // A launch intent marked as opened from support, with a deeplink and a deeplinkSource of
        // 1.
        Intent open = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(NotificationTrackingHelper.OPEN_FROM_KEY, NotificationTrackingHelper.OPENED_FROM_SUPPORT)
                .putExtra("deeplink_notification_key", "game://open?f=12&g=3")
                .putExtra("deeplinkSource", 1);
        TestApp.start(open);
        assertEquals(NotificationTrackingHelper.OpenFromSupport, NotificationTrackingHelper.GetOpenReason());
        // The entry keeps TypeId 6 from the second push's "t". TargetForm 12 matches the
        // deeplink's f parameter, and Source matches deeplinkSource.
        assertEquals(6, last().getInt("TypeId"));
        assertEquals(12, last().getInt("TargetForm"));
        assertEquals(1, last().getInt("Source"));

        assertNull(com.cymeza.NotificationTrackingHelper.GetFailed());
        // Setting OpenAfterNotificationClick, stored as Action 2, also flags the entry IsFailed.
        // It adds the entry to the failed list, which was null until then.
        NotificationTrackingHelper.ChangeLastActionId(com.cymeza.notifications.logs.NotificationData.OpenAfterNotificationClick);
        assertEquals(2, last().getInt("Action"));
        assertTrue(last().getBoolean("IsFailed"));
        assertEquals(1, new JSONArray(com.cymeza.NotificationTrackingHelper.GetFailed()).length());

        // After RemoveLogs both helpers return null rather than an empty array.
        NotificationTrackingHelper.RemoveLogs();
        assertNull(NotificationTrackingHelper.GetAllNotification());
        assertNull(com.cymeza.NotificationTrackingHelper.GetLastNotification());
    }

    @Test
    public void changingTheActionKeepsAnEntryWithoutDeeplink() throws Exception
    {
        TestApp.startHidden();
        TestApp.push("sound", "1", "t", "5", "message", "First", "d", "2026-12-01");
        // With no deeplink start beforehand, the action change still updates the entry, which has
        // no Source key.
        NotificationTrackingHelper.ChangeLastActionId(com.cymeza.notifications.logs.NotificationData.OpenAfterNotificationClick);

        assertEquals(2, last().getInt("Action"));
        assertFalse(last().has("Source"));
    }

    @Test
    public void markLastAsFailedActsOnlyOnTheNewestEntryByIdAndIsKeptOnDisk() throws Exception
    {
        TestApp.startHidden();
        TestApp.push("sound", "1", "t", "5", "message", "First", "d", "2026-12-01");
        String id = last().getString("Id");

        // An id other than the newest entry's changes nothing, so the failed list stays null.
        com.cymeza.NotificationTrackingHelper.MarkLastAsFailed("another-id", 4);
        assertNull(com.cymeza.NotificationTrackingHelper.GetFailed());
        // With the newest entry's id, that entry joins the failed list with Action set to 4.
        com.cymeza.NotificationTrackingHelper.MarkLastAsFailed(id, 4);
        JSONObject failed = new JSONObject(new JSONArray(com.cymeza.NotificationTrackingHelper.GetFailed()).getString(0));
        assertEquals(id, failed.getString("Id"));
        assertEquals(4, failed.getInt("Action"));

        // A restart reads the log from disk again.
        QueuedWork.waitToFinish();
        // waitToFinish lets queued asynchronous preference writes finish first, and clearing the
        // static SharedPreferences cache makes the next read load the file again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        assertEquals(1, new JSONArray(com.cymeza.NotificationTrackingHelper.GetFailed()).length());
    }
}
