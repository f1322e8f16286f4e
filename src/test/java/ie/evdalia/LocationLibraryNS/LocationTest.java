/*
 * Checks the location path against Robolectric shadows. A fix fed to the GPS shadow after the
 * service starts must land on the logged-in user's open trace and become the last position. The
 * tracking alarm must be scheduled only with a user, a server and tracking turned on, and again
 * after boot. Each test logs in against a local port-1 address.
 */
package ie.evdalia.LocationLibraryNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import ie.evdalia.TestSupport;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.TrackingSettingsDTO;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLLocationDTO;
import ie.evdalia.trackingservice.TrackingServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	private final Context _context = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager _alarms = shadowOf((AlarmManager) _context.getSystemService(Context.ALARM_SERVICE));

	private void LogIn()
	{
		TestSupport.SetServer(_context, "http://127.0.0.1:1");
		GlobalSettings.SetUser(_context, TestSupport.User("Mary Byrne", "U-1001", true, "mary1"));
		// Opens an idle trace, because HandleNewLocation drops fixes when no trace is open.
		TrackingServiceController.ReportInitialState(_context);
	}

	@Test
	public void AFixFromTheServiceIsStoredOnTheOpenTrace() throws Exception
	{
		LogIn();
		final LocationManager manager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(LocationBroadcastService.class, new Intent()).create().startCommand(0, 1);
		// The fix is simulated only once the service has a GPS request registered, since the
		// request is not present right after startCommand.
		TestSupport.WaitFor(new Callable<Boolean>() {
			public Boolean call() { return !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); }
		});

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.35);
		fix.setLongitude(-6.26);
		fix.setSpeed(4f);
		shadowOf(manager).simulateLocation(fix);
		// Idling the main looper delivers the fix to the listener before the store is read.
		shadowOf(Looper.getMainLooper()).idle();

		long traceId = SQLLiteLocationStore.GetRunningTracking(_context, "U-1001").getTrackingId();
		// Syncs the trace with 77, so the stored location then reports 77 as its ABM id.
		SQLLiteLocationStore.SyncTracking(_context, traceId, 77, 1, 1);
		List<SQLLocationDTO> stored = SQLLiteLocationStore.GetAllLocationsToSync(_context, "U-1001");
		assertEquals(1, stored.size());
		assertEquals(77, stored.get(0).GetTrackingABMId());
		assertEquals(53.35, stored.get(0).getLatitude(), 0);
		assertEquals(-6.26, stored.get(0).getLongitude(), 0);
		assertEquals(4.0, stored.get(0).GetSpeed(), 0);
		assertEquals(53.35, GlobalSettings.GetLastPosition(_context).getLatitude(), 0);
		// After one fix the GPS request is gone, so the service listens for a single fix per
		// start.
		assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void TheAlarmRunsOnlyWhileTrackingIsOnWithAUserAndAServer()
	{
		LocationLibrary.SetTrackingAlarmConfiguration(_context);
		// Before login there is neither a user nor a server, so no alarm is set.
		assertTrue(_alarms.getScheduledAlarms().isEmpty());

		LogIn();
		TrackingSettingsDTO settings = TrackingSettingsDTO.GetDefaultSettings();
		settings.set_minutes(5);
		GlobalSettings.SetTrackingsSettings(_context, settings);
		LocationLibrary.SetTrackingAlarmConfiguration(_context);
		// 5 minutes gives an interval of 300,000 ms.
		assertEquals(5 * 60 * 1000, _alarms.getNextScheduledAlarm().getIntervalMs());

		settings.set_trackingEnabled(false);
		GlobalSettings.SetTrackingsSettings(_context, settings);
		LocationLibrary.SetTrackingAlarmConfiguration(_context);
		// Turning tracking off cancels the alarm that was set before.
		assertTrue(_alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void BootRestoresTheAlarm()
	{
		LogIn();
		_context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// No tracking settings were stored in this test, so the restored alarm repeats every 15
		// minutes, which is 900,000 ms.
		assertEquals(15 * 60 * 1000, _alarms.getNextScheduledAlarm().getIntervalMs());
	}
}
