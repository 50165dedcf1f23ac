package com.lanberix.qattrack.model;

/**
 * One history point of a device. Position, speed and direction are all strings.
 */
public class DeviceHistoryModel {
    //Device ID
    public int id;
    //经度
    public String lng;
    //纬度
    public String lat;
    //图标
    public String icon;
    //停止时长
    public String stop;
    //速度
    public String speed;
    //方向值
    public String course;
    //时间
    public String date;
    //周边描述
    public String stm;
}
