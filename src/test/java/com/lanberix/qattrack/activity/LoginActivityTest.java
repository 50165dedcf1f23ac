/*
 * Tests LoginActivity with StandIn.serve called on the application before each screen is built.
 * StandIn.logIn fills the form and submits it, and each test then waits for one outcome. The
 * outcomes are the activity finishing and starting the main tabs, a toast with the server's or the
 * app's own message, or the form shown when auto-login finds no network.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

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
public class LoginActivityTest {
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void knownAccountReachesTheMainTabs() {
		StandIn.logIn(login, "demo", "demo123");
		StandIn.waitFor(() -> login.isFinishing());
		assertEquals(MainTabhostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful demo login leaves user id 1 in AppData.
		assertEquals(1, ((AppData) login.getApplication()).getUserID());
	}

	@Test
	public void wrongPasswordShowsTheServersText() {
		StandIn.logIn(login, "demo", "wrong");
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(ShadowToast.getTextOfLatestToast(), "Invalid account or password");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsRefused() {
		// A password of a single space is refused with the empty-field warning, so blank input
		// counts as empty.
		StandIn.logIn(login, "demo", " ");
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginWithNoNetworkShowsTheForm() {
		// Saving the credentials with isSave true makes the next LoginActivity try to log in by
		// itself. With no active network, it must leave the splash layout for the login form.
		login.getSharedPreferences(StandIn.PREFS, 0).edit().putBoolean("isSave", true)
				.putString("userAccount", "demo").putString("userPassword_Account", "demo123").commit();
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StandIn.waitFor(() -> again.findViewById(R.id.loginMain_Ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.splash_Ll).getVisibility());
	}
}
