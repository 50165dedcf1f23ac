/*
 * Fetches a device's monthly average distance list through the GetMonthAvgDistanceList web service
 * call and parses the reply with ResolveData. getDistanceData saves the arguments, creates the
 * parser and keeps the raw reply string. returnState and returnDistanceModel each parse that
 * string again on every call. Calling either before getDistanceData dereferences a null parser.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.DistanceModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DistanceDAL { 
	
	private String resultStr;
	private Context contextCon;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private ResolveData resolveData;
	private int state;
	private DistanceModel distanceModel;
	
	public void getDistanceData(Context context,int IDint,String strMonth
			,String strTimeZone)
	{
		// 获取传过来的参数
		IDInt = IDint;
		MonthStr = strMonth;
		TimeZoneStr = strTimeZone;
		contextCon = context;
		// A fresh parser is created for each request, replacing any earlier one.
		resolveData = new ResolveData();
			resultStr = getDistance(contextCon,IDInt,MonthStr,TimeZoneStr);
	}
	
	private String getDistance(Context context ,int IDint,String strMonth
			,String strTimeZone)
	{
		// 调用webservice接口
		WebService ws = new WebService(context, "GetMonthAvgDistanceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The month and time zone strings are passed to the service unchanged, under the names
		// Month and TimeZones.
		list.add(new WebServiceProperty("DeviceID", IDint));
		list.add(new WebServiceProperty("Month", strMonth));
		list.add(new WebServiceProperty("TimeZones", strTimeZone));
		ws.SetProperty(list);
		
		return ws.Get("GetMonthAvgDistanceListResult");
	}
	
	public int returnState()
	{
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	public DistanceModel returnDistanceModel()
	{
		distanceModel =  resolveData.returnDistanceModel(resultStr);
		
		return distanceModel; 
	}
	

}
