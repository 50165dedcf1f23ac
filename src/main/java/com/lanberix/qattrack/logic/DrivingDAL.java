/*
 * Requests one day of driving data for a device through the GetDriving web service call and parses
 * the reply with ResolveData. getDrivingData saves the arguments, creates the parser and keeps the
 * raw reply. returnState and returnDrivingModel parse that reply again on each call, so they work
 * only after getDrivingData has made resolveData non-null.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.DrivingModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 开车BLL层
 * 
 */
public class DrivingDAL {

	private String resultStr;
	private Context contextCon;
	private int IDInt;
	private String DayStr;
	private String TimeZoneStr;
	private String MapTypeStr;
	private ResolveData resolveData;
	private int state;
	private DrivingModel drivingModel;
	// 获取传过来的参数
	public void getDrivingData(Context context,int IDint,String strDay,String strTimeZone,
			String strMapType)
	{
		
		IDInt = IDint;
		DayStr = strDay;
		TimeZoneStr = strTimeZone;
		MapTypeStr = strMapType;
		contextCon = context;
		resolveData = new ResolveData();
		
			resultStr = getDriving(contextCon,IDInt,DayStr,TimeZoneStr,MapTypeStr);
		
	}
	
	private String getDriving(Context context ,int IDInt,String strDay,String strTimeZone,
			String strMapType)
	{
		// 调用webservice接口
		WebService ws = new WebService(context, "GetDriving");
		// Properties are added in the order DeviceID, Day, TimeZones and MapType, with the day and
		// time zone strings passed through unchanged.
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", IDInt));
		list.add(new WebServiceProperty("Day", strDay));
		list.add(new WebServiceProperty("TimeZones", strTimeZone));
		list.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(list);
		return ws.Get("GetDrivingResult");
	}
	
	public int returnState()
	{
		// Each call parses resultStr again; nothing from an earlier call is reused.
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	public DrivingModel returnDrivingModel()
	{
		drivingModel = resolveData.returnDrivingModel(resultStr);
		return drivingModel;
	}
	

}
