/*
 * Tests the history replay on a live GoogleMap for vehicle 101. Play loads the last five hours and
 * draws them point by point: one marker per point with only the newest visible, lines between the
 * points, the camera on the newest point, and its details shown. Stop clears the markers. An end
 * date before the start date is refused with a toast, and nothing is loaded.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesHistoryActivityTest {
	private DevicesHistoryActivity history;
	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		StandIn.vehicle(101, "Bus 101");
		history = Robolectric.buildActivity(DevicesHistoryActivity.class).setup().get();
		((MapFragment) history.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map = m);
		StandIn.waitFor(() -> map != null);
	}

	@Test
	public void playDrawsTheLastFiveHoursPointByPoint() {
		history.findViewById(R.id.hisPlay).performClick();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The replay posts its steps over time, so ten seconds of main-looper time are run to let
		// all six points be drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// vehicle 101's six points of the last five hours, oldest first; only the newest marker shows
		double[][] points = {{25.0805, 55.1403}, {25.1124, 55.1740}, {25.1412, 55.2050}, {25.1750, 55.2310}, {25.1972, 55.2744}, {25.2048, 55.2708}};
		List<Marker> markers = map.getMarkers();
		assertEquals(points.length, markers.size());
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], markers.get(i).getPosition().latitude, 1e-9);
			assertEquals(points[i][1], markers.get(i).getPosition().longitude, 1e-9);
			assertEquals(i == points.length - 1, markers.get(i).isVisible());
		}
		// One polyline joins each pair of neighbouring points, so six points give five lines.
		assertEquals(points.length - 1, map.getPolylines().size());
		// The camera ends on the newest point, 25.2048.
		assertEquals(25.2048, map.getCameraPosition().target.latitude, 1e-9);
		List<String> texts = StandIn.texts(history.findViewById(R.id.detailsContainer_LL));
		// The first text is the point's time, as dd-MM-yyyy hh:mm with AM or PM; the others hold
		// the newest point's position and speed.
		assertTrue(texts.toString(), texts.get(0).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M")
				&& texts.contains("Lat: 25.2048") && texts.contains("Lng: 55.2708") && texts.contains("Speed: 36 km/h"));

		history.findViewById(R.id.hisStop).performClick();
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void endBeforeStartIsRefused() {
		// The end date moves to yesterday; the start date is left as the screen set it.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		history.findViewById(R.id.toDate_Btn).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		history.findViewById(R.id.hisPlay).performClick();
		assertEquals(history.getString(R.string.checkDate2_text), ShadowToast.getTextOfLatestToast());
		// Three seconds of posted work are run, so any load or replay that had started would have
		// left markers or a progress dialog by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(map.getMarkers().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}
}
