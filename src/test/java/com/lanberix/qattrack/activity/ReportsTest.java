package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The five reports of a vehicle (trip, passenger, over-speed, harsh braking, harsh acceleration), and its geofence report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	@Before
	public void setUp() throws Exception {
		StandIn.vehicle(101, null);
	}

	/** Taps a date button and picks the day so many days before today (and the shown time, where a time is asked). */
	static void pick(Activity screen, int button, int daysAgo) {
		screen.findViewById(button).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -daysAgo);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog next = ShadowDialog.getLatestDialog();
		if (next instanceof TimePickerDialog) ((TimePickerDialog) next).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the report button and waits until the reply is shown. */
	static void ask(Activity screen, int button) {
		screen.findViewById(button).performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		StandIn.waitFor(() -> !loading.isShowing());
	}

	/** The text of one view in each listed row. */
	static List<String> column(Activity screen, int list, int id) {
		ListView rows = screen.findViewById(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++)
			out.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
		return out;
	}

	/** A server address on this machine where nothing listens, so every request fails. */
	static String closedPort() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** Opens the screen and lists the last two days' rows of vehicle 101. */
	static Activity report(Class<? extends Activity> kind) {
		Activity screen = Robolectric.buildActivity(kind).setup().get();
		pick(screen, R.id.fromDate_Btn, 2);
		pick(screen, R.id.toDate_Btn, 0);
		ask(screen, kind == DrivingActivity.class ? R.id.getGeofence_Btn : R.id.getReport_Btn);
		return screen;
	}

	@Test
	public void tripReportListsTheTripsOfTheLastDay() {
		TripReportActivity trip = Robolectric.buildActivity(TripReportActivity.class).setup().get();
		ask(trip, R.id.getReport_Btn);
		// 101's trips overlapping the default range (yesterday at this time to now), not older ones nor 106's
		assertEquals(Arrays.asList("Dubai Marina, Dubai", "Al Sufouh Road, Dubai", "Al Sufouh Road, Dubai", "Al Quoz, Dubai", "Al Quoz, Dubai"),
				column(trip, R.id.tripReport_ListView, R.id.startLocation_Tv));
		assertEquals(Arrays.asList("move", "stop", "move", "idle", "move"), column(trip, R.id.tripReport_ListView, R.id.status_Tv));
		assertEquals(Collections.nCopies(5, "D 12345"), column(trip, R.id.tripReport_ListView, R.id.vehicleNo_Tv));
	}

	@Test
	public void passengerReportListsTheTripsOfTheChosenDays() {
		PassengerReportActivity passenger = Robolectric.buildActivity(PassengerReportActivity.class).setup().get();
		pick(passenger, R.id.fromDate_Btn, 2);
		pick(passenger, R.id.toDate_Btn, 0);
		ask(passenger, R.id.getReport_Btn);
		// the trip that started 5000 minutes ago ("Jebel Ali") ended before the range
		assertEquals(Arrays.asList("Deira, Dubai", "Dubai Marina, Dubai", "Al Sufouh Road, Dubai", "Al Sufouh Road, Dubai", "Al Quoz, Dubai", "Al Quoz, Dubai"),
				column(passenger, R.id.tripReport_ListView, R.id.startLocation_Tv));
		assertEquals(Arrays.asList("14.2", "5.7", "0.0", "10.1", "0.0", "6.1"), column(passenger, R.id.tripReport_ListView, R.id.totalmileage_Tv));
	}

	@Test
	public void alertReportsListOnlyTheirTypeInTheChosenDays() {
		Object[][] reports = {
				{OverSpeedReportActivity.class, "Over Speed", "Al Sufouh Road, Dubai"},
				{HarshBrakingReportActivity.class, "Harsh Braking", "Sheikh Zayed Road, Al Barsha"},
				{HarshAccelerationReportActivity.class, "Harsh Acceleration", "Al Quoz, Dubai"}};
		for (Object[] report : reports) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) report[0]).setup().get();
			pick(screen, R.id.fromDate_Btn, 2);
			pick(screen, R.id.toDate_Btn, 0);
			ask(screen, R.id.getReport_Btn);
			// 101 has one alert of each type in these days; its alerts of other types and 106's over-speed do not show
			assertEquals(Arrays.asList(report[1]), column(screen, R.id.tripReport_ListView, R.id.overSpeedTiltle_Tv));
			assertEquals(Arrays.asList(report[2]), column(screen, R.id.tripReport_ListView, R.id.address_Tv));
			assertEquals(Arrays.asList("Bus 101"), column(screen, R.id.tripReport_ListView, R.id.vehicleNo_Tv));
			if (report[0] != OverSpeedReportActivity.class) continue;
			assertEquals(Arrays.asList("92 km/h"), column(screen, R.id.tripReport_ListView, R.id.alertValue_Tv));
			// days before the alert: it is gone
			pick(screen, R.id.fromDate_Btn, 3);
			pick(screen, R.id.toDate_Btn, 2);
			ask(screen, R.id.getReport_Btn);
			assertEquals(Collections.emptyList(), column(screen, R.id.tripReport_ListView, R.id.overSpeedTiltle_Tv));
		}
	}

	@Test
	public void aMissingDateOrAnEndBeforeTheStartShowsItsMessageAndSendsNothing() {
		for (Class<? extends Activity> kind : Arrays.asList(TripReportActivity.class, PassengerReportActivity.class,
				OverSpeedReportActivity.class, HarshBrakingReportActivity.class, HarshAccelerationReportActivity.class)) {
			Activity screen = Robolectric.buildActivity(kind).setup().get();
			// the trip report starts with a range filled in (yesterday to now)
			if (kind != TripReportActivity.class) {
				screen.findViewById(R.id.getReport_Btn).performClick();
				assertEquals(screen.getString(R.string.checkDate_text), ShadowToast.getTextOfLatestToast());
				pick(screen, R.id.fromDate_Btn, 0);
			}
			pick(screen, R.id.toDate_Btn, 2);
			screen.findViewById(R.id.getReport_Btn).performClick();
			assertEquals(screen.getString(R.string.checkDate2_text), ShadowToast.getTextOfLatestToast());
		}
		// no request was started: a request shows the loading dialog first
		for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog);
	}

	@Test
	public void aFailedRequestClearsTheShownRowsAndSaysSo() throws Exception {
		for (Class<? extends Activity> kind : Arrays.asList(PassengerReportActivity.class, OverSpeedReportActivity.class,
				HarshBrakingReportActivity.class, HarshAccelerationReportActivity.class, DrivingActivity.class)) {
			StandIn.serve(RuntimeEnvironment.getApplication());
			Activity screen = report(kind);
			int list = kind == DrivingActivity.class ? R.id.geofence_ListView : R.id.tripReport_ListView;
			assertFalse(column(screen, list, R.id.vehicleNo_Tv).isEmpty());
			screen.getSharedPreferences(StandIn.PREFS, 0).edit().putString("url", closedPort()).commit();
			ask(screen, kind == DrivingActivity.class ? R.id.getGeofence_Btn : R.id.getReport_Btn);
			assertEquals(Collections.emptyList(), column(screen, list, R.id.vehicleNo_Tv));
			assertEquals(screen.getString(R.string.warming_network_Connection_Err), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aReusedRowViewShowsNoTimeForARowWithoutOne() {
		for (Class<? extends Activity> kind : Arrays.asList(OverSpeedReportActivity.class, HarshBrakingReportActivity.class,
				HarshAccelerationReportActivity.class, DrivingActivity.class)) {
			Activity screen = report(kind);
			boolean geofence = kind == DrivingActivity.class;
			ListView rows = screen.findViewById(geofence ? R.id.geofence_ListView : R.id.tripReport_ListView);
			View row = rows.getAdapter().getView(0, null, rows);
			TextView time = row.findViewById(geofence ? R.id.entryTime_Tv : R.id.time_Tv);
			assertNotEquals("", time.getText().toString());
			// the row now comes with a blank time and the list hands its old view back
			if (geofence) ((DrivingActivity) screen).geofenceModelArrayList.get(0).EntryTime = "";
			else (screen instanceof OverSpeedReportActivity ? ((OverSpeedReportActivity) screen).tripReportModelArrayList
					: screen instanceof HarshBrakingReportActivity ? ((HarshBrakingReportActivity) screen).tripReportModelArrayList
					: ((HarshAccelerationReportActivity) screen).tripReportModelArrayList).get(0).DeviceUTCTime = "";
			rows.getAdapter().getView(0, row, rows);
			assertEquals("", time.getText().toString());
		}
	}
}
