/*
 * Drives the login screen end to end against the test server or an unreachable address. Picking a
 * user is simulated by handing the user list's result straight to onActivityResult; the password
 * is then typed and Login pressed. The test waits until the screen finishes or shows a dialog.
 * Outcomes are read from the stored settings, the local store, the alarm shadow and the last
 * dialog's message.
 */
package ie.evdalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import ie.evdalia.TestSupport;
import ie.evdalia.clockin.R;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.ServerConfigActivity;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.trackingservice.TrackingServiceController;
import ie.evdalia.view.activetracking.ClockinMainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	private final Context _context = RuntimeEnvironment.getApplication();
	private LoginActivity _activity;

	private void Open(String address)
	{
		TestSupport.SetServer(_context, address);
		_activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void Pick(UserDTO user)
	{
		// Bypasses the user list screen by delivering its result directly, with the user in the
		// extra.
		Intent data = new Intent().putExtra(UserListFragment.EXTRA_USER, user);
		_activity.onActivityResult(1000, Activity.RESULT_OK, data);
	}

	private void LogIn(String password) throws Exception
	{
		// Clearing old dialogs first keeps a dialog from an earlier attempt from ending the wait
		// at once.
		ShadowAlertDialog.reset();
		((EditText) _activity.findViewById(R.id.editTextPassword)).setText(password);
		_activity.findViewById(R.id.btnLogin).performClick();
		TestSupport.WaitFor(new Callable<Boolean>() {
			public Boolean call() { return _activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null; }
		});
	}

	private String Dialog()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void AssertClockinOpened()
	{
		assertEquals(ClockinMainActivity.class.getName(),
				shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void OnlineLoginStoresTheUserFetchesTypesAndOpensClockin() throws Exception
	{
		Open(TestSupport.Address());
		// The picked user has no password set; the password comes from the typed field.
		Pick(TestSupport.User("Aoife Kelly", "X-2001", false, null));
		LogIn("aoife3");

		AssertClockinOpened();
		assertEquals("X-2001", GlobalSettings.GetCurrentUserUniqueId(_context));
		assertEquals("X-2001", GlobalSettings.GetLastLoggedUser(_context).get_uniqueId());
		// The types are stored and listed in this order, and print by name through
		// ActionTypeDTO.toString.
		assertEquals("[Travel, Work on site, Break]", SQLLiteLocationStore.GetAllActionTypes(_context).toString());
		// A start date shows that login opened a trace for the user.
		assertNotNull(TrackingServiceController.GetTrackingsState(_context).getStartDate());
		AlarmManager alarms = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		// Login schedules the tracking alarm at the 15-minute interval, which is 900,000 ms.
		assertEquals(15 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void AWrongPasswordShowsTheServersReason() throws Exception
	{
		Open(TestSupport.Address());
		Pick(TestSupport.User("Mary Byrne", "U-1001", true, null));
		LogIn("nope");

		assertEquals("Wrong password for user Mary Byrne", Dialog());
		// A rejected login leaves no current user.
		assertFalse(GlobalSettings.UserHasBeenSet(_context));
	}

	@Test
	public void AnUnreachableServerFailsTheLoginAndKeepsTheLastUser() throws Exception
	{
		GlobalSettings.SetLastLoggedUser(_context, TestSupport.User("Tom Doyle", "X-2002", false, "tom4"));
		// Port 1 is used as an address with no server behind it.
		Open("http://127.0.0.1:1");
		LogIn("tom4");

		assertEquals("Unable To Connect to Server", Dialog());
		assertFalse(GlobalSettings.UserHasBeenSet(_context));
		// A failed online login keeps the previously stored last user.
		assertEquals("X-2002", GlobalSettings.GetLastLoggedUser(_context).get_uniqueId());
	}

	@Test
	public void OfflineLoginChecksTheLastUsersPassword() throws Exception
	{
		ConnectivityManager network = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkConnectivity.isOnline return false, so login takes
		// the offline path.
		shadowOf(network).setActiveNetworkInfo(null);
		Open("http://127.0.0.1:1");
		Pick(TestSupport.User("Tom Doyle", "X-2002", false, null));
		LogIn("tom4");
		// No last user is stored yet, so offline login is refused outright.
		assertEquals("Authentication requires Internet Connectivity", Dialog());

		GlobalSettings.SetLastLoggedUser(_context, TestSupport.User("Tom Doyle", "X-2002", false, "tom4"));
		Open("http://127.0.0.1:1");
		// Offline, the typed password is checked against the last user's stored one.
		LogIn("tom5");
		assertEquals("Incorrect Password", Dialog());
		// Offline login is open only to the last logged-in user; another user gets the
		// connectivity message even with that password.
		Pick(TestSupport.User("Aoife Kelly", "X-2001", false, null));
		LogIn("tom4");
		assertEquals("Authentication requires Internet Connectivity", Dialog());
		// The last user with the right password logs in offline and becomes the current user.
		Pick(TestSupport.User("Tom Doyle", "X-2002", false, null));
		LogIn("tom4");
		AssertClockinOpened();
		assertEquals("X-2002", GlobalSettings.GetCurrentUserUniqueId(_context));
	}

	@Test
	public void TheSettingsMenuOpensServerSettings()
	{
		Open("http://127.0.0.1:1");
		_activity.onOptionsItemSelected(new RoboMenuItem(R.id.LoginMenuSettings));
		assertEquals(ServerConfigActivity.class.getName(),
				shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
	}
}
