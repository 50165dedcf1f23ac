// Stand-in for Google Maps v2's PolylineOptions
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    /**
     * Points are dropped; the library keeps them.
     */
    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
