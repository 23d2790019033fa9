// Stand-in for Google Analytics v3's MapBuilder: builds the parameter map of one hit, in the "&"-keys that the app sets itself.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    private static MapBuilder hit(String type) {
        return new MapBuilder().set("&t", type);
    }

    public static MapBuilder createAppView() {
        return hit("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return hit("event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : String.valueOf(value));
    }

    public static MapBuilder createTiming(String category, Long intervalMillis, String name, String label) {
        return hit("timing").set("&utc", category).set("&utt", String.valueOf(intervalMillis))
                .set("&utv", name).set("&utl", label);
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return hit("exception").set("&exd", description).set("&exf", Boolean.TRUE.equals(fatal) ? "1" : "0");
    }

    public static MapBuilder createSocial(String network, String action, String target) {
        return hit("social").set("&sn", network).set("&sa", action).set("&st", target);
    }

    /** A null value leaves the parameter out. */
    public MapBuilder set(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
