/*
 * Tests the total-fuel screen with the shared Diagnostics helpers. A vehicle is chosen,
 * TotalFuelActivity is built, and each load is awaited before the date button, the two totals and
 * the chart are compared with the GetMonthFuelLvList reply for that month. The month picker must
 * hide its day field. The pause-during-load and restored-state cases are handed whole to
 * Diagnostics with this screen's ids and keys.
 */
package com.lanberix.qattrack.activity;

import static com.lanberix.qattrack.activity.Diagnostics.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import com.lanberix.qattrack.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TotalFuelActivityTest {
	@Test
	public void showsTheMonthsFuelThenThePreviousMonths() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		TotalFuelActivity screen = Robolectric.buildActivity(TotalFuelActivity.class).setup().get();
		// month runs 0, then -1: first the current month as loaded at start, then the month
		// before, reached through the before button. Diagnostics.month(month) gives both the
		// expected button text and the argument for the reply lookup.
		for (int month = 0; month >= -1; month--) {
			if (month < 0) screen.findViewById(R.id.totalFuel_beforeBtn).performClick();
			Diagnostics.waitLoaded();
			JSONObject reply = Diagnostics.reply("GetMonthFuelLvList", Diagnostics.month(month));
			assertEquals(Diagnostics.month(month), text(screen, R.id.totalFuel_dataBtn));
			// Both totals show the reply's string with an L suffix; for example, a
			// monthTotalDistance of 120.5 shows as 120.5L.
			assertEquals(reply.getString("monthTotalDistance") + "L", text(screen, R.id.totalFuel_monthFuelTxt_content));
			assertEquals(reply.getString("dayAvgDistance") + "L", text(screen, R.id.totalFuel_dayFuelTxt_content));
			Diagnostics.assertChart(screen, reply, "fuelLv");
		}
	}

	@Test
	public void theMonthPickerShowsNoDay() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		TotalFuelActivity screen = Robolectric.buildActivity(TotalFuelActivity.class).setup().get();
		Diagnostics.waitLoaded();
		screen.findViewById(R.id.totalFuel_dataBtn).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		Resources system = Resources.getSystem();
		// The picker's day and month fields are found by their platform android ids; day must be
		// GONE while month stays VISIBLE, so no day can be picked.
		assertEquals(View.GONE, picker.findViewById(system.getIdentifier("day", "id", "android")).getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(system.getIdentifier("month", "id", "android")).getVisibility());
	}

	@Test
	public void aPauseDuringALoadLeavesNoDialogOpen() throws Exception {
		Diagnostics.assertNoDialogLeftByAPauseDuringALoad(TotalFuelActivity.class);
	}

	@Test
	public void aScreenRestoredFromParceledStateChartsTheMonthItLoads() throws Exception {
		Diagnostics.assertRestoredScreenChartsItsLoad(TotalFuelActivity.class, R.id.totalFuel_beforeBtn, "GetMonthFuelLvList", "fuelLv");
	}
}
