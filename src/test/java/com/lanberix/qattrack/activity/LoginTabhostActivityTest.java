package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTabhostActivityTest {
	@Test
	public void accountTabLogsInAndBackAsksToExit() throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		LoginTabhostActivity tabs = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		// Robolectric's TabHost keeps the tabs without running them: the tab's screen is built from its intent
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		assertEquals(Arrays.asList("User"), StandIn.texts(shadowOf(host.getSpecByTag("LoginByAccountId")).getIndicatorAsView()));
		assertEquals(Arrays.asList("IMEI"), StandIn.texts(shadowOf(host.getSpecByTag("LoginByNumberIMEI")).getIndicatorAsView()));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host.getCurrentTabSpec()).getContentAsIntent()).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("demo123");
		login.findViewById(R.id.login_btn_login).performClick();
		StandIn.waitFor(() -> login.isFinishing());
		assertEquals(MainTabhostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}
}
