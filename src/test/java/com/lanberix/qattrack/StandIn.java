package com.lanberix.qattrack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberix.qattrack.activity.LoginActivity;
import com.lanberix.qattrack.util.AppData;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test support: the stand-in server behind the app, and waiting for the app's background work. */
public class StandIn {
	public static final String PREFS = "MY_GPS_UserInfo";

	/** Starts the stand-in server (once), resets its data and saves its address as the Setting does. */
	public static String serve(Context context) throws java.io.IOException {
		String url = StandInServer.start();
		StandInServer.reset();
		context.getSharedPreferences(PREFS, 0).edit().putString("url", url).commit();
		return url;
	}

	/** Serves the stand-in and picks one of the demo account's vehicles, as a login and a tap on its row do. */
	public static AppData vehicle(int id, String name) throws java.io.IOException {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		serve(app);
		account(app, "demo");
		app.setDeviceID(id);
		app.setDeviceName(name);
		return app;
	}

	/** Saves the account as a login does, for screens started without logging in. */
	public static void account(Context context, String account) {
		context.getSharedPreferences(PREFS, 0).edit().putString("userAccount", account).commit();
	}

	/** Types the account and password into the login form and presses Log In. */
	public static void logIn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** The texts of the shown TextViews (buttons and fields included) under a view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
