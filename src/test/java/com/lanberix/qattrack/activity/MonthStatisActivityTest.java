/*
 * Tests MonthStatisActivity for the current and the previous month. Each pass waits for the load,
 * compares the five statistic fields with the GetMonthStatis reply for that month, and checks that
 * the total distance was also stored through MonthStatisSQLiteDAL. Last, it reads the private
 * executorService by reflection and waits until its pool has no active worker.
 */
package com.lanberix.qattrack.activity;

import static com.lanberix.qattrack.activity.Diagnostics.text;
import static org.junit.Assert.assertEquals;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.logic.MonthStatisSQLiteDAL;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthStatisActivityTest {
	@Test
	public void showsTheMonthsStatisticsThenThePreviousMonths() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		MonthStatisActivity screen = Robolectric.buildActivity(MonthStatisActivity.class).setup().get();
		// Month 0 is the screen as opened; month -1 first presses the back button and then reads
		// the previous month.
		for (int month = 0; month >= -1; month--) {
			if (month < 0) screen.findViewById(R.id.monthStatis_beforeBtn).performClick();
			Diagnostics.waitLoaded();
			JSONObject reply = Diagnostics.reply("GetMonthStatis", Diagnostics.month(month));
			assertEquals(Diagnostics.month(month), text(screen, R.id.monthStatis_dataBtn));
			assertEquals(reply.getString("avgSpeed"), text(screen, R.id.monthstatis_avgSpeed_content));
			assertEquals(reply.getString("totalDistance"), text(screen, R.id.monthstatis_totalDistance_content));
			assertEquals(reply.getString("totalTime"), text(screen, R.id.monthstatis_totalTime_content));
			assertEquals(reply.getString("monthFuelLv"), text(screen, R.id.monthstatis_monthFuelLv_content));
			assertEquals(reply.getString("monthFuelCosts"), text(screen, R.id.monthstatis_monthFuelCosts_content));
			// kept per month in SQLite, under the device id joined with the login type
			assertEquals(reply.getString("totalDistance"), new MonthStatisSQLiteDAL()
					.selMonthStatisByID(screen, Diagnostics.VEHICLE + "0", Diagnostics.VEHICLE, Diagnostics.month(month)).totalDistanceStr);
		}
		// each month's worker has ended, none is left parked in the pool
		Field pool = MonthStatisActivity.class.getDeclaredField("executorService");
		pool.setAccessible(true);
		ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(screen);
		// ThreadPoolExecutor's active count is only approximate, so it is polled with waitFor
		// instead of being read once.
		StandIn.waitFor(() -> workers.getActiveCount() == 0);
	}
}
