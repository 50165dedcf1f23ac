/*
 * Checks the status chart screen in two ways. The first reaches it through the tab host after
 * logging in as the demo account and compares the status labels, the pie slice values and the
 * legend labels. The second builds the screen alone over counts set straight on the application
 * object, pauses it, removes one status from the counts and resumes it. The TabHosts shadows in
 * @Config replace the tab host classes the main screen uses.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.TabHosts;
import com.lanberix.qattrack.model.DevicesCountModel;
import com.lanberix.qattrack.util.AppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Embedded.class, TabHosts.Tabs.class, TabHosts.Group.class})
public class ViewChartActivityTest {
	@Test
	public void chartShowsTheCountsByStatus() throws Exception {
		MainTabhostActivity main = HomeActivityTest.logIn("demo", "demo123");
		// The chart tab is only opened once a tab shows All[7], which means the counts are loaded;
		// 7 is the total of the five statuses, 2 + 2 + 1 + 1 + 1.
		StandIn.waitFor(() -> StandIn.texts(main.getTabHost()).contains("All[7]"));
		// The tab at index 3 must open ViewChartActivity, because the next line casts the current
		// activity to that class.
		main.getTabWidget().getChildTabViewAt(3).performClick();
		ViewChartActivity chart = (ViewChartActivity) main.getCurrentActivity();
		assertEquals(Arrays.asList("Moving:2", "Stopped:2", "Idle:1", "Inactive:1", "No GPS:1"),
				StandIn.texts(chart.findViewById(R.id.moving_Tv).getRootView()).subList(1, 6));
		List<Float> slices = new ArrayList<Float>();
		List<String> labels = new ArrayList<String>();
		for (PieModel slice : ((PieChart) chart.findViewById(R.id.piechart)).getData()) {
			slices.add(slice.getValue());
			labels.add(slice.getLegendLabel());
		}
		// Each slice is a status's share of the 7 vehicles as a rounded whole percent: 2/7 = 28.6
		// gives 29, and 1/7 = 14.3 gives 14.
		assertEquals(Arrays.asList(29f, 29f, 14f, 14f, 14f), slices);
		assertEquals(Arrays.asList("29%", "29%", "14%", "14%", "14%"), labels);
	}

	@Test
	public void aStatusGoneFromTheCountsShowsNoCarsOnResume() {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		app.setDevicesCountModels(new ArrayList<DevicesCountModel>(Arrays.asList(new DevicesCountModel(2, 2), new DevicesCountModel(2, 1))));
		ActivityController<ViewChartActivity> controller = Robolectric.buildActivity(ViewChartActivity.class).setup();
		// The counts are replaced between pause and resume, so the assertions below pass only if
		// resuming redraws the screen from the new list.
		controller.pause();
		app.setDevicesCountModels(new ArrayList<DevicesCountModel>(Arrays.asList(new DevicesCountModel(2, 2))));
		controller.resume();
		ViewChartActivity chart = controller.get();
		// Stopped must fall to 0 instead of keeping the value drawn before the pause, and the pie
		// must drop to one slice.
		assertEquals(Arrays.asList("Moving:2", "Stopped:0"), StandIn.texts(chart.findViewById(R.id.moving_Tv).getRootView()).subList(1, 3));
		assertEquals(1, ((PieChart) chart.findViewById(R.id.piechart)).getData().size());
	}
}
