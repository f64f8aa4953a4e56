/*
 * Defines the SQLite geofence table and static helpers that write and read it. Each geofence is
 * stored as Gson JSON in a blob, beside its coordinates and server ID, and SQLite fills in
 * created_at. Reads decode the blob and set the creation date when that column was selected. The
 * insert, query, count and delete helpers are static synchronized, so they share the class lock
 * and run one at a time within a process.
 */
package ai.cyrifen.sdk.core;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class GeofenceContract {

    private static final String TAG = GeofenceContract.class.getSimpleName();

    private GeofenceContract() {}

    /**
     * Holds the schema for the geofence table; _ID comes from BaseColumns.
     */
    public static class GeofenceEntry implements BaseColumns {

        static final String TABLE_NAME = "geofence";
        static final String COLUMN_RTREE_MIN_LAT = "rtree_min_lat";
        static final String COLUMN_RTREE_MAX_LAT = "rtree_max_lat";
        static final String COLUMN_RTREE_MIN_LNG = "rtree_min_lng";
        static final String COLUMN_RTREE_MAX_LNG = "rtree_max_lng";
        static final String COLUMN_GEOFENCE = "geofence_blob";
        static final String COLUMN_CREATED_AT = "created_at";
        static final String COLUMN_SERVER_ID = "server_id";
        /**
         * Matches the index name built in CREATE_INDEX_SQL.
         */
        static final String TIMESTAMP_INDEX = "created_at_index";

        /**
         * These are 1-based bind positions in INSERT_SQL, following the order of its column list,
         * not cursor column indexes. Reordering that list means renumbering these.
         */
        static final int COLUMN_INDEX_RTREE_MIN_LAT = 1;
        static final int COLUMN_INDEX_RTREE_MAX_LAT = 2;
        static final int COLUMN_INDEX_RTREE_MIN_LNG = 3;
        static final int COLUMN_INDEX_RTREE_MAX_LNG = 4;
        static final int COLUMN_INDEX_GEOFENCE = 5;
        static final int COLUMN_INDEX_SERVER_ID = 6;

        /**
         * SimpleDateFormat is not thread-safe; it is used only from getGeofenceFromCursor, which
         * runs under the class lock. The pattern matches the text SQLite writes for
         * current_timestamp.
         */
        static final DateFormat ISO_8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        static {
            // current_timestamp is written in UTC
            ISO_8601_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }



        /**
         * The four coordinate columns hold a single point: addAll writes the same latitude into
         * both latitude columns and the same longitude into both longitude columns. server_id has
         * no unique constraint; addAll keeps one row per ID by deleting before inserting.
         */
        static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (`" + BaseColumns._ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
                + COLUMN_RTREE_MIN_LAT
                + "` DOUBLE, `"
                + COLUMN_RTREE_MAX_LAT
                + "` DOUBLE, `"
                + COLUMN_RTREE_MIN_LNG
                + "` DOUBLE, `"
                + COLUMN_RTREE_MAX_LNG
                + "` DOUBLE, `"
                + COLUMN_GEOFENCE
                + "` BLOB NOT NULL, `"
                + COLUMN_CREATED_AT
                + "` datetime DEFAULT current_timestamp, `"
                + COLUMN_SERVER_ID
                + "` TEXT)";

        static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

        static final String INSERT_SQL = "INSERT INTO `" + TABLE_NAME + "` (`"
                + COLUMN_RTREE_MIN_LAT + "`, `"
                + COLUMN_RTREE_MAX_LAT + "`, `"
                + COLUMN_RTREE_MIN_LNG + "`, `"
                + COLUMN_RTREE_MAX_LNG + "`, `"
                + COLUMN_GEOFENCE + "`, `"
                + COLUMN_SERVER_ID +"`"
                + ") VALUES (?, ?, ?, ?, ?, ?)";

        /**
         * Sorts created_at for getRecent, which orders by that column descending with a limit.
         */
        static final String CREATE_INDEX_SQL = "CREATE INDEX IF NOT EXISTS `"+COLUMN_CREATED_AT+"_index` "+" " +
                "ON `" + TABLE_NAME + "` (`"+COLUMN_CREATED_AT+"` ASC);";
    }


    /**
     * Can be called repeatedly because both statements use IF NOT EXISTS; the table is created
     * before the index that refers to it.
     */
    static void createIfRequired(SQLiteDatabase db) {

        db.execSQL(GeofenceEntry.CREATE_TABLE_SQL);
        db.execSQL(GeofenceEntry.CREATE_INDEX_SQL);

    }


    /**
     * Both version numbers are ignored: any upgrade drops the table and recreates it empty, so
     * stored geofences are lost.
     */
    static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createIfRequired(db);
    }


    static void dropTables(SQLiteDatabase db) {
        db.execSQL(GeofenceEntry.DROP_TABLE_SQL);
    }



    /**
     * All inserts share one transaction. It is committed only if the loop finishes; otherwise
     * endTransaction rolls every row back. Rows with the same server ID are deleted before each
     * insert, so re-adding an ID replaces it, and when a list repeats an ID the last entry wins. A
     * null database or empty list does nothing.
     */
    static synchronized void addAll(SQLiteDatabase db, List<CyrifenGeofence> geofences) {

        if (db == null || CollectionUtils.isEmpty(geofences)) {
            return;
        }

        try (SQLiteStatement statement = db.compileStatement(GeofenceContract.GeofenceEntry.INSERT_SQL)) {

            Gson gson = new Gson();

            db.beginTransaction();

            for (CyrifenGeofence geofence : geofences) {
                if (geofence == null) {
                    // ignore null geofences
                    continue;
                }

                // Remove stored geofences with the same Server ID
                db.delete(GeofenceEntry.TABLE_NAME,
                        GeofenceEntry.COLUMN_SERVER_ID + "=?",
                        new String[]{ geofence.getId() });

                // Create or re-create statement
                statement.clearBindings();
                statement.bindDouble(GeofenceEntry.COLUMN_INDEX_RTREE_MIN_LAT, geofence.getLatitude());
                statement.bindDouble(GeofenceEntry.COLUMN_INDEX_RTREE_MAX_LAT, geofence.getLatitude());
                statement.bindDouble(GeofenceEntry.COLUMN_INDEX_RTREE_MIN_LNG, geofence.getLongitude());
                statement.bindDouble(GeofenceEntry.COLUMN_INDEX_RTREE_MAX_LNG, geofence.getLongitude());

                // Encoded with the platform default charset; getGeofenceFromCursor decodes it with
                // new String(blob), which uses the same default.
                statement.bindBlob(GeofenceEntry.COLUMN_INDEX_GEOFENCE, gson.toJson(geofence).getBytes());

                // bindString throws IllegalArgumentException for a null ID, which aborts the loop
                // and rolls back the whole batch.
                statement.bindString(GeofenceEntry.COLUMN_INDEX_SERVER_ID, geofence.getId());

                statement.executeInsert();
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row with this server ID, or null when db is null or nothing matches.
     * createdAt is left unset because created_at is not selected.
     */
    static synchronized CyrifenGeofence findById(SQLiteDatabase db, String id) {

        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {

            cursor = db.query(GeofenceEntry.TABLE_NAME, new String[]{GeofenceEntry.COLUMN_GEOFENCE, GeofenceEntry.COLUMN_SERVER_ID},
                    GeofenceEntry.COLUMN_SERVER_ID + "=?", new String[]{ id }, null, null, null);

            if (cursor == null || cursor.isClosed()) {
                return null;
            }

            if (cursor.moveToFirst()){
                return getGeofenceFromCursor(cursor, new Gson());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;

    }

    /**
     * Returns 0 for a null database.
     */
    static synchronized long count(SQLiteDatabase db) {

        if (db == null) {
            return 0;
        }

        return DatabaseUtils.queryNumEntries(db, GeofenceEntry.TABLE_NAME);
    }

    /**
     * db must be non-null here. Only _ID and the blob are selected, so the returned geofences get
     * no createdAt.
     */
    static synchronized List<CyrifenGeofence> getAll(SQLiteDatabase db) {
        Cursor c = db.query(GeofenceEntry.TABLE_NAME,
                new String[]{GeofenceEntry._ID, GeofenceEntry.COLUMN_GEOFENCE},
                null, null, null, null, null);

        return getGeofencesFromCursor(c);

    }



    /**
     * Builds a box of plus or minus the ranges around the location; for example, latitude 48.0
     * with a latitude range of 0.5 gives 47.5 to 48.5. Because each row's minimum equals its
     * maximum, the four conditions select stored points inside the box, bounds included. The
     * DOUBLE columns have REAL affinity, so SQLite compares the string arguments as numbers.
     */
    public static synchronized List<CyrifenGeofence> getAllWithinBox(SQLiteDatabase db, LocationInterface location, CyrifenGeofenceRange box) {

        Double minLatRange = location.getLocationInfo().getLatitude() - box.getLatitudeRange();
        Double maxLatRange = location.getLocationInfo().getLatitude() + box.getLatitudeRange();
        Double minLngRange = location.getLocationInfo().getLongitude() - box.getLongitudeRange();
        Double maxLngRange = location.getLocationInfo().getLongitude() + box.getLongitudeRange();

        String selection = GeofenceEntry.COLUMN_RTREE_MIN_LAT+">=? AND "+
                GeofenceEntry.COLUMN_RTREE_MAX_LAT+"<=? AND "+
                GeofenceEntry.COLUMN_RTREE_MIN_LNG+">=? AND "+
                GeofenceEntry.COLUMN_RTREE_MAX_LNG+"<=?";

        Cursor cursor = db.query(GeofenceEntry.TABLE_NAME,
                new String[]{"*"},
                selection,
                new String[] {
                        String.valueOf(minLatRange),
                        String.valueOf(maxLatRange),
                        String.valueOf(minLngRange),
                        String.valueOf(maxLngRange) },
                null, null, null);

        return getGeofencesFromCursor(cursor);
    }

    /**
     * Uses the same filter as the other overload, with bounds taken directly from searchBox. If a
     * minimum exceeds its maximum, no row can match.
     */
    public static synchronized List<CyrifenGeofence> getAllWithinBox(SQLiteDatabase db, SearchBox searchBox) {

        String selection = GeofenceEntry.COLUMN_RTREE_MIN_LAT+">=? AND "+
                GeofenceEntry.COLUMN_RTREE_MAX_LAT+"<=? AND "+
                GeofenceEntry.COLUMN_RTREE_MIN_LNG+">=? AND "+
                GeofenceEntry.COLUMN_RTREE_MAX_LNG+"<=?";

        Cursor cursor = db.query(GeofenceEntry.TABLE_NAME,
                new String[]{"*"},
                selection,
                new String[] {
                        String.valueOf(searchBox.getMinLatitude()),
                        String.valueOf(searchBox.getMaxLatitude()),
                        String.valueOf(searchBox.getMinLongitude()),
                        String.valueOf(searchBox.getMaxLongitude()) },
                null, null, null);

        return getGeofencesFromCursor(cursor);
    }

    /**
     * Returns the newest rows first, at most limit of them, and each gets its creation date
     * because created_at is selected. created_at has one-second resolution, so the query does not
     * fix the order of rows added in the same second.
     */
    public static synchronized List<CyrifenGeofence> getRecent(SQLiteDatabase db, int limit) {
        Cursor c = db.query(GeofenceEntry.TABLE_NAME,
                new String[]{GeofenceEntry._ID, GeofenceEntry.COLUMN_GEOFENCE, GeofenceEntry.COLUMN_CREATED_AT},
                null, null, null, null, GeofenceEntry.COLUMN_CREATED_AT+" DESC", String.valueOf(limit));

        return getGeofencesFromCursor(c);
    }

    /**
     * Deletes every row and returns how many were removed, or -1 for a null database.
     */
    public static synchronized long removeGeofences(SQLiteDatabase db) {
        if (db == null) {
            return -1;
        }
        return db.delete(GeofenceEntry.TABLE_NAME, null, null);
    }

    /**
     * Never returns null: a null or closed cursor gives an empty list. The cursor is closed in
     * every case, including when decoding a row throws.
     */
    @NonNull
    private  static List<CyrifenGeofence> getGeofencesFromCursor(Cursor cursor) {
        List<CyrifenGeofence> geofences = new ArrayList<>();

        try {

            if (cursor == null || cursor.isClosed()) {
                return geofences;
            }

            if (cursor.moveToFirst()){
                Gson gson = new Gson();
                do {
                    geofences.add(getGeofenceFromCursor(cursor, gson));
                } while (cursor.moveToNext());
            }

            return geofences;

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The blob column must be in the cursor, while created_at is optional and parsed only when
     * present. A parse failure is logged and leaves createdAt unchanged.
     */
    private static CyrifenGeofence getGeofenceFromCursor(@NonNull Cursor cursor, @NonNull Gson gson) {
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(GeofenceEntry.COLUMN_GEOFENCE));
        String json = new String(blob);

        CyrifenGeofence geofence = gson.fromJson(json, CyrifenGeofence.class);

        int creationDateIndex = cursor.getColumnIndex(GeofenceEntry.COLUMN_CREATED_AT);

        if (creationDateIndex > -1) {
            String datetime = cursor.getString(creationDateIndex);
            try {
                geofence.setCreatedAt(GeofenceEntry.ISO_8601_FORMAT.parse(datetime));
            } catch (ParseException e) {
                CyrifenLogger.log("ERROR", "getGeofenceFromCursor(): Could not parse date "+datetime+"("+e.getMessage()+")");
            }
        }

        return geofence;
    }
}
