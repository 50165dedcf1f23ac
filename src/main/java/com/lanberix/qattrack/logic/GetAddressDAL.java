/*
 * Asks the GetAddressByLatlng web-service operation for the address at a latitude and longitude.
 * getAddressData runs the request synchronously and stores the normalized reply text.
 * returnAddress then hands that text back, and returns null before the first call.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.util.Log;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {

	private Context contextCon;

	private String resultStr;

	private String LatStr;
	private String LngStr;
	private String LanguageStr;

	public void getAddressData(Context contextCon, String LatStr, String LngStr,
			String LanguageStr) {
		this.LatStr = LatStr;
		this.LngStr = LngStr;
		this.LanguageStr = LanguageStr;
		this.contextCon = contextCon;
		Log.i("getAddress","\u00b4\u00ab\u00c8\u00eb\u00b5\u00c4\u00b2\u00ce\u00ca\u00fd\u00a3\u00ba" + LatStr+"  " + LngStr+"  " + LanguageStr);
		resultStr = getAddress(this.contextCon, this.LatStr, this.LngStr, this.LanguageStr);
	}

	/**
	 * MapType is always sent as Google, alongside the caller's Lat, Lng and Language values.
	 */
	private String getAddress(Context context, String lat, String lng,
			String Language) {
		WebService ws = new WebService(context, "GetAddressByLatlng");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("Lat", lat));
		properties.add(new WebServiceProperty("Lng", lng));
		properties.add(new WebServiceProperty("MapType", "Google"));
		properties.add(new WebServiceProperty("Language", Language));
		ws.SetProperty(properties);
		String result = ws.Get("GetAddressByLatlngResult");
		Log.i("getAddress","ws.Get=" + result);
		String rt = "";
		// A reply of exactly anyType{} leaves rt as the empty string, so callers get "" rather
		// than that marker text.
		if (!result.equals("anyType{}")) {
			// convert full-width characters to half-width
			char[] c = result.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// Example: U+3000 (12288) becomes a plain space (32), and a full-width A (65313)
				// becomes 65313 - 65248 = 65, an ASCII A. The open range 65280..65375 covers
				// 65281..65374, which map to 33..126.
				if (c[i] == 12288)
					c[i] = (char) 32;
				else if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			rt = new String(c);
		}
		Log.i("getAddress","return result="+rt);
		return rt;
	}

	public String returnAddress() {
		return resultStr;
	}

}
