// Stand-in for io.nlopez.clusterer's Clusterable: an item placed on the map
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {
    LatLng getPosition();
}
