package com.cymeza;

import android.app.Activity;

import com.cymeza.notifications.NotificationsLifecycleListener;

/**
 * The app's Application: registers itself for activity callbacks, so NotificationsLifecycleListener
 * takes effect, and answers whether an activity of the app is visible.
 */
public class CustomApplication extends NotificationsLifecycleListener
{
    private static boolean mActivityVisible;

    public static boolean isActivityVisible()
    {
        return mActivityVisible;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        mActivityVisible = true;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        super.onActivityPaused(activity);
        mActivityVisible = false;
    }
}
