/*
 * Tests the geofence screen GeoFecneMapSet. open picks a vehicle through Diagnostics and waits for
 * the screen's load. The tests then read the MapView's overlays, move the fence by tapping the
 * map, set the radius on the SeekBar and press confirm through send. Results are checked in three
 * places: the overlays, the latest toast, and what StandInServer.geofence records for the vehicle,
 * which is null when nothing was recorded.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lanberix.qattrack.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GeoFecneMapSetTest {
	/**
	 * The vehicle is chosen before the activity is built, and the load is waited for, so a test
	 * can read the map at once.
	 */
	private GeoFecneMapSet open(int vehicle) throws Exception {
		Diagnostics.chooseVehicle(vehicle);
		GeoFecneMapSet screen = Robolectric.buildActivity(GeoFecneMapSet.class).setup().get();
		Diagnostics.waitLoaded();
		return screen;
	}

	private void send(GeoFecneMapSet screen) {
		screen.findViewById(R.id.geoFenceComfirmBtn).performClick();
		Diagnostics.waitLoaded();
	}

	@Test
	public void sendsTheFenceAroundTheVehiclesLastPosition() throws Exception {
		GeoFecneMapSet screen = open(101);
		MapView map = screen.findViewById(R.id.geofenceMapview_google);
		// the marker and the circle, on vehicle 101's newest "pos" row
		assertEquals(2, map.getOverlays().size());
		assertEquals(25204800, map.getMapCenter().getLatitudeE6());
		assertEquals(55270800, map.getMapCenter().getLongitudeE6());
		((SeekBar) screen.findViewById(R.id.geoFenceSeekBar)).setProgress(3);
		// Progress 3 reads as 300M, so each step is 100 metres; the progress itself, not the
		// metres, is what ends up in the recorded fence.
		assertEquals("300M", Diagnostics.text(screen, R.id.geoFence_SeekBar_CurrentTxt));
		send(screen);
		assertEquals(screen.getString(R.string.geoFence_status_1001), ShadowToast.getTextOfLatestToast());
		// The recorded fence is latitude, longitude and the SeekBar progress, joined by commas.
		// The centre's E6 values 25204800 and 55270800, divided by a million, give the first two
		// fields.
		assertEquals("25.2048,55.2708,3", StandInServer.geofence(101));
	}

	/** A finger on the map, dy pixels below the point. */
	private void tap(MapView map, GeoPoint at, int dy) {
		// Converts the point to screen pixels with the map's current projection, so the tap lands
		// on the point at any zoom. A positive dy moves it down and a negative dy moves it up.
		Point p = map.getProjection().toPixels(at, null);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y + dy, 0));
	}

	/** The map's overlays, bottom first: each marker as its point's pixel, the circle as "circle". */
	private String overlays(MapView map) {
		List<String> out = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			// Only an ItemizedOverlay has items, so any other overlay is written as a circle. Just
			// item 0 is read from each marker overlay.
			out.add(overlay instanceof ItemizedOverlay ? at(map, ((ItemizedOverlay<?>) overlay).getItem(0).getPoint()) : "circle");
		}
		return out.toString();
	}

	private String at(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		return p.x + "," + p.y;
	}

	@Test
	public void eachTapMovesTheOneBlueMarkerAndItsCircle() throws Exception {
		GeoFecneMapSet screen = open(101);
		MapView map = screen.findViewById(R.id.geofenceMapview_google);
		GeoPoint car = map.getMapCenter(), first = new GeoPoint(25206800, 55272800), second = new GeoPoint(25202800, 55268800);
		tap(map, first, 0);
		// After a tap, the car's marker and circle stay first and the tapped point's marker and
		// circle follow, four overlays in all.
		assertEquals("[" + at(map, car) + ", circle, " + at(map, first) + ", circle]", overlays(map));
		tap(map, second, 0);
		assertEquals("[" + at(map, car) + ", circle, " + at(map, second) + ", circle]", overlays(map));
		// on the red marker, just above its tip
		tap(map, car, -5);
		// A tap on the car's own marker moves the second marker onto the car as well, instead of
		// leaving it at the previous tap.
		assertEquals("[" + at(map, car) + ", circle, " + at(map, car) + ", circle]", overlays(map));
	}

	@Test
	public void confirmWithoutAPositionSendsNothing() throws Exception {
		// vehicle 202 has no position on the server
		GeoFecneMapSet screen = open(202);
		// The toast comes from the load on open. Confirm then shows the same text again, and
		// nothing is recorded for the vehicle.
		assertEquals("No Data", ShadowToast.getTextOfLatestToast());
		send(screen);
		assertEquals("No Data", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.geofence(202));
	}

	@Test
	public void theReplysCodePicksTheMessage() throws Exception {
		// vehicle 105 is inactive (status 0), so the server refuses with 3001
		GeoFecneMapSet screen = open(105);
		send(screen);
		assertEquals(screen.getString(R.string.geoFence_status_3001), ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.geofence(105));
	}
}
