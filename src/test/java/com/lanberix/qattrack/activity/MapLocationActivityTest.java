/*
 * Tests MapLocationActivity, the vehicle map. setUp points AppData at the host that StandIn.serve
 * returns, open picks an account and builds the screen, and map waits until the MapFragment's
 * GoogleMap carries markers. The tests check marker positions, the info window's texts, the button
 * that moves the window and camera on, and the map type button. They also tap the info window's
 * button, which must go through the map's wrapping layout at the window's computed place; the tap
 * opens the tracking tabs with the vehicle's id in AppData.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {
	private MapLocationActivity screen;

	@Before
	public void setUp() throws Exception {
		((AppData) RuntimeEnvironment.getApplication()).setHost(StandIn.serve(RuntimeEnvironment.getApplication()));
	}

	/** The screen's map, once the account's vehicles are on it. */
	static GoogleMap map(Activity activity) {
		// A one-slot array lets the lambda store the map that getMapAsync delivers, since a lambda
		// can only capture effectively final locals.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
		// The wait is for markers and not just the map, so the account's vehicles are drawn before
		// a test counts them.
		StandIn.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
		return map[0];
	}

	private GoogleMap open(String account) {
		StandIn.account(RuntimeEnvironment.getApplication(), account);
		screen = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		return map(screen);
	}

	/** A finger on the button of the shown info window: the map wrapper hands the touch to it. */
	private void tapInfoWindowButton(GoogleMap map) {
		View window = map.getInfoWindowView(), button = window.findViewById(R.id.maploc_popcarstatus_btn);
		Point marker = map.getProjection().toScreenLocation(map.getInfoWindowMarker().getPosition());
		// The window stands centred above the marker, 59 dp higher (MapLocationActivity's offset).
		float x = marker.x - window.getWidth() / 2f + button.getLeft() + button.getWidth() / 2f;
		float y = marker.y - window.getHeight() - 59 * screen.getResources().getDisplayMetrics().density
				+ button.getTop() + button.getHeight() / 2f;
		View wrapper = screen.findViewById(R.id.map_relative_layout);
		long now = SystemClock.uptimeMillis();
		wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappedMarkersButtonOpensThatVehiclesTracking() {
		GoogleMap map = open("demo");
		assertEquals(7, map.getMarkers().size());
		// Markers follow the vehicle order, so index 3 is the fourth vehicle, Van 104.
		Marker van = map.getMarkers().get(3);
		assertEquals(new LatLng(25.1181, 55.2006), van.getPosition());

		van.showInfoWindow();
		assertEquals("[Van 104, No GPS]", StandIn.texts(map.getInfoWindowView()).toString());
		tapInfoWindowButton(map);
		assertEquals(TrackingTabhostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(104, ((AppData) screen.getApplication()).getDeviceID());
		assertEquals("Van 104", ((AppData) screen.getApplication()).getDeviceName());
	}

	@Test
	public void nextShowsTheNextVehiclesWindowCentredOnIt() {
		GoogleMap map = open("demo");
		// On opening, the first vehicle's window is shown and the camera is centred on it.
		assertEquals(map.getMarkers().get(0), map.getInfoWindowMarker());
		assertEquals(new LatLng(25.2048, 55.2708), map.getCameraPosition().target);

		// backwardBtn moves to marker index 1, shows its window and centres the camera on it.
		screen.findViewById(R.id.backwardBtn).performClick();
		Marker bus = map.getMarkers().get(1);
		assertEquals(bus, map.getInfoWindowMarker());
		assertEquals(bus.getPosition(), map.getCameraPosition().target);
		assertEquals("[Bus 102, Idle]", StandIn.texts(map.getInfoWindowView()).toString());
		tapInfoWindowButton(map);
		assertEquals(TrackingTabhostActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, ((AppData) screen.getApplication()).getDeviceID());

		screen.findViewById(R.id.changeMapTypeBtn).performClick();
		// One press on changeMapTypeBtn switches the map to hybrid.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
	}

	@Test
	public void withNoVehicleOnTheMapTheButtonsDoNothing() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// an account with no vehicles
		StandIn.account(RuntimeEnvironment.getApplication(), "nobody");
		screen = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		// With no vehicles, the load ends with its dialog no longer showing. Waiting for that
		// means the buttons are pressed only after the load.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.backwardBtn).performClick();
		screen.findViewById(R.id.forwardBtn).performClick();
		// to the user's own position (none known here), then back to the vehicle
		screen.findViewById(R.id.getLocationBtn).performClick();
		assertEquals(screen.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
		// The second press goes back toward the vehicle; with none on the map, no info window is
		// open.
		screen.findViewById(R.id.getLocationBtn).performClick();
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) screen.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
		StandIn.waitFor(() -> map[0] != null);
		assertNull(map[0].getInfoWindowMarker());
	}

	@Test
	public void vehicleWithoutPositionGetsNoMarker() {
		GoogleMap map = open("fleet2");
		// Only the vehicle with a position gets a marker, and a vehicle without one is left off
		// the map.
		assertEquals(1, map.getMarkers().size());
		assertEquals(new LatLng(24.4539, 54.3773), map.getMarkers().get(0).getPosition());
	}
}
