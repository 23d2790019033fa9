// Stand-in for Splunk MINT (com.splunk.mint): keeps the session key and the extra data it is sent; reports nothing.
package com.splunk.mint;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Mint {

    private static String sessionKey;
    private static boolean networkMonitoring = true;
    private static final Map<String, String> extraData = new LinkedHashMap<>();

    private Mint() {
    }

    /**
     * Only keeps the key and ignores the context; the real Mint starts a session and sends crash
     * reports.
     */
    public static synchronized void initAndStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
    }

    public static synchronized void disableNetworkMonitoring() {
        networkMonitoring = false;
    }

    public static synchronized void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static synchronized String getSessionKey() {
        return sessionKey;
    }

    public static synchronized boolean isNetworkMonitoring() {
        return networkMonitoring;
    }

    public static synchronized Map<String, String> getExtraData() {
        return new LinkedHashMap<>(extraData);
    }
}
