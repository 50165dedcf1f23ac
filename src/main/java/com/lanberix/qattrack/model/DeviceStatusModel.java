package com.lanberix.qattrack.model;

/**
 * Current state of one device. seatCount starts at -1, so a received 0 stays distinct from a value
 * never set. isShowAcc starts at 0, and acc is used only where isShowAcc says so.
 */
public class DeviceStatusModel {
    /**
     * Device的ID
     * Request：NULL
     * Response：Device的ID
     */
    public int id;

    /**
     * Device名称
     * Request：NULL
     * Response：Device名称
     */
    public String name;

    /**
     * 当前地址
     * Request：NULL
     * Response：当前地址描述
     */
    public String Address;
    /**
     * 当前驾驶员
     * Request：NULL
     * Response：当前驾驶员
     */
    public String DriverName;

    /**
     * Request：无此参数
     * Response：经度
     */
    public String lng;

    /**
     * Request：无此参数
     * Response：纬度
     */
    public String lat;

    /**
     * Request：无此参数
     * Response：图标
     */
    public String icon;

    /**
     * 车辆的状态
     */
    public int status;

    /**
     * Request：无此参数
     * Response：车辆图标
     */
    public String car;

    /**
     * Request：无此参数
     * Response：报警状态
     */
    public int carstatus;

    /**
     * Request：无此参数
     * Response：分组ID
     */
    public int groupID;

    /**
     * Request：无此参数
     * Response：ACC状态
     */
    public int acc;
    //是否显示ACC的值
    public int isShowAcc = 0;

    /**
     * Request：无此参数
     * Response：是否为GT08设备
     */
    public int isGT08;

    /**
     * 座位数（默认为-1）
     */
    public int seatCount = -1;

}
