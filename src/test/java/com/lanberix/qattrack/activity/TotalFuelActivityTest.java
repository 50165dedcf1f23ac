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
public class TotalFuelActivityTest {
	@Test
	public void showsTheMonthsFuelThenThePreviousMonths() throws Exception {
		Diagnostics.chooseVehicle(Diagnostics.VEHICLE);
		TotalFuelActivity screen = Robolectric.buildActivity(TotalFuelActivity.class).setup().get();
		for (int month = 0; month >= -1; month--) {
			if (month < 0) screen.findViewById(R.id.totalFuel_beforeBtn).performClick();
			Diagnostics.waitLoaded();
			JSONObject reply = Diagnostics.reply("GetMonthFuelLvList", Diagnostics.month(month));
			assertEquals(Diagnostics.month(month), text(screen, R.id.totalFuel_dataBtn));
			assertEquals(reply.getString("monthTotalDistance") + "L", text(screen, R.id.totalFuel_monthFuelTxt_content));
			assertEquals(reply.getString("dayAvgDistance") + "L", text(screen, R.id.totalFuel_dayFuelTxt_content));
			Diagnostics.assertChart(screen, reply, "fuelLv");
		}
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
