/*
 * Checks the launcher's routing by building it three times as settings are added. With no server
 * it opens server settings, with a server but no user it opens login, and with both it opens the
 * clock-in screen.
 */
package ie.evdalia.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import ie.evdalia.TestSupport;
import ie.evdalia.login.LoginActivity;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.ServerConfigActivity;
import ie.evdalia.view.activetracking.ClockinMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest
{
	private static String Launch()
	{
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The launcher must finish itself so it is not left under the screen it opens.
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void RoutesToServerSettingsThenLoginThenClockin()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(ServerConfigActivity.class.getName(), Launch());

		TestSupport.SetServer(context, "http://127.0.0.1:1");
		assertEquals(LoginActivity.class.getName(), Launch());

		// SetUser alone is enough to count as logged in; no login call is made.
		GlobalSettings.SetUser(context, TestSupport.User("Ann", "u-1", true, "pw"));
		assertEquals(ClockinMainActivity.class.getName(), Launch());
	}
}
