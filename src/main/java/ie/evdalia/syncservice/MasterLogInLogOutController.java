package ie.evdalia.syncservice;

import android.content.Context;

import ie.evdalia.LocationLibraryNS.LocationLibrary;
import ie.evdalia.login.UserDTO;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.trackingservice.TrackingServiceController;

public class MasterLogInLogOutController {

    /**
     * Runs after login has stored the user, so the UserHasBeenSet check inside SyncToWebService
     * passes and the sync is actually requested.
     */
    public static void OnLoginSucceeded(Context context) {
        UserDTO user = GlobalSettings.GetUser(context);
        GlobalSettings.SetLastLoggedUser(context, user);

        GlobalSettings.ResetLastPosition(context);

        TrackingServiceController.ReportInitialState(context);

        // Sync locations associated with this user
        SyncServiceAndroid.SyncToWebService(context);

        LocationLibrary.SetTrackingAlarmConfiguration(context);
    }

    /**
     * The sync must be requested before ResetUser. SyncToWebService reads the current user's id
     * into the intent, and it does nothing once no user is set.
     */
    public static void OnLogOutSucceeded(Context context) {
        // Inform the tracking service that the current user has logged out.
        TrackingServiceController.EndAllStartedActivities(context);

        // Sync locations associated with this user to the server before
        // resetting the user
        SyncServiceAndroid.SyncToWebService(context);

        // And finally, reset the current user.
        GlobalSettings.ResetUser(context);
        LocationLibrary.SetTrackingAlarmConfiguration(context);
        GlobalSettings.ResetLastPosition(context);
    }
}
