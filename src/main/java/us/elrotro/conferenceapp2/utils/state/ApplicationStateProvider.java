/*
 * Counts activities between their onActivityStarted and onActivityStopped once registered with the
 * application; a count of zero means the app is in the background. The other lifecycle callbacks
 * are ignored.
 */
package us.elrotro.conferenceapp2.utils.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the application is in the background: none of its activities is started.
 */
public class ApplicationStateProvider implements Application.ActivityLifecycleCallbacks {

    private int startedActivities;

    public void registerCallbacks(Application application) {
        // Unregistering first means a second call does not register twice and count every start
        // twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero, for example when an activity started before
        // registration is stopped.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
