/*
 * Drives the alerts screen against a local test server. An intent without extras lists the alerts
 * of every vehicle on the account, and Type 1 lists only those of the vehicle set as the
 * application's device id. A vehicle with no alerts shows a no-data text in place of the list.
 * setUp points the application at the served host and signs in the demo account before each test.
 * open then waits until either the list has an adapter or the no-data text is visible, so every
 * test starts from a loaded screen.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarmActivityTest {
	private AppData app;

	@Before
	public void setUp() throws Exception {
		app = (AppData) RuntimeEnvironment.getApplication();
		// The host is set before any screen is built, so every request goes to the served data.
		app.setHost(StandIn.serve(app));
		StandIn.account(app, "demo");
	}

	/** Opens the alerts as the tab host does (Type 1 for one vehicle) and waits until they are loaded. */
	static WarmActivity open(Intent intent) {
		WarmActivity warm = Robolectric.buildActivity(WarmActivity.class, intent).setup().get();
		StandIn.waitFor(() -> ((ListView) warm.findViewById(R.id.warmList_ListView)).getAdapter() != null
				|| warm.findViewById(R.id.noData_Tv).getVisibility() == View.VISIBLE);
		return warm;
	}

	static List<String> rows(WarmActivity warm) {
		StandIn.waitFor(() -> true);
		return StandIn.texts(warm.findViewById(R.id.warmList_ListView));
	}

	@Test
	public void accountAlertsShowEveryVehiclesAlertsWithTheirTexts() {
		WarmActivity warm = open(new Intent(app, WarmActivity.class));
		ListView list = warm.findViewById(R.id.warmList_ListView);
		// The account view holds 9 alerts across all vehicles.
		assertEquals(9, list.getAdapter().getCount());
		// The left title button is hidden in the account view; in the single-vehicle view it
		// finishes the screen, as the second test checks.
		assertEquals(View.GONE, warm.findViewById(R.id.main_title_button_left).getVisibility());
		List<String> first = rows(warm);
		assertEquals("Van 106", first.get(0));
		assertTrue(first.containsAll(List.of("Overspeed (set limit)", "Bus 102", "Vehicle idling", "Harsh acceleration")));
		// scrolled to the end, the rows reuse the views above: the overspeed row keeps its geofence line
		StandIn.waitFor(() -> {
			// Each poll scrolls 100 pixels further until the last row is on screen.
			list.scrollListBy(100);
			return list.getChildCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1;
		});
		List<String> last = rows(warm);
		// Passing the rows as the message shows what was actually seen when the check fails.
		assertTrue(last.toString(), last.containsAll(List.of("Van 103", "Entered geofence", "Overspeed (road limit)",
				"Geofence: Al Sufouh Road", "Fuel drop")));
	}

	@Test
	public void vehicleAlertsShowOnlyThatVehiclesAndLeaveTheAccountsList() {
		WarmActivity account = open(new Intent(app, WarmActivity.class));
		// The device id is changed while the account screen is still open; the check on its 9 rows
		// further down shows the vehicle screen leaves that list alone.
		app.setDeviceID(103);
		WarmActivity warm = open(new Intent(app, WarmActivity.class).putExtra("Type", 1));
		assertEquals(List.of("Van 103", "Left geofence", "Office Zone"), rows(warm).subList(0, 3));
		// Vehicle 103 has 2 of the account's 9 alerts.
		assertEquals(2, ((ListView) warm.findViewById(R.id.warmList_ListView)).getAdapter().getCount());
		assertEquals(9, ((ListView) account.findViewById(R.id.warmList_ListView)).getAdapter().getCount());
		warm.findViewById(R.id.main_title_button_left).performClick();
		assertTrue(warm.isFinishing());
	}

	@Test
	public void vehicleWithoutAlertsShowsNoData() {
		app.setDeviceID(105);
		WarmActivity warm = open(new Intent(app, WarmActivity.class).putExtra("Type", 1));
		assertEquals(View.GONE, warm.findViewById(R.id.warmList_ListView).getVisibility());
		// Only the title and the no-data message are found in the whole window.
		assertEquals(List.of("Alerts", "No data found"), StandIn.texts(warm.getWindow().getDecorView()));
	}
}
