// Stand-in for Google Maps v2's Marker: a marker kept by the stand-in GoogleMap
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private final MarkerOptions options;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /**
     * The alpha is dropped; the library's Marker keeps it and draws with it.
     */
    public void setAlpha(float alpha) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void remove() {
        map.getMarkers().remove(this);
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }
}
