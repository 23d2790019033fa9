// Stand-in for Google Analytics v3's EasyTracker: keeps the hits it is sent and the activities it tracks; sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private final List<String> activities = new ArrayList<>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Sets a field that every later hit carries. */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }

    /** An activity's start is a screen view of that activity. */
    public synchronized void activityStart(Activity activity) {
        activities.add(activity.getClass().getName());
        send(MapBuilder.createAppView().set("&cd", activity.getClass().getName()).build());
    }

    public synchronized void activityStop(Activity activity) {
        activities.remove(activity.getClass().getName());
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    public synchronized List<String> getActivities() {
        return new ArrayList<>(activities);
    }
}
