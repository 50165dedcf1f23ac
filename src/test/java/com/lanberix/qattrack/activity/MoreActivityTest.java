/*
 * Tests MoreActivity, the settings list. tap finds the row whose text matches a string resource
 * and returns the intent it starts, and answer presses a dialog button and idles the main looper.
 * The tests check the screens the rows open and the version shown by About. They also check that
 * an Arabic choice holds after the application is created again in English, and that sign-out
 * finishes the screen and leads to a login form with both fields empty.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** Taps the row showing the text and returns the intent of the screen it starts. */
	private Intent tap(int text) {
		// The rows are the children of the layout's root, the first child of the content frame.
		// Each child is cast to TextView, so every row must be one.
		ViewGroup rows = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(more.getString(text))) rows.getChildAt(i).performClick();
		return shadowOf(more).getNextStartedActivity();
	}

	private void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() {
		assertEquals(ChangePasswordActivity.class.getName(), className(tap(R.string.app_changepassword)));
		assertEquals(ChooseCarActivity.class.getName(), className(tap(R.string.app_geofence)));
		Activity help = Robolectric.buildActivity(HelpActivity.class, tap(R.string.app_help)).setup().get();
		assertTrue(StandIn.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.helpcontent)));
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity about = Robolectric.buildActivity(AboutActivity.class, tap(R.string.app_about)).setup().get();
		assertTrue(StandIn.texts(about.getWindow().getDecorView()).contains("Version 1.0"));
	}

	@Test
	public void arabicSurvivesARestart() {
		tap(R.string.appLanguage_text);
		// In the language dialog the negative button picks Arabic, and the login screen it starts
		// shows its button text in Arabic.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("تسجيل الدخول", loginButton(shadowOf(more).getNextStartedActivity()));
		// a new process starts in the device's language, then the app starts
		Locale.setDefault(Locale.ENGLISH);
		RuntimeEnvironment.setQualifiers("en");
		// The application's onCreate is run again after the locale and qualifiers are reset to
		// English, and the saved Arabic choice must come back.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("تسجيل الدخول", loginButton(new Intent(more, LoginActivity.class)));
	}

	private static String loginButton(Intent intent) {
		assertEquals(LoginActivity.class.getName(), className(intent));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		return ((TextView) login.findViewById(R.id.login_btn_login)).getText().toString();
	}

	@Test
	public void signOutReturnsToAnEmptyLoginForm() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.login_checkbox_remember)).setChecked(true);
		StandIn.logIn(login, "demo", "demo123");
		StandIn.waitFor(() -> login.isFinishing());

		tap(R.string.app_signout);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(more.isFinishing());
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, next.findViewById(R.id.loginMain_Ll).getVisibility());
		assertEquals("", ((EditText) next.findViewById(R.id.login_account)).getText().toString());
		assertEquals("", ((EditText) next.findViewById(R.id.login_password)).getText().toString());
	}
}
