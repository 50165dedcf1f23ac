/*
 * Fetches the coordinates recorded for one warning, identified by its exception id, from the
 * GetWarnLatLng web-service operation. getWarmLocationData runs the request synchronously, logs
 * the raw reply and stores it. returnWarmLocationStr returns that text unparsed, and returns null
 * before the first call.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.util.Log;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {
	private Context 	contextCon;
	private String  	resultStr;
	private int     	exceptionIDInt;
	
	public void getWarmLocationData(Context contextCon,int exceptionIDInt) {
		this.exceptionIDInt = exceptionIDInt;
		this.contextCon = contextCon;

		resultStr = getWarmLocationList(this.contextCon, this.exceptionIDInt);
	}

	private String getWarmLocationList(Context context, int exceptionID) {
		WebService ws = new WebService(context, "GetWarnLatLng");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		// MapType is always sent as Google.
		properties.add(new WebServiceProperty("ExceptionID", exceptionID));
		properties.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(properties);
		String s=ws.Get("GetWarnLatLngResult");
		Log.i("getWarmLocationList", s);
		return s;
	}

	public String returnWarmLocationStr() {
		return resultStr;
	}

}
