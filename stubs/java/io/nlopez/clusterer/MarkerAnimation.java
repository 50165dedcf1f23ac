// Stand-in for io.nlopez.clusterer's MarkerAnimation: the interface the app implements
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;

public interface MarkerAnimation {
    void animateMarker(Marker marker, float alpha);
}
