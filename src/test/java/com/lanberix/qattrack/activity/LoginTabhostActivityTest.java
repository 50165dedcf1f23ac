/*
 * Checks LoginTabhostActivity. Its two tabs carry the User and IMEI indicators, the current tab
 * holds LoginActivity's intent, and Back opens an exit dialog whose positive button finishes the
 * activity.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTabhostActivityTest {
	@Test
	public void accountTabHoldsTheLoginAndBackAsksToExit() {
		LoginTabhostActivity tabs = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		// Robolectric's TabHost keeps the tabs without running them: the account tab holds the login screen's intent
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		assertEquals(Arrays.asList("User"), StandIn.texts(shadowOf(host.getSpecByTag("LoginByAccountId")).getIndicatorAsView()));
		assertEquals(Arrays.asList("IMEI"), StandIn.texts(shadowOf(host.getSpecByTag("LoginByNumberIMEI")).getIndicatorAsView()));
		assertEquals(LoginActivity.class.getName(), shadowOf(host.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());

		// Idling the main looper after the positive click lets anything the click posted run
		// before isFinishing is read.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}
}
