/*
 * Fetches the device's current location, looks up its address and broadcasts both under the
 * NowLocation action. onCreate calls init and then sendGetLocBroadcast, whose first call posts a
 * GetLocThread to a Handler. That runnable starts a GetLocationDAL request and an AsyncTask that
 * waits for the DAL's static finished flag and then messages the Handler. The Handler reads the
 * static result and state, adds the address on state 0, and broadcasts. After the first result it
 * starts a one-second timer that calls sendGetLocBroadcast, which starts a new fetch only on every
 * refreshTime-th tick. The tick counter, the static trackingMod and one reused Intent are shared
 * by all these steps.
 */
package com.lanberix.qattrack.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanberix.qattrack.logic.GetAddressDAL;
import com.lanberix.qattrack.logic.GetLocationDAL;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.util.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NowLocationService extends Service {
	private static int THREADPOOL_SIZE = 5;
	private Timer timer;
	private Intent timerIntent;
	/**
	 * i counts calls to sendGetLocBroadcast; the first call and every multiple of refreshTime
	 * start a fetch.
	 */
	private int deviceId, refreshTime, i = 0;
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private String LanguageStr;
	private String Address;
	private String timeZone;
	private AppData appData;
	private int state;
	private Handler getLocHandler;

	private ExecutorService executorService;

	public static TrackingModel trackingMod;
	/**
	 * Set on the first handled result so that the repeating timer is scheduled only once.
	 */
	private boolean isOpen=false;


	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");

		init();
		sendGetLocBroadcast();

	}

	private void init() {
		timer = new Timer();
		timerIntent = new Intent();
		// Limiting the Intent to this package keeps the broadcasts within the app's own receivers.
		timerIntent.setPackage(getPackageName());
		// Created during onCreate, so the Handler is bound to the main thread's Looper, and posted
		// runnables and messages run there.
		getLocHandler = new getLocHandler();
		// Unused: the fetches are posted to getLocHandler, because GetLocationDAL needs the main thread.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);

		appData = (AppData) getApplicationContext();
		refreshTime = appData.getRefreshTime();
		timeZone = appData.getTimeZone();
		deviceId = appData.getDeviceID();

		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();

		// Bare "zh" and "en" are widened to "zh-CN" and "en-US" for the address lookup; any other
		// code, such as "fr", passes unchanged.
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
	}

	/**
	 * With refreshTime 10, calls 1, 10, 20, … start a fetch; because the timer calls this every
	 * second, a fetch starts about every 10 s.
	 */
	private void sendGetLocBroadcast() {
		i++;
		if(i==1){
			// Posted rather than run directly, so the DAL call runs on the Handler's main thread
			// even when this method is called from the Timer thread.
			getLocHandler.post(new GetLocThread());
		}else if((i % refreshTime) == 0){
			getLocHandler.post(new GetLocThread());
		}
	}

	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class GetLocThread implements Runnable {
		
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");
				getLoc.getDeviceLocData(NowLocationService.this, deviceId,
						timeZone, "Baidu");
				// doInBackground waits on a worker thread, and onPostExecute then hands control
				// back to the main thread.
				new checkGetTRackingDataFinished().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class checkGetTRackingDataFinished extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			// Wait until the location request has finished
			while (!GetLocationDAL.isgetTrackingDataFinished) {

			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// handleMessage ignores the message's what value; the message only marks that the
			// fetch is done.
			getLocHandler.sendEmptyMessage(0);
		}
	}

	class getLocHandler extends Handler {
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try {
				// The DAL's static result is copied to this class's public static field, where
				// other classes can read the latest location.
				trackingMod = GetLocationDAL.trackingMod;
				state = getLoc.returnState();
				// State 0 is the only path that reads the coordinates; any other state is
				// broadcast alone.
				if (state == 0) {
					Log.i("trackingMod",
							"deviceUtcDate:" + trackingMod.deviceUtcDate
									+ "     latitude:" + trackingMod.latitude
									+ "     longitude:" + trackingMod.longitude
									+ "     speed:" + trackingMod.speed
									+ "     course:" + trackingMod.course
									+ "     isStop:" + trackingMod.isStop
									+ "     icon:" + trackingMod.icon
									+ "     distance:" + trackingMod.distance);

					getAddress.getAddressData(NowLocationService.this,
							trackingMod.latitude, trackingMod.longitude,
							LanguageStr);
					Log.i("LanguageStr", LanguageStr);
					// returnAddress is read only after getAddressData has run with the new
					// coordinates.
					Address = getAddress.returnAddress();
					Log.i("Address", Address);
					
					Bundle bundle=new Bundle();
					bundle.putSerializable("TrackingMod", trackingMod);				
					bundle.putString("Address", Address);
					
					// putExtras merges into the reused Intent, so on a later non-zero state the
					// TrackingMod and Address extras from the last success still ride along.
					timerIntent.putExtras(bundle);
					timerIntent.putExtra("state", state);
					
					timerIntent
							.setAction("com.lanberix.qattrack.service.action.NowLocation");
					sendBroadcast(timerIntent);
				} else {
					timerIntent.putExtra("state", state);
					timerIntent
							.setAction("com.lanberix.qattrack.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the first fetch failed or threw, so polling always begins after the
			// first message: a 1 s delay, then every 1 s.
			if(!isOpen){
				isOpen=true;
				try {
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							sendGetLocBroadcast();
						}
					}, 1000, 1 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
