// Stand-in for the Google Maps v1 add-on's MapController: a MapView's centre and zoom
package com.google.android.maps;

public class MapController {
    private final MapView mapView;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        zoom = zoomLevel;
        mapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    /** Lands at once: the stand-in does not animate. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
