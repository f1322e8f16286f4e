/*
 * Applies schema migrations for SQLLiteLocationStore.onUpgrade. Each target version maps to one
 * step, and UpdateDatabase runs the steps for every version after the old one up to the new one,
 * in ascending order, inside a single transaction.
 */
package ie.evdalia.sql;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

 public class SQLLiteVersionController {
    /**
     * Keys are the version each step upgrades to; the map is rebuilt on every call.
     */
    private static SparseArray<SQLVersionUpdateExecutor> GetVersionChanges() {
        SparseArray<SQLVersionUpdateExecutor> map = new SparseArray<SQLVersionUpdateExecutor>();

        map.put(24, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                String upgradeQuery = "ALTER TABLE tracePositions ADD COLUMN Speed real;";
                db.execSQL(upgradeQuery);
            }
        });

        // Version 25 purges positions that carry a server revision number.
        map.put(25, new SQLVersionUpdateExecutor() {
            @Override
            public void OnVersionUpgrade(SQLiteDatabase db) {
                String upgradeQuery = "delete from  tracePositions where server_RevisionNo is not null;";
                db.execSQL(upgradeQuery);
            }
        });

        return map;
    }

    private static void UpdateDBImplementation(SQLiteDatabase db, int oldVersion, int newVersion) {
        SparseArray<SQLVersionUpdateExecutor> versionChanges = GetVersionChanges();

        // With oldVersion 23 and newVersion 25 this runs step 24 and then step 25; versions with
        // no entry are skipped.
        for (int v = oldVersion + 1; v <= newVersion; v++) {

            SQLVersionUpdateExecutor updater = versionChanges.get(v);
            if (updater != null)
                updater.OnVersionUpgrade(db);

        }

    }

    public static void UpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

        // If any step throws, setTransactionSuccessful is never reached and endTransaction rolls
        // back every step already run.
        db.beginTransaction();
        try {
            UpdateDBImplementation(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
