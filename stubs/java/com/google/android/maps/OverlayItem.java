// Stand-in for the Google Maps v1 add-on's OverlayItem: a point with a title
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }
}
