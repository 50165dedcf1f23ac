/*
 * Polls the device's location through GetLocationDAL's "Google" source and broadcasts each result
 * under the Tracking action, without an address lookup on the main path. onCreate runs init and
 * then sendGetLocBroadcast, whose first call posts a GetLocThread to a main-thread Handler. That
 * runnable starts the fetch and an AsyncTask that waits for the DAL's static finished flag and
 * then messages the Handler. The Handler broadcasts the model and state, and on its first run
 * starts a one-second timer whose ticks start a new fetch every refreshTime-th call. The counter,
 * the static trackingMod, the Address field and one reused Intent are shared among these steps and
 * AsyncGetTrackingAdress.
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

public class TrackingService extends Service {
	private Timer timer;
	private Intent timerIntent;
	/**
	 * i is the tick counter: the first call and each multiple of refreshTime start a fetch, so
	 * refreshTime 5 fetches on calls 1, 5, 10, ….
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
	 * Guards the timer so it is scheduled once, after the first handled result.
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
		// Restricting the Intent to this app's package keeps the Tracking broadcasts within the
		// app.
		timerIntent.setPackage(getPackageName());
		getLocHandler=new getLocHandler();
		// Unused: the fetches are posted to getLocHandler, because GetLocationDAL needs the main thread.
		executorService=Executors.newCachedThreadPool(); 

		appData = (AppData) getApplicationContext();
		refreshTime = appData.getRefreshTime();
		timeZone = appData.getTimeZone();
		deviceId = appData.getDeviceID();

		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();

		LanguageStr = Locale.getDefault().getLanguage();
		// Only "zh" and "en" get a region suffix; other language codes go to the address lookup
		// unchanged.
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
	}

	private void sendGetLocBroadcast() {
		i++;
		if(i==1){
			// Posting puts the fetch on the Handler's main thread, even though later calls come
			// from the Timer thread.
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
				getLoc.getDeviceLocData(TrackingService.this, deviceId,timeZone, "Google");								
				// The AsyncTask's wait runs on a worker thread, and its onPostExecute signals the
				// Handler on the main thread.
				new checkGetTRackingDataFinished().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class checkGetTRackingDataFinished extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			// Wait until the location request has finished
			while (!GetLocationDAL.isgetTrackingDataFinished) {

			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			getLocHandler.sendEmptyMessage(0);
		}
	}
	
	class getLocHandler extends Handler{
		public void handleMessage(Message msg){
			Log.i("getLocHandler", "In");
			try {
				// Publishes the DAL's static result through this class's own public static field.
				trackingMod = GetLocationDAL.trackingMod;
				state = getLoc.returnState();
				if (state == 0) {
					
					Log.i("trackingMod", "deviceUtcDate:" + trackingMod.deviceUtcDate + "     latitude:"
							+ trackingMod.latitude + "     longitude:"
							+ trackingMod.longitude + "     speed:"
							+ trackingMod.speed + "     course:"
							+ trackingMod.course + "     isStop:"
							+ trackingMod.isStop + "     icon:"
							+ trackingMod.icon + "     distance:"
							+ trackingMod.distance);

					// No address is looked up here; the Address extra is blanked so that receivers
					// get the model without a stale address.
					Address="";
					Bundle bundle=new Bundle();
					bundle.putSerializable("TrackingMod", trackingMod);				
					bundle.putString("Address", Address);
					
					// Extras merge into the one reused Intent, so a failure broadcast still
					// carries the last successful TrackingMod and Address.
					timerIntent.putExtras(bundle);
					timerIntent.putExtra("state", state);					
					
					timerIntent
							.setAction("com.lanberix.qattrack.service.action.Tracking");
					sendBroadcast(timerIntent);
				} else {
					timerIntent.putExtra("state", state);
					timerIntent
							.setAction("com.lanberix.qattrack.service.action.Tracking");
					sendBroadcast(timerIntent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after the first message whatever the state or exception, so polling starts
			// at a 1 s delay and repeats every 1 s.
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
	
	/**
	 * Looks up the address for the current static trackingMod on a worker thread, then on the main
	 * thread broadcasts the model, address and state under the Tracking action. Its Integer
	 * parameters and String result are not used.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				getAddress.getAddressData(TrackingService.this,
						trackingMod.latitude, trackingMod.longitude,
						LanguageStr);
				Log.i("LanguageStr", LanguageStr);
				// If the lookup throws, Address keeps its previous value, and onPostExecute still
				// broadcasts it.
				Address = getAddress.returnAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("TrackingMod", trackingMod);				
			bundle.putString("Address", Address);
			
			timerIntent.putExtras(bundle);
			timerIntent.putExtra("state", state);					
			timerIntent
					.setAction("com.lanberix.qattrack.service.action.Tracking");
			sendBroadcast(timerIntent);
			super.onPostExecute(result);
		}
	}
}
