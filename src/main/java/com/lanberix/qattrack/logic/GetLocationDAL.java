/*
 * Loads the latest tracking record for a device on a background thread and publishes it through
 * static fields. getDeviceLocData prepares a non-cancelable loading spinner and starts an
 * AsyncTask that calls ThingWorx.getTrackingApi for the device. When the task finishes, the reply
 * is kept in resultStr, parsed into the static trackingMod, and isgetTrackingDataFinished is set.
 * Callers poll that flag or read trackingMod rather than receiving a callback. returnState and
 * returnTrackingModel reparse resultStr, so they only give useful results after the task has
 * completed.
 */
package com.lanberix.qattrack.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {

	/**
	 * Volatile so that the write made on the main thread in onPostExecute is visible to other
	 * threads polling it. It starts false, and no code in this class sets it back.
	 */
	public static volatile boolean isgetTrackingDataFinished = false;
	private Context contextCon;

	private ResolveData resolveData;
	public static TrackingModel trackingMod;

	private ProgressDialog mProgressDialogLoading;

	private String resultStr;

	private int DeviceId;
	private String TimeZone;
	private String MapType;

	private int state;

	public void getDeviceLocData(Context contextCon, int DeviceId,
			String TimeZone, String MapType) {
		this.DeviceId = DeviceId;
		this.TimeZone = TimeZone;
		this.MapType = MapType;
		this.contextCon = contextCon;

		resolveData = new ResolveData();
		mProgressDialogLoading = new ProgressDialog(contextCon,
				R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
		mProgressDialogLoading.setMessage(contextCon.getResources().getText(
				R.string.list_loading));
		mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLoading.setCancelable(false);
		new thingworxGetTracking().execute();
	}

	/**
	 * Builds a GetTracking request with DeviceID, TimeZone and a fixed MapType of Google, and
	 * returns the GetTrackingResult element.
	 */
	private String getDeviceLoc(Context context, int id, String TimeZone,
			String MapType) {
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", id));
		properties.add(new WebServiceProperty("TimeZone", TimeZone));
		properties.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(properties);
		return ws.Get("GetTrackingResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public TrackingModel returnTrackingModel() {
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}

	private class thingworxGetTracking extends AsyncTask<Void, Void, StringBuilder> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only over an Activity that is not finishing, because a dialog
			// needs a live Activity window to attach to.
			if (contextCon instanceof Activity) {
				if (!((Activity) contextCon).isFinishing())
					mProgressDialogLoading.show();
			}

		}

		@Override
		protected StringBuilder doInBackground(Void... params) {
			SharedPreferences sharedPreferences = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
			String userAccount = sharedPreferences.getString("userAccount", "");

			ThingWorx tw = new ThingWorx();

			StringBuilder trackingResult = null;
			try {
				trackingResult = tw.getTrackingApi(contextCon, DeviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return trackingResult;
		}

		@Override
		protected void onPostExecute(StringBuilder result) {
			super.onPostExecute(result);
			mProgressDialogLoading.dismiss();
			try {
				// A null result from a failed request throws here and is caught. That leaves
				// resultStr, trackingMod and the finished flag unchanged.
				resultStr = result.toString();
				trackingMod = resolveData.returnTracking(result.toString());

				isgetTrackingDataFinished = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
