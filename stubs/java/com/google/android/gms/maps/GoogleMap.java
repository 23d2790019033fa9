// Stand-in for Google Maps' GoogleMap: keeps the markers, camera, settings, info-window adapter and listeners that it is
// given; its view draws the markers and the shown info window (no map tiles) and turns taps into marker and info-window
// clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** How far from a marker's point a tap still hits it, in density-independent pixels. */
    private static final float TOUCH_DP = 24;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean indoorEnabled = true;
    private OnMapLoadedCallback onMapLoadedCallback;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View infoWindow;
    private View view;

    GoogleMap() {
    }

    /** The view that shows this map: SupportMapFragment's content. */
    View createView(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only the finger's lift counts, as a tap; drags, pinches and double-taps never
                // move or zoom the camera, as they do on a Google map by default.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            }
        };
        postLoaded();
        return view;
    }

    /** The map has no tiles to load: it is loaded once its view is attached. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (view != null) {
            postLoaded();
        }
    }

    private void postLoaded() {
        final OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(getProjection());
        invalidate();
    }

    /** Moves at once (nothing is animated), then tells the callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // The callback runs before animateCamera returns; Google Maps calls onFinish later,
            // when the animation ends.
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        if (view == null) {
            return new Projection(camera, 0, 0, 1);
        }
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored: no location dot is drawn and no permission is checked, whereas Google Maps
        // throws SecurityException without a location permission.
        myLocationEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition());
        markers.put(marker, options);
        invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        shownMarker = null;
        infoWindow = null;
        invalidate();
    }

    /** Markers' call: shows the marker's info window from the adapter, in place of any other one. */
    public void showInfoWindow(Marker marker) {
        if (!markers.containsKey(marker)) {
            return;
        }
        if (shownMarker != null && shownMarker != marker) {
            hideInfoWindow(shownMarker);
        }
        View window = null;
        // With no adapter, or null from both calls, nothing is drawn though the marker counts as
        // shown; Google Maps falls back to its default window with the title and snippet.
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents view is drawn bare here; Google Maps puts it inside its default
                // window frame.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        shownMarker = marker;
        infoWindow = window;
        invalidate();
    }

    /** Markers' call. */
    public void hideInfoWindow(Marker marker) {
        if (shownMarker == marker) {
            shownMarker = null;
            infoWindow = null;
            invalidate();
        }
    }

    /** Markers' call. */
    public boolean isInfoWindowShown(Marker marker) {
        return shownMarker == marker;
    }

    /** The markers as they are kept, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    /** A tap on the shown info window clicks it; on a marker, clicks the marker (unless handled: shows its info window
     *  and centres it); elsewhere, hides the info window. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        if (shownMarker != null && infoWindow != null) {
            PointF at = infoWindowOrigin(projection);
            if (x >= at.x && x < at.x + infoWindow.getWidth() && y >= at.y && y < at.y + infoWindow.getHeight()) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(shownMarker);
                }
                return;
            }
        }
        float slop = TOUCH_DP * projection.density;
        Marker hit = null;
        for (Marker marker : markers.keySet()) {
            PointF p = projection.toScreen(marker.getPosition());
            float h = iconHeight(marker);
            if (Math.abs(x - p.x) <= slop && y <= p.y + slop && y >= p.y - h - slop) {
                hit = marker;
            }
        }
        if (hit == null) {
            if (shownMarker != null) {
                hideInfoWindow(shownMarker);
            }
        } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
            showInfoWindow(hit);
            // The camera jumps to the marker, where Google Maps' default click moves it there with
            // an animation.
            moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
        }
    }

    private void drawMap(Canvas canvas) {
        Projection projection = getProjection();
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            Bitmap icon = entry.getValue().getIcon() == null ? null : entry.getValue().getIcon().getBitmap();
            // A marker with no icon bitmap is not drawn here; Google Maps draws its default pin
            // for it.
            if (icon != null) {
                PointF p = projection.toScreen(entry.getKey().getPosition());
                int left = Math.round(p.x - icon.getWidth() / 2f), top = Math.round(p.y - icon.getHeight());
                Rect shown = new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
                if (shown.intersect(0, 0, view.getWidth(), view.getHeight())) {
                    canvas.drawBitmap(icon, new Rect(shown.left - left, shown.top - top, shown.right - left, shown.bottom - top), shown, null);
                }
            }
        }
        if (shownMarker != null && infoWindow != null) {
            PointF at = infoWindowOrigin(projection);
            canvas.save();
            canvas.translate(at.x, at.y);
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    /** Lays the info window out at its own size, above its marker's image; returns its top left corner. */
    private PointF infoWindowOrigin(Projection projection) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindow.measure(unspecified, unspecified);
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
        PointF p = projection.toScreen(shownMarker.getPosition());
        return new PointF(p.x - infoWindow.getWidth() / 2f, p.y - iconHeight(shownMarker) - infoWindow.getHeight());
    }

    private float iconHeight(Marker marker) {
        MarkerOptions options = markers.get(marker);
        Bitmap icon = options == null || options.getIcon() == null ? null : options.getIcon().getBitmap();
        return icon == null ? 0 : icon.getHeight();
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
