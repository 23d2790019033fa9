// Stand-in for the positioning core's native binding: one signal strength of one beacon.
package com.galrivo.android.core;

public class IMeasurement {

    final String bssid;
    final float rssi;
    final long timestamp;

    private IMeasurement(String bssid, float rssi, long timestamp) {
        this.bssid = bssid;
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    public static IMeasurement createMeasurementWithParams(String bssid, float rssi, long timestamp) {
        return new IMeasurement(bssid, rssi, timestamp);
    }
}
