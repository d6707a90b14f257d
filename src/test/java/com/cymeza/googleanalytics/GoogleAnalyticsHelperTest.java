/*
 * Exercises GoogleAnalyticsHelper by reading the hits it logs under the GoogleAnalytics tag. A
 * call made before Init only logs under AnalyticsHelper. After Init, each hit starts with the
 * tracker fields passed to Init. A later Init with the third argument true stops any further hits.
 */
package com.cymeza.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymeza.TestApp;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsHelperTest
{
    /**
     * Collects the messages under GoogleAnalytics that start with "Hit", skipping other lines on
     * that tag. The log accumulates over the test, so each call returns every hit so far.
     */
    private static List<String> hits()
    {
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("Hit")).collect(Collectors.toList());
    }

    @Test
    public void hitsCarryTheTrackerFieldsOnlyAfterInit()
    {
        TestApp.start(null);
        GoogleAnalyticsHelper.LogScreen("Map");
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsHelper").size());

        GoogleAnalyticsHelper.Init("UA-1-1", 30, false, 50f, true, "com.cymeza.stormfallrob", "Stormfall", "1.0");
        GoogleAnalyticsHelper.LogScreen("Map");
        // An empty label is left out of the hit, while a zero value is still sent, as &ev=0 in the
        // next event.
        GoogleAnalyticsHelper.LogEvent("battle", "won", "", 5);
        GoogleAnalyticsHelper.LogEvent("battle", "lost", "siege", 0);
        // A null medium is sent as an empty &cm field, and campaign data goes out as a &t=data hit
        // under a fixed screen name.
        GoogleAnalyticsHelper.ReportCampaign("push", "winter", null, "kw", "banner");
        List<String> hits = hits();
        assertEquals(4, hits.size());
        assertTrue(hits.get(0), hits.get(0).equals("Hit {&tid=UA-1-1, &sf=50.0, &aip=1, &aid=com.cymeza.stormfallrob, &an=Stormfall, &av=1.0, &cd=Map, &t=screenview}"));
        assertTrue(hits.get(1), hits.get(1).endsWith("&t=event, &ec=battle, &ea=won, &ev=5}"));
        assertTrue(hits.get(2), hits.get(2).endsWith("&ev=0, &el=siege}"));
        assertTrue(hits.get(3), hits.get(3).contains("&cd=CampaignScreenName") && hits.get(3).contains("&t=data")
                && hits.get(3).contains("&cs=push") && hits.get(3).contains("&cm=,") && hits.get(3).contains("&cc=banner"));

        // Same settings with the third argument true: the following screen adds no hit, so the
        // count stays at four.
        GoogleAnalyticsHelper.Init("UA-1-1", 30, true, 50f, true, "com.cymeza.stormfallrob", "Stormfall", "1.0");
        GoogleAnalyticsHelper.LogScreen("Map");
        assertEquals(4, hits().size());
    }
}
