/*
 * Holds the month's total distance and fuel cost, the daily average distance and a fuel-level
 * list, all as text.
 */
package com.lanberix.qattrack.model;

import java.util.ArrayList;

public class TotalFuelModel {

    //月总里程
    public String monthTotalDistanceStr;
    //月总油费
    public String monthFuelCostsStr;
    //日里程平均值
    public String dayAvgDistanceStr;
    //每周油量
    public ArrayList<String> totalFuelLvDataList;
}
