/*
 * Tracking options persisted as JSON through GlobalSettings: whether tracking is on and the
 * interval in minutes.
 */
package ie.evdalia.serverconfig;

public class TrackingSettingsDTO 
{					  
	private boolean _trackingEnabled;
	private int _minutes;
	
	
	public int get_minutes() {
		return _minutes;
	}

	public void set_minutes(int _minutes) {
		this._minutes = _minutes;
	}

	public boolean is_trackingEnabled() {
		return _trackingEnabled;
	}

	public void set_trackingEnabled(boolean _trackingEnabled) {
		this._trackingEnabled = _trackingEnabled;
	}

	/**
	 * Label text for the interval, for example 15 gives "15min".
	 */
	public String GetMinutesDesc()
	{
		return _minutes + "min";
	}

	public static TrackingSettingsDTO GetDefaultSettings()
	{
		TrackingSettingsDTO config = new TrackingSettingsDTO();
		// Defaults are tracking enabled every 15 minutes, shown on the slider at progress 14.
		config.set_minutes(15);
		config.set_trackingEnabled(true);
		return config;
	}
	
}
