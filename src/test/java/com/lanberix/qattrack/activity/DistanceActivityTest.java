/*
 * Robolectric tests of DistanceActivity, the month mileage screen, run through the shared
 * Diagnostics helpers. A vehicle is chosen and the screen is built, and each load is awaited. The
 * shown month, the totals and the chart are then compared with the reply given for that month. The
 * checks on a pause during a load and on a screen restored from parceled state are handed whole to
 * Diagnostics.
 */
package com.lanberix.qattrack.activity;

import static com.lanberix.qattrack.activity.Diagnostics.text;
import static org.junit.Assert.assertEquals;

import com.lanberix.qattrack.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceActivityTest {
	@Test
	public void showsTheMonthsMileageThenThePreviousMonths() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		DistanceActivity screen = Robolectric.buildActivity(DistanceActivity.class).setup().get();
		// Runs twice. Month 0 checks the screen as opened, and month -1 first presses the back
		// button, then checks the previous month against that month's own reply.
		for (int month = 0; month >= -1; month--) {
			if (month < 0) screen.findViewById(R.id.distance_beforeBtn).performClick();
			Diagnostics.waitLoaded();
			JSONObject reply = Diagnostics.reply("GetMonthAvgDistanceList", Diagnostics.month(month));
			assertEquals(Diagnostics.month(month), text(screen, R.id.distance_dataBtn));
			assertEquals(screen.getString(R.string.distance_totalMonthDistance) + reply.getString("monthTotalDistance") + "KM",
					text(screen, R.id.distance_monthDistanceTxt));
			assertEquals(screen.getString(R.string.distance_dayAvgDistance) + reply.getString("dayAvgDistance") + "KM",
					text(screen, R.id.distance_dayAvgDistanceTxt));
			Diagnostics.assertChart(screen, reply, "distance");
		}
	}

	@Test
	public void aPauseDuringALoadLeavesNoDialogOpen() throws Exception {
		Diagnostics.assertNoDialogLeftByAPauseDuringALoad(DistanceActivity.class);
	}

	@Test
	public void aScreenRestoredFromParceledStateChartsTheMonthItLoads() throws Exception {
		Diagnostics.assertRestoredScreenChartsItsLoad(DistanceActivity.class, R.id.distance_beforeBtn, "GetMonthAvgDistanceList", "distance");
	}
}
