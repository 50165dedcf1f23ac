package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.WebService;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Test support for the diagnostics screens: the state a login and a chosen vehicle leave, and the server's month figures. */
class Diagnostics {
	static final int VEHICLE = 101;

	/** Serves the stand-in and sets what the login and the vehicle list leave in AppData. */
	static AppData chooseVehicle(int deviceId) throws Exception {
		AppData app = StandIn.vehicle(deviceId, null);
		app.setTimeZone("Asia/Dubai");
		return app;
	}

	/** This month plus the given number of months, as "yyyy-MM". */
	static String month(int add) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, add);
		return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
	}

	/** The server's own reply to a month method for VEHICLE. */
	static JSONObject reply(String method, String month) throws Exception {
		WebService web = new WebService(RuntimeEnvironment.getApplication(), method);
		web.SetProperty(Arrays.asList(new WebServiceProperty("DeviceID", VEHICLE), new WebServiceProperty("Month", month),
				new WebServiceProperty("TimeZones", "Asia/Dubai")));
		return new JSONObject(web.Get(method + "Result"));
	}

	/** Waits until the screen's loading dialog has closed. */
	static void waitLoaded() {
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The user leaves the screen and comes back while its first load runs; once both loads end, no dialog is left open. */
	static void assertNoDialogLeftByAPauseDuringALoad(Class<? extends Activity> screen) throws Exception {
		chooseVehicle(VEHICLE);
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.buildActivity(screen).setup().pause().resume();
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(2, loads.size());
		for (Runnable load : loads) load.run();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
	}

	/** A screen shows last month, the system drops the process, and the screen restored from its parceled state charts this month. */
	static <T extends Activity> void assertRestoredScreenChartsItsLoad(Class<T> screen, int beforeBtn, String method, String key)
			throws Exception {
		chooseVehicle(VEHICLE);
		ActivityController<T> before = Robolectric.buildActivity(screen).setup();
		waitLoaded();
		before.get().findViewById(beforeBtn).performClick();
		waitLoaded();
		Bundle saved = new Bundle();
		before.pause().stop().saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(saved);
		parcel.setDataPosition(0);
		saved = parcel.readBundle(Diagnostics.class.getClassLoader());
		parcel.recycle();
		T restored = Robolectric.buildActivity(screen).setup(saved).get();
		waitLoaded();
		assertChart(restored, reply(method, month(0)), key);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen's chart holds one bar per day of the reply's "arr", day 1 first. */
	static void assertChart(Activity screen, JSONObject reply, String key) throws Exception {
		Field field = screen.getClass().getDeclaredField("mDataset");
		field.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) field.get(screen)).getSeriesAt(0);
		JSONArray days = reply.getJSONArray("arr");
		assertEquals(days.length(), series.getItemCount());
		for (int i = 0; i < days.length(); i++) {
			assertEquals(i + 1, series.getX(i), 0);
			assertEquals(days.getJSONObject(i).getDouble(key), series.getY(i), 0);
		}
	}
}
