// Stand-in for Google Maps v2's Projection: Web Mercator with 256 dp tiles, the camera target at the view's centre
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public Point toScreenLocation(LatLng location) {
        // Only target and zoom count here; the library's projection also turns with the camera's
        // bearing and tilt.
        double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new Point((int) Math.round((x(location) - x(camera.target)) * world + view.getWidth() / 2.0),
                (int) Math.round((y(location) - y(camera.target)) * world + view.getHeight() / 2.0));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
