/*
 * Exercises vehicle search from the logged-in main screen. setUp logs in as demo through
 * HomeActivityTest, waits for a tab label reading All[7], taps the left title button, and builds
 * SearchActivity from the intent that tap started. searchFor types into the search field and taps
 * the search image, and results are read back as rows with HomeActivityTest.rows. The @Config
 * shadows replace the tab host classes for this test.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.TabHosts;
import com.lanberix.qattrack.util.AppData;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Embedded.class, TabHosts.Tabs.class, TabHosts.Group.class})
public class SearchActivityTest {
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		MainTabhostActivity main = HomeActivityTest.logIn("demo", "demo123");
		// Search is opened only after some tab text reads All[7], which shows the main screen has
		// finished loading its list.
		StandIn.waitFor(() -> StandIn.texts(main.getTabHost()).contains("All[7]"));
		main.getCurrentActivity().findViewById(R.id.main_title_button_left).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Building from the started intent gives SearchActivity whatever extras the main screen
		// put on it.
		search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
	}

	private void searchFor(String text) {
		((EditText) search.findViewById(R.id.searchEdit)).setText(text);
		search.findViewById(R.id.searchImage).performClick();
	}

	@Test
	public void searchFindsTheMatchingVehiclesAndARowOpensItsPosition() {
		searchFor("van");
		// The reply arrives asynchronously, so the rows are polled until at least one is listed.
		StandIn.waitFor(() -> HomeActivityTest.rows(search).size() > 0);
		assertEquals(Arrays.asList(Arrays.asList("Van 103", "Stopped"), Arrays.asList("Van 104", "No GPS"), Arrays.asList("Van 106", "Moving")),
				HomeActivityTest.rows(search));

		ListView list = (ListView) search.findViewById(R.id.searchList_ListView);
		// Position 1 is the second row, Van 104; tapping it should store its id and name in
		// AppData and open NowLocationActivity.
		list.performItemClick(null, 1, 1);
		assertEquals(104, ((AppData) search.getApplication()).getDeviceID());
		assertEquals("Van 104", ((AppData) search.getApplication()).getDeviceName());
		assertEquals(NowLocationActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptySearchIsRefusedAndNoMatchSaysSo() {
		// Text of only spaces counts as empty and is refused at once with a toast, so there is no
		// wait here. The word truck matches no vehicle, and its toast appears only after the
		// reply.
		searchFor("  ");
		assertEquals(search.getString(R.string.search_condition_null), ShadowToast.getTextOfLatestToast());
		searchFor("truck");
		StandIn.waitFor(() -> search.getString(R.string.noSearchData_text).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, HomeActivityTest.rows(search).size());
	}
}
