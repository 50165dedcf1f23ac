/*
 * Fetches a device's fuel list for a month through the "GetMonthFuelLvList" web service operation
 * and parses it with ResolveData. getTotalFuelData stores its arguments, creates the parser and
 * saves the reply in resultStr. returnState and returnTotalFuelModel read that string, so they
 * depend on getTotalFuelData having run.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.TotalFuelModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class TotalFuelDAL {

	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private String resultStr;
	private Context contextCon;
	private int state;
	private ResolveData resolveData;
	private TotalFuelModel totalFuelModel;

	public void getTotalFuelData(Context contextCon, int IDInt, String MonthStr,
			String TimeZoneStr) {
		this.IDInt = IDInt;
		this.MonthStr = MonthStr;
		this.TimeZoneStr = TimeZoneStr;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		resultStr = getTotalFuel(this.contextCon, this.IDInt, this.MonthStr,
				this.TimeZoneStr);
	}

	private String getTotalFuel(Context contextCon, int IDInt, String MonthStr,
			String TimeZoneStr) {

		// The request carries DeviceID, Month and TimeZones, the same parameter names as the
		// monthly statistics call.
		WebService web = new WebService(contextCon, "GetMonthFuelLvList");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("DeviceID", IDInt));
		dataList.add(new WebServiceProperty("Month", MonthStr));
		dataList.add(new WebServiceProperty("TimeZones", TimeZoneStr));

		web.SetProperty(dataList);
		return web.Get("GetMonthFuelLvListResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public TotalFuelModel returnTotalFuelModel() {
		// Parsed again on every call from the same stored reply.
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}
}
