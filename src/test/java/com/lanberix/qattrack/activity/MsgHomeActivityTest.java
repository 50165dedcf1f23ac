/*
 * Checks that tapping the main layout of MsgHomeActivity, built and started through Robolectric,
 * makes the screen finish.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertTrue;

import com.lanberix.qattrack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgHomeActivityTest {

	@Test
	public void tapClosesTheMessage() {
		MsgHomeActivity msg = Robolectric.buildActivity(MsgHomeActivity.class).setup().get();
		msg.findViewById(R.id.mainLayout_Rl).performClick();
		assertTrue(msg.isFinishing());
	}
}
