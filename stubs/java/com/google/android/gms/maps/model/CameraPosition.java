// Stand-in for Google Maps' CameraPosition: the point at the map's centre and the zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Has no bearing or tilt, which Google Maps' CameraPosition also holds.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
