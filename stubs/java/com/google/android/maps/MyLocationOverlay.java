// Stand-in for the Google Maps v1 add-on's MyLocationOverlay (only named as a field type)
package com.google.android.maps;

public class MyLocationOverlay extends Overlay {
}
