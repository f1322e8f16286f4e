/*
 * Drives ClockinMainActivity for a logged-in user with two locally inserted activity types and the
 * server at loopback port 1. It checks the trace rows in SQLLiteLocationStore, plus the services
 * and alarms left behind. LoggedIn runs MasterLogInLogOutController.OnLoginSucceeded before
 * building the activity. After that, the tests expect one open idle trace and one scheduled alarm.
 * Traces reads this user's rows, and the assertions treat index 0 as the newest trace.
 */
package ie.evdalia.view.activetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ie.evdalia.TestSupport;
import ie.evdalia.clockin.R;
import ie.evdalia.login.LoginActivity;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.sql.ActionTypeDTO;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.syncservice.MasterLogInLogOutController;
import ie.evdalia.syncservice.SyncServiceAndroid;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ClockinMainActivityTest
{
	private final Context _context = RuntimeEnvironment.getApplication();
	private ClockinMainActivity _activity;

	@Before
	public void LoggedIn()
	{
		TestSupport.SetServer(_context, "http://127.0.0.1:1");
		GlobalSettings.SetUser(_context, TestSupport.User("Sean Walsh", "U-1002", true, "sean2"));
		for (String name : new String[] {"Travel", "Work on site"})
		{
			ActionTypeDTO type = new ActionTypeDTO();
			// Server ids come from the current count, so on an empty store the two types get ids 1
			// and 2, with Work on site as 2.
			type.set_serverId(SQLLiteLocationStore.GetAllActionTypes(_context).size() + 1);
			type.set_name(name);
			SQLLiteLocationStore.InsertActivityType(_context, type);
		}
		MasterLogInLogOutController.OnLoginSucceeded(_context);
		_activity = Robolectric.buildActivity(ClockinMainActivity.class).setup().get();
	}

	private List<SQLTrackingDTO> Traces()
	{
		return SQLLiteLocationStore.GetAllTrackings(_context, "U-1002");
	}

	private void Click(int id)
	{
		_activity.findViewById(id).performClick();
	}

	@Test
	public void ClockOnEditTheMemoAndClockOff()
	{
		Spinner types = (Spinner) _activity.findViewById(R.id.spinnerActivityType);
		TextView start = (TextView) _activity.findViewById(R.id.textViewStartTime);
		Button clockOff = (Button) _activity.findViewById(R.id.btnClockOff);
		assertEquals("Not clocked on", start.getText().toString());
		assertFalse(clockOff.isEnabled());

		// Spinner position 1 is expected to map to the type with server id 2, which the new trace
		// must carry.
		types.setSelection(1);
		Click(R.id.btnClockOn);
		assertTrue(start.getText().toString().startsWith("Started "));
		assertTrue(clockOff.isEnabled());
		assertFalse(types.isEnabled());
		// Clocking on closes the idle trace and opens a new one, so there are two rows, newest
		// first, and a sync service is started.
		assertEquals(2, Traces().size());
		assertEquals(2, Traces().get(0).GetActionTypeId());
		assertTrue(Traces().get(0).IsClockedOn());
		assertNotNull("the idle trace is closed", Traces().get(1).getEndDate());
		assertEquals(SyncServiceAndroid.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		((EditText) _activity.findViewById(R.id.editTextMemo)).setText("Loading bay 4");
		Click(R.id.btnSaveMemo);
		assertEquals("Loading bay 4", Traces().get(0).GetMemo());

		// Clocking off closes the worked trace and opens a new idle one with no end date, giving
		// three rows.
		Click(R.id.btnClockOff);
		assertEquals("Not clocked on", start.getText().toString());
		assertFalse(clockOff.isEnabled());
		assertEquals(3, Traces().size());
		assertEquals(SQLTrackingDTO.IdleStateID, Traces().get(0).GetActionTypeId());
		assertNull(Traces().get(0).getEndDate());
		assertNotNull(Traces().get(1).getEndDate());
	}

	@Test
	public void LogOutClosesTheTracesClearsTheUserAndAlarmAndOpensLogin()
	{
		AlarmManager alarms = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Clocking on first leaves an open worked trace, so log-out has something to close.
		Click(R.id.btnClockOn);

		// Log-out is reached through the options-menu handler with a fake menu item rather than a
		// real menu.
		_activity.onOptionsItemSelected(new RoboMenuItem(R.id.ClockinMenuLogOut));

		assertTrue(_activity.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
		for (SQLTrackingDTO trace : Traces())
			assertNotNull(trace.getEndDate());
		assertFalse(GlobalSettings.UserHasBeenSet(_context));
		// The repeating alarm set at login must be gone; any alarm still scheduled must have
		// interval 0.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			assertEquals("only the one-shot fix is left", 0, alarm.getIntervalMs());
	}
}
