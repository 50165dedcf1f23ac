// Stand-in for io.nlopez.clusterer's Cluster: items drawn as one marker at their mean position
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster<T extends Clusterable> {
    final List<T> items = new ArrayList<T>();

    public int getWeight() {
        return items.size();
    }

    public LatLng getCenter() {
        double latitude = 0, longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }
}
