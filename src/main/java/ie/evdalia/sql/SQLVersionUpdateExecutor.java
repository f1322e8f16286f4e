/*
 * One schema migration step, registered in SQLLiteVersionController under the version it upgrades
 * to and run against the open database inside its transaction.
 */
package ie.evdalia.sql;

import android.database.sqlite.SQLiteDatabase;

public abstract class SQLVersionUpdateExecutor {
    public abstract void OnVersionUpgrade(SQLiteDatabase db);
}
