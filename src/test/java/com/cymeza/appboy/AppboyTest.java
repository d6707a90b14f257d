/*
 * Tests the Appboy plug-in from two sides. Wrapper calls made as Unity makes them are checked
 * against the "Appboy" log tag, and pushes delivered to a backgrounded game are checked in the
 * posted notifications. Each push carries appboyPush's fixed title, text and deep link, plus a
 * JSON extra whose image links point at a local ImageServer.
 */
package com.cymeza.appboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeza.R;
import com.cymeza.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppboyTest
{
    private static List<String> appboyLog()
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appboy"))
            lines.add(item.msg);
        return lines;
    }

    private static void appboyPush(String extra, String... more)
    {
        // t and a are the keys the plain fallback reads for title and text, uri is the deep link
        // Unity later receives, and extra holds the JSON settings.
        List<String> keyValues = new ArrayList<>(List.of("_ab", "true", "t", "Sale", "a", "Half price", "uri", "game://shop?f=4", "extra", extra));
        keyValues.addAll(List.of(more));
        TestApp.push(keyValues.toArray(new String[0]));
    }

    @Test
    public void wrapperHandsUserEventsAndPurchasesToAppboy()
    {
        TestApp.start(null);
        AppboyWrapper.SetUser("user-1");
        AppboyWrapper.SetEmail("chief@example.org");
        AppboyWrapper.SetUserCustomAttribute("clan", "north");
        AppboyWrapper.SetPushToken("token-1");
        AppboyWrapper.LogCustomEvent("raid_won");
        // The comma-grouped "1,299.99" is expected to be logged as 1299.99, while "free" below
        // throws NumberFormatException.
        AppboyWrapper.LogPurchase("gems_100", "1,299.99", "USD");

        List<String> log = appboyLog();
        // Index 2 must hold both the custom attribute and the email; the first two lines are not
        // checked.
        assertTrue(log.toString(), log.get(2).contains("clan=north") && log.get(2).contains("email=chief@example.org"));
        assertEquals("Push token token-1 for user user-1", log.get(3));
        assertEquals("Event raid_won by user user-1", log.get(4));
        assertEquals("Purchase gems_100 1299.99 USD by user user-1", log.get(5));
        try
        {
            AppboyWrapper.LogPurchase("gems_100", "free", "USD");
            fail();
        }
        catch (NumberFormatException expected)
        {
        }
    }

    @Test
    public void pushShowsTheBackgroundImageNotificationThatOpensWithItsDeepLink() throws Exception
    {
        try (TestApp.ImageServer server = new TestApp.ImageServer())
        {
            TestApp.startHidden();
            appboyPush("{\"b_uri\":\"" + server.url("/bg") + "\",\"tc\":\"#FF0000\"}");
            Notification notification = TestApp.notifications().get(0);

            Context app = RuntimeEnvironment.getApplication();
            // Applying contentView inflates real views, so the title, message and background image
            // can be read.
            View view = notification.contentView.apply(app, null);
            TextView title = view.findViewById(R.id.title);
            assertEquals("Sale", title.getText().toString());
            // The "tc" colour #FF0000 reaches the title as 0xFFFF0000; the message, given no
            // colour, is expected at 0xFF808080.
            assertEquals(0xFFFF0000, title.getCurrentTextColor());
            TextView message = view.findViewById(R.id.message);
            assertEquals("Half price", message.getText().toString());
            assertEquals(0xFF808080, message.getCurrentTextColor());
            ImageView background = view.findViewById(R.id.background_image);
            // A width of 128 shows that the image served at /bg was fetched into the view.
            assertEquals(128, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());

            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            // Starting the activity with this saved intent runs onLaunchIntent, which hands the
            // deep-link extra to AppboyWrapper before GetDeeplinkData sends it to Unity.
            assertEquals(2, open.getIntExtra("open_from_key", 0));
            AppboyWrapper.Init("Game", "OnDeeplink");
            TestApp.start(open);
            AppboyWrapper.GetDeeplinkData();
            assertEquals(List.of("Game.OnDeeplink(game://shop?f=4)"), TestApp.unity());
        }
    }

    @Test
    public void extendedPushCarriesTheSecondImageAndOneWithoutImageIsPlain() throws Exception
    {
        try (TestApp.ImageServer server = new TestApp.ImageServer())
        {
            TestApp.startHidden();
            appboyPush("{\"b_uri\":\"" + server.url("/bg") + "\",\"b_uri_ext\":\"" + server.url("/ext") + "\"}");
            Notification extended = TestApp.notifications().get(0);
            assertNotNull(extended.bigContentView);
            // b_uri_ext adds an expanded view, and its image is fetched exactly once.
            assertEquals(1, server.hits("/ext"));

            // "message" would make it an unknown push: the Appboy handler comes first.
            appboyPush("{}", "message", "Unknown kind");
            // An empty extra gives no background image, so this is the factory's plain fallback.
            assertEquals(2, TestApp.notifications().size());
            Notification plain = TestApp.notifications().get(1);
            assertEquals("Sale", plain.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Half price", plain.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
