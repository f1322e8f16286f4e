/*
 * Sends the user to the first setup step still missing, with server configuration checked before
 * login, or to the main screen when both are done.
 */
package ie.evdalia.clockin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ie.evdalia.login.LoginActivity;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.ServerConfigActivity;
import ie.evdalia.view.activetracking.ClockinMainActivity;

public class LauncherActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (!GlobalSettings.ServerSettingsHaveBeenSet(this))
		{
			Intent intent = new Intent(this,ServerConfigActivity.class);
			startActivity(intent);
			// Each branch finishes the launcher so Back does not return to it.
			finish();
		}
		else if (!GlobalSettings.UserHasBeenSet(this))
		{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			Intent intent = new Intent(this,ClockinMainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
