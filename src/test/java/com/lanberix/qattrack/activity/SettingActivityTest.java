package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Test
	public void savedAddressIsTheServerALoginReaches() throws Exception {
		String url = StandInServer.start();
		StandInServer.reset();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// typed as a user may: without the scheme, with a trailing slash
		((EditText) setting.findViewById(R.id.setting_ip)).setText(url.substring("http://".length()) + "/");
		setting.findViewById(R.id.setting_btn_save).performClick();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StandIn.logIn(login, "demo", "demo123");
		// The login completes asynchronously; the activity finishing marks its end.
		StandIn.waitFor(() -> login.isFinishing());
		assertEquals(MainTabhostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
