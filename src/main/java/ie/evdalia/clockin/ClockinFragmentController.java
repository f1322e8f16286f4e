/*
 * Bridges the active-tracking view and TrackingServiceController. Each user action changes the
 * tracking state, reads it back and pushes it to the view. It then syncs to the web service and
 * schedules an immediate location fix that is forced to the server.
 */
package ie.evdalia.clockin;

import ie.evdalia.LocationLibraryNS.LocationLibrary;
import ie.evdalia.model.common.BaseController;
import ie.evdalia.sql.ActionTypeDTO;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.syncservice.SyncServiceAndroid;
import ie.evdalia.trackingservice.TrackingServiceController;
import ie.evdalia.view.activetracking.IActiveTrackingView;

import java.util.ArrayList;
import java.util.Date;

public class ClockinFragmentController extends BaseController<IActiveTrackingView>
{
	public ClockinFragmentController(IActiveTrackingView fragment) 
	{
		super(fragment);
	}
	
	private void ReportServiceState(SQLTrackingDTO serviceState)
	{
		GetControllerView().SetActivityTypeId(serviceState.GetActionTypeId());
		
		if (serviceState.IsClockedOn())
		{
			// The second argument is the elapsed milliseconds since clock-on; a start 90 seconds
			// ago gives 90000.
			GetControllerView().SetTime(
					serviceState.getStartDate(), 
					new Date().getTime() - serviceState.getStartDate().getTime());
			
			GetControllerView().SetMemo(serviceState.GetMemo());
			
			GetControllerView().OnServiceIsStarted();
		}
		else
		{
			// The memo is cleared when clocked off so an earlier memo is not left on screen.
			GetControllerView().SetMemo("");
			
			GetControllerView().OnServiceIsStopped();
		}
	}
	
	public void RequestServiceState()
	{
		SQLTrackingDTO state = TrackingServiceController.GetTrackingsState(GetControllerView().GetContext());
		
		ReportServiceState(state);
	}
	
	public void StartActivity(int activityTypeId)
	{
		 TrackingServiceController.Start(GetControllerView().GetContext(), activityTypeId);

		 // Reading the state back after Start makes the view show what was stored, not what was
		 // requested.
		 RequestServiceState();
			
		 FullReportToServer();
	}
	
	public void UpdateMemo(String memo)
	{
		 TrackingServiceController.UpdateMemo(GetControllerView().GetContext(), memo);
		 RequestServiceState();
		 FullReportToServer();
	}
	
	public void EndActivity()
	{
		 TrackingServiceController.Stop(GetControllerView().GetContext());

		 RequestServiceState();
		 FullReportToServer();
	}
	
	private void FullReportToServer()
	{
		SyncServiceAndroid.SyncToWebService(GetControllerView().GetContext());
		// A delay of 0 sets the one-shot alarm for now, so a fresh position follows each state
		// change.
		LocationLibrary.forceDelayedServiceCall(GetControllerView().GetContext(), 0);
	}
	
	public ArrayList<ActionTypeDTO> GetActivityTypes()
	{
		return SQLLiteLocationStore.GetAllActionTypes(GetControllerView().GetContext());
	}
}
