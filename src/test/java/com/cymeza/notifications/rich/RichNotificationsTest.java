/*
 * Tests rich pushes, whose "rp_json" field describes a picture, buttons and a large icon, against
 * a local image server that counts requests per path. It also tests the URL-keyed image cache
 * behind RichNotificationHelper.loadImageFromUrlOrCached. Posted notifications are collected with
 * TestApp.awaitNotifications, and the second test shows the cache holding five URLs, replacing the
 * oldest and being skipped by forced loads.
 */
package com.cymeza.notifications.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.cymeza.CustomCymezaNativeActivity;
import com.cymeza.TestApp;
import com.cymeza.notifications.logs.NotificationTrackingHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichNotificationsTest
{
    /**
     * Sends a game push with "t" 6 and the given JSON as "rp_json".
     */
    private static void richPush(String json)
    {
        TestApp.push("sound", "1", "t", "6", "message", "Event starts", "d", "2026-12-01", "rp_json", json);
    }

    @Test
    public void richPushShowsPicturesButtonsAndIconAndCachesPictures() throws Exception
    {
        try (TestApp.ImageServer server = new TestApp.ImageServer())
        {
            TestApp.startHidden();
            // As the assertions read them, "r" is the large-icon URL, "iu" with "u" is the picture
            // URL, and "b" lists buttons with name "n" and deeplink "dl".
            richPush("{\"d\":\"game://open?f=3\",\"r\":\"" + server.url("/icon") + "\",\"iu\":{\"u\":\"" + server.url("/pic") + "\"},"
                    + "\"b\":[{\"n\":\"Go\",\"dl\":\"game://go?f=7\"},{\"dl\":\"nameless\"}]}");
            // An "iu" with no URL still yields a picture, while an empty button list yields none
            // and shows the message as big text.
            richPush("{\"iu\":{\"d\":true}}");
            richPush("{\"b\":[]}");
            List<Notification> posted = TestApp.awaitNotifications(3);

            Notification picture = posted.get(0);
            assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
            // Of the two buttons only the named one becomes an action, and it opens
            // CustomCymezaNativeActivity with its deeplink as an extra.
            assertEquals(1, picture.actions.length);
            Intent button = shadowOf(picture.actions[0].actionIntent).getSavedIntent();
            assertEquals(CustomCymezaNativeActivity.class.getName(), button.getComponent().getClassName());
            assertEquals("game://go?f=7", button.getStringExtra(RichNotificationSender.DeepLinkKey));
            assertEquals(1, server.hits("/icon"));
            Bitmap icon = ((Icon) picture.extras.get(Notification.EXTRA_LARGE_ICON)).getBitmap();
            assertEquals(2 * icon.getHeight(), icon.getWidth()); // the served image, not the square app icon
            assertNotNull(posted.get(1).extras.get(Notification.EXTRA_PICTURE));
            assertNull(posted.get(2).extras.get(Notification.EXTRA_PICTURE));
            assertEquals("Event starts", posted.get(2).extras.getString(Notification.EXTRA_BIG_TEXT));

            TestApp.start(null);
            RichNotificationHelper.RichNotificationCaching(true, 0);
            Application app = RuntimeEnvironment.getApplication();
            assertNotNull(RichNotificationHelper.loadImageFromUrlOrCached(app, server.url("/pic"), false));
            assertNotNull(RichNotificationHelper.loadImageFromUrlOrCached(app, server.url("/pic"), false));
            // There are two hits: one from the first rich push and one from the first load here.
            // The second load is served from the cache.
            assertEquals(2, server.hits("/pic"));
        }
    }

    @Test
    public void cacheHoldsFiveUrlsReplacesTheOldestAndForcedLoadsSkipIt() throws Exception
    {
        try (TestApp.ImageServer server = new TestApp.ImageServer())
        {
            TestApp.start(null);
            RichNotificationHelper.RichNotificationCaching(true, 0);
            Application app = RuntimeEnvironment.getApplication();
            // Each of six URLs is loaded twice, so only the first load of each should reach the
            // server.
            for (int i = 1; i <= 6; i++)
            {
                for (int load = 0; load < 2; load++)
                    assertNotNull(RichNotificationHelper.loadImageFromUrlOrCached(app, server.url("/p" + i), false));
                Thread.sleep(20); // apart in the files' modification times
            }

            // Each URL was downloaded once, and its second load came from the cache.
            assertEquals(1, server.hits("/p1"));
            assertEquals(1, server.hits("/p5"));
            assertEquals(1, server.hits("/p6"));
            // The sixth image replaced the oldest, the first URL's, so that URL is downloaded again.
            RichNotificationHelper.loadImageFromUrlOrCached(app, server.url("/p1"), false);
            assertEquals(2, server.hits("/p1"));
            // Passing true downloads again even though the first URL is cached once more, bringing
            // its hits to three.
            RichNotificationHelper.loadImageFromUrlOrCached(app, server.url("/p1"), true);
            assertEquals(3, server.hits("/p1"));
        }
    }
}
