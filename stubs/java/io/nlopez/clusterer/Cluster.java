// Stand-in for io.nlopez.clusterer's Cluster: only the members the app names; nothing in the app starts clustering
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

public class Cluster<T extends Clusterable> {
    public int getWeight() {
        return 0;
    }

    public LatLng getCenter() {
        return null;
    }
}
