/*
 * Fetches one device's monthly average fuel figures through the GetMonthAvgFuelList web service
 * call and parses the kept reply on request. getMonthAvgFuelData has to run first, because it
 * makes the request, stores the raw reply in resultStr and creates the ResolveData that
 * returnState and returnAvgFuelModel both use to parse that same string.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.AvgFuelModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	
	private String MonthStr;
	private String TimeZoneStr;
	private Context contextCon;
	private ResolveData resolveData;
	private int IDInt;
	
	private int state;
	private String resultStr;
	private AvgFuelModel avgFuelModel;
	
	public void getMonthAvgFuelData(Context contextCon, int IDInt, String MonthStr, String TimeZoneStr){
		this.IDInt = IDInt;
		this.MonthStr = MonthStr;
		this.TimeZoneStr = TimeZoneStr;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		// The web call returns its reply as a String, so the calling thread waits here until the
		// service answers.
		resultStr = getMonthAvgFuel(this.contextCon, this.IDInt, this.MonthStr, this.TimeZoneStr);
	}
	
	private String getMonthAvgFuel(Context context, int IDInt, String Month, String TimeZones){
		WebService webService = new WebService(context, "GetMonthAvgFuelList");
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("DeviceID", IDInt));
		webServiceProperties.add(new WebServiceProperty("Month", Month));
		webServiceProperties.add(new WebServiceProperty("TimeZones", TimeZones));
		webService.SetProperty(webServiceProperties);
		return webService.Get("GetMonthAvgFuelListResult");
	}
	
	/**
	 * Parses resultStr again on each call; the state field only keeps the latest value.
	 */
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * Builds the model from the same stored reply that returnState reads, so both describe a
	 * single request.
	 */
	public AvgFuelModel returnAvgFuelModel(){
		avgFuelModel=resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}

}
