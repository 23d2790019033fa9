// Stand-in for Google Maps' CameraUpdateFactory: zoom, scroll, re-centre, or fit a box into the map's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(Projection current) {
                return new CameraPosition(current.camera.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
            }
        };
    }

    /** Moves the view by the given pixels (right and down). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(Projection current) {
                LatLng target = current.fromScreen(current.width / 2f + xPixel, current.height / 2f + yPixel);
                return new CameraPosition(target, current.camera.zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(Projection current) {
                return new CameraPosition(latLng, current.camera.zoom);
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits in the view less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(Projection current) {
                double west = Projection.x(bounds.southwest);
                double east = Projection.x(bounds.northeast);
                double north = Projection.y(bounds.northeast);
                double south = Projection.y(bounds.southwest);
                double x = (west + east) / 2;
                double y = (north + south) / 2;
                LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
                double base = current.worldPixels(0);
                // A view of zero size still gives a zoom here, its width taken as 1 pixel; Google
                // Maps throws IllegalStateException when the map has not been laid out.
                double zoomX = log2(Math.max(1, current.width - 2 * padding) / (base * (east - west)));
                double zoomY = log2(Math.max(1, current.height - 2 * padding) / (base * (south - north)));
                float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
                return new CameraPosition(center, zoom);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
