/*
 * Wraps the SOAP web service calls the sync service makes, through SimpleNETWebServiceConnector.
 * SyncTracking and SyncLocation send one local record as named parameters over a transport the
 * caller opened and owns, then read named values from the reply into a sync DTO.
 * GetAllActivityTypes makes its own call from the endpoint URL and turns each returned object into
 * an ActionTypeDTO.
 */
package ie.evdalia.syncservice;

import android.content.Context;

import ie.evdalia.sql.ActionTypeDTO;
import ie.evdalia.sql.SQLLocationDTO;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.webservice.common.SimpleNETWebServiceConnector;
import ie.evdalia.webservice.common.WSListResult;
import ie.evdalia.webservice.common.WSMultipleResult;
import ie.evdalia.webservice.common.WSParam;

import java.util.ArrayList;

import org.ksoap2.transport.HttpTransportSE;

public class SyncServiceWeb {

    public static TrackingSyncDTO SyncTracking(
            Context context
            , HttpTransportSE htse
            , String resourceId
            , SQLTrackingDTO tracking) throws Throwable {


        ArrayList<WSParam> argumentList = new ArrayList<WSParam>();

        argumentList.add(new WSParam<String>("uniqueId", tracking.getUniqueId()));
        argumentList.add(new WSParam<String>("resourceId", resourceId));
        argumentList.add(new WSParam<Integer>("typeId", tracking.GetActionTypeId()));
        argumentList.add(new WSParam<Long>("startDateMS", tracking.GetStartDateTime()));
        argumentList.add(new WSParam<Long>("endDateMS", tracking.GetEndDateTimeForWS()));
        argumentList.add(new WSParam<Integer>("deviceVersion", tracking.GetDeviceVersion()));
        argumentList.add(new WSParam<String>("memo", tracking.GetMemo()));

        // Any error thrown here ends SyncTracking before anything is returned, so the caller never
        // marks the record as synced.
        WSMultipleResult resultFromServer = SimpleNETWebServiceConnector.ExecuteMethodWithMultipleResultTransactional(
                htse
                , "SyncTracking"
                , argumentList);

        // We are looking for a RevisionNo, ServerTrackingId AND DeviceVersion
        TrackingSyncDTO syncedData = new TrackingSyncDTO();
        // Three values are read by name: ServerTrackingId becomes the server id,
        // ServerDeviceSynchedVersion the synced device version and RevisionNo the revision number.
        syncedData.set_serverId(SimpleNETWebServiceConnector.GetInteger(resultFromServer.GetValueByName("ServerTrackingId")));
        syncedData.set_syncedDeviceVersion(SimpleNETWebServiceConnector.GetInteger(resultFromServer.GetValueByName("ServerDeviceSynchedVersion")));
        syncedData.set_serverRevisionNo(SimpleNETWebServiceConnector.GetInteger(resultFromServer.GetValueByName("RevisionNo")));
        return syncedData;
    }

    public static ArrayList<ActionTypeDTO> GetAllActivityTypes(String endpointURL) throws Throwable {
        // The call takes no parameters, so this list is sent empty.
        ArrayList<WSParam> parameters = new ArrayList<WSParam>();

        WSListResult result = SimpleNETWebServiceConnector.ExecuteMethodWithListResult(
                endpointURL
                , "GetAllActivityTypes"
                , parameters);

        ArrayList<ActionTypeDTO> resultList = new ArrayList<ActionTypeDTO>();

        // Each element of resultList is one returned object, given as its list of named
        // properties.
        for(ArrayList<WSParam> object: result.resultList) {

            ActionTypeDTO newObject = new ActionTypeDTO();

            for(WSParam objectProperty: object) {

                // Only Id and Name are read; other properties are skipped, and a missing one
                // leaves that field at its default. Id is parsed from its text, so a non-numeric
                // value throws NumberFormatException out of the method.
                if(objectProperty.getArgumentName().equals("Id")) {
                    newObject.set_serverId(Integer.parseInt(objectProperty.getValue().toString()));
                }

                if(objectProperty.getArgumentName().equals("Name")) {
                    newObject.set_name(objectProperty.getValue().toString());
                }
            }

            resultList.add(newObject);
        }

        return resultList;
    }

    public static SyncDTO SyncLocation(
            Context context
            , HttpTransportSE httpTransport
            , SQLLocationDTO locationDTO) throws Throwable {

        ArrayList<WSParam> argumentList = new ArrayList<WSParam>();

        // Nine values go out, the tracking link first, then position, log time, device version,
        // accuracy, provider and speed.
        argumentList.add(new WSParam<Integer>("ABMServiceTrackingID", locationDTO.GetTrackingABMId()));
        argumentList.add(new WSParam<Double>("latitude", locationDTO.getLatitude()));
        argumentList.add(new WSParam<Double>("longitude", locationDTO.getLongitude()));
        argumentList.add(new WSParam<Double>("altitude", locationDTO.getAltitude()));
        argumentList.add(new WSParam<Long>("logDateMS", locationDTO.GetLogDateTime()));
        argumentList.add(new WSParam<Integer>("deviceVersion", locationDTO.GetDeviceVersion()));
        argumentList.add(new WSParam<Double>("accuracy", locationDTO.get_accuracy()));
        argumentList.add(new WSParam<String>("provider", locationDTO.get_provider()));
        argumentList.add(new WSParam<Double>("speed", locationDTO.GetSpeed()));

        WSMultipleResult resultFromServer = SimpleNETWebServiceConnector.ExecuteMethodWithMultipleResultTransactional(
                httpTransport
                , "SyncLocation"
                , argumentList);

        // We are looking for a RevisionNo AND DeviceVersion
        SyncDTO syncedData = new SyncDTO();
        // Unlike SyncTracking, only the device version and revision number are read; the caller
        // keys the local update by the location's own id.
        syncedData.set_syncedDeviceVersion(SimpleNETWebServiceConnector.GetInteger(resultFromServer.GetValueByName("ServerDeviceSynchedVersion")));
        syncedData.set_serverRevisionNo(SimpleNETWebServiceConnector.GetInteger(resultFromServer.GetValueByName("RevisionNo")));
        return syncedData;
    }

}
