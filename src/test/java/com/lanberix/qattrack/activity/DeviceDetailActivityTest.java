/*
 * Opens the detail screen for vehicle 102 and checks each field against the server's data,
 * including a last-signal time shown in Dubai time. It then checks that each of the five report
 * buttons starts its own report screen.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
	@Test
	public void showsTheChosenVehiclesDetailsAndOpensItsReports() throws Exception {
		// The name is left null in AppData, so "Bus 102" below can only come from the server's
		// reply.
		StandIn.vehicle(102, null);
		DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
		// The details arrive from a background request, so the wait holds until the name field is
		// filled.
		StandIn.waitFor(() -> text(detail, R.id.devicedetail_devicename_content).length() > 0);
		assertEquals("Bus 102", text(detail, R.id.devicedetail_devicename_content));
		assertEquals("359710041234502", text(detail, R.id.devicedetail_deviceimei_content));
		assertEquals("D 22346", text(detail, R.id.devicedetail_carnumber_content));
		assertEquals("GT06", text(detail, R.id.devicedetail_devicetype_content));
		assertEquals("971501234502", text(detail, R.id.devicedetail_cellphone_content));
		assertEquals("40", text(detail, R.id.SeatCount_text));
		// its last position came 20 minutes ago; shown in Dubai time
		SimpleDateFormat shown = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		shown.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		long signal = shown.parse(text(detail, R.id.lastSignalSync_text)).getTime();
		// The shown time has minute precision, so the check allows three minutes either side of
		// now minus 20 minutes; for example, a time shown as 10:40 passes for any real time from
		// 10:37 to 10:43.
		assertTrue(Math.abs(System.currentTimeMillis() - 20 * 60000L - signal) < 3 * 60000L);

		int[] buttons = {R.id.trip_report_Btn, R.id.passenger_report_Btn, R.id.overSpeed_report_Btn, R.id.harshBraking_report_Btn,
				R.id.harshAcceleration_report_Btn};
		Class<?>[] reports = {TripReportActivity.class, PassengerReportActivity.class, OverSpeedReportActivity.class,
				HarshBrakingReportActivity.class, HarshAccelerationReportActivity.class};
		// getNextStartedActivity takes the intent off the queue, so each pass sees only the
		// activity its own click started.
		for (int i = 0; i < buttons.length; i++) {
			detail.findViewById(buttons[i]).performClick();
			assertEquals(reports[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static String text(DeviceDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
