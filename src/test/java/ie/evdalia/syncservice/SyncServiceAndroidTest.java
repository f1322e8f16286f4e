/*
 * Runs SyncServiceAndroid against the ClockinServer that TestSupport runs in the test process,
 * then checks what reached the server and what is left to upload locally. RunSync asks for a sync,
 * takes the last service intent the app started, and runs that IntentService's handleIntent on the
 * test thread. This lets the server's maps be read straight after. The second test calls
 * SyncServiceWeb.SyncLocation directly to see that a SOAP fault's reason text becomes the
 * WebServiceException message.
 */
package ie.evdalia.syncservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import clockinserver.ClockinServer;
import ie.evdalia.TestSupport;
import ie.evdalia.serverconfig.GlobalSettings;
import ie.evdalia.sql.SQLLiteLocationStore;
import ie.evdalia.sql.SQLLocationDTO;
import ie.evdalia.sql.SQLTrackingDTO;
import ie.evdalia.trackingservice.TrackingServiceController;
import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;
import ie.evdalia.webservice.common.SimpleNETWebServiceConnector;
import ie.evdalia.webservice.common.WebServiceException;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceAndroidTest
{
	private final Application _app = RuntimeEnvironment.getApplication();

	private void RunSync()
	{
		SyncServiceAndroid.SyncToWebService(_app);
		Intent intent = null;
		// Drains the started-service queue and keeps only the last intent, so starts queued
		// earlier, such as by HandleNewLocation, are not handled in place of this sync.
		for (Intent next; (next = shadowOf(_app).getNextStartedService()) != null; )
			intent = next;
		Robolectric.buildIntentService(SyncServiceAndroid.class, intent).create().handleIntent();
	}

	@Test
	public void TrackingsGoUpThenTheirPositionsWhichAreThenDeleted() throws Exception
	{
		ClockinServer server = TestSupport.Server();
		String userId = UUID.randomUUID().toString();
		TestSupport.SetServer(_app, TestSupport.Address());
		GlobalSettings.SetUser(_app, TestSupport.User("Sean Walsh", userId, true, "sean2"));
		TrackingServiceController.ReportInitialState(_app);
		// Opens a trace of type 2 and stores one fix at latitude 53.35, giving one tracking and
		// one position to upload.
		TrackingServiceController.Start(_app, 2);
		TrackingServiceController.HandleNewLocation(_app,
				TrackingServiceLocationDTO.GetNewLocation(-6.26, 53.35, 12, "gps", 5, new Date().getTime(), null), true);

		RunSync();

		// After a sync, nothing may be left to upload for this user. The running tracking must be
		// on the server under its device uniqueId, with the user as resourceId and type 2, and the
		// last position must point at the server id that tracking received.
		assertTrue(SQLLiteLocationStore.GetTrackingsToSync(_app, userId).isEmpty());
		assertTrue(SQLLiteLocationStore.GetAllLocationsToSync(_app, userId).isEmpty());
		SQLTrackingDTO open = SQLLiteLocationStore.GetRunningTracking(_app, userId);
		ClockinServer.Tracking sent = server.trackings.get(open.getUniqueId());
		assertEquals(userId, sent.resourceId);
		assertEquals(2, sent.typeId);
		ClockinServer.Position position = server.positions.get(server.positions.size() - 1);
		assertEquals(sent.serverId, position.trackingId);
		assertEquals(53.35, position.latitude, 0);

		// A memo change must go up as an update of the same server tracking, keeping its serverId
		// rather than creating a new one.
		TrackingServiceController.UpdateMemo(_app, "Site B");
		RunSync();
		assertEquals(sent.serverId, server.trackings.get(open.getUniqueId()).serverId);
		assertEquals("Site B", server.trackings.get(open.getUniqueId()).memo);
	}

	@Test
	public void AServerFaultReachesTheCallerWithItsText() throws Throwable
	{
		// Tracking id 99999 is one the server has not issued, so the server answers with a fault.
		SQLLocationDTO orphan = new SQLLocationDTO(1, 99999, -6.26, 53.35, 0, new Date(), 1, "gps", 5, null);
		try
		{
			SyncServiceWeb.SyncLocation(_app, SimpleNETWebServiceConnector.GetNewTransportLayer(
					TestSupport.Address() + "/service.asmx"), orphan);
			fail();
		}
		catch (WebServiceException e)
		{
			assertEquals("Unknown tracking id 99999", e.getMessage());
		}
	}
}
