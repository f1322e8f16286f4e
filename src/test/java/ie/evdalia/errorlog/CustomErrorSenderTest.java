/*
 * Sends one crash report through the app's ACRA sender and checks both destinations. One is the
 * newest row of the log table in the local errorlog database. The other is the last error log the
 * test server received, which must carry the report text and android id 1.
 */
package ie.evdalia.errorlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clockinserver.ClockinServer;
import ie.evdalia.TestSupport;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomErrorSenderTest
{
	@Test
	public void AReportIsStoredLocallyAndSentToTheErrorLogService() throws Exception
	{
		// Starting the server first also sets the error log address the sender posts to.
		ClockinServer server = TestSupport.Server();
		CrashReportData report = new CrashReportData();
		report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: clock broke");

		new CustomErrorSender().send(report);

		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("clockin.db.errorlog").getPath(), null, 0);
		Cursor cursor = db.rawQuery("select report from log", null);
		// moveToLast reads the newest row, in case earlier reports are already stored.
		assertTrue(cursor.moveToLast());
		assertTrue(cursor.getString(0).contains("clock broke"));
		cursor.close();
		db.close();
		ClockinServer.ErrorLog sent = server.errorLogs.get(server.errorLogs.size() - 1);
		assertTrue(sent.report.contains("clock broke"));
		assertEquals("1", sent.androidId);
	}
}
