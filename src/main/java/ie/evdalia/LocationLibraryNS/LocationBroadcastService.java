/*
 * Fetches one location fix in the background, hands it to the tracking controller and then stops
 * itself. Each start command records whether the fix must be pushed to the server. It then runs
 * mTask on a new thread, which checks that a user and server settings exist and either registers
 * _listener for updates or stops the service. The first fix unregisters the listener, is turned
 * into a TrackingServiceLocationDTO by processLocation, and the service stops. A 30-second timer
 * unregisters the listener and stops the service if no fix arrives.
 */
package ie.evdalia.LocationLibraryNS;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.trackingservice.TrackingServiceController;
import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocationBroadcastService extends Service
{
	private static final String TAG = "LocationBroadcastService";
	MyLocationListener _listener = new MyLocationListener();
	/**
	 * Written by onStartCommand and read on the main thread when a fix arrives; a null intent, as
	 * on a sticky restart, leaves the previous value in place.
	 */
	private boolean _forceServerUpdate;
	Runnable mTask = new Runnable()
	{
		public void run() 
		{
			Context context = getApplicationContext();
			
			if (GlobalSettings.UserHasBeenSet(context) && 
					GlobalSettings.ServerSettingsHaveBeenSet(context))
				forceLocationUpdate();
			else
				stopSelf();
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (intent != null)
			_forceServerUpdate = intent.getBooleanExtra(LocationLibrary.ForceUpdateToServerOnLocationUpdate, false);
		
		if (LocationLibrary.showDebugOutput)
			Log.d("LittleFluffyLocationLibrary", TAG + ": onStartCommand");

		Thread thr = new Thread(null, mTask, TAG);
		thr.start();
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		if (LocationLibrary.showDebugOutput)
			Log.d("LittleFluffyLocationLibrary", TAG + ": onDestroy");
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}
		
	 private final IBinder mBinder = new Binder() 
	 {
		    @Override
		    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		            throws RemoteException {
		        return super.onTransact(code, data, reply, flags);
		    }
	 };

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void forceLocationUpdate()
	{
		final LocationManager locationManager = 
				(LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		
		try
		{
			String provider = locationManager.getBestProvider(criteria, true);
			
			// Minimum time and distance of zero make the first fix arrive as soon as the provider
			// has one; callbacks run on the main looper, so the worker thread needs no looper.
			locationManager.requestLocationUpdates(provider, 0, 0, _listener,getMainLooper());
		    // The timer is not cancelled when a fix arrives first, so after 30 seconds it removes
		    // the listener and calls stopSelf again either way.
		    new Timer().schedule( 
		        new TimerTask() 
		        {
		            @Override
		            public void run() 
		            {
		            	locationManager.removeUpdates(_listener);
		            	stopSelf();
		            }
		        }, 30000); // Give up waiting for a position after 30 seconds
		}
		catch (IllegalArgumentException e)
		{
        	// getBestProvider returns null when no enabled provider exists, and
        	// requestLocationUpdates throws this exception for a null provider, so the service
        	// gives up at once.
        	locationManager.removeUpdates(_listener);
			stopSelf();
		}
	}
	
    private class MyLocationListener implements LocationListener 
    {
        @Override
        public void onLocationChanged(final Location loc)
        {
            LocationManager mlocManager = 
					(LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        	mlocManager.removeUpdates(_listener);
        	
        	processLocation(getApplicationContext(), loc, _forceServerUpdate);
        	
        	stopSelf();
        }

        @Override
        public void onProviderDisabled(String provider){}
        @Override
        public void onProviderEnabled(String provider){}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras){}

    }
	
	protected static void processLocation( Context context, Location loc, boolean forceServerUpdate)
	{
		// Stays null when the fix carries no speed, so a missing speed is passed on as null rather
		// than 0.
		Double speed = null;
		
		if (loc.hasSpeed())
			speed = (double) loc.getSpeed();
		
        // The timestamp is the device's current time when the fix is processed, not the time
        // stored in the Location.
        TrackingServiceLocationDTO locationToSave =
        		TrackingServiceLocationDTO.GetNewLocation(
        		loc.getLongitude(),
        		loc.getLatitude(),
        		loc.getAltitude(),
                loc.getProvider(),
                loc.getAccuracy(),
                new Date().getTime(),
                speed);

        TrackingServiceController.HandleNewLocation(context, locationToSave, forceServerUpdate);		
	}
}
