/*
 * Drives the change-password screen after a real login through LoginActivity. It reads each
 * outcome from the latest toast: success, wrong old password, unreachable server, a blank field,
 * and a confirmation that differs. A successful change is proved by logging in again with the new
 * password.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class ChangePasswordActivityTest {
	private ChangePasswordActivity screen;

	@Before
	public void setUp() throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		assertTrue(logIn("demo", "demo123"));
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	private static boolean logIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StandIn.logIn(login, account, password);
		// Either outcome ends the wait: a good login finishes the activity, and a refused one
		// shows a toast; only finishing counts as success.
		StandIn.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing();
	}

	private String change(String oldPassword, String newPassword, String confirm) {
		// Clearing old toasts first means the wait below ends only on the toast this change
		// produces.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.oldpassword)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.newpassword)).setText(newPassword);
		((EditText) screen.findViewById(R.id.confirmpassword)).setText(confirm);
		screen.findViewById(R.id.changepassword_btn).performClick();
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rightOldPasswordChangesItOnTheServer() {
		assertEquals(screen.getString(R.string.warming_change_password_sucess), change("demo123", "fresh1", "fresh1"));
		// Without this reset, the success toast would end logIn's wait before the login finished,
		// and logIn would return false.
		ShadowToast.reset();
		assertTrue(logIn("demo", "fresh1"));
	}

	@Test
	public void wrongOldPasswordOrAFailedRequestReportsFailure() throws Exception {
		assertEquals(screen.getString(R.string.warming_change_password_fail), change("nope", "fresh1", "fresh1"));
		// the server cannot be reached (the login screen copied the saved address into AppData)
		String closed = ReportsTest.closedPort();
		// Both places are set because WebService.address reads AppData's host first and falls back
		// to this preference only when that host is null.
		screen.getSharedPreferences(StandIn.PREFS, 0).edit().putString("url", closed).commit();
		((AppData) screen.getApplication()).setHost(closed);
		assertEquals(screen.getString(R.string.warming_change_password_fail), change("demo123", "fresh1", "fresh1"));
	}

	@Test
	public void blankOrDifferingFieldsShowTheirWarnings() {
		// A new password of a single space gets the blank warning, so whitespace alone counts as
		// empty.
		assertEquals(screen.getString(R.string.warming_change_password_null), change("demo123", " ", "fresh1"));
		assertEquals(screen.getString(R.string.warming_change_password_equal), change("demo123", "fresh1", "fresh2"));
	}
}
