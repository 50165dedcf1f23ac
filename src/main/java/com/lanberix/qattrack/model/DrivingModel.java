/*
 * Holds a day's fuel, distance and fuel-level text, plus a list of trip legs.
 */
package com.lanberix.qattrack.model;

import java.util.ArrayList;

public class DrivingModel {

    //每日平均油耗
    public String avgFuelStr;
    //每日行驶里程
    public String drivingDistanceStr;
    //每日油量
    public String dayFuelLvStr;
    //多地点
    public ArrayList<DrivingDestinationModel> drivingDestinationList;
}
