/*
 * Runs as an IntentService that pushes one user's locally stored tracking records and then
 * location records to the web service, over one SOAP transport shared by both passes.
 * SyncToWebService builds the start intent with the user id and server URL, and onHandleIntent
 * reads them, shows a notification, syncs, and cancels it. Each record is sent through
 * SyncServiceWeb and the server's reply is written to the local store right away, so a failure
 * stops the run but keeps what already went through. SyncDataFromServer is separate and replaces
 * the local activity types with the server's list.
 */
package ie.evdalia.syncservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.sql.ActionTypeDTO;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLLocationDTO;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.webservice.common.SimpleNETWebServiceConnector;

import java.util.ArrayList;

import org.acra.ACRA;
import org.ksoap2.transport.HttpTransportSE;

public class SyncServiceAndroid extends IntentService {

    private static final String TAG = "PollService";
    private static final String ServerURL_EXTRA = "ServerURL";
    private static final String ResourceId_EXTRA = "ResourceId_EXTRA";

    public SyncServiceAndroid() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "Received an intent: " + intent);

        // Both extras are put by SyncToWebService; an intent started without them yields a null
        // url and resourceId.
        String url = intent.getStringExtra(ServerURL_EXTRA);
        String resourceId = intent.getStringExtra(ResourceId_EXTRA);

        SyncServiceNotificationManager.ShowNotification(this);

        // Goes through the wrapper, which catches every Throwable, so a failed sync still moves on
        // to cancel the notification.
        SyncTrackingElements(getApplicationContext(), url, resourceId);

        SyncServiceNotificationManager.CancelNotification(this);
    }

    private static void SyncTrackingElementsImplementation(Context context
            , String url
            , String resourceId) throws Throwable {


        // If we find any action that needs to be sync'ed to the server, we first create a transportLayer.
        HttpTransportSE htse = null;

        // SYNC TRACKING records to the server
        ArrayList<SQLTrackingDTO> trackingElementsToSync = SQLLiteLocationStore.GetTrackingsToSync(context, resourceId);

        // The transport is made only when there is something to send; the location pass below
        // reuses it, or makes it then if no tracking needed sending.
        if (trackingElementsToSync.size() > 0) {
            htse = SimpleNETWebServiceConnector.GetNewTransportLayer(url);
        }

        for(SQLTrackingDTO trackingElement: trackingElementsToSync) {

            SyncTrackingElement(context, htse, resourceId, trackingElement);

            // Progress counts from one: the third of five trackings shows Synced 3 of 5.
            SyncServiceNotificationManager.ReportProgressNotification(
                    context
                    , trackingElementsToSync.indexOf(trackingElement)+1
                    , trackingElementsToSync.size());
        }

        ArrayList<SQLLocationDTO> elementsToSync = SQLLiteLocationStore.GetAllLocationsToSync(context, resourceId);

        if (htse == null && elementsToSync.size() > 0) {
            htse = SimpleNETWebServiceConnector.GetNewTransportLayer(url);
        }

        for(SQLLocationDTO locationElement: elementsToSync) {
            SyncLocationElement(context, htse, locationElement);

            SyncServiceNotificationManager.ReportProgressNotification(
                    context, elementsToSync.indexOf(locationElement)+1
                    , elementsToSync.size());
        }

        SimpleNETWebServiceConnector.DisconnectTransportLayer(htse);
    }

    /**
     * Reports any error to ACRA instead of rethrowing; records synced before the error stay marked
     * in the local store because each is marked just after its own call.
     */
    static private  void SyncTrackingElements(Context context, String url, String resourceId) {
        try {
            SyncTrackingElementsImplementation(context, url, resourceId);
        }
        catch (Throwable e) {
            ACRA.getErrorReporter().handleException(e);
        }
    }

    private static void SyncLocationElement(
            final Context context
            , HttpTransportSE htse
            , SQLLocationDTO sqlLocationDTO) throws Throwable
    {
        SyncDTO syncData = SyncServiceWeb.SyncLocation(context, htse, sqlLocationDTO);
        // Marks the local row by its location id with the device version and revision the server
        // returned.
        SQLLiteLocationStore.SyncLocation(
                context
                , sqlLocationDTO.getLocationId()
                , syncData.get_syncedDeviceVersion()
                , syncData.get_serverRevisionNo());
    }

    public static void SyncDataFromServer(Context context, String url) throws Throwable {
        // The server list is fetched before the delete, so a failed call leaves the existing local
        // types in place.
        ArrayList<ActionTypeDTO> serverTypes = SyncServiceWeb.GetAllActivityTypes(url);

        SQLLiteLocationStore.DeleteAllTypes(context);
        for(ActionTypeDTO actionTypeDTO: serverTypes) {
            SQLLiteLocationStore.InsertActivityType(context, actionTypeDTO);
        }
    }

    private static void SyncTrackingElement(
            final Context context
            , HttpTransportSE htse
            , String resourceId, SQLTrackingDTO trackingElement) throws Throwable
    {
        TrackingSyncDTO resultFromServer = SyncServiceWeb.SyncTracking(
                context
                , htse
                , resourceId
                , trackingElement);

        SQLLiteLocationStore.SyncTracking(
                context
                , trackingElement.getTrackingId()
                , resultFromServer.get_serverId()
                , resultFromServer.get_syncedDeviceVersion()
                , resultFromServer.get_serverRevisionNo());

    }

    public static void SyncToWebService(Context context) {
        // Does nothing until both server settings and a user exist, since the intent carries the
        // user's unique id and the web service URL.
        if (GlobalSettings.ServerSettingsHaveBeenSet(context) && GlobalSettings.UserHasBeenSet(context)) {
            Intent i = new Intent(context, SyncServiceAndroid.class);
            i.putExtra(ResourceId_EXTRA, GlobalSettings.GetCurrentUserUniqueId(context));
            i.putExtra(ServerURL_EXTRA, GlobalSettings.GetWebServiceURL(context));

            context.startService(i);
        }
    }

}
