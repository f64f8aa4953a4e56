/*
 * Opens the SDK's database file through a process-wide singleton and creates or upgrades both
 * tables. The geofence table is handled by GeofenceContract and the location table by
 * CyrifenDatabase's SQL.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite database: the geofence table (GeofenceContract) and the location table
 * (CyrifenDatabase). One instance per process.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cyrifen.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so concurrent first calls create only one helper; the application context
     * avoids keeping the caller's Activity or Service alive.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        GeofenceContract.createIfRequired(db);
        db.execSQL(CyrifenDatabase.CREATE_LOCATION_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The location table is dropped and recreated on any version change, so stored locations
        // are lost when DATABASE_VERSION is raised.
        GeofenceContract.upgrade(db, oldVersion, newVersion);
        db.execSQL(CyrifenDatabase.DROP_LOCATION_TABLE_SQL);
        db.execSQL(CyrifenDatabase.CREATE_LOCATION_TABLE_SQL);
    }
}
