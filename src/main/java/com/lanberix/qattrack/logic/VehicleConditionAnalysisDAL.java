/*
 * Fetches the last car status for a device through the "GetLastCarStatus" web service operation,
 * sending DeviceID and TimeZones, and parses it into a VehicleConditionAnalysisModel.
 * getVehicleConditionAnalysisData must run first: it stores the arguments, creates the ResolveData
 * parser and saves the raw reply. returnState and returnVehicleConditionAnalysisModel each parse
 * that reply when called.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.VehicleConditionAnalysisModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VehicleConditionAnalysisDAL {

	private int DeviceIDInt;
	private String TimeZoneStr;	
	private String resultStr;
	private Context contextCon;
	private int state;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private ResolveData resolveData;

	public void getVehicleConditionAnalysisData(Context contextCon, int DeviceIDInt,
			String TimeZoneStr) {
		
		this.DeviceIDInt = DeviceIDInt;
		this.TimeZoneStr = TimeZoneStr;
		this.contextCon = contextCon;
		// Without this, both return methods would call a method on a null parser.
		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(this.contextCon, this.DeviceIDInt,
				this.TimeZoneStr);
	}

	private String getVehicleConditionAnalysis(Context contextCon, int DeviceIDInt,
			String TimeZoneStr) {

		WebService web = new WebService(contextCon, "GetLastCarStatus");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		dataList.add(new WebServiceProperty("TimeZones", TimeZoneStr));

		web.SetProperty(dataList);
		return web.Get("GetLastCarStatusResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		// Re-parses the stored reply, so a call after a new fetch reflects the new reply.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}
