/*
 * Fetches a device's history between two times through the GetDevicesHistory web service call and
 * offers several parsed views of the single stored reply. getDeviceData must run first, because it
 * logs the time zone, makes the blocking request, keeps the raw reply in resultStr and creates the
 * ResolveData used by returnState, returnDeviceHistoryList, returnLastLocID and
 * returnLastDeviceUtcDateStr. Each accessor parses that reply again whenever it is called, so
 * every view reflects the same last request.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.util.Log;

import com.lanberix.qattrack.model.DeviceHistoryModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceHistoryDAL {
	
	private int DeviceIDInt;
	private String StartTimeStr;
	private String EndTimeStr;
	private String TimeZoneStr;
	private int ShowLBSInt;
	private String MapTypeStr;
	private Context contextCon;
	private ResolveData resolveData;
	
	private int state;
	private String resultStr;
	private ArrayList<DeviceHistoryModel> deviceHistoryList; 
	
	private int LastLocID;
	private String LastDeviceUtcDate;
	
	public void getDeviceData(Context contextCon, int DeviceIDInt, String StartTimeStr, String EndTimeStr, String TimeZoneStr, int ShowLBSInt, String MapTypeStr){
		this.DeviceIDInt = DeviceIDInt;
		this.StartTimeStr = StartTimeStr;
		this.EndTimeStr = EndTimeStr;
		this.TimeZoneStr = TimeZoneStr;
		this.ShowLBSInt = ShowLBSInt;
		this.MapTypeStr = MapTypeStr;
		this.contextCon = contextCon;
		
		Log.v("resultStr", this.TimeZoneStr);
		
		resolveData = new ResolveData();
		// The caller's values are first stored in fields and then passed straight to the request.
		// The call blocks until the reply arrives.
		resultStr = getDeviceHistoryList(this.contextCon, this.DeviceIDInt, this.StartTimeStr, this.EndTimeStr, this.TimeZoneStr, this.ShowLBSInt, this.MapTypeStr);
	}
	
	private String getDeviceHistoryList(Context context, int DeviceIDInt, String StartTimeStr, String EndTimeStr, String TimeZoneStr, int ShowLBSInt, String MapTypeStr){
		WebService webService = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		webServiceProperties.add(new WebServiceProperty("StartTime", StartTimeStr));
		webServiceProperties.add(new WebServiceProperty("EndTime", EndTimeStr));
		webServiceProperties.add(new WebServiceProperty("TimeZone", TimeZoneStr));
		webServiceProperties.add(new WebServiceProperty("ShowLBS", ShowLBSInt));
		webServiceProperties.add(new WebServiceProperty("MapType", MapTypeStr));
		// Every request sends a fixed SelectCount of 200 alongside the caller's values.
		webServiceProperties.add(new WebServiceProperty("SelectCount", 200));
		webService.SetProperty(webServiceProperties);
		// Returns the GetDevicesHistoryResult element unparsed, for the accessors below to read.
		return webService.Get("GetDevicesHistoryResult");
	}
	
	
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * Builds a new list from resultStr on each call. The field keeps only the most recent result.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(){
		deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
		return deviceHistoryList;
		
	}
	
	/**
	 * Reads a single value out of the same stored reply as the history list, so it matches the
	 * last request.
	 */
	public int returnLastLocID(){
		LastLocID = resolveData.returnLastLocID(resultStr);
        return LastLocID;
	}
	
	/**
	 * Like returnLastLocID, this parses the stored reply on each call and returns that reply's
	 * date string.
	 */
	public String returnLastDeviceUtcDateStr(){
		LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr); 
		return LastDeviceUtcDate;
	}

}
