// Stand-in for Google Maps: GoogleMap, keeping its camera (Web Mercator, 256 dp tiles), markers and settings; nothing is drawn.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private float maxZoom = MAX_ZOOM;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        LatLng target = update.target;
        float zoom = update.zoom;
        if (update.bounds != null) {
            int width = view.getWidth() - paddingLeft - paddingRight - 2 * update.padding;
            int height = view.getHeight() - paddingTop - paddingBottom - 2 * update.padding;
            if (width <= 0 || height <= 0)
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            LatLngBounds bounds = update.bounds;
            double spanX = x(bounds.northeast.longitude) - x(bounds.southwest.longitude);
            if (spanX < 0) spanX += 1;
            double spanY = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
            double tile = 256 * density();
            double scale = Math.min(width / Math.max(spanX * tile, 1e-9), height / Math.max(spanY * tile, 1e-9));
            zoom = (float) (Math.log(scale) / Math.log(2));
            target = new LatLng(lat((y(bounds.southwest.latitude) + y(bounds.northeast.latitude)) / 2),
                    bounds.southwest.longitude + spanX * 180);
        }
        if (Float.isNaN(zoom)) zoom = camera.zoom;
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(maxZoom, zoom)));
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
        if (!idlePending) {
            idlePending = true;
            handler.post(() -> {
                idlePending = false;
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            });
        }
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The region inside the padding, around the camera target at the current zoom. */
    public final Projection getProjection() {
        double worldPx = 256 * density() * Math.pow(2, camera.zoom);
        double halfX = Math.max(0, view.getWidth() - paddingLeft - paddingRight) / worldPx / 2;
        double halfY = Math.max(0, view.getHeight() - paddingTop - paddingBottom) / worldPx / 2;
        double cx = x(camera.target.longitude), cy = y(camera.target.latitude);
        double west = halfX >= 0.5 ? -180 : (cx - halfX) * 360 - 180;
        double east = halfX >= 0.5 ? 180 : (cx + halfX) * 360 - 180;
        LatLngBounds bounds = new LatLngBounds(new LatLng(lat(cy + halfY), west), new LatLng(lat(cy - halfY), east));
        return new Projection(new VisibleRegion(bounds));
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
    }

    public final void resetMinMaxZoomPreference() {
        maxZoom = MAX_ZOOM;
    }

    public final void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Mercator x in [0, 1) of a longitude. */
    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** Mercator y of a latitude: 0 at the top edge (about 85°N), 1 at the bottom. */
    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
