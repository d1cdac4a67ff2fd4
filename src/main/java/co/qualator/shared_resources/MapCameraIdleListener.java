package co.qualator.shared_resources;

import com.google.android.gms.maps.GoogleMap;

public final class MapCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    /**
     * Holds the map whose zoom cap is lifted.
     */
    public final GoogleMap map;

    public MapCameraIdleListener(GoogleMap map) {
        this.map = map;
    }

    /*
        Resets the min/max zoom once the camera has settled, then stops listening.
    */
    @Override
    public void onCameraIdle() {
        // Lifts the 15f cap set before the bounds fit. Removing the listener keeps later idles
        // from clearing zoom limits set elsewhere.
        map.resetMinMaxZoomPreference();
        // Only needed once, so remove this listener
        map.setOnCameraIdleListener(null);
    }
}
