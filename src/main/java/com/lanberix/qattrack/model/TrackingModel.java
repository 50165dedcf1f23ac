/*
 * Holds one track point. status starts at 1 and Address at an empty string; the other fields start
 * null or 0.
 */
package com.lanberix.qattrack.model;

import java.io.Serializable;

public class TrackingModel implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -3876365440484969243L;

	public int status = 1;
	
	public int course;

	public String Address = "";
	
	public String deviceUtcDate;
	
	public String latitude;
	
	public String longitude;

	/**
	 * 速度
	 */
	public String speed;

	public String distance;
	
	public int isStop;
	
	public String icon;
}
