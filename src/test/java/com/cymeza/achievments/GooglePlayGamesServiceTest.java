/*
 * Calls the Google Play Games plug-in in the order Unity would, then reads Unity messages and the
 * "Games" log tag. It expects login success to reach Unity, and the achievements and leaderboard
 * screens to start for a result from the game's activity. A reconnect-required result from that
 * screen is expected to sign out and tell Unity.
 */
package com.cymeza.achievments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cymeza.CustomCymezaNativeActivity;
import com.cymeza.TestApp;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesServiceTest
{
    @Test
    public void signInScoresScreensAndSignOutAsUnityCallsThem()
    {
        CustomCymezaNativeActivity activity = TestApp.start(null).get();
        GooglePlayGamesService.init("Games");
        // Sent before login; the "Games" log later holds only the 1200 score, so this one is
        // expected to send nothing.
        GooglePlayGamesService.reportRaiting("board-1", 10);
        GooglePlayGamesService.login(true);
        assertEquals(List.of("Games.OnLoginSuccess()"), TestApp.unity());

        GooglePlayGamesService.reportRaiting("board-1", 1200);
        GooglePlayGamesService.reportAchievements("first-blood", 3);
        List<String> client = ShadowLog.getLogsForTag("Games").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("Score 1200 submitted to board-1", "Achievement first-blood set to 3 steps"), client);

        GooglePlayGamesService.showAchievements();
        assertEquals(Games.Achievements.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        GooglePlayGamesService.showLeaderboard("board-1");
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("board-1", leaderboard.intent.getStringExtra(Games.Leaderboards.EXTRA_ID));
        // receiveResult reaches the activity's onActivityResult, which forwards it to
        // processActivityResult; the logout is the second Unity message, after the login success.
        shadowOf(activity).receiveResult(leaderboard.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertEquals("Games.OnLogout()", TestApp.unity().get(1));
        assertFalse(GooglePlayGamesService.isSignedIn());

        // From here on, login(false) is expected to sign in unless logout was called since, while
        // login(true) signs in regardless.
        GooglePlayGamesService.login(false);
        assertTrue(GooglePlayGamesService.isSignedIn());
        GooglePlayGamesService.logout();
        GooglePlayGamesService.login(false);
        assertFalse(GooglePlayGamesService.isSignedIn());
        GooglePlayGamesService.login(true);
        assertTrue(GooglePlayGamesService.isSignedIn());
    }
}
