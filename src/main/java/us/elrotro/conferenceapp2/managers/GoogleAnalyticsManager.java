/*
 * Sends screen views, events, timings, exceptions and social actions to Google Analytics through
 * EasyTracker, each hit tagged with Constant.APP_ID as the app id. Each static method gets the
 * tracker for the given context, builds one hit with MapBuilder, sends it and writes a debug log
 * line. Exceptions are printed and not rethrown, so analytics failures do not reach the caller. No
 * state is kept between calls.
 */
package us.elrotro.conferenceapp2.managers;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.utils.CustomLog;

public class GoogleAnalyticsManager {

    private static final String LOG_TAG = GoogleAnalyticsManager.class.getName();

    public static void logScreen(Context context, String screenTitle) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            // "&cd" carries the screen name and "&aid" the application id; the id is turned into a
            // string because hit fields are strings.
            easyTracker.send(MapBuilder.createAppView().set("&cd", screenTitle).set("&aid",
                    String.valueOf(Constant.APP_ID)).build());
            // Logged only when send returned without throwing.
            CustomLog.debug(LOG_TAG, "Log screen: " + screenTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(Context context, String action, String label) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            // Category is always "Events" and the value always 0, so only action and label vary.
            easyTracker.send(MapBuilder.createEvent("Events", action, label, 0L)
                    .set("&aid", String.valueOf(Constant.APP_ID)).build());
            CustomLog.debug(LOG_TAG, "Log event - action: " + action + ", label: " + label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logTime(Context context, long milis, String label) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            // Timing category is fixed to "Time" and the variable to "Android"; milis is the
            // measured interval in milliseconds.
            easyTracker.send(MapBuilder.createTiming("Time", milis, "Android", label)
                    .set("&aid", String.valueOf(Constant.APP_ID)).build());
            CustomLog.debug(LOG_TAG, "Log time - time: " + milis + ", label: " + label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(Context context, String description, boolean fatal) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            // fatal marks whether the exception ended the app.
            easyTracker.send(MapBuilder.createException(description, fatal).set("&aid",
                    String.valueOf(Constant.APP_ID)).build()
            );
            CustomLog.debug(LOG_TAG, "Log exception - description: " + description + ", fatal: " + fatal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSocial(Context context, String _network, String _Action, String _target) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker
                    .send(MapBuilder.createSocial(_network, _Action, _target)
                            .set("&aid", String.valueOf(Constant.APP_ID)).build()
                    );

            CustomLog.debug(LOG_TAG, "Log social - network: " + _network + ", action: " + _Action + ", target: " + _target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
