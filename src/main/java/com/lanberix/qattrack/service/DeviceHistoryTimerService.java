/*
 * Runs a started service that, one second after creation, broadcasts the DeviceHistory action
 * again and again from a java.util.Timer thread, spaced by the app's speed grade times 250 ms,
 * until the service is destroyed.
 */
package com.lanberix.qattrack.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanberix.qattrack.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service {
	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		// init must run first, because the schedule call below reads both timer and speedGrade.
		init();
		try{
			// Period is speedGrade*250 ms, so grade 4 gives a broadcast every 1000 ms; a grade of
			// 0 or less makes schedule throw IllegalArgumentException, which the catch only logs.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					sendGetHistoryBroadcast();
				}
			}, 1000,speedGrade*250);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void init() {
		timer = new Timer();
		timerIntent = new Intent();
		speedGrade=((AppData)getApplicationContext()).getSpeedGrade();

	}

	private void sendGetHistoryBroadcast() {
		// One Intent object is reused for every tick and its action is set again each time.
		timerIntent.setAction("com.lanberix.qattrack.service.action.DeviceHistory");
		sendBroadcast(timerIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			// Cancelling stops further ticks, and nulling the field keeps a second onDestroy from
			// cancelling again.
			timer.cancel();
			timer=null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
