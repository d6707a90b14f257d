/*
 * Stand-in for the Appboy SDK (com.appboy), a marketing service whose servers can't be had here:
 * the user, events, purchases and push token are kept here and shown in the log instead of being
 * sent, and the notification factory set here builds the pushes that AppboyGcmReceiver posts.
 */
package com.appboy;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;

public class Appboy
{
    static final String TAG = "Appboy";

    private static Appboy sInstance;
    private static IAppboyNotificationFactory sNotificationFactory;

    private AppboyUser mCurrentUser = new AppboyUser(null);
    private String mPushToken;

    public static synchronized Appboy getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new Appboy();
        return sInstance;
    }

    public static void setCustomAppboyNotificationFactory(IAppboyNotificationFactory factory)
    {
        sNotificationFactory = factory;
    }

    static IAppboyNotificationFactory getNotificationFactory()
    {
        return sNotificationFactory;
    }

    public void changeUser(String userId)
    {
        if (userId != null && !userId.equals(mCurrentUser.getUserId()))
            mCurrentUser = new AppboyUser(userId);
        Log.i(TAG, "User " + mCurrentUser.getUserId());
    }

    public AppboyUser getCurrentUser()
    {
        return mCurrentUser;
    }

    public void registerAppboyPushMessages(String registrationId)
    {
        mPushToken = registrationId;
        Log.i(TAG, "Push token " + mPushToken + " for user " + mCurrentUser.getUserId());
    }

    public void logCustomEvent(String eventName)
    {
        Log.i(TAG, "Event " + eventName + " by user " + mCurrentUser.getUserId());
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price)
    {
        Log.i(TAG, "Purchase " + productId + " " + price.toPlainString() + " " + currencyCode + " by user " + mCurrentUser.getUserId());
    }
}
