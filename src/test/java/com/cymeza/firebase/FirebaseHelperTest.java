/*
 * Verifies that FirebaseHelper ignores calls made before Init, leaving a single line under its own
 * tag. After Init it forwards screens, events, campaigns, the user id and game-specific events,
 * which the test reads back from the Robolectric log under the FirebaseAnalytics tag, in call
 * order.
 */
package com.cymeza.firebase;

import static org.junit.Assert.assertEquals;

import com.cymeza.TestApp;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest
{
    @Test
    public void eventsAreLoggedWithTheirParametersOnlyAfterInit()
    {
        TestApp.start(null);
        // This call comes before Init, so its only trace is one log line under the FirebaseHelper
        // tag, and nothing is logged under FirebaseAnalytics.
        FirebaseHelper.LevelUp(2);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseHelper").size());

        FirebaseHelper.Init();
        FirebaseHelper.LogScreenFirebase("Map");
        // The second argument becomes the event name, and all four arguments also appear as
        // parameters.
        FirebaseHelper.LogEventFirebase("battle", "won", "siege", 5);
        FirebaseHelper.ReportCampaignFirebase("push", "winter", "mail", "kw", "banner");
        FirebaseHelper.SetUserIdFirebase("user-1");
        FirebaseHelper.ReportVirtualCurrency("Sword", "gold", 9.5, 7);
        FirebaseHelper.LevelUp(12);
        FirebaseHelper.TrackJoinGroup(42);
        FirebaseHelper.TrackTutorialComplete();
        FirebaseHelper.TrackQuestState("quest", "q7", 2);

        // Parameters appear sorted by key, so the expected strings list them alphabetically.
        // TrackQuestState turns its first argument into the event name and its last two into the
        // single parameter q7=2, and TrackTutorialComplete sends an empty parameter set.
        assertEquals(List.of(
                "Screen Map (NotImplemented)",
                "Event won {action=won, category=battle, label=siege, value=5}",
                "Event notification_campaign {campaign=winter, content=banner, medium=mail, source=push, term=kw}",
                "User id user-1",
                "Event spend_virtual_currency {item_id=7, item_name=Sword, value=9.5, virtual_currency_name=gold}",
                "Event level_up {level=12}",
                "Event join_group {group_id=42}",
                "Event tutorial_complete {}",
                "Event quest {q7=2}"),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
