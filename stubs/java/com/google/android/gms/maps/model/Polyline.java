// Stand-in for Google Maps v2's Polyline: a line kept by the stand-in GoogleMap
package com.google.android.gms.maps.model;

public final class Polyline {
}
