/*
 * Schedules LocationBroadcastService through AlarmManager. A repeating alarm with request code 2
 * drives periodic fixes, and one-shot alarms with request code 1 trigger a fix that is forced to
 * the server. SetTrackingAlarmConfiguration reads the stored tracking settings, persisting
 * defaults if none exist. It starts the repeating alarm only when tracking is enabled and both a
 * user and server settings are present, and cancels it otherwise. showDebugOutput is also read by
 * the service to gate its logging.
 */
package ie.evdalia.LocationLibraryNS;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.serverconfig.TrackingSettingsDTO;

public class LocationLibrary 
{
	protected static boolean showDebugOutput = false;
	protected static String broadcastPrefix;
	protected static boolean useFineAccuracyForRequests = false;
	private final static String TAG = "LocationLibrary";
	protected static boolean broadcastEveryLocationUpdate = false;
	protected static int stableLocationTimeoutInSeconds = 5;

	/**
	 * Both values are in milliseconds: 15 minutes is 900000 and one hour is 3600000.
	 */
	private static long alarmFrequency = 15 * 60 * 1000;
	private static int locationMaximumAge = 60 * 60 * 1000;

	public static final String ForceUpdateToServerOnLocationUpdate = "ForceUpdateToServerOnLocationUpdate";
	protected static int getLocationMaximumAge() {return locationMaximumAge;}
	protected static long getAlarmFrequency() {return alarmFrequency;}
	
	public static void SetTrackingAlarmConfiguration(Context context)
	{
		TrackingSettingsDTO trackSettings = GlobalSettings.GetTrackingsSettings(context);
		
		if (trackSettings == null)
		{
			trackSettings = TrackingSettingsDTO.GetDefaultSettings();
			GlobalSettings.SetTrackingsSettings(context, trackSettings);
		}

		if (trackSettings.is_trackingEnabled())
		{
			// A valid user and server settings must be set for all GPS updates
			if ( GlobalSettings.UserHasBeenSet(context) && GlobalSettings.ServerSettingsHaveBeenSet(context) )
			{
				startAlarmAndListener(context, trackSettings.get_minutes());
			}
			else
				stopAlarmAndListener(context);
		}
		else
			stopAlarmAndListener(context);			
	}
	
	private static void startAlarmAndListener(Context context, int everyMinutes)
	{
		// The magic number is because we have 2 alarms; the one-shot alarm uses request code 1
        PendingIntent serviceIntent = 
        		PendingIntent.getService(
        				context, 
        				2, 
        				new Intent(context, LocationBroadcastService.class),
        				PendingIntent.FLAG_UPDATE_CURRENT);
        
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first clears any alarm already set on this PendingIntent before it is
		// rescheduled with the new interval.
		alarmManager.cancel(serviceIntent);
    	
		// The first trigger is now. The interval is computed in int, so 15 minutes gives 900000
		// ms, and values above 35791 minutes wrap before widening to long.
		alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                everyMinutes * 60 * 1000,
                serviceIntent);
	}
	
	public static void forceDelayedServiceCall(Context context, int delayInSeconds)
	{
		Intent serviceIntent =new Intent(context, LocationBroadcastService.class);
		// A fresh action makes each Intent differ from the last, so each call gets its own
		// PendingIntent and alarm instead of reusing the earlier one under request code 1.
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra(ForceUpdateToServerOnLocationUpdate, true);
		
        PendingIntent pendingIntent = 
	        		PendingIntent.getService(
	        				context, 
	        				1, 
	        				serviceIntent,
	        				PendingIntent.FLAG_ONE_SHOT);
	        
	    AlarmManager alarm = (AlarmManager)context.getSystemService(
	                    Context.ALARM_SERVICE);
	    // Uses wall-clock time and wakes the device; a delay of 0 schedules the alarm for the
	    // current time, so it fires immediately.
	    alarm.set(AlarmManager.RTC_WAKEUP,
	                   System.currentTimeMillis() + (delayInSeconds * 1000),
	                 pendingIntent);	    
	}
	
	public static void stopAlarmAndListener(Context context)
	{
        // Rebuilt with the same request code and Intent as in startAlarmAndListener so cancel
        // matches the repeating alarm; the one-shot alarms are left in place.
        PendingIntent serviceIntent = 
        		PendingIntent.getService(
        				context, 
        				2, 
        				new Intent(context, LocationBroadcastService.class),
        				PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(serviceIntent);
	}
}
