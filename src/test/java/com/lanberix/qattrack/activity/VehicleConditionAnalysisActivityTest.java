/*
 * Opens the vehicle condition screen for vehicle 101 under Robolectric and checks three things:
 * each reading field shows the expected value, the SQLite DAL lookup for "1010" and vehicle 101
 * returns 1, and the screen's worker pool ends with no active thread. The pool is reached by
 * reflection on the executorService field, so renaming that field or changing its type breaks the
 * test.
 */
package com.lanberix.qattrack.activity;

import static com.lanberix.qattrack.activity.Diagnostics.text;
import static org.junit.Assert.assertEquals;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.logic.VehicleConditionAnalysisSQLiteDAL;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleConditionAnalysisActivityTest {
	@Test
	public void showsTheVehiclesLatestReadings() throws Exception {
		// The vehicle is chosen before setup(), which takes the activity through create, start and
		// resume.
		Diagnostics.chooseVehicle(101);
		VehicleConditionAnalysisActivity screen = Robolectric.buildActivity(VehicleConditionAnalysisActivity.class).setup().get();
		Diagnostics.waitLoaded();
		// the newest "cond" row of vehicle 101 in stubs/server/data.txt
		int[] ids = {R.id.vehicleCondition_faultNumber_content, R.id.vehicleCondition_vss_content, R.id.vehicleCondition_rpm_content,
				R.id.vehicleCondition_ect_content, R.id.vehicleCondition_vpwr_content, R.id.vehicleCondition_loading_content,
				R.id.vehicleCondition_fuelLv_content, R.id.vehicleCondition_runTime_content, R.id.vehicleCondition_fuel_content,
				R.id.vehicleCondition_distance_content};
		// These are matched to ids by index: the fault number expects "0", the speed "36", and so
		// on up to the distance "15252.3". The loop runs over ids.length, so both arrays must keep
		// the same order and length.
		String[] readings = {"0", "36", "1850", "88", "13.9", "32", "61", "412.5", "8.4", "15252.3"};
		for (int i = 0; i < ids.length; i++) assertEquals(readings[i], text(screen, ids[i]));
		assertEquals(1, new VehicleConditionAnalysisSQLiteDAL().selVehicleConditionAnalysisByIDRInt(screen, "1010", 101));
		// the worker has ended, not left parked in the pool
		Field pool = VehicleConditionAnalysisActivity.class.getDeclaredField("executorService");
		// setAccessible lets the read succeed whatever the field's visibility.
		pool.setAccessible(true);
		// The cast fails with ClassCastException if the field holds any executor other than a
		// ThreadPoolExecutor.
		ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(screen);
		StandIn.waitFor(() -> workers.getActiveCount() == 0);
	}
}
