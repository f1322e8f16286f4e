package ie.evdalia.trackingservice;

import android.content.Context;

import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.syncservice.SyncServiceAndroid;
import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;

import java.util.Date;

/**
 * The current user's trackings: while logged in one trace is open, idle or of the clocked-on
 * activity type; every location fix is stored on it.
 */
public class TrackingServiceController
{
	private static SQLTrackingDTO GetOpenTrace(Context context)
	{
		return SQLLiteLocationStore.GetRunningTracking(context, GlobalSettings.GetCurrentUserUniqueId(context));
	}

	/**
	 * The user's open trace, or a state that is not clocked on when there is none.
	 */
	public static SQLTrackingDTO GetTrackingsState(Context context)
	{
		SQLTrackingDTO state = GetOpenTrace(context);
		if (state == null)
		{
			state = new SQLTrackingDTO();
			state.SetActionTypeId(SQLTrackingDTO.IdleStateID);
		}
		return state;
	}

	/**
	 * After login: opens an idle trace when the user has no open trace.
	 */
	public static void ReportInitialState(Context context)
	{
		if (GetOpenTrace(context) == null)
			SQLLiteLocationStore.InsertIdleState(context, GlobalSettings.GetCurrentUserUniqueId(context), new Date());
	}

	/**
	 * Finishes the open trace now and opens one of the given type.
	 */
	public static void Start(Context context, int activityTypeId)
	{
		Date now = FinishOpenTrace(context);
		SQLLiteLocationStore.InsertNewTrace(context, GlobalSettings.GetCurrentUserUniqueId(context), activityTypeId, now);
	}

	/**
	 * Finishes the open trace now and opens an idle one.
	 */
	public static void Stop(Context context)
	{
		Date now = FinishOpenTrace(context);
		SQLLiteLocationStore.InsertIdleState(context, GlobalSettings.GetCurrentUserUniqueId(context), now);
	}

	private static Date FinishOpenTrace(Context context)
	{
		Date now = new Date();
		SQLTrackingDTO open = GetOpenTrace(context);
		if (open != null)
			SQLLiteLocationStore.FinishTrace(context, open.getTrackingId(), now);
		return now;
	}

	public static void UpdateMemo(Context context, String memo)
	{
		SQLTrackingDTO open = GetOpenTrace(context);
		if (open != null)
			SQLLiteLocationStore.UpdateMemo(context, open.getTrackingId(), memo);
	}

	/**
	 * On logout: every open trace is finished.
	 */
	public static void EndAllStartedActivities(Context context)
	{
		SQLLiteLocationStore.FinishAllTrackings(context);
	}

	/**
	 * Stores the fix on the user's open trace and keeps it as the last position; a sync is asked
	 * for when the fix is forced or has moved from the last position.
	 */
	public static void HandleNewLocation(Context context, TrackingServiceLocationDTO location, boolean forceServerUpdate)
	{
		if (!GlobalSettings.UserHasBeenSet(context))
			return;

		SQLTrackingDTO open = GetOpenTrace(context);
		if (open == null)
			return;

		SQLLiteLocationStore.InsertTracePosition(context, open.getTrackingId(), location);

		TrackingServiceLocationDTO last = GlobalSettings.GetLastPosition(context);
		GlobalSettings.SetLastPosition(context, location);

		boolean moved = last == null
				|| last.getLatitude() != location.getLatitude()
				|| last.getLongitude() != location.getLongitude();

		if (forceServerUpdate || moved)
			SyncServiceAndroid.SyncToWebService(context);
	}
}
