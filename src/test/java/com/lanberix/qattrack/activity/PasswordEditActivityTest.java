/*
 * Checks the password-change screen: its centre title shows the password_edit string, and
 * submitting a new password that differs from its confirmation shows the password_Inconsistent
 * toast.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.lanberix.qattrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditActivityTest {
	@Test
	public void differingNewPasswordsAreRefused() {
		PasswordEditActivity screen = Robolectric.buildActivity(PasswordEditActivity.class).setup().get();
		assertEquals(screen.getString(R.string.password_edit), ((TextView) screen.findViewById(R.id.main_title_textview_center)).getText().toString());
		((EditText) screen.findViewById(R.id.password_old_edittext)).setText("demo123");
		((EditText) screen.findViewById(R.id.password_new_edittext)).setText("fresh1");
		((EditText) screen.findViewById(R.id.password_confirm_edittext)).setText("fresh2");
		// The new password fresh1 and the confirmation fresh2 differ only in their last character;
		// the right title button acts as submit.
		screen.findViewById(R.id.main_title_button_right).performClick();
		assertEquals(screen.getString(R.string.password_Inconsistent), ShadowToast.getTextOfLatestToast());
	}
}
