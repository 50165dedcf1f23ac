/*
 * Tests the self-defined time range on GetPhotoPickerActivity. pick opens a field's wheel popup,
 * drags its hour wheel by whole rows and confirms. The test then checks the chosen texts, their
 * storage in AppData and the start of DevicesHistoryActivity. The second pick begins where the
 * first left the hour wheel.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GetPhotoPickerActivityTest {

	/** Opens the wheel popup of a field, drags the hour wheel by the given rows (down = earlier) and confirms. */
	private String pick(GetPhotoPickerActivity picker, int field, int rows) {
		picker.findViewById(field).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View hours = popup.getContentView().findViewById(R.id.timepicker_hours);
		// One wheel row is 36 dp, turned into pixels with the screen density, so a move of rows
		// times row scrolls exactly that many rows. At density 1.5, two rows are 108 px.
		float row = 36 * picker.getResources().getDisplayMetrics().density;
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + rows * row, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + rows * row, 0));
		popup.getContentView().findViewById(R.id.timepicker_comfirmbtn).performClick();
		return ((TextView) picker.findViewById(field)).getText().toString();
	}

	@Test
	public void wheelRangeIsStoredAndOpensTheReplay() {
		GetPhotoPickerActivity picker = Robolectric.buildActivity(GetPhotoPickerActivity.class).setup().get();
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		Calendar now = Calendar.getInstance();
		String start = pick(picker, R.id.deviceHistoryTimePicker_StartTime, 2);
		String end = pick(picker, R.id.deviceHistoryTimePicker_EndTime, -2);
		// the year, month and day wheels start on today's; the cyclic hour wheel wraps past midnight and
		// keeps its place between the two popups
		String today = String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, start.substring(0, 10));
		// Dragging the start popup down two rows goes two hours back, wrapping at midnight. At 1
		// o'clock, (1 + 22) % 24 gives 23.
		assertEquals(" " + (now.get(Calendar.HOUR_OF_DAY) + 22) % 24 + ":", start.substring(10, start.indexOf(':') + 1));
		// The end popup starts from the hour the start left and is dragged up two rows, so it
		// comes back to the current hour.
		assertEquals(" " + now.get(Calendar.HOUR_OF_DAY) + ":", end.substring(10, end.indexOf(':') + 1));
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();

		AppData app = (AppData) picker.getApplication();
		assertEquals(start, app.getStartTime());
		assertEquals(end, app.getEndTime());
		assertEquals(DevicesHistoryActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
