/*
 * Holds one trip report row: status, duration, mileage, start and end times and places, alert
 * count, coordinates and vehicle number as text, plus an integer seat count. The public fields and
 * the setter-getter pairs reach the same values, so either way can be used.
 */
package com.lanberix.qattrack.model;

public class TripReportModel {

    //状态
    public String Status;
    //持续时间
    public String Duration;
    //总里程
    public String TotalMileage;
    //开始时间
    public String StartTime;
    //结束时间
    public String EndTime;
    //开始位置
    public String StartLocation;
    //结束位置
    public String EndLocation;
    //告警个数
    public String AlertCount;
    //纬度
    public String latitude;
    //經度
    public String longitude;
    //车牌号
    public String VehicleNo;

    //座位数（默认为0）
    public int SeatCount = 0;

	/**
	 * Leaves every text field null and SeatCount at its default of 0.
	 */
	public TripReportModel() {

	}

	/**
	 * Arguments are assigned in declaration order: start and end times come before the two
	 * locations, and latitude comes before longitude. Every argument but the last is a String, so
	 * swapped text arguments still compile. SeatCount here replaces the default of 0.
	 */
	public TripReportModel(String Status, String Duration, String TotalMileage, String StartTime, String EndTime, String StartLocation, String EndLocation, String AlertCount, String latitude, String longitude, String VehicleNo, int SeatCount) {
		this.Status = Status;
        this.Duration = Duration;
        this.TotalMileage = TotalMileage;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.StartLocation = StartLocation;
        this.EndLocation = EndLocation;
        this.AlertCount = AlertCount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.VehicleNo = VehicleNo;
        this.SeatCount = SeatCount;
	}

    public void setStatus (String Status) {
        this.Status = Status;
    }

    public void setDuration (String Duration) {
        this.Duration = Duration;
    }

    public void setTotalMileage (String TotalMileage) {
        this.TotalMileage = TotalMileage;
    }

    public void setStartTime (String StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime (String EndTime) {
        this.EndTime = EndTime;
    }

    public void setStartLocation (String StartLocation) {
        this.StartLocation = StartLocation;
    }

    public void setEndLocation (String EndLocation) {
        this.EndLocation = EndLocation;
    }

    public void setAlertCount (String AlertCount) {
        this.AlertCount = AlertCount;
    }

    public void setLatitude (String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude (String longitude) {
        this.longitude = longitude;
    }

    public void setVehicleNo (String VehicleNo) {
        this.VehicleNo = VehicleNo;
    }

    /**
     * SeatCount is the only numeric field, and any int given here, zero or negative included, is
     * stored as it is.
     */
    public void setSeatCount (int SeatCount) {
        this.SeatCount = SeatCount;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getDuration() {
        return this.Duration;
    }

    public String getTotalMileage() {
        return this.TotalMileage;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public String getStartLocation() {
        return this.StartLocation;
    }

    public String getEndLocation() {
        return this.EndLocation;
    }

    public String getAlertCount() {
        return this.AlertCount;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getVehicleNo() {
        return this.VehicleNo;
    }

    public int getSeatCount() {
        return this.SeatCount;
    }
}
