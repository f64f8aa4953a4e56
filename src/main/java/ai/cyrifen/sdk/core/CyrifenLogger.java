package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.constants.BuildTypes;
import ai.cyrifen.sdk.constants.HttpMethod;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton debug logger. It writes timestamped entries to a file in the app's internal files
 * directory. Every four-hour window of that file is copied to the external files directory and the
 * file is then cleared.
 */
public class CyrifenLogger {
    public static final String METHOD_START = "SDK_FLOW - METHOD_START";
    public static final String METHOD_END = "SDK_FLOW - METHOD_END";
    public static final String SDK_FLOW = "SDK_FLOW";

    // Module specific tags
    public static final String ADVERTISING = "ADVERTISING";
    public static final String TRACKER = "TRACKER";
    public static final String GEOFENCE = "GEOFENCE";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String DISPATCHER = "DISPATCHER";
    public static final String DISPATCH = "DISPATCH";
    public static final String DATABASE = "DATABASE";

    // Storage Tags
    public static final String STORAGE = "STORAGE";
    public static final String STORAGE_DATA = "STORAGE - DATA";

    // Network Tags
    public static final String NETWORK = "NETWORK";
    public static final String NETWORK_REQUEST = "NETWORK - REQUEST";
    public static final String NETWORK_RESPONSE = "NETWORK - RESPONSE";
    public static final String NETWORK_ERROR = "NETWORK - ERROR";
    public static final String NETWORK_REQUEST_DATA = NETWORK_REQUEST + " - DATA";
    public static final String NETWORK_RESPONSE_DATA = NETWORK_RESPONSE + " - DATA";
    public static final String NETWORK_ERROR_DATA = NETWORK_ERROR + " - DATA";

    // Settings Tags
    public static final String SETTINGS = "SETTINGS";
    public static final String SETTINGS_DATA = "SETTINGS - DATA";

    // WorkManager Tags
    public static final String WORKMANAGER = "WORKMANAGER";

    // Basic Tags
    public static final String WARNING = "WARNING";
    public static final String ERROR = "ERROR";
    public static final String JSON_ERROR = "JSON_ERROR";
    /**
     * A null tag leaves out the "TAG - " prefix in the file and sends the entry to the console at
     * info level.
     */
    public static final String NONE = null;


    // Names of Log files
    private static final String LOG_FILE_NAME = "cyrifen_debug_log";
    private static final String LOG_FILE_EXT = ".txt";

    // How many characters of each log will be printed from the String
    public static final int MAX_LOG_LENGTH = 1000;

    // The file where all the logs will be redirected
    private File logFile;

    // The stream use to write logs in the logFile
    private OutputStreamWriter logStream;

