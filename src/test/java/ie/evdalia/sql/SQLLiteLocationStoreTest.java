/*
 * Checks the SQLite schema that SQLLiteLocationStore keeps in the file clockin.db.locationhistory.
 * Calling GetAllActionTypes makes the store open that file, which creates or upgrades it. OpenFile
 * then reopens the same file directly to inspect the version and the tracePositions table. The
 * upgrade test first writes a version-23 schema by hand, so the store has to migrate it rather
 * than create it.
 */
package ie.evdalia.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLLiteLocationStoreTest
{
	private final Context _context = RuntimeEnvironment.getApplication();

	private SQLiteDatabase OpenFile()
	{
		// Creates the databases folder first, because openOrCreateDatabase fails when the parent
		// directory is missing, and the upgrade test opens the file before the store ever has.
		_context.getDatabasePath("x").getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(_context.getDatabasePath("clockin.db.locationhistory"), null);
	}

	private static int Count(SQLiteDatabase db, String sql)
	{
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void CreatesTheDatabaseAtVersion25WithSpeed()
	{
		SQLLiteLocationStore.GetAllActionTypes(_context);

		SQLiteDatabase db = OpenFile();
		assertEquals(25, db.getVersion());
		// count(Speed) is 0 on an empty table, so this only proves the Speed column exists;
		// without it the query would throw.
		assertEquals(0, Count(db, "select count(Speed) from tracePositions"));
		db.close();
	}

	@Test
	public void UpgradeFrom23AddsSpeedAndDropsPositionsWithARevision()
	{
		SQLiteDatabase db = OpenFile();
		db.execSQL("create table traces (id integer primary key autoincrement, start_date integer, end_date integer, uniqueId string, abm_Id integer null, user_id String, activity_type_id integer,device_version integer,server_synched_device_version integer, server_RevisionNo integer, memo string )");
		db.execSQL("create table tracePositions (id integer primary key autoincrement, trace_id integer references traces(id), latitude real, longitude real, altitude real, log_date integer , device_version integer,server_synched_device_version integer, server_RevisionNo integer, provider string, accuracy real)");
		db.execSQL("create table ServerSyncControl (id integer primary key autoincrement, user_id integer,last_server_synched_revision integer)");
		db.execSQL("create table ActivitiesStates (id integer primary key autoincrement,server_Id integer, name string)");
		// Two positions: one with server revision 7 and one without. After the upgrade only the
		// one without a revision may remain, with a null Speed.
		db.execSQL("insert into tracePositions (trace_id, latitude, server_RevisionNo) values (1, 53.3, 7), (1, 53.4, null)");
		db.setVersion(23);
		db.close();

		SQLLiteLocationStore.GetAllActionTypes(_context);

		db = OpenFile();
		assertEquals(25, db.getVersion());
		assertEquals(1, Count(db, "select count(*) from tracePositions where Speed is null and server_RevisionNo is null"));
		assertEquals(1, Count(db, "select count(*) from tracePositions"));
		db.close();
	}
}
