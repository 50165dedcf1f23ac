// Stand-in for Google Maps v2's BitmapDescriptor: the image a marker is drawn with
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
