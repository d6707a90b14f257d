/*
 * Stand-in for the Google Play Games client's result codes: the one a Games screen returns when
 * the player signed out inside it.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
