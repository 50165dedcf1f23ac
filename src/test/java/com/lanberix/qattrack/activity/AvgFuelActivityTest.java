/*
 * Checks the average-fuel screen against the server's own GetMonthAvgFuelList reply, first for
 * this month and then for the month before. It also checks that a pause during a load leaves no
 * dialog open.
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
public class AvgFuelActivityTest {
	@Test
	public void showsTheMonthsAverageThenThePreviousMonths() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		AvgFuelActivity screen = Robolectric.buildActivity(AvgFuelActivity.class).setup().get();
		// The loop runs for month 0, then -1; only the second pass taps the before button, so the
		// first pass checks the load started by setup.
		for (int month = 0; month >= -1; month--) {
			if (month < 0) screen.findViewById(R.id.avgFuel_beforeBtn).performClick();
			Diagnostics.waitLoaded();
			JSONObject reply = Diagnostics.reply("GetMonthAvgFuelList", Diagnostics.month(month));
			assertEquals(Diagnostics.month(month), text(screen, R.id.avgFuel_dataBtn));
			// The screen shows the reply's monthAvgFuel text as it stands, with "L/100KM"
			// appended.
			assertEquals(reply.getString("monthAvgFuel") + "L/100KM", text(screen, R.id.avgFuel_monthAvgFuelTxt_content));
			Diagnostics.assertChart(screen, reply, "fuelLv");
		}
	}

	@Test
	public void aPauseDuringALoadLeavesNoDialogOpen() throws Exception {
		Diagnostics.assertNoDialogLeftByAPauseDuringALoad(AvgFuelActivity.class);
	}
}
