/*
 * Holds month totals for time, distance and fuel cost, plus average speed and fuel, all as text.
 */
package com.lanberix.qattrack.model;

public class MonthStatisModel {
    //总时间的统计
    public String totalTimeStr;
    //总里程的统计
    public String totalDistanceStr;
    //平均速度
    public String avgSpeedStr;
    //平均油耗
    public String monthFuelLvStr;
    //总费用的统计
    public String monthFuelCostsStr;
}
