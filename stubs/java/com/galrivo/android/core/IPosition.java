// Stand-in for the positioning core's native binding: a position that the core computed.
package com.galrivo.android.core;

public class IPosition {

    private final String buildingUuid;
    private final String mapUuid;
    private final double latitude;
    private final double longitude;
    private final int uncertainty;

    IPosition(String buildingUuid, String mapUuid, double latitude, double longitude, int uncertainty) {
        this.buildingUuid = buildingUuid;
        this.mapUuid = mapUuid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uncertainty = uncertainty;
    }

    public String getBuildingUuid() {
        return buildingUuid;
    }

    public String getMapUuid() {
        return mapUuid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** In metres. */
    public int getUncertainty() {
        return uncertainty;
    }
}
