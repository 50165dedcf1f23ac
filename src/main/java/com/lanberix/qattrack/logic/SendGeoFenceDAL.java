/*
 * Sends a geofence, given by device ID, latitude and longitude strings and a radius, to the
 * "SendGeofence" web service operation and turns the reply code into a localized message.
 * sendGeoFence stores the raw reply in result. returnStateStr must be called after it and maps the
 * codes 1001, 1002, 2001 and 3001 to string resources.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.content.res.Resources;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendGeoFenceDAL {
	
	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;
	private String result;
	private String resultStr;
	private Context contextCon;
	private Resources res;
	
	public void sendGeoFence(Context contextCon,int deviceIDInt,String latStr,String lngStr,int radiusInt) {
		
		this.deviceIDInt = deviceIDInt;
		this.latStr = latStr;
		this.lngStr = lngStr;
		this.radiusInt = radiusInt;
		this.contextCon = contextCon;
		result = SendGeoFence(this.contextCon,this.deviceIDInt, this.latStr,this.lngStr, this.radiusInt);
	}

	private String SendGeoFence(Context contextCon, int deviceIDInt, String latStr,String lngStr, int radiusInt) {
		
		WebService web = new WebService(contextCon, "SendGeofence");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		dataList.add(new WebServiceProperty("Lat", latStr));
		dataList.add(new WebServiceProperty("Lng", lngStr));
		dataList.add(new WebServiceProperty("Radius", radiusInt));
		
		web.SetProperty(dataList);
		return web.Get("SendGeofenceResult");
	}
	
	/**
	 * Any other code leaves resultStr unchanged, so it returns the previous message, or null on
	 * first use. If result is null, the first equals throws NullPointerException.
	 */
	public String returnStateStr(Context contextCon) {
		res = contextCon.getResources();
		if(result.equals("1001")){ 
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		else if(result.equals("1002")){ 
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		else if(result.equals("2001")){ 
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		else if(result.equals("3001")){ 
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		
		return resultStr;
	}

}
