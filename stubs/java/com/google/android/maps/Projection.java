// Stand-in for the Google Maps v1 add-on's Projection: Web Mercator with 256 px tiles, the map's centre at the view's centre
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double world() {
        return 256 * Math.pow(2, mapView.getController().zoom);
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getController().center;
        out.set((int) Math.round((x(in) - x(center)) * world() + mapView.getWidth() / 2.0),
                (int) Math.round((y(in) - y(center)) * world() + mapView.getHeight() / 2.0));
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getController().center;
        double px = x(center) + (x - mapView.getWidth() / 2.0) / world();
        double py = y(center) + (y - mapView.getHeight() / 2.0) / world();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round((px * 360 - 180) * 1E6));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * world() / EQUATOR_METERS);
    }

    private static double x(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360;
    }

    private static double y(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
