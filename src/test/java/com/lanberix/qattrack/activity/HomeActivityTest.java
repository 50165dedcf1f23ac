/*
 * Tests the home vehicle list inside the main tabs. TabHosts shadows embed the tab activities so
 * that home() can reach the list's own activity. setUp logs in through LoginActivity with the demo
 * account, opens MainTabhostActivity from the intent the login starts, and waits for the first
 * rows. rows, names and shown read the list and the view tree as the user would see them. The
 * tests cover the boom menu's status filter, paging on scroll, pull-to-refresh and the online and
 * offline tabs.
 */
package com.lanberix.qattrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.TabHosts;
import com.lanberix.qattrack.logic.GroupSQLiteDAL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Embedded.class, TabHosts.Tabs.class, TabHosts.Group.class})
public class HomeActivityTest {
	private MainTabhostActivity main;

	@Before
	public void setUp() throws Exception {
		main = logIn("demo", "demo123");
		// The first page arrives after setup, so every test starts only once the list has at least
		// one row.
		StandIn.waitFor(() -> rows(home()).size() > 0);
	}

	/** Logs in on the login screen and opens the main tabs it starts. */
	static MainTabhostActivity logIn(String account, String password) throws Exception {
		StandIn.serve(RuntimeEnvironment.getApplication());
		TabHosts.embed();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StandIn.logIn(login, account, password);
		StandIn.waitFor(() -> login.isFinishing());
		// The main tabs are built from the exact intent the login started, so any extras it
		// carries reach them.
		return Robolectric.buildActivity(MainTabhostActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private Activity home() {
		// There are two levels: the main tabs' current tab is itself a TabActivity, and its
		// current activity is the home list.
		return ((TabActivity) main.getCurrentActivity()).getCurrentActivity();
	}

	/** The texts of each row of a screen's list, as its adapter shows them. */
	static List<List<String>> rows(Activity screen) {
		// HomeActivity keeps its list under deviceExList; any other screen is read from
		// searchList_ListView.
		ListView list = (ListView) screen.findViewById(screen instanceof HomeActivity ? R.id.deviceExList : R.id.searchList_ListView);
		List<List<String>> rows = new ArrayList<List<String>>();
		// Each row is drawn by the adapter's getView with no recycled view, and a missing adapter
		// yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(StandIn.texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	static List<String> names(Activity screen) {
		List<String> names = new ArrayList<String>();
		for (List<String> row : rows(screen)) names.add(row.get(0));
		return names;
	}

	/** The topmost view under root with this text. */
	static View shown(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
		// Children are searched last to first, so among overlapping views the one drawn on top
		// wins. A view that is not a group starts at -1 and skips the loop.
		for (int i = root instanceof ViewGroup ? ((ViewGroup) root).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = shown(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void listShowsTheFleetAndTheBoomMenuNarrowsItToOneStatus() {
		assertEquals(Arrays.asList("Bus 101", "Moving", "Ahmed Ali", "Trade Centre, Dubai", "Passengers: 40"), rows(home()).get(0));
		assertEquals(Arrays.asList("Bus 101", "Bus 102", "Van 103", "Van 104", "Bus 105"), names(home()));
		StandIn.waitFor(() -> StandIn.texts(main.getTabHost()).containsAll(Arrays.asList("All[7]", "Online[3]", "Offline[4]")));
		assertEquals(3, new GroupSQLiteDAL().selAllGroup(main, "10").size()); // the default group and the two served

		View boom = home().findViewById(R.id.bmb);
		boom.performClick();
		shown(boom.getRootView(), "Moving").performClick();
		// After the filter, only the two moving vehicles remain, including Van 106, which was not
		// on the first page of five.
		StandIn.waitFor(() -> names(home()).equals(Arrays.asList("Bus 101", "Van 106")));
		for (List<String> row : rows(home())) assertEquals("Moving", row.get(1));

		// The right title button undoes the filter, and the list holds the first five rows again.
		main.getCurrentActivity().findViewById(R.id.main_title_button_right).performClick();
		StandIn.waitFor(() -> names(home()).size() == 5);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndAPullStartsOver() {
		ListView list = (ListView) home().findViewById(R.id.deviceExList);
		// Selecting row 4, the last of the first page of five, loads the next page and brings the
		// list to seven.
		list.setSelection(4);
		StandIn.waitFor(() -> names(home()).size() == 7);
		assertEquals(Arrays.asList("Van 106", "Bus 107"), names(home()).subList(5, 7));

		list.setSelection(0);
		StandIn.waitFor(() -> !list.canScrollVertically(-1));
		View pull = home().findViewById(R.id.swipeRefreshLayout);
		// A downward drag of 390 px at the top of the list acts as a pull-to-refresh. The list
		// then starts over with only the first page.
		for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
		StandIn.waitFor(() -> names(home()).size() == 5);
	}

	@Test
	public void aPullBeforeTheFirstLoadShowsTheFleet() {
		// the main tabs opened again, without the idling of setup(), so the pull comes before the first load
		main = Robolectric.buildActivity(MainTabhostActivity.class).create().start().postCreate(null).resume().get();
		View pull = home().findViewById(R.id.swipeRefreshLayout);
		for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
		StandIn.waitFor(() -> names(home()).size() == 5);
		assertEquals(Arrays.asList("Bus 101", "Bus 102", "Van 103", "Van 104", "Bus 105"), names(home()));
	}

	@Test
	public void onlineAndOfflineTabsSplitTheFleet() {
		shown(main.getTabHost(), "Online[3]").performClick();
		StandIn.waitFor(() -> names(home()).size() == 3);
		assertEquals(Arrays.asList("Bus 101", "Bus 102", "Van 106"), names(home()));
		shown(main.getTabHost(), "Offline[4]").performClick();
		// The offline tab first shows three rows; scrolling to its third row loads the fourth.
		StandIn.waitFor(() -> names(home()).size() == 3);
		((ListView) home().findViewById(R.id.deviceExList)).setSelection(2);
		StandIn.waitFor(() -> names(home()).size() == 4);
		assertEquals(Arrays.asList("Van 103", "Van 104", "Bus 105", "Bus 107"), names(home()));
	}
}
