/*
 * Holds one alarm report row as text: object name, address, device time, coordinates, alert type
 * and alert value. Coordinates are kept as strings, not numbers. The setters and getters only wrap
 * the public fields.
 */
package com.lanberix.qattrack.model;

public class ReportsModel {

    //车辆名称，型号
    public String ObjectName;
    //地址
    public String Address;
    //设备时间
    public String DeviceUTCTime;
    //纬度
    public String Lat;
    //经度
    public String Lng;
    //报警类型
    public String AlertType;
    //报警值
    public String AlertValue;

	/**
	 * Leaves every field null, to be filled later through the setters or the fields.
	 */
	public ReportsModel() {

	}

	/**
	 * The argument order is name, address, time, latitude, longitude, alert type, alert value. All
	 * seven are strings, so swapping Lat and Lng at a call site compiles but stores the
	 * coordinates the wrong way round.
	 */
	public ReportsModel(String ObjectName, String Address, String DeviceUTCTime, String Lat, String Lng, String AlertType, String AlertValue) {
		this.ObjectName = ObjectName;
        this.Address = Address;
        this.DeviceUTCTime = DeviceUTCTime;
        this.Lat = Lat;
        this.Lng = Lng;
        this.AlertType = AlertType;
        this.AlertValue = AlertValue;
	}

    public void setObjectName (String ObjectName) {
        this.ObjectName = ObjectName;
    }

    public void setAddress (String Address) {
        this.Address = Address;
    }

    public void setDeviceUTCTime (String DeviceUTCTime) {
        this.DeviceUTCTime = DeviceUTCTime;
    }

    public void setLat (String Lat) {
        this.Lat = Lat;
    }

    public void setLng (String Lng) {
        this.Lng = Lng;
    }

    public void setAlertType (String AlertType) {
        this.AlertType = AlertType;
    }

    public void setAlertValue (String AlertValue) {
        this.AlertValue = AlertValue;
    }

    public String getObjectName() {
        return this.ObjectName;
    }

    public String getAddress() {
        return this.Address;
    }

    public String getDeviceUTCTime() {
        return this.DeviceUTCTime;
    }

    public String getLat() {
        return this.Lat;
    }

    public String getLng() {
        return this.Lng;
    }

    public String getAlertType() {
        return this.AlertType;
    }

    public String getAlertValue() {
        return this.AlertValue;
    }
}
