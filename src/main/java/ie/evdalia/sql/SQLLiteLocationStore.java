/*
 * Stores time-tracking traces and the GPS positions logged under them in a local SQLite database.
 * Every operation is a static method that opens its own helper, runs one query or write, and
 * closes it again. Traces carry a device_version that local edits raise and a
 * server_synched_device_version that SyncTracking records. A row stays pending upload while the
 * synced value is null or lower than device_version. Positions are offered for upload only once
 * their trace has an abm_Id, so a trace's SyncTracking must run before its positions show up in
 * GetAllLocationsToSync.
 */
package ie.evdalia.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ie.evdalia.trackingservice.dtos.TrackingServiceLocationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class SQLLiteLocationStore extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run the migrations
     * keyed from the old version plus one up to this value.
     */
    private static final int VERSION = 25;


    /**
     * Private, so instances come only from the static methods below, each of which closes the
     * helper before returning.
     */
    private SQLLiteLocationStore(Context context) {
        super(context, "clockin.db.locationhistory", null, VERSION);
    }

    /**
     * Runs only on a fresh database and already builds the current schema, including
     * tracePositions.Speed, so the migrations in SQLLiteVersionController are never applied to it.
     * Dates are stored as epoch milliseconds in integer columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table traces (id integer primary key autoincrement, start_date integer, end_date integer, " +
                "uniqueId string, abm_Id integer null, user_id String, activity_type_id integer,device_version integer,server_synched_device_version integer, server_RevisionNo integer, memo string )");
        db.execSQL("create table tracePositions (id integer primary key autoincrement, trace_id integer references traces(id), latitude real, longitude real, altitude real, log_date integer , device_version integer,server_synched_device_version integer, server_RevisionNo integer, provider string, accuracy real, Speed real)");
        db.execSQL("create table ServerSyncControl (id integer primary key autoincrement, user_id integer,last_server_synched_revision integer)");
        db.execSQL("create table ActivitiesStates (id integer primary key autoincrement,server_Id integer, name string)");

    }


    /**
     * Records the server's result for one trace: its server id in abm_Id and the device_version
     * the server has seen. When synchedDeviceVersion is at least the row's device_version, the
     * trace drops out of GetTrackingsToSync. Setting abm_Id is what lets its positions be returned
     * by the location queries.
     */
    public static void SyncTracking(Context context, long trackerId, int abmTrackingId, int synchedDeviceVersion, int serverRevisionNo) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);

        ContentValues cv = new ContentValues();
        cv.put("abm_Id", abmTrackingId);
        cv.put("server_synched_device_version", synchedDeviceVersion);
        cv.put("server_RevisionNo", serverRevisionNo);

        // trackerId is a long, so concatenation yields a plain numeric literal such as id =42.
        String where = "id =" + trackerId;
        locationStore.getWritableDatabase().update("traces", cv, where, null);

        locationStore.close();
    }

    /**
     * Once a position is reported as synced, its row is deleted, so GetAllLocationsToSync cannot
     * return it again; an id with no row deletes nothing.
     */
    public static void SyncLocation(Context context, long locationId, int synchedDeviceVersion, int serverRevisionNo) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);


        String strSQL = String.format(Locale.US, "delete from  tracePositions  WHERE  id=%1$s", locationId);

        locationStore.getWritableDatabase().execSQL(strSQL);
        locationStore.close();
    }

    /**
     * Returns the cached activity types ordered by server id; an empty table gives an empty list.
     */
    public static ArrayList<ActionTypeDTO> GetAllActionTypes(Context context) {

        String sqlCommand = "select server_Id,name from ActivitiesStates order by server_Id";


        ArrayList<ActionTypeDTO> list = new ArrayList<ActionTypeDTO>();

        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);
        Cursor cursor = locationStore.getReadableDatabase().rawQuery(sqlCommand, null);

        while (cursor.moveToNext()) {
            ActionTypeDTO object = new ActionTypeDTO();
            object.set_serverId(cursor.getInt(0));
            object.set_name(cursor.getString(1));

            list.add(object);
        }
        cursor.close();

        locationStore.close();

        return list;
    }

    public static void InsertActivityType(Context context, ActionTypeDTO type) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);

        ContentValues cv = new ContentValues();
        cv.put("server_Id", type.get_serverId());
        cv.put("name", type.get_name());

        locationStore.getWritableDatabase().insert("ActivitiesStates", null, cv);

        locationStore.close();
    }

    /**
     * Empties ActivitiesStates. server_Id has no uniqueness constraint, so inserting the same type
     * twice without clearing first leaves duplicates.
     */
    public static void DeleteAllTypes(Context context) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);
        locationStore.getWritableDatabase().delete("ActivitiesStates", null, null);

        locationStore.close();
    }


    /**
     * Selects positions of the user's traces that already have a server id and whose own synced
     * version is null or behind their device_version.
     */
    public static ArrayList<SQLLocationDTO> GetAllLocationsToSync(Context context, String userUniqueId) {

        String sqlCommand = "Select p.id,t.abm_Id as tracking_abm_id,p.latitude,p.longitude,p.altitude,p.log_date,p.device_version,p.provider,p.accuracy,p.Speed from tracePositions p join traces t on p.trace_id=t.id where t.user_id=? and t.abm_Id is not null and (p.server_synched_device_version is null or p.server_synched_device_version<p.device_version)";

        return GetLocations(context, userUniqueId, sqlCommand, new String[]{userUniqueId});
    }

    /**
     * Overload for SQL whose values are already formatted into the text, so no placeholders are
     * bound.
     */
    private static ArrayList<SQLLocationDTO> GetLocations(Context context, String userUniqueId, String sqlCommand) {
        return GetLocations(context, userUniqueId, sqlCommand, null);
    }

    /**
     * Maps rows of a query selecting ten columns in this order: id, trace abm id, latitude,
     * longitude, altitude, log_date, device_version, provider, accuracy, Speed. selectionArgs may
     * be null when the SQL has no placeholders.
     */
    private static ArrayList<SQLLocationDTO> GetLocations(Context context, String userUniqueId, String sqlCommand, String[] selectionArgs) {

        ArrayList<SQLLocationDTO> locations = new ArrayList<SQLLocationDTO>();

        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);
        Cursor cursor = locationStore.getReadableDatabase().rawQuery(sqlCommand, selectionArgs);

        while (cursor.moveToNext()) {

            // Speed is checked for NULL so rows without a speed, including those that existed
            // before the Speed column was added, yield null rather than 0.0.
            Double speed = null;
            if (!cursor.isNull(9))
                speed = cursor.getDouble(9);

            // The constructor takes longitude before latitude, so column 3 (longitude) is passed
            // ahead of column 2 (latitude).
            SQLLocationDTO locationObject = new SQLLocationDTO(cursor.getLong(0), cursor.getInt(1),
                    cursor.getDouble(3),
                    cursor.getDouble(2),
                    cursor.getDouble(4),
                    new Date(cursor.getLong(5)),
                    cursor.getInt(6), cursor.getString(7), cursor.getDouble(8), speed);

            locations.add(locationObject);
        }
        cursor.close();
        locationStore.close();
        return locations;
    }

    /**
     * Pending upload means a null or lower synced version. For example, device_version 2 after
     * FinishTrace with synced 1 qualifies, while synced 2 does not.
     */
    public static ArrayList<SQLTrackingDTO> GetTrackingsToSync(Context context, String userUniqueId) {

        String sqlCommand = "Select id,start_date,end_date,uniqueId,activity_type_id,device_version,server_synched_device_version,memo " +
                " from traces where user_id=? and (server_synched_device_version is null or server_synched_device_version<device_version)";

        return GetTrackings(context, sqlCommand, new String[]{userUniqueId});
    }

    /**
     * Every trace of the user, newest start first.
     */
    public static ArrayList<SQLTrackingDTO> GetAllTrackings(Context context, String userUniqueId) {

        String sqlCommand = "Select id,start_date,end_date,uniqueId,activity_type_id,device_version,server_synched_device_version,memo from traces " +
                " where user_id=? order by start_date desc";

        return GetTrackings(context, sqlCommand, new String[]{userUniqueId});
    }

    /**
     * Expects an existing id: with no matching row, singleList.get(0) throws
     * IndexOutOfBoundsException rather than returning null.
     */
    public static SQLTrackingDTO GetTrackingById(Context context, long traceId) {

        String sqlCommand = String.format("Select id,start_date,end_date,uniqueId,activity_type_id,device_version,server_synched_device_version,memo " +
                " from traces " +
                " where id=%1$s", traceId);

        ArrayList<SQLTrackingDTO> singleList = GetTrackings(context, sqlCommand);

        return singleList.get(0);

    }

    /**
     * Latest open trace (end_date NULL) for the user, picked by the highest id, or null when none
     * is open. Idle-state traces are not excluded here; SQLTrackingDTO.IsClockedOn tells them
     * apart.
     */
    public static SQLTrackingDTO GetRunningTracking(Context context, String userUniqueId) {

        String sqlCommand = "Select  id,start_date,end_date,uniqueId,activity_type_id,device_version,server_synched_device_version,memo " +
                " from traces" +
                " where end_date is null and user_id=? order by id desc LIMIT 1";

        ArrayList<SQLTrackingDTO> singleList = GetTrackings(context, sqlCommand, new String[]{userUniqueId});

        return singleList.size() == 0 ? null : singleList.get(0);

    }

    /**
     * Returns the position only while it is still pending upload and its trace has a server id;
     * otherwise returns null.
     */
    public static SQLLocationDTO GetLocationById(Context context, long locationId, String userUniqueId) {

        String sqlCommand = String.format("Select p.id,t.abm_Id as tracking_abm_id,p.latitude,p.longitude,p.altitude,p.log_date,p.device_version,p.provider,p.accuracy,p.Speed " +
                " from tracePositions p join traces t on p.trace_id=t.id" +
                " where p.id='%1$s' and t.abm_Id is not null and (p.server_synched_device_version is null or p.server_synched_device_version<p.device_version)", locationId);

        ArrayList<SQLLocationDTO> singleList = GetLocations(context, userUniqueId, sqlCommand);

        return singleList.size() == 0 ? null : singleList.get(0);
    }

    public static ArrayList<SQLTrackingDTO> GetTrackings(Context context, String sqlCommand) {
        return GetTrackings(context, sqlCommand, null);
    }

    /**
     * Reads the eight trace columns in the order selected by the queries above; NULL end_date and
     * NULL server_synched_device_version both become null.
     */
    private static ArrayList<SQLTrackingDTO> GetTrackings(Context context, String sqlCommand, String[] selectionArgs) {

        ArrayList<SQLTrackingDTO> trackings = new ArrayList<SQLTrackingDTO>();

        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);
        Cursor cursor = locationStore.getReadableDatabase().rawQuery(sqlCommand, selectionArgs);

        while (cursor.moveToNext()) {
            SQLTrackingDTO trackingObject = new SQLTrackingDTO();

            trackingObject.setTrackingId(cursor.getLong(0));

            trackingObject.setStartDate(new Date(cursor.getLong(1)));
            if (cursor.isNull(2))
                trackingObject.setEndDate(null);
            else
                trackingObject.setEndDate(new Date(cursor.getLong(2)));

            trackingObject.setUniqueId(cursor.getString(3));

            trackingObject.SetActionTypeId(cursor.getInt(4));

            trackingObject.SetDeviceVersion(cursor.getInt(5));
            if (cursor.isNull(6))
                trackingObject.SetServerSynchedVersion(null);
            else
                trackingObject.SetServerSynchedVersion(cursor.getInt(6));
            trackingObject.SetMemo(cursor.getString(7));

            trackings.add(trackingObject);
        }

        cursor.close();
        locationStore.close();

        return trackings;
    }

    /**
     * Delegates to the version controller, which applies the steps inside one transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLLiteVersionController.UpdateDatabase(db, oldVersion, newVersion);
    }

    /**
     * Starts a trace at device_version 1 with no end_date, no server id and a random UUID as
     * uniqueId. Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    private static long InsertNewTraceInDB(Context context, String userUniqueId, int activityTypeId, Date startDate) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);

        ContentValues cv = new ContentValues();
        cv.put("start_date", startDate.getTime());
        cv.put("activity_type_id", activityTypeId);
        cv.put("user_id", userUniqueId);
        cv.put("uniqueId", UUID.randomUUID().toString());
        cv.put("device_version", 1);

        long returnValue = locationStore.getWritableDatabase().insert("traces", null, cv);
        locationStore.close();

        return returnValue;
    }

    public static long InsertNewTrace(Context context, String userUniqueId, int activityTypeId, Date startDate) {
        return InsertNewTraceInDB(context, userUniqueId, activityTypeId, startDate);
    }

    /**
     * An idle period is stored as an ordinary trace whose activity type is
     * SQLTrackingDTO.IdleStateID.
     */
    public static long InsertIdleState(Context context, String userUniqueId, Date startDate) {
        return InsertNewTraceInDB(context, userUniqueId, SQLTrackingDTO.IdleStateID, startDate);
    }

    /**
     * Closes a trace and raises device_version so the change counts as pending again; IFNULL turns
     * a NULL version into 1. Locale.US keeps the formatted numbers as plain ASCII digits.
     */
    public static void FinishTrace(Context context, long trackerId, Date endDate) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);


        String strSQL = String.format(Locale.US, "UPDATE traces SET end_date = %1$d,device_version=IFNULL(device_version,0)+1  WHERE id = %2$d", endDate.getTime(), trackerId);

        locationStore.getWritableDatabase().execSQL(strSQL);
        locationStore.close();
    }

    /**
     * Raises device_version the same way as FinishTrace, so an edited memo is uploaded again.
     */
    public static void UpdateMemo(Context context, long trackerId, String memo) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);


        // The memo is bound as a parameter so quotes in user text cannot break the statement
        String strSQL = String.format(Locale.US, "UPDATE traces SET memo = ?,device_version=IFNULL(device_version,0)+1  WHERE id = %1$d", trackerId);

        locationStore.getWritableDatabase().execSQL(strSQL, new Object[]{memo});
        locationStore.close();
    }

    /**
     * Stamps the current time on every open trace of every user and raises each one's
     * device_version.
     */
    public static void FinishAllTrackings(Context context) {
        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);


        String strSQL = String.format(Locale.US, "UPDATE traces SET end_date = %1$d,device_version=IFNULL(device_version,0)+1  WHERE end_date is null", new Date().getTime());

        locationStore.getWritableDatabase().execSQL(strSQL);
        locationStore.close();
    }

    /**
     * Stores one fix under trackerId with device_version 1 and no synced version, so it is pending
     * once its trace has an abm_Id. Returns the row id, or -1 on failure.
     */
    public static long InsertTracePosition(Context context, long trackerId, TrackingServiceLocationDTO location) {

        SQLLiteLocationStore locationStore = new SQLLiteLocationStore(context);

        ContentValues cv = new ContentValues();
        cv.put("trace_id", trackerId);
        cv.put("log_date", location.GetTimeStamp());
        cv.put("latitude", location.getLatitude());
        cv.put("longitude", location.getLongitude());
        cv.put("altitude", location.getAltitude());
        cv.put("provider", location.get_provider());
        cv.put("accuracy", location.get_accuracy());
        cv.put("speed", location.GetSpeed());
        cv.put("device_version", 1);
        long returnValue = locationStore.getWritableDatabase().insert("tracePositions", null, cv);
        locationStore.close();

        return returnValue;
    }

}
