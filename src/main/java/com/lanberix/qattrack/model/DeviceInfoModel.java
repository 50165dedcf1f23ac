/*
 * Holds a device's id, name and time zone as public fields.
 */
package com.lanberix.qattrack.model;

public class DeviceInfoModel {
    //设备id
    public int deviceID;
    //车辆名
    public String deviceName;
    //时区
    public String timeZone;
}
