/*
 * Drives the history time picker: a custom range from one hour ago to now is entered through its
 * date-and-time dialogs. The test then checks that the history screen it starts shows that range
 * and replays only that hour's points for vehicle 101.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTimePickerActivityTest {

	/**
	 * Opens the field's dialog, sets its date and time pickers, and confirms it. It then idles the
	 * main looper so the confirm handler has run before the next step.
	 */
	private void pick(DeviceHistoryTimePickerActivity picker, int field, Calendar time) {
		picker.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(time.get(Calendar.HOUR_OF_DAY));
		((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(time.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedLastHourIsTheRangeTheReplayShowsAndFetches() throws Exception {
		StandIn.vehicle(101, "Bus 101");
		DeviceHistoryTimePickerActivity picker = Robolectric.buildActivity(DeviceHistoryTimePickerActivity.class).setup().get();
		// The custom-range option is tapped before the start and end fields are set.
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		// start is a clone, so moving it back one hour leaves end at now.
		Calendar end = Calendar.getInstance(), start = (Calendar) end.clone();
		start.add(Calendar.HOUR_OF_DAY, -1);
		pick(picker, R.id.deviceHistoryTimePicker_StartTime, start);
		pick(picker, R.id.deviceHistoryTimePicker_EndTime, end);
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();

		// The intent the picker started is passed to DevicesHistoryActivity, which carries the
		// chosen range.
		DevicesHistoryActivity history = Robolectric.buildActivity(DevicesHistoryActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		// The buttons show minutes but no seconds, with English AM and PM, so formatting the same
		// Calendars in this pattern matches even though they carry seconds.
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH);
		assertEquals(shown.format(start.getTime()), ((TextView) history.findViewById(R.id.fromDate_Btn)).getText().toString());
		assertEquals(shown.format(end.getTime()), ((TextView) history.findViewById(R.id.toDate_Btn)).getText().toString());
		history.findViewById(R.id.hisPlay).performClick();
		// The loading dialog closes once the points have arrived; the next five seconds of
		// main-looper time let the replay draw them.
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// vehicle 101's points of the last hour: 50 and 5 minutes ago
		GoogleMap map = MapLocationActivityTest.map(history);
		assertEquals(2, map.getMarkers().size());
		// The second marker is the newer of the two points.
		assertEquals(25.2048, map.getMarkers().get(1).getPosition().latitude, 1e-9);
	}
}
