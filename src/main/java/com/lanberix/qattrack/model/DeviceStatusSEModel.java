package com.lanberix.qattrack.model;

/**
 * A subset of DeviceStatusModel's fields: id, ACC, position and status.
 */
public class DeviceStatusSEModel {
    /**
     * Device的ID
     * Request：NULL
     * Response：Device的ID
     */
    public int id;
    /**
     * Request：无此参数
     * Response：ACC状态
     */
    public int acc;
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
     * 车辆的状态
     */
    public int status;
}
