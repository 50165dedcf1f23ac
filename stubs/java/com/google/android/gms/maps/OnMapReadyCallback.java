// Stand-in for Google Maps v2's OnMapReadyCallback
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
