/*
 * Stores locations and geofences in the shared SQLite database reached through DatabaseHelper. The
 * creation time in milliseconds is what the range, delete and latest queries filter or sort on,
 * and each row read back is rebuilt through CyrifenLocationBuilder. The geofence methods only pick
 * the writable or readable database and hand it to GeofenceContract.
 */
package ai.cyrifen.sdk.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations and geofences kept in the SDK's SQLite database. Locations are stored in their JSON
 * form with their creation time; the geofence queries are GeofenceContract's.
 */
class CyrifenDatabase implements LocationDataSource, GeofenceDataSource {

    private static final String LOCATION_TABLE = "location";
    private static final String COLUMN_CREATED_AT = "created_at";
    private static final String COLUMN_LOCATION = "location";

    /**
     * DatabaseHelper runs this when the database is created or upgraded; IF NOT EXISTS makes a
     * repeat run a no-op.
     */
    static final String CREATE_LOCATION_TABLE_SQL = "CREATE TABLE IF NOT EXISTS `" + LOCATION_TABLE + "` (`"
            + BaseColumns._ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
            + COLUMN_CREATED_AT + "` INTEGER NOT NULL, `"
            + COLUMN_LOCATION + "` TEXT NOT NULL)";
    static final String DROP_LOCATION_TABLE_SQL = "DROP TABLE IF EXISTS " + LOCATION_TABLE;

    private final DatabaseHelper helper;

    CyrifenDatabase(DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void add(LocationInterface location) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CREATED_AT, location.getCreated().getTime());
        values.put(COLUMN_LOCATION, location.getJson().toString());
        // insertOrThrow raises an SQLException when the row can't be inserted, which also aborts
        // an enclosing addAll.
        helper.getWritableDatabase().insertOrThrow(LOCATION_TABLE, null, values);
    }

    @Override
    public void addAll(List<LocationInterface> locations) {
        // add fetches the writable database again, but SQLiteOpenHelper hands back the same open
        // instance, so each insert joins this transaction. If any add throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (LocationInterface location : locations) {
                add(location);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the locations created at or before the timestamp (milliseconds).
     */
    @Override
    public void deleteBefore(long timestamp) {
        // The inclusive bound pairs with the exclusive one in getSince. With rows at 100, 200 and
        // 300 and a timestamp of 200, deleteBefore removes the first two and getSince returns only
        // the third, so no row falls in both sets or in neither.
        helper.getWritableDatabase().delete(LOCATION_TABLE, COLUMN_CREATED_AT + " <= ?", new String[]{String.valueOf(timestamp)});
    }

    /**
     * The locations created after the timestamp (milliseconds), oldest first.
     */
    @Override
    public List<LocationInterface> getSince(long timestamp) {
        return queryLocations(COLUMN_CREATED_AT + " > ?", new String[]{String.valueOf(timestamp)}, COLUMN_CREATED_AT + " ASC", null);
    }

    @Override
    public LocationInterface getLastKnownLocation() {
        // Newest first with a limit of one gives the latest row. An empty table, or a latest row
        // whose JSON can't be read, gives null.
        List<LocationInterface> locations = queryLocations(null, null, COLUMN_CREATED_AT + " DESC", "1");
        return locations.isEmpty() ? null : locations.get(0);
    }

    @Override
    public long getNumberOfLocations() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), LOCATION_TABLE);
    }

    private List<LocationInterface> queryLocations(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<LocationInterface> locations = new ArrayList<>();
        // Only the JSON column is read; try-with-resources closes the cursor even if the loop
        // throws.
        try (Cursor cursor = helper.getReadableDatabase().query(LOCATION_TABLE, new String[]{COLUMN_LOCATION},
                selection, selectionArgs, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                // No date is set on the builder, so the creation time comes from the stored
                // created_at, or is now if the JSON has none.
                LocationInterface location = new CyrifenLocationBuilder().setJsonRepresentation(cursor.getString(0)).build();
                // Rows that can't be rebuilt are skipped, so the list can be shorter than
                // getNumberOfLocations counts.
                if (location != null) {
                    locations.add(location);
                }
            }
        }
        return locations;
    }

    @Override
    public void addGeofences(List<CyrifenGeofence> geofences) {
        GeofenceContract.addAll(helper.getWritableDatabase(), geofences);
    }

    @Override
    public long getNumberOfGeofences() {
        return GeofenceContract.count(helper.getReadableDatabase());
    }

    @Override
    public List<CyrifenGeofence> getGeofences() {
        return GeofenceContract.getAll(helper.getReadableDatabase());
    }

    @Override
    public List<CyrifenGeofence> getGeofencesWithinBox(LocationInterface location, CyrifenGeofenceRange box) {
        return GeofenceContract.getAllWithinBox(helper.getReadableDatabase(), location, box);
    }

    @Override
    public List<CyrifenGeofence> getGeofencesWithinBox(SearchBox searchBox) {
        return GeofenceContract.getAllWithinBox(helper.getReadableDatabase(), searchBox);
    }

    @Override
    public List<CyrifenGeofence> getRecentGeofences(int limit) {
        return GeofenceContract.getRecent(helper.getReadableDatabase(), limit);
    }

    @Override
    public CyrifenGeofence getGeofenceById(String id) {
        return GeofenceContract.findById(helper.getReadableDatabase(), id);
    }

    @Override
    public long removeGeofences() {
        return GeofenceContract.removeGeofences(helper.getWritableDatabase());
    }
}
