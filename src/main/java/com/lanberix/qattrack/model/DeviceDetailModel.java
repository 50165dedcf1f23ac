package com.lanberix.qattrack.model;

/**
 * Details of one device. SeatCount starts at 0 here, while DeviceStatusModel's seatCount starts at
 * -1.
 */
public class DeviceDetailModel {
    //Device ID
    public int id;
    //车辆名称
    public String name;
    //车辆型号
    public String type;
    //创建人
    public String userName;
    //创建时间
    public String createTime;
    //最后信号同步时间
    public String Lastsignalsync;
    //驾驶员联系电话
    public String phone;
    //限速
    public int speedLimit;
    //租用期限
    public String hireExpireTime;
    //车牌号
    public String carNum;
    //手机号
    public String cellPhone;
    //设备序列号
    public String sn;
    //车辆座位数（默认0）
    public int SeatCount = 0;

}
