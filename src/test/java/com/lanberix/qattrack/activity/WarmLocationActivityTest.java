/*
 * Opens the alert map screen for an exception id, passed in the ExceptionID extra, and checks what
 * it shows from the local test server that setUp points the application at. For id 1 it expects
 * the address text, exactly one overlay whose first marker sits at the served position, and the
 * map centred on that marker. For id 99 it expects a toast with the no-location string and no
 * overlay.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarmLocationActivityTest {

	@Before
	public void setUp() throws Exception {
		((AppData) RuntimeEnvironment.getApplication()).setHost(StandIn.serve(RuntimeEnvironment.getApplication()));
	}

	private WarmLocationActivity open(int exceptionId) {
		return Robolectric.buildActivity(WarmLocationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WarmLocationActivity.class).putExtra("ExceptionID", exceptionId)).setup().get();
	}

	@Test
	public void alertMapShowsTheServersPositionAndAddress() {
		WarmLocationActivity map = open(1);
		TextView address = map.findViewById(R.id.warmLocationAddress);
		// The address is filled in after setup() returns, so the test polls until its text is
		// non-empty.
		StandIn.waitFor(() -> address.length() > 0);
		assertEquals("Al Sufouh Road, Dubai", address.getText().toString());
		MapView mapView = map.findViewById(R.id.warmLocation_MapView_google);
		assertEquals(1, mapView.getOverlays().size());
		GeoPoint marker = ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).getItem(0).getPoint();
		// GeoPoint positions are in millionths of a degree: 25112400 is 25.1124 degrees of
		// latitude and 55174000 is 55.174 of longitude. The delta of 1 allows for rounding when
		// degrees are converted.
		assertEquals(25112400, marker.getLatitudeE6(), 1);
		assertEquals(55174000, marker.getLongitudeE6(), 1);
		// The map centre must equal the marker's point, not merely lie near it.
		assertEquals(marker, mapView.getMapCenter());
	}

	@Test
	public void alertWithoutPositionShowsNoLocation() {
		WarmLocationActivity map = open(99);
		// The wait is for any toast; the next line checks that it is the no-location text.
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(map.getString(R.string.warmlocation_nolocation), ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) map.findViewById(R.id.warmLocation_MapView_google)).getOverlays().isEmpty());
	}
}
