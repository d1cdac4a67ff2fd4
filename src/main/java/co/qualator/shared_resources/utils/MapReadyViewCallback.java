/*
 * Hands a ready GoogleMap to the listener at once when the map view already has a height;
 * otherwise stores it in the view's tag for the layout listener set by whenMapLaidOut.
 */
package co.qualator.shared_resources.utils;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MapReadyViewCallback implements OnMapReadyCallback {
	public final ViewsUtils.OnMapViewLaidOutListener listener;
	public final View view;

	public MapReadyViewCallback(View view, ViewsUtils.OnMapViewLaidOutListener onMapViewLaidOutListener) {
		this.view = view;
		listener = onMapViewLaidOutListener;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (view.getHeight() > 0) {
			listener.onMapViewLaidOut(view, googleMap);
		} else {
			view.setTag(googleMap);
		}
	}
}
