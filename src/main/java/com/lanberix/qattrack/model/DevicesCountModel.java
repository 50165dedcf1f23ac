/*
 * Pairs a vehicle count with a status code, both defaulting to 0. The setters and getters only
 * write and read the public fields.
 */
package com.lanberix.qattrack.model;

public class DevicesCountModel {

    /**
     * 车辆个数
     */
	public int CarCount = 0;

    /**
     * 车辆状态
     */
    public int StatusCode = 0;

    /**
     * Leaves both values at 0.
     */
    public DevicesCountModel() {

    }

	public DevicesCountModel(int carCount, int statusCode) {
        this.CarCount = carCount;
        this.StatusCode = statusCode;
	}

    public void setCarCount (int carCount) {
        this.CarCount = carCount;
    }

    public void setStatusCode (int statusCode) {
        this.StatusCode = statusCode;
    }

    public int getCarCount() {
        return this.CarCount;
    }

    public int getStatusCode() {
        return this.StatusCode;
    }
}
