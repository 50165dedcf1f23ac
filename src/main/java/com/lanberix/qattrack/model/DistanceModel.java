/*
 * Holds the month's total distance, a daily distance list and the daily average, all as text that
 * starts null.
 */
package com.lanberix.qattrack.model;

import java.util.ArrayList;

public class DistanceModel {

    //月总里程
    public String monthTotalDistanceStr;
    //每日里程
    public ArrayList<String> distanceDataList;
    //日里程平均值
    public String dayAvgDistanceStr;
}
