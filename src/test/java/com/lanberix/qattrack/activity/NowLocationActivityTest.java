/*
 * Tests the current-position screen for vehicle 101, reusing the map helper of
 * MapLocationActivityTest and the marker helpers and positions of TrackingActivityTest. setUp
 * registers the vehicle with StandIn, starts NowLocationActivity, and waits until its map has one
 * marker at LATEST. The tests read the address label and the info window, and walk each entry of
 * the title-bar popup menu. They also replay the screen's NowLocationService after the bus moves,
 * and check the tracking entry of the separate popup activity.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.service.NowLocationService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NowLocationActivityTest {
	private NowLocationActivity screen;
	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		StandIn.vehicle(101, "Bus 101");
		screen = Robolectric.buildActivity(NowLocationActivity.class).setup().get();
		map = MapLocationActivityTest.map(screen);
		// Waiting here means every test begins after the first position is drawn, so the address
		// label and info window are already filled.
		TrackingActivityTest.waitForMarkerAt(map, TrackingActivityTest.LATEST);
	}

	private String address() {
		return ((TextView) screen.findViewById(R.id.nowLocationAddress)).getText().toString();
	}

	@Test
	public void showsThePositionAndAddressAndItsMenuOpensTheScreens() {
		assertEquals("Trade Centre, Dubai", address());
		// texts collects the strings in the info window, and the list doubles as the assertion
		// message, so a failure shows what was actually there.
		List<String> window = StandIn.texts(map.getInfoWindowView());
		assertTrue(window.toString(), window.contains("Bus 101") && window.contains("Speed: 36 km/h"));

		int[] entries = {R.id.nowlocation_popup_devicehistory, R.id.nowlocation_popup_warming, R.id.nowlocation_popup_devicedetail};
		Class<?>[] opened = {DevicesHistoryActivity.class, WarmActivity.class, DeviceDetailActivity.class};
		// entries[i] and opened[i] pair up by index: history, alerts and device detail. Each pass
		// taps the right title button again to get the latest popup, then taps one entry.
		for (int i = 0; i < entries.length; i++) {
			screen.findViewById(R.id.main_title_button_right).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void itsServiceBroadcastsThePositionTheScreenShows() throws Exception {
		// The activity started NowLocationService during setup, and that same intent is reused so
		// the service is built with the screen's extras.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NowLocationService.class.getName(), started.getComponent().getClassName());

		// busMoves adds a newer row for bus 101 at MOVED with the address Zabeel, so the service's
		// fetch has a changed position to report.
		TrackingActivityTest.busMoves();
		// Only create() is run; the marker reaching MOVED and the address changing show that the
		// screen received what the service sent.
		ServiceController<NowLocationService> service = Robolectric.buildService(NowLocationService.class, started).create();
		TrackingActivityTest.waitForMarkerAt(map, TrackingActivityTest.MOVED);
		service.destroy();
		assertEquals("Zabeel, Dubai", address());
		// The first broadcast recorded by the application must carry the NowLocation action.
		assertEquals("com.lanberix.qattrack.service.action.NowLocation",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void popupMenuOpensTracking() {
		// NowLocationPopupActivity is checked on its own: its tracking entry should start
		// TrackingActivity and finish the popup.
		NowLocationPopupActivity popup = Robolectric.buildActivity(NowLocationPopupActivity.class).setup().get();
		popup.findViewById(R.id.nowlocation_popup_tracking).performClick();
		assertEquals(TrackingActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}
}
