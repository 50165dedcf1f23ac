package com.lanberix.qattrack.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map so that the buttons inside a marker's custom info window get touches: the map
 * only draws that window, so each touch is also handed to the window's view, moved into its
 * coordinates.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    // From the marker's point up to the info window's bottom edge: the marker's height plus the
    // window's own offset.
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /** Called from the InfoWindowAdapter with the marker whose window is being shown. */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The window is centred above the marker, its bottom edge bottomOffsetPixels above the
        // marker's point.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            MotionEvent copyEv = MotionEvent.obtain(ev);
            copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            ret = infoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }
        return ret || super.dispatchTouchEvent(ev);
    }
}
