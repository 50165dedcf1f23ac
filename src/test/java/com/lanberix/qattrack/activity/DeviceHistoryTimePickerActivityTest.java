package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTimePickerActivityTest {

	private void pick(DeviceHistoryTimePickerActivity picker, int field, int day, int hour) {
		picker.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2026, 2, day);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customRangeIsStoredAndOpensTheReplay() {
		DeviceHistoryTimePickerActivity picker = Robolectric.buildActivity(DeviceHistoryTimePickerActivity.class).setup().get();
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		pick(picker, R.id.deviceHistoryTimePicker_StartTime, 7, 9);
		pick(picker, R.id.deviceHistoryTimePicker_EndTime, 9, 17);
		assertEquals("2026-03-07  9:5", ((TextView) picker.findViewById(R.id.deviceHistoryTimePicker_StartTime)).getText().toString());
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();

		AppData app = (AppData) picker.getApplication();
		assertEquals("2026-03-07  9:5", app.getStartTime());
		assertEquals("2026-03-09  17:5", app.getEndTime());
		assertEquals(DevicesHistoryActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
