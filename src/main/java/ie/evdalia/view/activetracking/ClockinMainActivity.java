/*
 * Shows the clock-in screen and forwards each button press to its controller: clock on with the
 * chosen type, clock off, or save the memo. The controller reports back through the view methods,
 * which set the spinner, start time, running chronometer and memo, and switch which controls are
 * enabled. Each resume asks the controller for the current state, so the screen is refreshed every
 * time it comes back to the front.
 */
package ie.evdalia.view.activetracking;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ie.evdalia.clockin.ClockinFragmentController;
import ie.evdalia.clockin.R;
import ie.evdalia.login.LoginActivity;
import ie.evdalia.sql.ActionTypeDTO;
import ie.evdalia.view.common.GenericActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * The clock-in screen: choose an activity type, clock on and off, and keep a memo on the running
 * activity.
 */
public class ClockinMainActivity extends GenericActivity<ClockinFragmentController> implements IActiveTrackingView
{
	private Spinner _typeSpinner;
	private TextView _startTimeText;
	private Chronometer _elapsed;
	private EditText _memoText;
	private Button _saveMemoButton;
	private Button _clockOnButton;
	private Button _clockOffButton;

	@Override
	public ClockinFragmentController GetNewController()
	{
		return new ClockinFragmentController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clockin);

		_typeSpinner = (Spinner) findViewById(R.id.spinnerActivityType);
		// The spinner's items are fetched from the controller once, when the screen is created.
		_typeSpinner.setAdapter(new ArrayAdapter<ActionTypeDTO>(this,
				android.R.layout.simple_spinner_dropdown_item, GetController().GetActivityTypes()));
		_startTimeText = (TextView) findViewById(R.id.textViewStartTime);
		_elapsed = (Chronometer) findViewById(R.id.chronometerElapsed);
		_memoText = (EditText) findViewById(R.id.editTextMemo);

		_clockOnButton = (Button) findViewById(R.id.btnClockOn);
		_clockOnButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With an empty list nothing is selected and the press is ignored; otherwise the
				// type's server id is what the new trace is started with.
				ActionTypeDTO type = (ActionTypeDTO) _typeSpinner.getSelectedItem();
				if (type != null)
					GetController().StartActivity(type.get_serverId());
			}
		});

		_clockOffButton = (Button) findViewById(R.id.btnClockOff);
		_clockOffButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GetController().EndActivity();
			}
		});

		_saveMemoButton = (Button) findViewById(R.id.btnSaveMemo);
		_saveMemoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GetController().UpdateMemo(_memoText.getText().toString());
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes from the controller on every resume rather than once at creation, so returning
		// to the screen shows the current state.
		GetController().RequestServiceState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.clockin_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.ClockinMenuLogOut)
		{
			// Closes this screen after logging out so it is not left on the back stack.
			LoginActivity.LogOut(this);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void SetActivityTypeId(int activityTypeId)
	{
		// Scans every item without stopping, so when two types share the id the later one ends up
		// selected; with no match the selection is left as it was.
		for (int i = 0; i < _typeSpinner.getCount(); i++)
		{
			if (((ActionTypeDTO) _typeSpinner.getItemAtPosition(i)).get_serverId() == activityTypeId)
				_typeSpinner.setSelection(i);
		}
	}

	@Override
	public void SetTime(Date startDate, long elapsedMilliseconds)
	{
		_startTimeText.setText("Started " + DateFormat.getTimeInstance(DateFormat.SHORT).format(startDate));
		// Backdates the chronometer's base so it counts on from the time already spent: with
		// 90,000 ms elapsed it starts by showing 01:30.
		_elapsed.setBase(SystemClock.elapsedRealtime() - elapsedMilliseconds);
		_elapsed.start();
	}

	@Override
	public void SetMemo(String memo)
	{
		_memoText.setText(memo);
	}

	@Override
	public void OnServiceIsStarted()
	{
		SetControlsState(true);
	}

	@Override
	public void OnServiceIsStopped()
	{
		_startTimeText.setText("Not clocked on");
		_elapsed.stop();
		// Resetting the base to now makes the stopped chronometer show 00:00.
		_elapsed.setBase(SystemClock.elapsedRealtime());
		SetControlsState(false);
	}

	/**
	 * Type choice and clock-on are usable only while clocked off; clock-off and the memo only
	 * while clocked on.
	 */
	private void SetControlsState(boolean clockedOn)
	{
		_typeSpinner.setEnabled(!clockedOn);
		_clockOnButton.setEnabled(!clockedOn);
		_clockOffButton.setEnabled(clockedOn);
		_memoText.setEnabled(clockedOn);
		_saveMemoButton.setEnabled(clockedOn);
	}
}
