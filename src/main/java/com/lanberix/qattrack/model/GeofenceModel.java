/*
 * Holds one geofence visit as text: plate number, entry and exit times, fence name and length of
 * stay. The fields are public, so the setters and getters are just another way to reach the same
 * values.
 */
package com.lanberix.qattrack.model;

public class GeofenceModel {

    //车辆号
    public String PlateNumber;
    //电子围栏进入时间
    public String EntryTime;
    //电子围栏离开时间
    public String ExitTime;
    //电子围栏名称
    public String FenceName;
    //停留时长
    public String Duration;

	public GeofenceModel() {

	}

	/**
	 * Assigns each of the five arguments to the field of the same name. The no-argument form
	 * leaves all five null.
	 */
	public GeofenceModel(String PlateNumber, String EntryTime, String ExitTime, String FenceName, String Duration) {
		this.PlateNumber = PlateNumber;
        this.EntryTime = EntryTime;
        this.ExitTime = ExitTime;
        this.FenceName = FenceName;
        this.Duration = Duration;
	}

    public void setPlateNumber (String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    public void setEntryTime (String EntryTime) {
        this.EntryTime = EntryTime;
    }

    public void setExitTime (String ExitTime) {
        this.ExitTime = ExitTime;
    }

    public void setFenceName (String FenceName) {
        this.FenceName = FenceName;
    }

    public void setDuration (String Duration) {
        this.Duration = Duration;
    }

    public String getPlateNumber() {
        return this.PlateNumber;
    }

    public String getEntryTime() {
        return this.EntryTime;
    }

    public String getExitTime() {
        return this.ExitTime;
    }

    public String getFenceName() {
        return this.FenceName;
    }

    public String getDuration() {
        return this.Duration;
    }
}
