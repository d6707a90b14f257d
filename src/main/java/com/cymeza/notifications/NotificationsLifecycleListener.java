package com.cymeza.notifications;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cymeza.notifications.logs.NotificationTrackingHelper;

/**
 * Mirrors activity visibility into NotificationTrackingHelper. Started and resumed mark the app
 * visible, paused and stopped mark it not visible, and the create, save-state and destroy
 * callbacks do nothing. Each call passes the application context, so the helper is never handed
 * the activity itself.
 */
public class NotificationsLifecycleListener extends Application implements Application.ActivityLifecycleCallbacks {

    //region Public part: Life cycle

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        NotificationTrackingHelper.SetActivityVisible(activity.getApplicationContext(), true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NotificationTrackingHelper.SetActivityVisible(activity.getApplicationContext(), true);
    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Visibility is cleared as early as pause, so an activity that is paused but still partly
        // on screen counts as not visible.
        NotificationTrackingHelper.SetActivityVisible(activity.getApplicationContext(), false);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        NotificationTrackingHelper.SetActivityVisible(activity.getApplicationContext(), false);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    //endregion
}
