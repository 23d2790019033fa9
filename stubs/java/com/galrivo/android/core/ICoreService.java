// Stand-in for the positioning core's native binding: places the device at the strongest known beacon.
package com.galrivo.android.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the radio maps (JSON: {@code buildingUuid}, {@code mapUuid} and {@code beacons}, each with
 * {@code bssid}, {@code latitude} and {@code longitude}) and puts the device where the beacon with the
 * strongest signal among the given measurements stands.
 */
public class ICoreService {

    private static final double STEP_HIGH = 11.5;
    private static final double STEP_LOW = 10.5;
    private static final double METRES_PER_DEGREE = 111320;

    private final Map<String, Beacon> beacons = new HashMap<>();
    private final Map<String, Float> lastRssi = new HashMap<>();
    private IPosition lastPosition;
    private boolean aboveStepThreshold;
    private float direction;

    private ICoreService(List<byte[]> radioMaps) {
        for (byte[] radioMap : radioMaps) {
            try {
                JSONObject map = new JSONObject(new String(radioMap, StandardCharsets.UTF_8));
                JSONArray list = map.getJSONArray("beacons");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject beacon = list.getJSONObject(i);
                    beacons.put(beacon.getString("bssid").toLowerCase(), new Beacon(map.getString("buildingUuid"),
                            map.getString("mapUuid"), beacon.getDouble("latitude"), beacon.getDouble("longitude")));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Unreadable radio map", e);
            }
        }
    }

    public static ICoreService createCoreService(ArrayList<byte[]> radioMaps) {
        return new ICoreService(radioMaps);
    }

    public synchronized IPosition getFingerprintBasedPosition(IFingerprint fingerprint) {
        Map<String, Float> rssi = new HashMap<>();
        for (IMeasurement measurement : fingerprint.measurements) {
            rssi.merge(measurement.bssid.toLowerCase(), measurement.rssi, Math::max);
        }
        return strongest(rssi);
    }

    /** Keeps the measurement as the beacon's latest signal and answers the position it gives. */
    public synchronized IPosition updateMeasurement(IMeasurement measurement) {
        lastRssi.put(measurement.bssid.toLowerCase(), measurement.rssi);
        return strongest(lastRssi);
    }

    /** Moves the last position one step (0.7 m) towards the last direction (degrees clockwise from north). */
    public synchronized IPosition updateStep() {
        if (lastPosition != null) {
            double metres = 0.7;
            double radians = Math.toRadians(direction);
            double latitude = lastPosition.getLatitude() + metres * Math.cos(radians) / METRES_PER_DEGREE;
            double longitude = lastPosition.getLongitude() + metres * Math.sin(radians)
                    / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lastPosition.getLatitude())));
            lastPosition = new IPosition(lastPosition.getBuildingUuid(), lastPosition.getMapUuid(), latitude, longitude,
                    lastPosition.getUncertainty());
        }
        return lastPosition;
    }

    public synchronized IPosition getAbsolutePosition() {
        return lastPosition;
    }

    /** A step is the acceleration's magnitude rising through the upper threshold after falling below the lower. */
    public synchronized boolean wasStepMade(float x, float y, float z, long timestamp) {
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (!aboveStepThreshold && magnitude > STEP_HIGH) {
            aboveStepThreshold = true;
            return true;
        }
        if (magnitude < STEP_LOW) {
            aboveStepThreshold = false;
        }
        return false;
    }

    public synchronized void updateDirection(float direction) {
        this.direction = direction;
    }

    public void updateYaw(float yaw) {
    }

    public void onMagnetometerUpdate(float x, float y, float z, long timestamp) {
    }

    public void onGyroUpdate(float x, float y, float z, long timestamp) {
    }

    public synchronized void reset() {
        lastRssi.clear();
        lastPosition = null;
        aboveStepThreshold = false;
    }

    private IPosition strongest(Map<String, Float> rssi) {
        String best = null;
        for (Map.Entry<String, Float> entry : rssi.entrySet()) {
            if (beacons.containsKey(entry.getKey()) && (best == null || entry.getValue() > rssi.get(best))) {
                best = entry.getKey();
            }
        }
        if (best == null) {
            return null;
        }
        Beacon beacon = beacons.get(best);
        // distance from the signal, for a beacon that is heard at -59 dBm from one metre
        int uncertainty = (int) Math.max(1, Math.round(Math.pow(10, (-59 - rssi.get(best)) / 20.0)));
        lastPosition = new IPosition(beacon.buildingUuid, beacon.mapUuid, beacon.latitude, beacon.longitude, uncertainty);
        return lastPosition;
    }

    private static class Beacon {
        final String buildingUuid;
        final String mapUuid;
        final double latitude;
        final double longitude;

        Beacon(String buildingUuid, String mapUuid, double latitude, double longitude) {
            this.buildingUuid = buildingUuid;
            this.mapUuid = mapUuid;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
