/*
 * Fetches one device's monthly statistics through the "GetMonthStatis" web service operation and
 * parses the reply on demand. getMonthStatisData stores the device ID, month and time-zone
 * strings, creates the ResolveData parser and saves the raw reply in resultStr. returnState and
 * returnMonthStatisModel both parse that saved string, so they must follow getMonthStatisData, or
 * resolveData is still null.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.MonthStatisModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MonthStatisDAL {

	private int DeviceIDInt;
	private String TimeZoneStr;
	private String MonthStr;
	private String resultStr;
	private Context contextCon;
	private int state;
	private MonthStatisModel monthStatisModel;
	private ResolveData resolveData;

	public void getMonthStatisData(Context contextCon, int DeviceIDInt,
			String MonthStr, String TimeZoneStr) {
		
		this.DeviceIDInt = DeviceIDInt;
		this.TimeZoneStr = TimeZoneStr;
		this.MonthStr = MonthStr;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		resultStr = getMonthStatis(this.contextCon, this.DeviceIDInt,
				this.MonthStr, this.TimeZoneStr);
	}

	/**
	 * The parameters go out as DeviceID, Month and TimeZones; the time zone is sent under the
	 * plural name.
	 */
	private String getMonthStatis(Context contextCon, int DeviceIDInt,
			String MonthStr, String TimeZoneStr) {

		WebService web = new WebService(contextCon, "GetMonthStatis");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		dataList.add(new WebServiceProperty("Month", MonthStr));
		dataList.add(new WebServiceProperty("TimeZones", TimeZoneStr));

		web.SetProperty(dataList);
		return web.Get("GetMonthStatisResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * Returns whatever ResolveData builds from the stored reply; each call parses again and
	 * overwrites the cached field.
	 */
	public MonthStatisModel returnMonthStatisModel() {
		monthStatisModel = resolveData.returnMonthStatisModel(resultStr);
		return monthStatisModel;
	}
}
