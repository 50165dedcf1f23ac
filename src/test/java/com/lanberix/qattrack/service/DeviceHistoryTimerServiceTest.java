/*
 * Creates the device history timer service, waits for it to send two broadcasts, checks how long
 * they took and the action of the second, then destroys the service. create() runs only onCreate,
 * so the ticks must start from there.
 */
package com.lanberix.qattrack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTimerServiceTest {

	@Test
	public void startedServiceTicksAtTheSpeedGradePace() {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		// The wait below relies on this list growing as the service sends broadcasts.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		long start = System.currentTimeMillis();
		ServiceController<DeviceHistoryTimerService> service = Robolectric.buildService(DeviceHistoryTimerService.class).create();
		StandIn.waitFor(() -> sent.size() >= 2);
		// first tick after one second, the next one speed grade x 250 ms later
		assertTrue(System.currentTimeMillis() - start >= 1000 + app.getSpeedGrade() * 250);
		// The service is destroyed before the action is checked, so its timer does not keep
		// running after the test.
		service.destroy();
		assertEquals("com.lanberix.qattrack.service.action.DeviceHistory", sent.get(1).getAction());
	}
}
