// Stand-in for Google Maps' Projection: Web Mercator between points on the earth and pixels of the map's view,
// for the camera it was taken at.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    /** Width of the whole world at zoom 0, in density-independent pixels. */
    static final double WORLD_DP = 256;

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /**
     * Bearing and tilt play no part here, unlike in Google Maps, since this stub's camera has
     * neither.
     */
    public Point toScreenLocation(LatLng location) {
        PointF p = toScreen(location);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    PointF toScreen(LatLng location) {
        double scale = worldPixels(camera.zoom);
        return new PointF((float) ((x(location) - x(camera.target)) * scale + width / 2.0),
                (float) ((y(location) - y(camera.target)) * scale + height / 2.0));
    }

    LatLng fromScreen(float screenX, float screenY) {
        double scale = worldPixels(camera.zoom);
        double x = x(camera.target) + (screenX - width / 2.0) / scale;
        double y = y(camera.target) + (screenY - height / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    double worldPixels(float zoom) {
        return WORLD_DP * density * Math.pow(2, zoom);
    }

    /** Share of the world's width west of the point, 0 to 1. */
    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Share of the world's height north of the point, 0 to 1. */
    static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
