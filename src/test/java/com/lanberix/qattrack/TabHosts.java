package com.lanberix.qattrack;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: Robolectric's own shadows of TabHost, TabSpec, TabActivity and ActivityGroup keep
 * the tab specs aside and start no tab content (getTabHost() even gives a new, unshown TabHost).
 * These shadows put them out, so a tab host runs its tabs as embedded activities, as on a device.
 * Use with @Config(shadows = {TabHosts.Host.class, TabHosts.Spec.class, TabHosts.Embedded.class,
 * TabHosts.Tabs.class, TabHosts.Group.class}) and call embed() before building a tab host.
 */
public class TabHosts {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {}

	/** Robolectric's getParent() forgets the parent that an embedded activity is attached with. */
	@Implements(Activity.class)
	public static class Embedded extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Embedded {}

	@Implements(ActivityGroup.class)
	public static class Group extends Embedded {}

	/** An embedded activity starts through a check for SDK-sandbox intents that fails here; this turns it off. */
	public static void embed() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
