/*
 * Tests the live-tracking screen and its service, and provides helpers that
 * NowLocationActivityTest reuses. busMoves reloads the server with one newer position for bus 101,
 * and waitForMarkerAt blocks until the map has a single marker at a given point. shown counts
 * loading dialogs by message, while settle and fiveSeconds advance the main looper so timed polls
 * run and finish. The tests check the first draw and a poll after the bus moves. They also check
 * that going to the user's location and back keeps a single poll, that polling stops while paused,
 * and the service's broadcast.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.service.TrackingService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {
	/**
	 * LATEST is the position the server reports at first, and MOVED is the one busMoves adds.
	 * Markers are compared with LatLng.equals, so the coordinates must match exactly.
	 */
	static final LatLng LATEST = new LatLng(25.2048, 55.2708), MOVED = new LatLng(25.2100, 55.2800);

	@Before
	public void setUp() throws Exception {
		StandIn.vehicle(101, "Bus 101");
	}

	/** Bus 101 reports a newer position to the server (the data file plus one row). */
	static void busMoves() throws Exception {
		// The path is relative to the directory the tests run in; the existing rows are kept and
		// the new row is appended last.
		List<String> rows = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/server/data.txt")));
		rows.add("pos|101|0|25.2100|55.2800|40|60|0|0|15253.1|Zabeel, Dubai");
		Path file = Files.createTempFile("moved", ".txt");
		Files.write(file, rows);
		// The property is set only around reset and cleared right after it, so it affects that one
		// reload alone.
		System.setProperty("standin.data", file.toString());
		StandInServer.reset();
		System.clearProperty("standin.data");
	}

	static void waitForMarkerAt(GoogleMap map, LatLng at) {
		// Exactly one marker is required, so an old marker left beside the new one keeps the wait
		// going.
		StandIn.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().equals(at));
	}

	/** How many loading dialogs with this message the screen has shown; GetLocationDAL shows one for each fetch. */
	static int shown(TrackingActivity screen, int message) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && shadowOf((ProgressDialog) dialog).getMessage().toString().equals(screen.getString(message))) count++;
		return count;
	}

	/** Waits for the started fetches and what the screen does with them. */
	static void settle() throws InterruptedException {
		// First wait until no shown dialog is still showing, then sleep so that work still running
		// after its dialog closed can post, then run whatever it posted on the main looper.
		StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Five seconds pass and the poll they start finishes. */
	static void fiveSeconds() throws InterruptedException {
		// idleFor moves the looper clock forward five seconds and runs any poll scheduled in that
		// window; settle then lets that poll's fetch finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
	}

	@Test
	public void followsTheVehicleOnTheServer() throws Exception {
		// The tracking tab, as TrackingTabhostActivity starts it (no extras).
		TrackingActivity screen = Robolectric.buildActivity(TrackingActivity.class).setup().get();
		GoogleMap map = MapLocationActivityTest.map(screen);
		waitForMarkerAt(map, LATEST);
		assertEquals("Trade Centre, Dubai", ((TextView) screen.findViewById(R.id.trackingLocationAddress)).getText().toString());
		List<String> window = StandIn.texts(map.getInfoWindowView());
		assertTrue(window.toString(), window.contains("Bus 101") && window.contains("Speed: 36 km/h"));

		busMoves();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitForMarkerAt(map, MOVED);
		// the poll redraws the map without setting it up again behind a new dialog
		assertEquals(1, shown(screen, R.string.app_dialog_downloading));
		assertEquals(1, map.getPolylines().size());
		assertEquals("Zabeel, Dubai", ((TextView) screen.findViewById(R.id.trackingLocationAddress)).getText().toString());

		// The car-status button in the info window should open DeviceDetailActivity.
		map.getInfoWindowView().findViewById(R.id.maploc_popcarstatus_btn).performClick();
		assertEquals(DeviceDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backToTheCarKeepsOnePoll() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		TrackingActivity screen = Robolectric.buildActivity(TrackingActivity.class).setup().get();
		waitForMarkerAt(MapLocationActivityTest.map(screen), LATEST);
		settle();
		// to the user's own position (none known here), then back to the car, which fetches it at once
		screen.findViewById(R.id.tracking_getLocation).performClick();
		screen.findViewById(R.id.tracking_getLocation).performClick();
		settle();
		// fetches is the count so far; two five-second steps must add exactly two, so a second
		// poll running alongside would add four.
		int fetches = shown(screen, R.string.list_loading);
		fiveSeconds();
		fiveSeconds();
		assertEquals(fetches + 2, shown(screen, R.string.list_loading));
	}

	@Test
	public void pollingStopsWhilePausedAndStartsAgainOnResume() throws Exception {
		ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class).setup();
		TrackingActivity screen = controller.get();
		waitForMarkerAt(MapLocationActivityTest.map(screen), LATEST);
		settle();
		// the next poll starts, and the screen is paused while its fetch is still queued
		CountDownLatch busy = new CountDownLatch(1);
		// This task occupies AsyncTask's serial executor until busy is counted down, so the fetch
		// that the next poll starts waits in the queue behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try { busy.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The pause lands while that fetch is still queued; busy is released only afterwards, and
		// the later counts show that no further polls follow it.
		controller.pause();
		busy.countDown();
		settle();
		int fetches = shown(screen, R.string.list_loading);
		fiveSeconds();
		fiveSeconds();
		// Ten seconds while paused must add no fetch.
		assertEquals(fetches, shown(screen, R.string.list_loading));
		// a fetch at once, then one every five seconds
		controller.resume();
		settle();
		fiveSeconds();
		fiveSeconds();
		// On resume there is one immediate fetch plus one for each of the two five-second steps,
		// giving fetches + 3.
		assertEquals(fetches + 3, shown(screen, R.string.list_loading));
	}

	@Test
	public void itsServiceBroadcastsThePositionTheScreenShows() throws Exception {
		TrackingActivity screen = Robolectric.buildActivity(TrackingActivity.class).setup().get();
		GoogleMap map = MapLocationActivityTest.map(screen);
		waitForMarkerAt(map, LATEST);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());

		busMoves();
		// The service is built from the intent the screen started it with and only created; the
		// marker reaching MOVED shows its broadcast reached the screen.
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class, started).create();
		waitForMarkerAt(map, MOVED);
		service.destroy();
		assertEquals("com.lanberix.qattrack.service.action.Tracking",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
