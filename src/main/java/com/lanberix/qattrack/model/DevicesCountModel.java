package com.lanberix.qattrack.model;

/**
 * Pairs a number of vehicles with a status code. Both start at 0 when built with the no-argument
 * constructor.
 */
public class DevicesCountModel {

    /**
     * 车辆个数
     */
	public int CarCount = 0;

    /**
     * 车辆状态
     */
    public int StatusName = 0;

    public DevicesCountModel() {

    }

	/**
	 * Arguments are in the order count, then status. Both are int, so swapping them still
	 * compiles.
	 */
	public DevicesCountModel(int carCount, int statusName) {
        this.CarCount = carCount;
        this.StatusName = statusName;
	}

    public void setCarCount (int carCount) {
        this.CarCount = carCount;
    }

    public void setStatusName (int statusName) {
        this.StatusName = statusName;
    }

    public int getCarCount() {
        return this.CarCount;
    }

    public int getStatusName() {
        return this.StatusName;
    }
}
