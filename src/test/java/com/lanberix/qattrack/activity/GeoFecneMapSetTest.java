package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.SeekBar;

import com.google.android.maps.MapView;
import com.lanberix.qattrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GeoFecneMapSetTest {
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
		assertEquals("300M", Diagnostics.text(screen, R.id.geoFence_SeekBar_CurrentTxt));
		send(screen);
		assertEquals(screen.getString(R.string.geoFence_status_1001), ShadowToast.getTextOfLatestToast());
		assertEquals("25.2048,55.2708,3", StandInServer.geofence(101));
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
