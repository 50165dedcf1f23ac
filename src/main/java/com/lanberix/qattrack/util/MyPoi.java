package com.lanberix.qattrack.util;

import com.google.android.gms.maps.model.LatLng;

import io.nlopez.clusterer.Clusterable;

/**
 * A point of interest for the map's Clusterer: a position with a name and a description.
 */
public class MyPoi implements Clusterable {
    private LatLng position;
    private String name;
    private String description;

    public MyPoi(LatLng position, String name, String description) {
        this.position = position;
        this.name = name;
        this.description = description;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
