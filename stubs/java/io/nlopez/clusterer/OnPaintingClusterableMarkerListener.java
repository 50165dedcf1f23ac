// Stand-in for io.nlopez.clusterer's OnPaintingClusterableMarkerListener: makes the marker of a lone item
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterableMarkerListener<T extends Clusterable> {
    MarkerOptions onCreateMarkerOptions(T clusterable);

    void onMarkerCreated(Marker marker, T clusterable);
}
