/*
 * Builds OilTabhostActivity and checks its tab host. Tab 0 is current at start, and at each index
 * the first text of the tab's indicator and the activity named by its content intent must match
 * the pair in labels and screens.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.lanberix.qattrack.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class OilTabhostActivityTest {
	@Test
	public void tabsHoldTheThreeFuelScreensAverageFirst() {
		OilTabhostActivity host = Robolectric.buildActivity(OilTabhostActivity.class).setup().get();
		TabHost tabs = host.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		String[] labels = {"Average Fuel", "Total Fuel", "Monthly Statistics"};
		Class<?>[] screens = {AvgFuelActivity.class, TotalFuelActivity.class, MonthStatisActivity.class};
		for (int i = 0; i < screens.length; i++) {
			tabs.setCurrentTab(i);
			// Robolectric's shadow of the current spec exposes the indicator view and the content
			// intent, which TabSpec itself does not return.
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getCurrentTabSpec());
			assertEquals(labels[i], StandIn.texts(tab.getIndicatorAsView()).get(0));
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
	}
}