    // The timestamp formatters for the log entries and for the old log files
    private SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat logFileTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());

    // The instance of the singleton
    private final static CyrifenLogger INSTANCE = new CyrifenLogger();

    // The classes context
    private Context context;

    // The TAG used for console logs
    public static final String TAG = "CyrifenLogger";

    // Whether the logger has been initialized
    private boolean initialized = false;

    // Key of the timestamp of the last written log, stored as a long value in SharedPreferenceUtils
    private static final String LAST_LOG_TIMESTAMP = "last_log_timestamp";

    // SharedPreferenceUtils instance
    private SharedPreferenceUtils storage;

    private CyrifenLogger() {}

    public static void init(Context context) {
        // Initialises at most once. In release builds it never initialises, so log() does nothing
        // and getLogFile() throws.
        if(INSTANCE.initialized || !INSTANCE.shouldLog()) return;

        INSTANCE.context = context;
        INSTANCE.createFile(context);
        INSTANCE.storage = SharedPreferenceUtils.getInstance(context);
        INSTANCE.initialized = true;

    }

    /**
     * This only builds the path. The file itself is created on the first write.
     */
    private void createFile(Context context) {
        logFile = new File(
                context.getFilesDir() +
                        File.separator +
                        LOG_FILE_NAME +
                        LOG_FILE_EXT
        );
    }

    private static void checkInitialized() {
        if(!INSTANCE.initialized) {
            throw new IllegalStateException("CyrifenLogger has not been initialized.");
        }
    }

    public static File getLogFile() {
        checkInitialized();
        return INSTANCE.logFile;
    }

    /**
     * Returns an empty string when the logger is uninitialised, when the file does not exist yet,
     * or when reading fails.
     */
    public static String getDebugLog() {
        if(!INSTANCE.initialized) return "";

        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(INSTANCE.logFile));
            String readLine;

            while ((readLine = reader.readLine()) != null) {
                builder.append(readLine).append("\n");
            }
            reader.close();
            return builder.toString();
        }
        catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes a timestamped entry to the log file and to the console.
     *
     * @param tag   Tag for the log
     * @param log   The log to be written
     */
    public static void log(String tag, String log) {
        // Logging is on by default until the "cyrifen_logging_enabled" preference is set to false.
        if (!INSTANCE.isLoggingEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(log)) {
            return;
        }

        // This call may rotate the file and update the last-log time before the entry is written,
        // so the new entry always lands in the current window's file. Entry format:
        // "dd-MM-yyyy<TAB>HH:mm:ss<TAB>TAG - message".
        StringBuilder builder = new StringBuilder(prependCurrentTime(""));
        if (!TextUtils.isEmpty(tag)) {
            builder.append(tag).append(" - ");
        }
        builder.append(log, 0, Math.min(MAX_LOG_LENGTH, log.length())).append("\n");

        try {
            INSTANCE.logFile.createNewFile();

            // The file is reopened in append mode for every entry.
            FileOutputStream fos = new FileOutputStream(INSTANCE.logFile, true);
            OutputStreamWriter logStream = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            PrintWriter pw = new PrintWriter(logStream);

            pw.append(builder);
            pw.flush();
            pw.close();
            // The console receives the entry only when the file write succeeded.
            logToConsole(tag, log);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logNetworkRequest(HttpMethod method, String url) {
        logNetworkRequest(method, url, null, true);
    }

    /**
     * Logs a Network request and data
     */
    public static void logNetworkRequest(HttpMethod method, String url, JSONObject data, boolean expectNullJson) {
        CyrifenLogger.log(NETWORK_REQUEST, "Calling " + method.name() + " " + url);
        // "[expected]" means the data's nullness matches expectNullJson. For example, null data
        // with expectNullJson true gives "[expected] null".
        boolean condition = (data == null) == expectNullJson;
        CyrifenLogger.log(NETWORK_REQUEST_DATA, (condition ? "[expected] " : "[unexpected]") + nullSafe(data));
    }

    /**
     * Logs an HttpResponse to a Network request
     */
    public static void logNetworkResponse(HttpMethod method, String url, HttpResponse response, boolean expectResponse) {
        CyrifenLogger.log(NETWORK_RESPONSE, "Response from " + method.name() + " " + url);
        // When no response is expected, only the status code is logged.
        CyrifenLogger.log(NETWORK_RESPONSE_DATA, expectResponse ?
                nullSafe(response) :
                "Status code = " + ((response == null) ? "null" : response.getStatusCode()));
    }

    /**
     * Logs a JSONObject response to a Network request
     */
    public static void logNetworkResponse(HttpMethod method, String url, JSONObject response, boolean expectNullJson) {
        CyrifenLogger.log(NETWORK_RESPONSE, "Response from " + method.name() + " " + url);
        CyrifenLogger.log(NETWORK_RESPONSE_DATA, nullSafe(response, expectNullJson));
    }

    /**
     * Logs a JSONArray response to a Network request
     */
    public static void logNetworkResponse(HttpMethod method, String url, JSONArray response, boolean expectNullJson) {
        CyrifenLogger.log(NETWORK_RESPONSE, "Response from " + method.name() + " " + url);
        CyrifenLogger.log(NETWORK_RESPONSE_DATA, nullSafe(response, expectNullJson));
    }

    /**
     * Logs an HttpResponse's error to a Network request
     */
    public static void logNetworkError(HttpMethod method, String url, HttpResponse error) {
        CyrifenLogger.log(NETWORK_ERROR, "Error from " + method.name() + " " + url);
        CyrifenLogger.log(NETWORK_ERROR_DATA, "Status code = " + ((error == null) ? "null" : error.getStatusCode()));
        CyrifenLogger.log(NETWORK_ERROR_DATA,  error == null || error.getError() == null ? "null" : error.getError().getMessage());
    }

    /**
     * Logs an VolleyError to a Network request
     */
    public static void logNetworkError(HttpMethod method, String url, VolleyError error) {
        CyrifenLogger.log(NETWORK_ERROR, "Error from " + method.name() + " " + url);
        CyrifenLogger.log(NETWORK_ERROR_DATA, (error == null) ? "null" : error.getMessage());
    }





    /**
     * Returns the string representation of the object or "null" in case it's null
     */
    private static String nullSafe(Object object) {
        return object == null ? "null" : object.toString();
    }

    private static String nullSafe(Object object, boolean nullExpected) {
        boolean condition = (object == null) == nullExpected;
        return (condition ? "[expected] " : "[unexpected] ") + (object == null ? "null" : object.toString());
    }

    /**
     * Warnings and errors keep their own console levels. Flow and data tags go to verbose, and all
     * other tags go to debug.
     */
    private static void logToConsole(String tag, String log) {
        // Without a tag, log as information
        if (tag == null) {Log.i(TAG, log); return;}

        switch(tag) {
            // Warning
            case WARNING:
                Log.w(TAG, log);
                break;
            // Error
            case ERROR:
                Log.e(TAG, log);
                break;
            // Verbose
            case METHOD_START:
            case METHOD_END:
            case SDK_FLOW:
            case STORAGE_DATA:
            case NETWORK_REQUEST_DATA:
            case NETWORK_RESPONSE_DATA:
            case NETWORK_ERROR_DATA:
                Log.v(TAG, log);
                break;
            default:
                Log.d(TAG, log);
        }
    }

    /**
     * Clears the current log file.
     * Called after the log has been branched to a backup file.
     */
    public static void removeDebugLog() {
        // Opening without append truncates the file. This method must not call log(): log() can
        // branch and call back into here before the last-log time is updated, which would recurse
        // without end.
        if (!INSTANCE.shouldLog()) {
            return;
        }

        checkInitialized();

        try {
            INSTANCE.logFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(INSTANCE.logFile);
            OutputStreamWriter logStream = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            PrintWriter pw = new PrintWriter(logStream);

            pw.write("");
            pw.flush();
            pw.close();

        }
        catch (IOException e) {
            Log.e(TAG, "Something went wrong clearing the log file", e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches and formats the current time to the format defined in timeFormat
     * and appends the entire string to the beginning of the passed string.
     *
     * @return The modified log entry
     */
    private static String prependCurrentTime(String str) {
        // One entry at a time: only one of them rotates the file, and the formatter isn't shared
        synchronized (INSTANCE) {
            // The rotation check must run before storeLogTime. Otherwise the previous timestamp would
            // already be overwritten and no window change could be seen.
            Date current = Calendar.getInstance().getTime();

            INSTANCE.branchLogsIfNeeded(current);
            INSTANCE.storeLogTime(current);

            return (INSTANCE.timeFormat.format(current).replace(' ', '\t') + '\t') + str;
        }
    }

    private boolean isLoggingEnabled() {
        return initialized && storage.getBooleanValue("cyrifen_logging_enabled", true);
    }

    /**
     * Logging happens only in builds other than RELEASE.
     */
    private boolean shouldLog() {
        return BuildTypes.RELEASE.notEqualsBuild();
    }

    /**
     * Saves a log time to the SharedPreferenceUtils changing the pre-existing one if necessary.
     *
     * @param timestamp A timestamp in form of a date
     */
    private void storeLogTime(Date timestamp) {
        if(timestamp != null && storage != null) {
            storage.setValue(LAST_LOG_TIMESTAMP, timestamp.getTime());
        }
    }

    /**
     * Retrieves the last stored log time from the SharedPreferenceUtils.
     *
     * @return A long timestamp
     */
    private long getLastLogTime() {
        if(storage == null) return 0;

        return storage.getLongValue(LAST_LOG_TIMESTAMP, 0);
    }

    /**
     * Compares the current log time with the last stored log time. When a new four hour window has started,
     * the current log file is copied to a timestamped file in the external files directory and then cleared.
     * <p>
     * IO exceptions are caught and printed.
     *
     * @param date The date of the log entry being written
     */
    private void branchLogsIfNeeded(Date date) {
        if (!initialized || context == null || date == null) return;

        long lastLogTime = getLastLogTime();
        // The very first entry (no stored time) never triggers a branch.
        if (lastLogTime == 0) return;

        long millis = date.getTime();
        // 4 * 60 * 60 * 1000 = 14,400,000 ms. Windows count from the epoch, so they start at
        // 00:00, 04:00, 08:00 and so on, in UTC.
        long logTimeInUTC4 = 4 * 60 * 60 * 1000;

        // Example: last log at 14,399,999 ms is window 0, and now at 14,400,000 ms is window 1, so
        // the file is branched.
        if ((millis / logTimeInUTC4) <= (lastLogTime / logTimeInUTC4)) return;

        File backupFileLocationPath = context.getExternalFilesDir(null);
        // With no external storage, no backup is made and the file keeps growing. The window is
        // not retried, because the last-log time is updated afterwards anyway.
        if (backupFileLocationPath == null) return;

        // The backup is named after the start of the last log's window, formatted in the device
        // time zone.
        String backupFileName = logFileTimeFormat.format(new Date((lastLogTime / logTimeInUTC4) * logTimeInUTC4));
        File backupFile = new File(
                backupFileLocationPath + File.separator +
                LOG_FILE_NAME + "_" +
                backupFileName + LOG_FILE_EXT
        );

        try {
            // If the copy fails, the clear step is skipped, so no entries are lost.
            backupFile.createNewFile();
            // Copy the current log file to our new file to avoid data loss
            copyFile(logFile, backupFile);

            // removeDebugLog also calls createNewFile()  ^
            // Both will act as a reassurance that the currently written file is new and empty
            // And not the backup one
            removeDebugLog();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a file from a source location to a sink location
     * Called by branchLogsIfNeeded(Date)
     *
     * @param src  The file to be copied
     * @param dest The destination
     * @throws IOException When reading or writing fails
     */
    private void copyFile(File src, File dest) throws IOException {
        // Overwrites dest and copies the file in 1 KB chunks. Both streams are closed even when
        // reading or writing fails.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
