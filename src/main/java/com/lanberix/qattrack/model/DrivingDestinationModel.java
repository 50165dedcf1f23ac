/*
 * Holds one trip leg's start, end, distance and times as text.
 */
package com.lanberix.qattrack.model;

public class DrivingDestinationModel {
    public String fromStr;
    public String toStr;
    public String distanceStr;
    public String beginDateStr;
    public String endDateStr;
}
