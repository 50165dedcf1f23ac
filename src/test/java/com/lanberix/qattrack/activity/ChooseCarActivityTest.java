/*
 * Tests the vehicle chooser for the geofence report. The chooser pages through the account's
 * vehicles up to the count held in AppData, and a tap starts DrivingActivity and finishes the
 * chooser. The driving screen then lists only the chosen vehicle's visits. A second test checks
 * that an unreachable server gives the no-data toast.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.model.DevicesCountModel;
import com.lanberix.qattrack.util.AppData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The geofence report: the account's vehicles, then the visits of the one chosen (DrivingActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarActivityTest {
	@Test
	public void theChosenVehiclesGeofenceVisitsAreListed() throws Exception {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		// The address goes straight into AppData, where WebService.address looks first, as a login
		// would leave it.
		app.setHost(StandIn.serve(app));
		StandIn.account(app, "demo");
		// the fleet count the home list keeps: 7 vehicles in all
		app.setDevicesCountModels(new ArrayList<DevicesCountModel>(Arrays.asList(new DevicesCountModel(7, 0))));
		ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class).setup().get();
		ListView cars = choose.findViewById(R.id.searchList_ListView);
		// two pages: five vehicles, then two more
		StandIn.waitFor(() -> cars.getAdapter().getCount() == 7);
		// Rows keep the server's order across both pages, first page first.
		assertEquals(Arrays.asList("Bus 101", "Bus 102", "Van 103", "Van 104", "Bus 105", "Van 106", "Bus 107"),
				ReportsTest.column(choose, R.id.searchList_ListView, R.id.deviceStatus_Name));

		// A view from the adapter stands for the tapped row, and position and id 2 pick the third
		// vehicle, Van 103.
		cars.performItemClick(cars.getAdapter().getView(2, null, cars), 2, 2);
		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(DrivingActivity.class.getName(), next.getComponent().getClassName());
		// Picking a vehicle finishes the chooser as well as starting the next screen.
		assertTrue(choose.isFinishing());

		// Building from the started intent hands DrivingActivity whatever the chooser put in it
		// about Van 103.
		DrivingActivity driving = Robolectric.buildActivity(DrivingActivity.class, next).setup().get();
		ReportsTest.pick(driving, R.id.fromDate_Btn, 2);
		ReportsTest.pick(driving, R.id.toDate_Btn, 0);
		ReportsTest.ask(driving, R.id.getGeofence_Btn);
		// Van 103's one visit; 101's visits do not show
		assertEquals(Arrays.asList("Office Zone"), ReportsTest.column(driving, R.id.geofence_ListView, R.id.fenceName_Tv));
		assertEquals(Arrays.asList("D 33457"), ReportsTest.column(driving, R.id.geofence_ListView, R.id.vehicleNo_Tv));
		assertEquals(Arrays.asList("02:20"), ReportsTest.column(driving, R.id.geofence_ListView, R.id.duration_Tv));
	}

	@Test
	public void aFailedSearchSaysSo() throws Exception {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		StandIn.account(app, "demo");
		// No host is put into AppData in this test, so every request goes to this closed port and
		// fails.
		app.getSharedPreferences(StandIn.PREFS, 0).edit().putString("url", ReportsTest.closedPort()).commit();
		app.setDevicesCountModels(new ArrayList<DevicesCountModel>(Arrays.asList(new DevicesCountModel(7, 0))));
		ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class).setup().get();
		// The failed page request shows noSearchData_text instead of filling the list.
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(choose.getString(R.string.noSearchData_text), ShadowToast.getTextOfLatestToast());
	}
}
