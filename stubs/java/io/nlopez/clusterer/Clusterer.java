// Stand-in for io.nlopez.clusterer's Clusterer: puts items that fall in one 100 px cell at the camera's zoom under one cluster marker
package io.nlopez.clusterer;

import android.animation.ValueAnimator;
import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Clusterer<T extends Clusterable> {
    private final GoogleMap map;
    private final List<T> items = new ArrayList<T>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private float maxZoomScale = 21f;
    private boolean animationEnabled;
    private MarkerAnimation markerAnimation;
    private OnPaintingClusterableMarkerListener<T> markerListener;
    private OnPaintingClusterListener<T> clusterListener;
    private OnCameraChangeListener onCameraChangeListener;

    public interface ClustererClickListener<T extends Clusterable> {
        void markerClicked(T clusterable);

        void clusterClicked(Cluster<T> cluster);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public Clusterer(Context context, GoogleMap map) {
        this.map = map;
        map.setOnCameraChangeListener(position -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
        });
    }

    /** The items show at the next forceUpdate. */
    public void addAll(List<T> clusterables) {
        items.addAll(clusterables);
    }

    public void clear() {
        items.clear();
        forceUpdate();
    }

    /** Draws the markers again for the items and the camera's zoom (at maxZoomScale and above, one per item). */
    public void forceUpdate() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        float zoom = map.getCameraPosition().zoom;
        // 100 px of a 256 px world at zoom 0, in degrees
        double cell = 100 * 360 / 256.0 / Math.pow(2, zoom);
        Map<String, Cluster<T>> cells = new LinkedHashMap<String, Cluster<T>>();
        for (T item : items) {
            LatLng position = item.getPosition();
            String key = zoom >= maxZoomScale ? String.valueOf(cells.size())
                    : Math.floor(position.latitude / cell) + "," + Math.floor(position.longitude / cell);
            if (!cells.containsKey(key)) {
                cells.put(key, new Cluster<T>());
            }
            cells.get(key).items.add(item);
        }
        for (Cluster<T> cluster : cells.values()) {
            Marker marker;
            if (cluster.getWeight() == 1) {
                T item = cluster.items.get(0);
                marker = map.addMarker(markerListener.onCreateMarkerOptions(item));
                markerListener.onMarkerCreated(marker, item);
            } else {
                marker = map.addMarker(clusterListener.onCreateClusterMarkerOptions(cluster));
                clusterListener.onMarkerCreated(marker, cluster);
            }
            markers.add(marker);
            if (animationEnabled && markerAnimation != null) {
                ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
                fade.addUpdateListener(animator -> markerAnimation.animateMarker(marker, (Float) animator.getAnimatedValue()));
                fade.start();
            }
        }
    }

    public void setMaxZoomScale(float maxZoomScale) {
        this.maxZoomScale = maxZoomScale;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setMarkerAnimation(MarkerAnimation markerAnimation) {
        this.markerAnimation = markerAnimation;
    }

    /** The stand-in map takes no taps on its markers, so there is no click to report. */
    public void setClustererListener(ClustererClickListener<T> listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnPaintingMarkerListener(OnPaintingClusterableMarkerListener<T> listener) {
        markerListener = listener;
    }

    public void setOnPaintingClusterListener(OnPaintingClusterListener<T> listener) {
        clusterListener = listener;
    }
}
