/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: only the
 * members that PlanoMaps and ItemizedOverlayClass use. It keeps the map state and draws no map.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		return mapView.zoom;
	}
}
