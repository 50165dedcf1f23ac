/*
 * Sends broadcasts shaped like the push SDK's to the app's own package and checks what the
 * receiving code does. Before each test, setUp points AppData at the host from StandIn.serve,
 * signs in the demo account and empties the static list of opened message ids. Each test then
 * sends one broadcast through push and inspects the next started activity or service, the selected
 * device and the opened ids. An opened notification of message type 2 should open the alerts
 * screen for its device; type 1 should open nothing.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		((AppData) app).setHost(StandIn.serve(app));
		StandIn.account(app, "demo");
		// openedMsgIds is static and outlives a test, so it is emptied here; otherwise the
		// single-id and empty-list checks would see ids from earlier tests.
		JPushInterface.openedMsgIds.clear();
	}

	/** Broadcasts a notification as the JPush SDK does, to the app's package. */
	private void push(String action, String extra) {
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m7").putExtra(JPushInterface.EXTRA_ALERT, "Van 103 left Office Zone"));
		StandIn.waitFor(() -> true);
	}

	@Test
	public void openedAlertNotificationOpensThatVehiclesAlerts() {
		// With messagetype 2 and deviceid 103, opening the notification should select device 103
		// in AppData, start WarmActivity, and record the message id m7 as opened.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"messagetype\":2,\"deviceid\":103}");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WarmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103, ((AppData) app).getDeviceID());
		assertEquals(List.of("m7"), JPushInterface.openedMsgIds);
	}

	@Test
	public void otherMessageTypeOpensNothing() {
		// This is the contrast case: the same device with type 1, and neither an activity start
		// nor an opened id is expected.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"messagetype\":1,\"deviceid\":103}");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(JPushInterface.openedMsgIds.isEmpty());
	}

	@Test
	public void receivedNotificationAsksForTheSoundServiceOfThisPackage() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"messagetype\":2,\"deviceid\":103}");
		Intent sound = shadowOf(app).getNextStartedService();
		// The action is compared as a literal, and the package must equal the app's own, so the
		// sound request goes to this app only.
		assertEquals("com.thinkrace.NewGps2013_Google_OBD_GlobalTrack.activity.action.NoticeVoiceService", sound.getAction());
		assertEquals(app.getPackageName(), sound.getPackage());
	}
}
