/*
 * Exercises ServerConfigActivity in Robolectric. The tracking checkbox and frequency seek bar
 * write GlobalSettings as soon as they change. The Connect button starts an asynchronous check of
 * the typed address: success saves it and opens LoginActivity, and failure shows an error and
 * re-enables the button. JUnit makes a new instance for each test, so the field initializers give
 * every test a freshly set-up activity and controller. Tests then poll with TestSupport.WaitFor
 * for the outcome.
 */
package ie.evdalia.serverconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ie.evdalia.TestSupport;
import ie.evdalia.clockin.R;
import ie.evdalia.login.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigActivityTest
{
	private final Context _context = RuntimeEnvironment.getApplication();
	private final ActivityController<ServerConfigActivity> _controller =
			Robolectric.buildActivity(ServerConfigActivity.class).setup();
	private final ServerConfigActivity _activity = _controller.get();
	private final Button _connect = (Button) _activity.findViewById(R.id.btnValidate);

	/**
	 * Types the address, clicks Connect and checks the button is disabled at once, before any
	 * result can arrive.
	 */
	private void Connect(String address)
	{
		((EditText) _activity.findViewById(R.id.editTextServerURL)).setText(address);
		_connect.performClick();
		assertFalse(_connect.isEnabled());
	}

	@Test
	public void TrackingSettingsAreSavedAtOnce()
	{
		CheckBox check = (CheckBox) _activity.findViewById(R.id.checkBoxTracking);
		SeekBar seekBar = (SeekBar) _activity.findViewById(R.id.seekBarFreq);
		TextView label = (TextView) _activity.findViewById(R.id.textViewFreq);
		assertTrue(check.isChecked());
		// The seek bar is zero-based: progress 14 shows 15min, and progress 29 below is saved and
		// shown as 30 minutes.
		assertEquals(14, seekBar.getProgress());
		assertEquals("15min", label.getText().toString());

		seekBar.setProgress(29);
		assertEquals(30, GlobalSettings.GetTrackingsSettings(_context).get_minutes());
		assertEquals("30min", label.getText().toString());

		// Unchecking must disable the seek bar but keep the stored 30 minutes, so re-enabling
		// tracking restores the old frequency.
		check.setChecked(false);
		assertFalse(GlobalSettings.GetTrackingsSettings(_context).is_trackingEnabled());
		assertFalse(seekBar.isEnabled());
		assertEquals(30, GlobalSettings.GetTrackingsSettings(_context).get_minutes());
	}

	@Test
	public void ConnectSavesTheAddressClearsTheLastUserAndOpensLogin() throws Exception
	{
		GlobalSettings.SetLastLoggedUser(_context, TestSupport.User("Mary Byrne", "U-1001", true, "mary1"));
		Connect(TestSupport.Address());
		TestSupport.WaitFor(new Callable<Boolean>() {
			public Boolean call() { return _activity.isFinishing(); }
		});

		// The stored web service URL is the typed address with /service.asmx appended.
		assertEquals(TestSupport.Address() + "/service.asmx", GlobalSettings.GetWebServiceURL(_context));
		assertNull(GlobalSettings.GetLastLoggedUser(_context));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void AFailedConnectShowsTheErrorAndEnablesConnect() throws Exception
	{
		// Nothing is expected to listen on loopback port 1, so the check fails and the error path
		// runs without the test server.
		Connect("http://127.0.0.1:1");
		TestSupport.WaitFor(new Callable<Boolean>() {
			public Boolean call() { return _connect.isEnabled(); }
		});

		assertEquals("Connect", _connect.getText().toString());
		assertEquals("Unable To Connect to Server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(GlobalSettings.ServerSettingsHaveBeenSet(_context));
	}

	@Test
	public void AWorkerWhoseScreenIsDestroyedDeliversNothing() throws Exception
	{
		Connect(TestSupport.Address());
		// The activity is destroyed while its check is still running. After the sleep and a
		// main-looper idle, whatever the worker posted has had its chance to run, and it must
		// neither save the address nor start another activity.
		_controller.pause().stop().destroy();
		assertTrue(_activity.IsDisposed());

		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GlobalSettings.ServerSettingsHaveBeenSet(_context));
		assertNull(shadowOf(_activity).getNextStartedActivity());
	}
}
