/*
 * Fetches one device's detail record through the GetDeviceDetail web service call, passing a time
 * zone string along, and parses the kept reply on request. getDeviceDetailData must run first,
 * because it makes the blocking request, stores the raw reply in resultStr and creates the
 * ResolveData that returnState and returnDeviceDetailModel use.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.DeviceDetailModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DeviceDetailDAL {
	
	private int DeviceIDInt;
	private String TimeZoneStr;
	private Context contextCon;
	private ResolveData resolveData;
	
	private int state;
	private String resultStr;
	private DeviceDetailModel deviceDetailModel;
	
	public void getDeviceDetailData(Context contextCon, int DeviceIDInt, String TimeZoneStr){
		this.DeviceIDInt = DeviceIDInt;
		this.TimeZoneStr = TimeZoneStr;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		// The request runs on the calling thread, which waits for the reply before this method
		// returns.
		resultStr = getDeviceDetail(this.contextCon, this.DeviceIDInt, this.TimeZoneStr);
	}
	
	private String getDeviceDetail(Context context, int DeviceIDInt, String TimeZoneStr){
		WebService webService = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		webServiceProperties.add(new WebServiceProperty("TimeZones", TimeZoneStr));
		webService.SetProperty(webServiceProperties);
		// Returns the contents of the GetDeviceDetailResult element unparsed; both accessors below
		// read this string.
		return webService.Get("GetDeviceDetailResult");
	}
	
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * Parses resultStr again on each call, so it always reflects the last getDeviceDetailData
	 * request.
	 */
	public DeviceDetailModel returnDeviceDetailModel(){
		deviceDetailModel=resolveData.returnDeviceDetailModel(resultStr);
		return deviceDetailModel;
	}

}
