/*
 * Screen for entering the server address and the tracking options. Tapping the button disables it
 * and asks the controller to check the address in the background; the controller answers through
 * OnValidationSucceeded, which saves the full service URL, clears the last logged-in user and
 * opens the login screen, or through DisplayErrorMessage, which re-enables the button and shows an
 * alert. The tracking checkbox and frequency slider write straight into the stored tracking
 * settings and redraw from storage on each change, and onResume redraws them too.
 */
package ie.evdalia.serverconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ie.evdalia.clockin.R;
import ie.evdalia.login.LoginActivity;
import ie.evdalia.view.common.GenericActivity;

public class ServerConfigActivity extends GenericActivity<ServerConfigController> implements IServerConfigView
{
    /**
     * Static entry point so other screens can open this one from a Context.
     */
    public static void ShowSettings(Context context) 
    {
        Intent i = new Intent(context, ServerConfigActivity.class);
        context.startActivity(i);
    }

	private Button _validateButton;
	private TextView _textFrequ;
    private SeekBar _seekBar;
    private EditText _serverURLTextView;
    private CheckBox _trackingEnabledCheck;

	@Override
	public ServerConfigController GetNewController() 
	{
		return new ServerConfigController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_server_settings);
		
		_validateButton = (Button) findViewById(R.id.btnValidate);
		_validateButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Disabled so a second tap cannot start another validation while one runs;
				// DisplayErrorMessage restores it.
				_validateButton.setText("Validating...");
				_validateButton.setEnabled(false);
				GetController().ValidateServer(_serverURLTextView.getText().toString());
			}
		});
		
	    _textFrequ = (TextView) findViewById(R.id.textViewFreq);
	    _seekBar = (SeekBar) findViewById(R.id.seekBarFreq);
		_serverURLTextView = (EditText)findViewById(R.id.editTextServerURL);
		// Prefills the saved address without the service suffix, or just the scheme when nothing
		// is saved, then puts the cursor at the end.
		_serverURLTextView.setText(GetController().GetServerURL(GetContext()));
		_serverURLTextView.setSelection(_serverURLTextView.length());
		// The checkbox and slider get their listeners in UpdateUI, which first runs from onResume.
		_trackingEnabledCheck = (CheckBox)findViewById(R.id.checkBoxTracking);
	}

	@Override
	public void OnValidationSucceeded(String fullWebServerURL) 
	{
		ServerConfigDTO config = new ServerConfigDTO();
		config.SetServerAddress(fullWebServerURL);
		
		// Saving a new server clears the remembered last user, so none carries over from the
		// previous server setting.
		GlobalSettings.SetServerConfig(GetContext(), config);
		GlobalSettings.ResetLastLoggedUser(GetContext());
		
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        // finish removes this screen from the back stack, so Back from the login screen does not
        // return here.
        finish();
	}

	@Override
	public void DisplayErrorMessage(String error) 
	{
		_validateButton.setText("Connect");
		_validateButton.setEnabled(true);
		
		AlertDialog ad = new AlertDialog.Builder(this).create();  
		ad.setCancelable(false); // This blocks the 'BACK' button  
		ad.setMessage(error);  
		ad.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() 
		{  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) 
		    {  
		        dialog.dismiss();                      
		    }  
		});  
		ad.show();  
	}

	private void UpdateUI()
	{
		// Missing settings are replaced by the defaults and saved at once, so the listeners below
		// can dereference what they read back from storage.
		TrackingSettingsDTO trackingSettings = GlobalSettings.GetTrackingsSettings(getApplicationContext());
		if(trackingSettings == null)
		{
			trackingSettings = TrackingSettingsDTO.GetDefaultSettings();
			GlobalSettings.SetTrackingsSettings(getApplicationContext(), trackingSettings);
		}		
		
		// listeners are detached while the controls are refreshed so the updates don't re-trigger them
		_seekBar.setOnSeekBarChangeListener(null);
		_trackingEnabledCheck.setOnCheckedChangeListener(null);
		_seekBar.setEnabled(trackingSettings.is_trackingEnabled());
		// The slider is zero-based while minutes start at 1: 15 minutes sits at progress 14, and
		// progress p is saved as p + 1 minutes.
		_seekBar.setProgress(trackingSettings.get_minutes() - 1);
		_trackingEnabledCheck.setChecked(trackingSettings.is_trackingEnabled());
		_textFrequ.setEnabled(trackingSettings.is_trackingEnabled());
        _textFrequ.setText(trackingSettings.GetMinutesDesc());

		_trackingEnabledCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Reads the stored settings, changes one field and saves, then redraws everything
				// from storage, which enables or disables the slider and label to match.
				TrackingSettingsDTO trackingSettings = GlobalSettings.GetTrackingsSettings(getApplicationContext());
				trackingSettings.set_trackingEnabled(isChecked);
				GlobalSettings.SetTrackingsSettings(getApplicationContext(), trackingSettings);
				UpdateUI();
			}
		});
		 
	    _seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	    {	 
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        public void onStartTrackingTouch(SeekBar seekBar) 
	        {
	        	
	        }
	 
	        // Also fires on programmatic changes, but UpdateUI detaches this listener before
	        // calling setProgress, so the redraw it triggers does not loop back here.
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	        {
	    		TrackingSettingsDTO trackingSettings = GlobalSettings.GetTrackingsSettings(getApplicationContext());
	    		trackingSettings.set_minutes(progress + 1);
	    		GlobalSettings.SetTrackingsSettings(getApplicationContext(), trackingSettings);
            	UpdateUI();
	        }

	    });
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Redraws each time the screen returns, which also attaches the listeners the first time.
		UpdateUI();
	}

	@Override
	public void onPause() 
	{	
		super.onPause();
	}

}
