/*
 * Bridges Unity to Google Play Games through one static GoogleApiClient. init builds the client
 * with the Plus and Games APIs and scopes. Every other public call first checks isInited, and the
 * data and UI calls also check that the client is connected. login starts a connect, and the
 * callbacks here report the outcome to the Unity receiver by the method names in
 * GooglePlayGamesServiceCallbackMethods. The sign-in resolution and the leaderboard and
 * achievements screens are started on the Unity activity, so the host activity must pass its
 * results to processActivityResult. Two flags in SharedPreferences, explicit sign-out and auto
 * sign-in, persist across launches and decide whether login and failure resolution go ahead.
 */
package com.cymeza.achievments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class GooglePlayGamesService implements
					GoogleApiClient.ConnectionCallbacks,
		            GoogleApiClient.OnConnectionFailedListener
{
	final private static String LOG_TAG = "GooglePlayGamesService";

    /**
     * processActivityResult matches these request codes, so they must not clash with other request
     * codes the host activity uses.
     */
    final private static int RC_SIGN_IN = 15001;
    final private static int RC_SHOW_LEADERBOARD = 15002;
    final private static int RC_SHOW_ACHIEVEMENTS = 15003;

    public final static int PlayGamesPermissionsCode = 60302;

    private static GooglePlayGamesService mInstance = null;
    private static GoogleApiClient mGoogleApiClient;
    private static String mReceiverName;
    
    private static Activity mMainActivity;
    /**
     * This flag is set while a sign-in resolution is on screen, so a repeated failure does not
     * start a second one. It is cleared by any RC_SIGN_IN result or when the resolution fails to
     * start.
     */
    private static boolean mResolvingConnectionFailure;
    /**
     * login(true) sets this flag and the next onConnectionFailed consumes it, so that one failure
     * is resolved even when auto sign-in is off.
     */
    private static boolean mForceLogin;
    /**
     * This flag starts true and turns false only if building the client throws; after that,
     * isInited rejects every call.
     */
    private static boolean mServiceAvailable = true;
    
    private static final String PREFERENCE_KEY = "GooglePlayGamesServicePreferenceKey";
    private static final String EXPLICIT_SIGN_OUT_KEY = "ExplicitSignOutKey";
    private static final String AUTO_SIGN_IN_KEY = "AutoSignInKey";
    /**
     * This is the default for the stored auto sign-in flag, so a failed non-forced login is not
     * resolved unless true has been stored.
     */
    private static final boolean AUTO_SIGNIN_ENABLED = false;

	public static void init(String receiverName)
	{
		// Repeated calls are ignored, so the first receiver name and activity stay in use.
		if(mInstance != null)
		{
			return;
		}
		
		Log.v(LOG_TAG, "Init service with [receiverName=" + receiverName + "]");
		
		mReceiverName = receiverName;
		
		mMainActivity = UnityPlayer.currentActivity;
		try 
		{
			mInstance = new GooglePlayGamesService();
		    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mMainActivity);
		    builder.addConnectionCallbacks(mInstance);
		    builder.addOnConnectionFailedListener(mInstance);
		    builder.addApi(Plus.API);
		    builder.addScope(Plus.SCOPE_PLUS_LOGIN);
		    builder.addApi(Games.API);
		    builder.addScope(Games.SCOPE_GAMES);
		    mGoogleApiClient = builder.build();			
		} 
		catch(Exception e) 
		{
            // If the failure comes after mInstance was assigned, later init calls return early and
            // the service stays disabled.
            mServiceAvailable = false;
			Log.v(LOG_TAG, "Exception on GoogleApiClient initialization. Set service is disabled");			
		}
	}
	
	public static boolean isSignedIn()
	{
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

    public static boolean isAvailable()
    {
        return mServiceAvailable;
    }
	
	public static void login(boolean forceLogin)
	{
		Log.v(LOG_TAG, "Login");
		if(!isInited())
			return;
		
		// A stored explicit sign-out blocks non-forced logins, so login(false) after logout does
		// nothing. login(true) clears the flag and connects.
		if (!forceLogin && isExplicitSignOut()) 
		{
			Log.v(LOG_TAG, "User is explicit signOut! Skip login.");
			return;
		}
		
		setExplicitSignOut(false);
		mForceLogin = forceLogin;
		mGoogleApiClient.connect();
	}
	
	public static void logout()
	{
		Log.v(LOG_TAG, "Logout");
		if (!isInited())
			return;
		
		if (!mGoogleApiClient.isConnected())
		{
			Log.v(LOG_TAG, "User already is disconnected");
			return;
		}

		// The flag written after the disconnect stops later non-forced logins until login(true) is
		// called.
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
		setExplicitSignOut(true);
	}				
	
	public static void reportRaiting(String leaderboardID, long score)
	{
		Log.v(LOG_TAG, "ReportRaiting: [id=" + leaderboardID + "] [value=" + score + "]");
		if (!isInited())
			return;
		
	    if(mGoogleApiClient.isConnected())
	    {
	        // When the client is not connected, the score is dropped rather than queued.
	        Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardID, score);
	    }
	    else
	    {
	    	Log.v(LOG_TAG, "User is disconnected");
	    }	
	}	
	
	public static void showLeaderboard(String id)
	{
		Log.v(LOG_TAG, "ShowLeaderboard: [id=" + id + "]");
		if (!isInited())
			return;
		
		if(mGoogleApiClient.isConnected())
		{			
			// The screen's result comes back as RC_SHOW_LEADERBOARD; a reconnect-required result
			// there disconnects the client and reports a logout.
			mMainActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), RC_SHOW_LEADERBOARD);
		}
        else
        {
        	Log.v(LOG_TAG, "User is disconnected");
        }	
	}	
	
	public static void showAchievements() 
	{	
		Log.v(LOG_TAG, "showAchievements");
		if (!isInited())
			return;
		
		if(mGoogleApiClient.isConnected())
		{
			mMainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_SHOW_ACHIEVEMENTS);
		}
        else
        {
        	Log.v(LOG_TAG, "User is disconnected");
        }
	}
	
	public static void reportAchievements(String achievementID, int value) 
	{
		Log.v(LOG_TAG, "ReportAchievements: [id=" + achievementID + "] [value=" + value + "]");
		if (!isInited())
			return;
		
		if(mGoogleApiClient.isConnected())
		{			
			// setSteps takes an absolute step count, not an increment. A disconnected client drops
			// the call without logging.
			Games.Achievements.setSteps(mGoogleApiClient, achievementID, value);
	    }
	}	
	
	@Override
	public void onConnected(Bundle connectionHint) 
	{
		Log.v(LOG_TAG, "User is successfully logged in");
		if (mReceiverName != null && !mReceiverName.isEmpty())
		{
			UnityPlayer.UnitySendMessage(mReceiverName, GooglePlayGamesServiceCallbackMethods.LOGIN_SUCCESS, "");
		}
	}	
	
	@Override
	public void onConnectionSuspended(int cause) 
	{
	    Log.v(LOG_TAG, "onConnectionSuspended(): ");
	    // Reconnects at once after a suspension, with no delay or retry limit.
	    mGoogleApiClient.connect();
	}	
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
	    Log.v(LOG_TAG, "User login failed with [id=" + connectionResult.getErrorCode() + "] and [message=" + connectionResult.toString() + "]");
	    if (mResolvingConnectionFailure) 
	    {
	        Log.v(LOG_TAG, "onConnectionFailed(): already resolving");
	        return;
	    }
	    
	    // A non-forced attempt goes on only if the stored auto sign-in flag is true, while a
	    // forced attempt always goes on. Clearing the force flag then means at most one failure is
	    // resolved per login(true).
	    if (!mForceLogin)
	    {
	    	if (!isNeedAutoSignIn())
	    	{
			    Log.v(LOG_TAG, "onConnectionFailed(): auto sign in was disabled, skip resolving.");
			    return;
	    	}
	    	
	    	Log.v(LOG_TAG, "onConnectionFailed(): auto sign in was enabled.");
		}
	    
	    mForceLogin = false;
	    
	    // A resolvable failure shows the sign-in screen, whose result returns as RC_SIGN_IN. If
	    // that screen cannot start, the code connects again and clears the guard.
	    if (connectionResult.hasResolution()) 
	    {
	        try 
	        {
	        	mResolvingConnectionFailure = true;
	            Log.v(LOG_TAG, "onConnectionFailed(): try resolve");
	            connectionResult.startResolutionForResult(mMainActivity, RC_SIGN_IN);
	        } 
	        catch (IntentSender.SendIntentException e) 
	        {
	            mGoogleApiClient.connect();
	            mResolvingConnectionFailure = false;
	        }
	    } 
	    else 
	    {
	    	// An unresolvable failure stores auto sign-in as off and reports LOGIN_FAILED.
	    	setNeedAutoSignIn(false);
	    	if (mReceiverName != null && !mReceiverName.isEmpty())
	    	{
	    		UnityPlayer.UnitySendMessage(mReceiverName, GooglePlayGamesServiceCallbackMethods.LOGIN_FAILED, "");
	    	}
	    }	
	}	
	
	public static boolean processActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if(!isInited())
		{			
			return false;
		}
		
	    // Returns false in every case, including for request codes it handled.
	    switch (requestCode) 
	    {
	    case RC_SHOW_ACHIEVEMENTS:
	    
	        Log.v(LOG_TAG, "ProcessActivityResult():RC_SHOW_ACHIEVEMENTS resultCode == " + resultCode);
	        // falls through to the leaderboard handling
	        
	    case RC_SHOW_LEADERBOARD:
			
			Log.v(LOG_TAG, "ProcessActivityResult():RC_SHOW_LEADERBOARD resultCode == " + resultCode);
			// RESULT_RECONNECT_REQUIRED from either screen sends OnLogout to Unity and disconnects
			// the client. Explicit sign-out is not stored here, so a later login(false) still
			// connects.
			if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
                if (mReceiverName != null && !mReceiverName.isEmpty())
				{
					UnityPlayer.UnitySendMessage(mReceiverName, GooglePlayGamesServiceCallbackMethods.LOGOUT, "");
                }

                if (mGoogleApiClient.isConnected())
                {
                    Log.v(LOG_TAG, "disconnect");
                    mGoogleApiClient.disconnect();
                }
	        }
		
	        break;
	    case RC_SIGN_IN:
			
	        Log.v(LOG_TAG, "ProcessActivityResult():RC_SIGN_IN resultCode == " + resultCode);
			// RESULT_OK connects again, which leads to onConnected; any other result, such as a
			// cancel, reports LOGIN_FAILED.
			if (resultCode == Activity.RESULT_OK) 
			{
	            Log.v(LOG_TAG, "ProcessActivityResult(): get RESULT_OK");
	            mGoogleApiClient.connect();
	        } 
	        else
	        {
	            if (mReceiverName != null && !mReceiverName.isEmpty())
				{
					UnityPlayer.UnitySendMessage(mReceiverName, GooglePlayGamesServiceCallbackMethods.LOGIN_FAILED, "");
	            }
	        }
			
	        // The guard is cleared for every sign-in result so that a later failure can be
	        // resolved again.
	        mResolvingConnectionFailure = false;
			
	        break;
	    }
	    
	    return false;
	}

    /**
     * Every public operation checks this; isAvailable exposes the same availability flag without
     * logging.
     */
    private static boolean isInited()
	{
        if(!mServiceAvailable)
        {
        	return false;
        }
        
        if(mInstance == null || mGoogleApiClient == null)
		{
			Log.v(LOG_TAG, "Service is not inited yet!");
			return false;
		}
        
        return true;
	}
	
	/**
	 * These four helpers share one private preferences file. Before init sets the activity, the
	 * getters return false and the setters do nothing.
	 */
	private static boolean isExplicitSignOut()
	{
		if (mMainActivity == null)
		{
			return false;
		}
		
		SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(EXPLICIT_SIGN_OUT_KEY, false);
	}
	
	private static void setExplicitSignOut(boolean isFlagSignOut)
	{
		if (mMainActivity == null)
		{
			return;
		}
		
		SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean(EXPLICIT_SIGN_OUT_KEY, isFlagSignOut);
	    editor.apply();
	}
	
	private static boolean isNeedAutoSignIn()
	{
		if (mMainActivity == null)
		{
			return false;
		}
		
		SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(AUTO_SIGN_IN_KEY, AUTO_SIGNIN_ENABLED);
	}
	
	private static void setNeedAutoSignIn(boolean isNeededAutoSignIn)
	{
		if (mMainActivity == null)
		{
			return;
		}
		
		SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean(AUTO_SIGN_IN_KEY, isNeededAutoSignIn);
	    editor.apply();
	}
}
