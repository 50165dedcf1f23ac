package com.lanberix.qattrack.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanberix.qattrack.StandIn;
import com.lanberix.qattrack.activity.HomeActivity;
import com.lanberix.qattrack.activity.OverSpeedReportActivity;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.ReportsModel;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.model.UserGroupModel;
import com.lanberix.qattrack.model.VehicleConditionAnalysisModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The DALs and parsers of the first commit against the stand-in servers, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandIn.serve(app);
		StandIn.account(app, "demo");
	}

	private List<String> devicePage(int page, int filter) {
		HomeActivity.isDeviceListFinished = false;
		new DeviceDAL().returnDeviceList(app, page, filter);
		StandIn.waitFor(() -> HomeActivity.isDeviceListFinished);
		List<String> rows = new ArrayList<String>();
		for (DeviceStatusModel device : DeviceDAL.deviceList) rows.add(device.id + " " + device.status);
		return rows;
	}

	private List<String> groups() {
		GroupDAL.groupList = null;
		new GroupDAL().returnGroupList(app);
		StandIn.waitFor(() -> GroupDAL.groupList != null);
		List<String> names = new ArrayList<String>();
		for (UserGroupModel group : GroupDAL.groupList) names.add(group.name);
		return names;
	}

	/** A date as the report screens send it: unpadded y-M-d at noon, days from today. */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "T12:00:00";
	}

	@Test
	public void devicePageHoldsTheFiltersStatusFiveAPage() {
		// "id status": list filter 1 (stopped) is status 3; 107's null acc reads as 0
		assertEquals(Arrays.asList("103 3", "107 3"), devicePage(1, 1));
		assertEquals(0, DeviceDAL.deviceList.get(1).acc);
		assertEquals(Arrays.asList("106 1", "107 3"), devicePage(2, 0));
	}

	@Test
	public void unknownAccountGetsEmptyLists() {
		StandIn.account(app, "nobody");
		assertEquals(0, groups().size());
	}

	@Test
	public void trackingGivesTheNewestPosition() {
		GetLocationDAL.isgetTrackingDataFinished = false;
		new GetLocationDAL().getDeviceLocData(app, 101, "", "Google");
		StandIn.waitFor(() -> GetLocationDAL.isgetTrackingDataFinished);
		TrackingModel position = GetLocationDAL.trackingMod;
		assertEquals("Trade Centre, Dubai", position.Address);
		assertEquals("25.2048", position.latitude);
		assertEquals(300, position.course);
		long age = System.currentTimeMillis() - Long.parseLong(position.deviceUtcDate);
		assertTrue(age > 4 * 60000L && age < 10 * 60000L);
	}

	@Test
	public void alertReportKeepsTheTypeAndTheDays() throws Exception {
		OverSpeedReportActivity screen = new OverSpeedReportActivity();
		List<ReportsModel> rows = screen.returnTripReportList(new ThingWorx().getAllReportApi(app, 101, day(-1), day(0), 4).toString());
		assertEquals(1, rows.size());
		assertEquals("Bus 101", rows.get(0).ObjectName);
		assertEquals("92 km/h", rows.get(0).AlertValue);
		assertEquals("Al Sufouh Road, Dubai", rows.get(0).Address);
		assertEquals(0, screen.returnTripReportList(new ThingWorx().getAllReportApi(app, 101, day(-4), day(-3), 4).toString()).size());
	}

	@Test
	public void soapReplyIsParsedByItsDal() {
		VehicleConditionAnalysisDAL condition = new VehicleConditionAnalysisDAL();
		condition.getVehicleConditionAnalysisData(app, 101, "Asia/Dubai");
		assertEquals(0, condition.returnState());
		VehicleConditionAnalysisModel last = condition.returnVehicleConditionAnalysisModel();
		assertEquals("0", last.faultCountStr);
		assertEquals("1850", last.rpmStr);
		assertEquals("61", last.fuelLvStr);
	}

	@Test
	public void savedAddressTakesTheBuiltInHostsPlace() throws Exception {
		// typed without scheme, with a slash; the login screen has not run
		String url = StandIn.serve(app);
		app.getSharedPreferences(StandIn.PREFS, 0).edit().putString("url", url.substring(7) + "/").commit();
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(app);
		assertEquals(125, update.returnVersion());
		assertEquals(Arrays.asList("Buses", "Vans"), groups());
	}
}
