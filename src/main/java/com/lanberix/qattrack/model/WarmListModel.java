package com.lanberix.qattrack.model;

/**
 * One WarmList row without indexId and userStr, which the data access class handles.
 */
public class WarmListModel {

    //报警id
    public int id;
    //通知类型
    public int notificationType;
    //报警名称
    public String name;
    //型号
    public String model;
    //地理围栏名称
    public String geoName;
    //设备时间
    public String deviceDate;
    //创建时间
    public String createDate;
}
