/*
 * Reapplies the stored tracking alarm configuration whenever this receiver gets a broadcast,
 * restoring or cancelling the repeating location alarm.
 */
package ie.evdalia.LocationLibraryNS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupBroadcastReceiver extends BroadcastReceiver 
{
	final static String TAG = "StartupBroadcastReceiver";
    
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LocationLibrary.SetTrackingAlarmConfiguration(context);
	}
}
