/*
 * Sends a geofence definition for a user and device to the remote Fortification web-service
 * operation and keeps the raw reply. sendFortification copies its arguments into fields and then
 * calls the private helper synchronously, so the reply is stored before it returns. returnStateStr
 * only reads that stored reply, so it returns null until sendFortification has run at least once.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.content.res.Resources;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class FortificationDAL {

	private Context contextCon;
	private Resources res;

	private String result;

	private int userIdInt;
	private int deviceIDInt;
	private String geofenceNameStr;
	private String latStr;
	private String lngStr;
	private int radiusInt;

	public void sendFortification(Context contextCon, int userIdInt, int deviceIDInt, String geofenceNameStr, String latStr, String lngStr,
			int radiusInt) {
		this.userIdInt = userIdInt;
		this.deviceIDInt = deviceIDInt;
		this.geofenceNameStr = geofenceNameStr;
		this.latStr = latStr;
		this.lngStr = lngStr;
		this.radiusInt = radiusInt;

		this.contextCon = contextCon;

		result = SendFortification(this.contextCon, this.userIdInt, this.deviceIDInt, this.geofenceNameStr, this.latStr, this.lngStr, this.radiusInt);
	}

	/**
	 * Builds the request from six named properties (UserID, DeviceID, GeofenceName, Lat, Lng and
	 * Radius) and returns the FortificationResult element of the reply. Latitude and longitude
	 * travel as strings, while the ids and the radius travel as ints.
	 */
	private String SendFortification(Context context, int userId, int deviceId, String geofencename, String lat, String lng, int radius) {
		WebService ws = new WebService(context, "Fortification");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("UserID", userId));
		properties.add(new WebServiceProperty("DeviceID", deviceId));
		properties.add(new WebServiceProperty("GeofenceName", geofencename));
		properties.add(new WebServiceProperty("Lat", lat));
		properties.add(new WebServiceProperty("Lng", lng));
		properties.add(new WebServiceProperty("Radius", radius));
		ws.SetProperty(properties);
		return ws.Get("FortificationResult");
	}
	public String returnStateStr(Context context) {
		return result;
	}

}
