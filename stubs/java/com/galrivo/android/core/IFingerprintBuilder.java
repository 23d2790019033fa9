// Stand-in for the positioning core's native binding: collects measurements into a fingerprint.
package com.galrivo.android.core;

import java.util.ArrayList;
import java.util.List;

public class IFingerprintBuilder {

    private IGraphPosition position;
    private final List<IMeasurement> measurements = new ArrayList<>();

    public static IFingerprintBuilder create() {
        return new IFingerprintBuilder();
    }

    public void setGraphPosition(IGraphPosition position) {
        this.position = position;
    }

    public void addMeasurement(IMeasurement measurement) {
        measurements.add(measurement);
    }

    public IFingerprint build() {
        return new IFingerprint(position, measurements);
    }

    /** The fingerprint as text: "building;map;node" then "bssid=rssi" per measurement, one a line. */
    public String buildBinary() {
        StringBuilder text = new StringBuilder();
        if (position != null) {
            text.append(position.buildingUuid).append(';').append(position.mapUuid).append(';').append(position.nodeId);
        }
        for (IMeasurement measurement : measurements) {
            text.append('\n').append(measurement.bssid).append('=').append(measurement.rssi);
        }
        return text.toString();
    }
}
