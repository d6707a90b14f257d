/*
 * Stand-in for the Google Play Games client, which needs the Google Play services app on the
 * device and Google's servers: scores and steps are shown in the log, and the leaderboard and
 * achievements screens are intents that name what they show.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games
{
    private static final String TAG = "Games";

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static void signOut(GoogleApiClient client)
    {
        Log.i(TAG, "Signed out");
    }

    public static final class Leaderboards
    {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_ID = "leaderboard_id";

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            Log.i(TAG, "Score " + score + " submitted to " + leaderboardId);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
        {
            return new Intent(ACTION_SHOW).putExtra(EXTRA_ID, leaderboardId);
        }
    }

    public static final class Achievements
    {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        public static void setSteps(GoogleApiClient client, String achievementId, int numSteps)
        {
            Log.i(TAG, "Achievement " + achievementId + " set to " + numSteps + " steps");
        }

        public static Intent getAchievementsIntent(GoogleApiClient client)
        {
            return new Intent(ACTION_SHOW);
        }
    }
}
