/*
 * SQLite helper for the local error log: the database holds one table of report texts with their
 * log times, and the static InsertErrorLog opens the helper, adds one row and closes it again.
 */
package ie.evdalia.errorlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class SQLLiteStore extends SQLiteOpenHelper {
	
	public SQLLiteStore(Context context) {
		super(context, "clockin.db.errorlog", null, VERSION);
	}

	private static final int VERSION = 1;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String createTable = "create table log (id integer primary key autoincrement, report string, log_date integer)";
		
		db.execSQL(createTable);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//do nothing		
	}

	public void InsertErrorLog(String report) {
		
		ContentValues cv = new ContentValues();
		cv.put("report", report);
		// The log time is milliseconds since the epoch, taken at the moment the row is inserted.
		cv.put("log_date", new Date().getTime());
		getWritableDatabase().insert("log", null, cv);
	}
	
	public static void InsertErrorLog(Context context, String report) {
		SQLLiteStore store = new SQLLiteStore(context);
		store.InsertErrorLog(report);
		store.close();
	}

}
