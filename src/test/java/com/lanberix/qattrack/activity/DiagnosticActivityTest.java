/*
 * Checks the diagnostics menu: each of its five rows shows the expected label, and tapping it
 * starts the expected screen. The labels and target classes are paired by index in two parallel
 * arrays.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticActivityTest {
	@Test
	public void eachEntryOpensItsScreen() {
		DiagnosticActivity screen = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.more_ListView);
		String[] labels = {"Fault Diagnosis", "Vehicle Condition", "Fuel Consumption", "Mileage", "Journey"};
		// These pairs stand as the screen wires them; "Fault Diagnosis" opens AboutActivity.
		Class<?>[] opens = {AboutActivity.class, VehicleConditionAnalysisActivity.class, OilTabhostActivity.class,
				DistanceActivity.class, DrivingActivity.class};
		for (int i = 0; i < labels.length; i++) {
			// Each row's label is the first non-empty text under its view.
			assertEquals(labels[i], StandIn.texts(list.getAdapter().getView(i, null, list)).get(0));
			// A view from the adapter stands for the tapped row, with position and id both equal
			// to i.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(opens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
