// Stand-in for io.nlopez.clusterer's Clusterer: only the members the app names, doing nothing; nothing in the app calls its setup
package io.nlopez.clusterer;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.List;

public class Clusterer<T extends Clusterable> {

    public interface ClustererClickListener<T extends Clusterable> {
        void markerClicked(T clusterable);

        void clusterClicked(Cluster<T> cluster);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public Clusterer(Context context, GoogleMap map) {
    }

    /**
     * The real Clusterer keeps these items and draws them on its map as single or clustered
     * markers; this one stores nothing, so the map gets no markers from it.
     */
    public void addAll(List<T> clusterables) {
    }

    public void clear() {
    }

    public void forceUpdate() {
    }

    public void setMaxZoomScale(float maxZoomScale) {
    }

    public void setAnimationEnabled(boolean animationEnabled) {
    }

    public void setMarkerAnimation(MarkerAnimation markerAnimation) {
    }

    public void setClustererListener(ClustererClickListener<T> listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    public void setOnPaintingMarkerListener(OnPaintingClusterableMarkerListener<T> listener) {
    }

    public void setOnPaintingClusterListener(OnPaintingClusterListener<T> listener) {
    }
}
