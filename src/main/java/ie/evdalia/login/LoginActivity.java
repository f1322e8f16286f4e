/*
 * Login screen: the user picks an account in UserSelectionActivity, which comes back as a UserDTO
 * and is passed to LoginActivityController, then types a password for the controller to check. The
 * password field stays disabled until a user is chosen, either by that picker or by restoring the
 * last logged user from GlobalSettings at start. On success the controller calls back to open the
 * main clock-in screen and this activity finishes; on failure an error dialog is shown.
 */
package ie.evdalia.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ie.evdalia.clockin.R;
import ie.evdalia.clockin.UserSelectionActivity;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.ServerConfigActivity;
import ie.evdalia.syncservice.MasterLogInLogOutController;
import ie.evdalia.view.activetracking.ClockinMainActivity;
import ie.evdalia.view.common.GenericActivity;

public class LoginActivity extends GenericActivity<LoginActivityController>
		implements ILoginView {

	/**
	 * Request code that onActivityResult matches to recognise the user picker's reply.
	 */
	private static final int REQUEST_User = 1000;
	private EditText _passwordText;
	private Button _selectUserButton;

	/**
	 * Records the logout through MasterLogInLogOutController and opens a new login screen; the
	 * calling activity is not finished here.
	 */
	public static void LogOut(Activity activity) {

		MasterLogInLogOutController.OnLogOutSucceeded(activity.getApplicationContext());

		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);

	}

	@Override
	public LoginActivityController GetNewController() {
		return new LoginActivityController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		_selectUserButton = (Button) findViewById(R.id.btnUserSelector);
		_selectUserButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,
						UserSelectionActivity.class);
				startActivityForResult(i, REQUEST_User);
			}
		});

		Button loginButton = (Button) findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetController().ValidateCredentials(
						_passwordText.getText().toString());
			}
		});

		// Must be looked up before CheckIfPreviousUserHasBeenAuthenticated runs, because
		// UpdateViewWithUser enables and clears this field.
		_passwordText = (EditText) findViewById(R.id.editTextPassword);
		_passwordText.setEnabled(false);

		CheckIfPreviousUserHasBeenAuthenticated();

	}

	private void CheckIfPreviousUserHasBeenAuthenticated() {
		UserDTO lastLoggedUser = GlobalSettings
				.GetLastLoggedUser(getApplicationContext());

		if (lastLoggedUser != null) {
			UpdateViewWithUser(lastLoggedUser);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks are ignored, so the previously chosen user, if any, stays selected.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_User:
				UserDTO user = (UserDTO) data
						.getSerializableExtra(UserListFragment.EXTRA_USER);
				UpdateViewWithUser(user);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Clearing the text keeps a password typed for one user from being submitted for another.
	 */
	private void UpdateViewWithUser(UserDTO user) {
		_selectUserButton.setText(user.get_userName());
		GetController().SetUser(user);
		_passwordText.setEnabled(true);
		_passwordText.setText("");
		_passwordText.setFocusable(true);

	}

	@Override
	public void DisplayLoginErrorMessage(String error) {

		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(error);
		ad.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ad.show();

	}

	@Override
	public void OnUserAuthenticationSucceeded() {
		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		Intent i = new Intent(this, ClockinMainActivity.class);
		startActivity(i);
		// kill the login activity
		this.finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.LoginMenuSettings:

			ServerConfigActivity.ShowSettings(this);

			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
