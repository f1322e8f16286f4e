/*
 * Tests TrackingServiceController with a logged-in user and the server address set to loopback
 * port 1, so only local state and requests to start a service are observed. SyncAsked feeds one
 * fix at a fixed longitude and time and reports whether it made the app start a service. It clears
 * the queue afterwards, so each call is judged on its own.
 */
package ie.evdalia.trackingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import ie.evdalia.TestSupport;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceControllerTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	@Before
	public void LoggedIn()
	{
		TestSupport.SetServer(_app, "http://127.0.0.1:1");
		GlobalSettings.SetUser(_app, TestSupport.User("Mary Byrne", "U-1001", true, "mary1"));
	}

	private boolean SyncAsked(double latitude, boolean forced)
	{
		TrackingServiceController.HandleNewLocation(_app,
				TrackingServiceLocationDTO.GetNewLocation(-6.26, latitude, 0, "gps", 5, 1000L, null), forced);
		boolean asked = shadowOf(_app).getNextStartedService() != null;
		shadowOf(_app).clearStartedServices();
		return asked;
	}

	@Test
	public void WithoutAnOpenTraceTheStateIsNotClockedOnAndInitialStateOpensOneIdleTrace()
	{
		assertFalse(TrackingServiceController.GetTrackingsState(_app).IsClockedOn());
		// A second call must not add another trace; one idle, not-clocked-on trace is expected.
		TrackingServiceController.ReportInitialState(_app);
		TrackingServiceController.ReportInitialState(_app);
		assertEquals(1, SQLLiteLocationStore.GetAllTrackings(_app, "U-1001").size());
		assertFalse(TrackingServiceController.GetTrackingsState(_app).IsClockedOn());
	}

	@Test
	public void AFixAsksForASyncWhenForcedOrMoved()
	{
		// Before any trace is open, a fix is neither stored as the last position nor followed by a
		// sync, even when forced.
		assertFalse("no open trace, nothing stored", SyncAsked(53.35, true));
		assertNull(GlobalSettings.GetLastPosition(_app));

		TrackingServiceController.ReportInitialState(_app);
		// With the idle trace open, the first fix asks for a sync. The same spot again does not
		// unless forced, and moving from 53.35 to 53.36 does.
		assertEquals(true, SyncAsked(53.35, false));
		assertEquals(false, SyncAsked(53.35, false));
		assertEquals(true, SyncAsked(53.35, true));
		assertEquals(true, SyncAsked(53.36, false));
	}
}
