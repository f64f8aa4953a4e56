/*
 * Keeps custom geofences in two places: server geofences in a CyrifenDatabase, and the monitored
 * list and a single meta geofence as JSON strings in a MultiProcessStorage. init must run first.
 * The public methods other than getStoredGeofenceCount, storeMetaGeofence and getMetaGeofence call
 * checkInitialized, which throws IllegalStateException until then. Database calls catch any
 * exception and report failure by returning null, false or 0 instead of throwing. The monitored
 * list is also cached in a static field, filled on store or lazily on first read, so a read after
 * a store in the same process does not touch storage.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomGeofenceStorageManager {

    private static final String TAG = CustomGeofenceStorageManager.class.getSimpleName();

    private static MultiProcessStorage storage;
    private static CyrifenDatabase database;
    /**
     * Per-process cache of the monitored list. Null means not loaded yet, or nothing usable in
     * storage, and makes getMonitoredGeofences try storage again.
     */
    private static List<CyrifenGeofence> monitoredGeofences;

    /**
     * Does nothing once both database and storage are set, so the Context from the first
     * successful call is the one kept. The logger is initialised before its first use in the log
     * call below.
     */
    public static void init(@NonNull Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            database = new CyrifenDatabase(DatabaseHelper.getInstance(context));
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }
    }

    /**
     * Check whether {@link CustomGeofenceStorageManager} is initialised
     *
     * @return boolean indicating whether initialised or not
     */
    private static boolean isInitialized() {
        return (database != null) && (storage != null);
    }

    /**
     * Check whether {@link CustomGeofenceStorageManager} is initialised and throw exception if not
     *
     * @throws IllegalStateException when {@link CustomGeofenceStorageManager} is not initialised
     */
    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * Returns null, not an empty list, when the database call throws, so callers must handle both.
     * The exception is only logged.
     */
    public static List<CyrifenGeofence> getGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getGeofence()");

        checkInitialized();

        try {
            List<CyrifenGeofence> geofences = database.getGeofences();

            CyrifenLogger.log("DATABASE", "Retrieved " + geofences.size() + " geofences from the database");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getGeofence()");

            return geofences;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get geofences from the database: " + e.getMessage());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getGeofence()");

            return null;
        }
    }

    /**
     * Same contract as getGeofences, with the database doing the filtering by the given SearchBox.
     * box.toString() only feeds the log line.
     */
    public static List<CyrifenGeofence> getGeofencesInSearchBox(SearchBox box) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getGeofencesInSearchBox()");

        checkInitialized();

        try {
            List<CyrifenGeofence> geofences = database.getGeofencesWithinBox(box);

            CyrifenLogger.log("DATABASE", "Retrieved " + geofences.size() + " geofences from the database " +
                    "for search box " + box.toString());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getGeofencesInSearchBox()");

            return geofences;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get geofences from the database: " + e.getMessage());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getGeofencesInSearchBox()");

            return null;
        }
    }

    /**
     * A null or empty list is ignored, so an empty server answer never clears what is stored.
     * Otherwise the old geofences are cleared and then the new list is added. If clearing fails,
     * nothing changes. If adding fails after a successful clear, the database is left without
     * server geofences. The sync manager's hasGeofences then sees a count of 0, so the next sync
     * does a full fetch.
     */
    public static void storeServerGeofences(List<CyrifenGeofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeServerGeofences()");

        checkInitialized();

        if ((geofences == null) || (geofences.isEmpty())) {
            CyrifenLogger.log("WARNING", "No geofences received to store, keeping old geofences");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeServerGeofences()");

            return;
        }
        // Stopping here when the clear failed keeps the old geofences and avoids mixing the new
        // ones in with them.
        if (!clearServerGeofences()) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeServerGeofences()");

            return;
        }

        if (!addGeofences(geofences)) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeServerGeofences()");

            return;
        }

        logStoreGeofenceCount();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeServerGeofences()");
    }

    /**
     * Returns false instead of throwing when the database call fails, and storeServerGeofences
     * uses that to abort before adding.
     */
    public static boolean clearServerGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearServerGeofences()");

        checkInitialized();

        try {
            CyrifenLogger.log("SDK_FLOW", "Clearing old geofences from the database");

            long removedGeofenceCount = database.removeGeofences();

            CyrifenLogger.log("DATABASE", "Removed " + removedGeofenceCount + " old geofences from the database");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearServerGeofences()");

            return true;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not clear geofences from the database: " + e.getMessage());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearServerGeofences()");

            return false;
        }
    }

    /**
     * Does not call checkInitialized. Any exception, including one from a database not yet set by
     * init, is caught and reported as 0, which the sync manager reads as no geofences stored.
     */
    public static long getStoredGeofenceCount() {
        try {
            return database.getNumberOfGeofences();
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get stored geofence count");

            return 0;
        }
    }

    /**
     * A null list keeps the previous selection, while an empty list is still written and cached as
     * empty. Each geofence is stored as its toString JSON inside an array of strings. commit runs
     * before the cache is replaced.
     */
    public static void storeMonitoredGeofences(@Nullable List<CyrifenGeofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeMonitoredGeofences()");

        checkInitialized();

        if (geofences == null) {
            CyrifenLogger.log("WARNING", "No geofences received to store, keeping old geofences");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMonitoredGeofences()");

            return;
        }

        List<String> geofencesJsonStrings = new ArrayList<>(geofences.size());

        for (CyrifenGeofence geofence : geofences) {
            // Each element is the geofence's toString output, which loadMonitoredGeofences parses
            // back with CyrifenGeofence.fromJson. toString must keep producing that JSON form.
            geofencesJsonStrings.add(geofence.toString());
        }

        storage.setValue("cyrifen_custom_monitored_geofences", JSON.toJsonStringArray(geofencesJsonStrings).toString()).commit();
        // the new selection is served from memory from now on
        monitoredGeofences = geofences;

        CyrifenLogger.log("STORAGE", "Stored " + geofences.size() + " monitored geofences");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMonitoredGeofences()");
    }

    @Nullable
    public static List<CyrifenGeofence> getMonitoredGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMonitoredGeofences()");

        checkInitialized();

        // Storage is read only while the cache is null, so after a successful load or store this
        // process serves the list from memory.
        if (monitoredGeofences == null) {
            loadMonitoredGeofences();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMonitoredGeofences()");

        return monitoredGeofences;
    }

    /**
     * Uses storage without calling checkInitialized, so init must already have run. A null
     * geofence removes the key, and later reads then fall back to the null default in
     * getMetaGeofence.
     */
    public static void storeMetaGeofence(CyrifenGeofence metaGeofence) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeMetaGeofence()");

        if (metaGeofence == null) {
            CyrifenLogger.log("WARNING", "Meta geofence is null, removing it from storage");

            storage.remove("cyrifen_custom_meta_geofence").commit();
        } else {
            storage.setValue("cyrifen_custom_meta_geofence", metaGeofence.toString()).commit();
            CyrifenLogger.log("SDK_FLOW", "Stored meta geofence:  " + metaGeofence.getLogString());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMetaGeofence()");
    }

    /**
     * The end log is written before the value is parsed. Only JSONException is caught, and a parse
     * failure is returned as null.
     */
    public static CyrifenGeofence getMetaGeofence() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMetaGeofence()");

        try {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMetaGeofence()");

            return CyrifenGeofence.fromJson(storage.getString("cyrifen_custom_meta_geofence", null));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to load meta geofence from storage: " + e.getMessage());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMetaGeofence()");

            return null;
        }
    }

    /**
     * Parses the stored array; each element is itself a JSON string handed to
     * CyrifenGeofence.fromJson. One malformed element fails the whole list, not just that entry.
     * On a JSONException the cache keeps its old value, which is null because this only runs when
     * it is null, so the next getMonitoredGeofences tries again.
     */
    private static void loadMonitoredGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadMonitoredGeofences()");

        String monitoredGeofencesJson = storage.getString("cyrifen_custom_monitored_geofences", null);

        if (TextUtils.isEmpty(monitoredGeofencesJson)) {
            CyrifenLogger.log("WARNING", "No monitored geofences in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadMonitoredGeofences()");
            // A missing value and an empty string both count as no selection and leave the cache
            // null.
            monitoredGeofences = null;

            return;
        }

        try {
            JSONArray geofencesJsonArray = new JSONArray(monitoredGeofencesJson);
            List<CyrifenGeofence> geofences = new ArrayList<>(geofencesJsonArray.length());

            for (int i = 0; i < geofencesJsonArray.length(); i++) {
                geofences.add(CyrifenGeofence.fromJson(geofencesJsonArray.getString(i)));
            }

            CyrifenLogger.log("STORAGE", "Loaded " + geofences.size() + " monitored geofences from storage");

            monitoredGeofences = geofences;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", e.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadMonitoredGeofences()");
    }

    /**
     * Returns false on any database exception, so storeServerGeofences stops before logging the
     * count.
     */
    private static boolean addGeofences(@NonNull List<CyrifenGeofence> geofences) {
        try {
            CyrifenLogger.log("SDK_FLOW", "Storing server geofences in the database");

            database.addGeofences(geofences);

            CyrifenLogger.log("DATABASE", "Stored " + geofences.size() + " geofences from the server in the database");

            return true;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not add " + geofences.size() + " server geofences to database: " + e.getMessage());

            return false;
        }
    }
    
    /**
     * Only logs the database count after a store. A failure to read the count is logged and
     * otherwise ignored.
     */
    private static void logStoreGeofenceCount() {
        checkInitialized();

        try {
            long storedGeofenceCount = database.getNumberOfGeofences();

            CyrifenLogger.log("DATABASE", "Database contains " + storedGeofenceCount + " geofences");
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get stored geofence count");
        }
    }
}
