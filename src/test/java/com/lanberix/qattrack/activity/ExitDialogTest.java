/*
 * Checks that Back on the main tabs asks before leaving. With the home-list flag set, a Back key
 * opens an AlertDialog with the exit question. Its negative button keeps the activity and its
 * positive button finishes it. tearDown clears the static flag so that later tests in the same JVM
 * do not inherit it.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	@After
	public void tearDown() {
		HomeActivity.isHomeActivityOpen = false;
	}

	@Test
	public void backOnTheHomeListAsksBeforeExiting() throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		MainTabhostActivity main = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
		// Robolectric's TabHost runs no tab activity: the home list's onResume would set this
		HomeActivity.isHomeActivityOpen = true;
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.app_suretoexit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets whatever the button click posted run, so isFinishing is read
		// after the dialog's handler has acted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
