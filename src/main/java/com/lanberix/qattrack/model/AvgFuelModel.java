/*
 * Holds a month's average fuel figure and a list of fuel-level strings; both start null.
 */
package com.lanberix.qattrack.model;

import java.util.ArrayList;

public class AvgFuelModel {

    //一月平均油耗
    public String monthAvgFuelStr;
    //每周油量
    public ArrayList<String> fuelLvDataList;
}
