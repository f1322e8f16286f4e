/*
 * Each step takes the intent the previous screen started and builds that activity through
 * Robolectric. The settings screen's reply is awaited by polling the main looper before its next
 * intent is read. Printing walks the window's view tree depth-first.
 */
package ie.evdalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.evdalia.clockin.LauncherActivity;
import ie.evdalia.clockin.R;
import ie.evdalia.serverconfig.ServerConfigActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app in its host, Robolectric (MyApplication, then the manifest's launcher
 * activity), against the server at -Dclockin.server, and prints each screen it opens. On the
 * server settings screen it enters that address and presses Connect. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void Start() throws Exception
	{
		// Without -Dclockin.server the run targets port 8080 on the local machine.
		String server = System.getProperty("clockin.server", "http://127.0.0.1:8080");
		// Set before any screen is built, so the error log service address points at the same
		// server.
		System.setProperty("clockin.errorlog.url", server + "/SmartphoneErrorLog/Service.asmx");
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

		final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		final Activity screen = Open(shadowOf(launcher).getNextStartedActivity());
		if (screen instanceof ServerConfigActivity)
		{
			((TextView) screen.findViewById(R.id.editTextServerURL)).setText(server);
			screen.findViewById(R.id.btnValidate).performClick();
			// Ends when the screen is finishing or its button reads as enabled; WaitFor fails the
			// run after about 500 polls.
			TestSupport.WaitFor(new Callable<Boolean>() {
				public Boolean call() { return screen.isFinishing() || screen.findViewById(R.id.btnValidate).isEnabled(); }
			});
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Nothing more is opened when the screen started no other activity.
			if (next != null)
				Open(next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity Open(Intent intent) throws Exception
	{
		// The component's class name is loaded by reflection, so any screen can be built from its
		// intent.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("Screen: " + type.getSimpleName());
		Print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void Print(View view)
	{
		// Only shown text views print, yet groups are descended whether they are shown or not, and
		// each shown child still prints.
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Print(((ViewGroup) view).getChildAt(i));
	}
}
