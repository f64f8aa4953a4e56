/*
 * Key-value store kept as a text file in the app's files directory, with one entry per line as
 * key:TYPE:value, or key:NULL for a null value. Setters change only memory and record the key as
 * changed. commit re-reads the file, lays the changed keys over it and writes the result through a
 * temporary file that is renamed over the original. Getters read the file only when the key is
 * missing from memory, so a key already held in memory is not refreshed from the file. Each
 * getStorage call makes a new instance with its own memory, and synchronized covers only that
 * instance.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MultiProcessStorage {

    private static final String TAG = MultiProcessStorage.class.getSimpleName();

    /**
     * Replaced as a whole on each load. It can hold NULL-typed values.
     */
    private HashMap<String, DataValue> mValues = new HashMap<>();
    /**
     * Keys set here since the last commit. Only these overwrite the file's values on a load, so
     * values read earlier do not undo what another instance wrote since.
     */
    private final HashSet<String> mChangedKeys = new HashSet<>();
    /**
     * Named by the storage name directly under getFilesDir.
     */
    private File mStorageFile;
    /**
     * Set by the setters and cleared only after a successful commit; remove leaves it unchanged.
     */
    private boolean mIsDirty;

    /**
     * Does not read the file; the first read happens lazily in a getter, hasKey or commit.
     */
    private MultiProcessStorage(Context context, String name) {
        mStorageFile = new File(context.getFilesDir() + File.separator + name);
    }

    /**
     * Fixed storage name, and a new instance on every call.
     */
    public static MultiProcessStorage getCyrifenStorage(@NonNull Context context) {
        CyrifenLogger.init(context);
        return getStorage(context, "cyrifen_multi_process_storage");
    }

    /**
     * An empty name returns null rather than throwing.
     */
    public static MultiProcessStorage getStorage(@NonNull Context context, @NonNull String name) {
        if (name.isEmpty()) {
            return null;
        }

        if (name.contains(":")) {
            throw new IllegalArgumentException("Storage name may not contain colons (:).");
        }

        return new MultiProcessStorage(context, name);
    }

    /**
     * Gives the raw file lines joined after a leading space, e.g. lines a:LONG:5 and b:NULL give "
     * a:LONG:5 | b:NULL | ". Any IOException, including a missing file, returns null.
     */
    public String dump() {
        BufferedReader br;
        String data;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(mStorageFile));
            while ((data = br.readLine()) != null) {
                sb.append(data).append(" | ");
            }

            br.close();
            String result = sb.toString();

            if (result == null) {
                result = " ";
            } else {
                result = " " + result;
            }
            return result;

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lines that do not parse are dropped, and if a key appears twice the later line wins. Returns
     * null on a read failure, which load treats as an empty file.
     */
    private synchronized HashMap<String, DataValue> fetch() {
        ArrayList<String> data = new ArrayList<>();

        try {
            BufferedReader br = new BufferedReader(new FileReader(mStorageFile));

            String line;
            HashMap<String, DataValue> storageValues = new HashMap<>();

            while ((line = br.readLine()) != null) {

                Pair<String, DataValue> keyValuePair = parseLine(line);
                if (keyValuePair != null) {
                    storageValues.put(keyValuePair.first, keyValuePair.second);
                }
            }
            br.close();
            return storageValues;
        } catch (IOException e) {
            CyrifenLogger.log("ERROR", "Could not read MultiProcessStorage: " + e.getMessage());
        }
        return null;
    }

    /**
     * The limit of 3 lets string values contain colons: "k:STRING:a:b" gives the value "a:b". Any
     * two-segment line becomes a NULL value, whatever its type text says.
     */
    private Pair<String, DataValue> parseLine(String line) {
        String[] segments = line.split(":", 3);

        if (segments.length < 2 || segments.length > 3 || segments[0].length() <= 0 || segments[1].length() <= 0) {
            return null;
        }

        if (segments.length == 2) {
            return new Pair<>(segments[0], DataValue.create());
        }

        DataType dataType;
        DataValue dataValue = null;

        try {
            // An unknown type name drops the line.
            dataType = DataType.valueOf(segments[1]);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Illegal data type '" + segments[1] + "': " + e.getMessage());
            return null;
        }

        try {
            switch (dataType) {
                // A three-segment NULL line, such as "k:NULL:x", leaves dataValue null and is
                // dropped.
                case NULL:
                    break;
                case BOOLEAN:
                    // Any text other than "true", ignoring case, reads as false.
                    dataValue = DataValue.create(DataType.BOOLEAN, Boolean.valueOf(segments[2]));
                    break;
                case INTEGER:
                    // Text that is not a valid number, such as "abc", throws
                    // NumberFormatException, which is caught below and drops the line.
                    dataValue = DataValue.create(dataType, Integer.valueOf(segments[2]));
                    break;
                case LONG:
                    dataValue = DataValue.create(dataType, Long.valueOf(segments[2]));
                    break;
                case FLOAT:
                    dataValue = DataValue.create(dataType, Float.valueOf(segments[2]));
                    break;
                case DOUBLE:
                    dataValue = DataValue.create(dataType, Double.valueOf(segments[2]));
                    break;
                case STRING:
                    dataValue = DataValue.create(dataType, segments[2]);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            Log.v(TAG, dump());
        }

        if (dataValue == null) {
            return null;
        }

        return new Pair<>(segments[0], dataValue);
    }

    /**
     * Merges the file into memory: file values first, then each value set since the last commit
     * overwrites its key. A missing or unreadable file counts as empty.
     */
    private void load() {
        HashMap<String, DataValue> storageValues = fetch();

        if (storageValues == null) {
            storageValues = new HashMap<>();
        }

        // Every key in mChangedKeys also has an entry in mValues, because setters add to both and
        // remove takes a key out of both.
        for (String key : mChangedKeys) {
            storageValues.put(key, mValues.get(key));
        }

        // Keys held in memory but not changed here disappear if the file no longer has them.
        mValues = storageValues;
    }

    /**
     * Does nothing unless a setter has run since the last successful commit.
     */
    public void commit() {
        if (!mIsDirty) {
            return;
        }

        // Reloads first so that keys written to the file by another instance since the last read
        // are kept.
        load();

        // On a failed write the changes stay dirty, so the next commit tries again
        if (!store(mValues)) return;

        mChangedKeys.clear();
        mIsDirty = false;
    }

    /**
     * Returns false when writing fails or the rename does not succeed.
     */
    private synchronized boolean store(HashMap<String, DataValue> values) {
        try {
            // Written beside the file and then moved over it, so a reader never sees it half written
            File tempFile = File.createTempFile(mStorageFile.getName(), null, mStorageFile.getParentFile());
            FileWriter fw = new FileWriter(tempFile);
            BufferedWriter out = new BufferedWriter(fw);

            String serialisation = serialize(values);

            out.write(serialisation);
            out.flush();
            out.close();
            return tempFile.renameTo(mStorageFile);
        } catch (IOException e) {
            CyrifenLogger.log("ERROR", "Could not store MultiProcessStorage: " + e.getMessage());
            return false;
        }
    }

    /**
     * Lines follow HashMap order, with no trailing newline, and values are written through their
     * toString form, e.g. DOUBLE 1.5 gives "k:DOUBLE:1.5". An empty map writes an empty file.
     */
    private String serialize(HashMap<String, DataValue> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }

        List<String> lines = new ArrayList<>();

        for (String key : values.keySet()) {
            DataValue value = values.get(key);

            if (value == null) continue;

            lines.add(
                    key
                            + ":"
                            + value.mDataType.name()
                            + (value.mDataType == DataType.NULL ? "" : (":" + value.getValue()))
            );
        }

        return implode(lines, "\n");
    }

    /**
     * ["a","b","c"] joined with "\n" gives "a\nb\nc".
     */
    private String implode(List<String> parts, String separator) {
        if (parts == null || parts.isEmpty()) return "";

        StringBuilder implosion = new StringBuilder(parts.get(0));

        for (int i = 1; i < parts.size(); i++) {
            implosion.append(separator).append(parts.get(i));
        }

        return implosion.toString();
    }

    /**
     * Writes to the file at once, without a commit. Pending values of other keys are written too,
     * because load lays them over the file, but they stay marked as changed, so the next commit
     * writes again. The result of store is ignored.
     */
    public MultiProcessStorage remove(@NonNull String key) {
        load();
        mValues.remove(key);
        mChangedKeys.remove(key);
        store(mValues);

        return this;
    }

    //region Set value
    public MultiProcessStorage setValue(@NonNull String key, boolean value) {
        // Each setter changes only memory until commit. Because the key is added to mChangedKeys,
        // a later load keeps this value over the file's value.
        DataValue dataValue = DataValue.create(DataType.BOOLEAN, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }

    public MultiProcessStorage setValue(@NonNull String key, int value) {
        DataValue dataValue = DataValue.create(DataType.INTEGER, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }

    public MultiProcessStorage setValue(@NonNull String key, long value) {
        DataValue dataValue = DataValue.create(DataType.LONG, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }

    public MultiProcessStorage setValue(@NonNull String key, float value) {
        DataValue dataValue = DataValue.create(DataType.FLOAT, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }

    public MultiProcessStorage setValue(@NonNull String key, double value) {
        DataValue dataValue = DataValue.create(DataType.DOUBLE, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }

    public MultiProcessStorage setValue(@NonNull String key, String value) {
        // A null string is stored as a NULL value and still marks the key as changed.
        DataValue dataValue = DataValue.create(DataType.STRING, value);

        if (dataValue != null) {
            mIsDirty = true;
            mValues.put(key, dataValue);
            mChangedKeys.add(key);
        }

        return this;
    }
    //endregion

    public boolean hasKey(@NonNull String key) {
        // Reads the file only when the key is absent from memory, so a key removed by another
        // instance still reports true here.
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        return (mValues != null) && (mValues.containsKey(key));
    }

    /**
     * There is no conversion between types: a key stored as INTEGER 1 returns the default here.
     * The same rule holds for each typed getter below.
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue = mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType != DataType.BOOLEAN) {
                    return defaultValue;
                }
                // The generic getValue is inferred as Boolean here and unboxed; the type check
                // above ensures the stored object is a Boolean.
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    public int getInt(@NonNull String key, int defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue =
                    mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType != DataType.INTEGER) {
                    return defaultValue;
                }
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    public long getLong(@NonNull String key, long defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue =
                    mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType != DataType.LONG) {
                    return defaultValue;
                }
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue =
                    mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType != DataType.FLOAT) {
                    return defaultValue;
                }
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    public double getDouble(@NonNull String key, double defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue =
                    mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType != DataType.DOUBLE) {
                    return defaultValue;
                }
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    /**
     * Unlike the other getters, a NULL-typed value returns null instead of the default, e.g. after
     * setValue(key, (String) null).
     */
    public String getString(@NonNull String key, String defaultValue) {
        if (mValues == null || !mValues.containsKey(key)) {
            load();
        }

        if (mValues != null && mValues.containsKey(key)) {
            DataValue dataValue =
                    mValues.get(key);
            if (dataValue == null) {
                return defaultValue;
            } else {
                if (dataValue.mDataType == DataType.NULL) {
                    return null;
                }

                if (dataValue.mDataType != DataType.STRING) {
                    return defaultValue;
                }
                return dataValue.getValue();
            }
        }

        return defaultValue;
    }

    //region Classes and enums

    private enum DataType {
        NULL,
        BOOLEAN,
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE,
        STRING
    }

    /**
     * Pairs a type tag with its boxed value. Every create overload that takes a type returns null
     * when the tag does not match the argument's type.
     */
    private static class DataValue {
        private DataType mDataType;
        private Object mValue;

        private DataValue(DataType dataType, Object value) {
            mDataType = dataType;
            mValue = value;
        }

        static DataValue create() {
            return new DataValue(DataType.NULL, null);
        }

        static DataValue create(DataType dataType) {
            if (dataType != DataType.NULL) return null;

            return new DataValue(dataType, null);
        }

        static DataValue create(DataType dataType, boolean value) {
            if (dataType != DataType.BOOLEAN) return null;

            return new DataValue(dataType, value);
        }

        static DataValue create(DataType dataType, int value) {
            if (dataType != DataType.INTEGER) return null;

            return new DataValue(dataType, value);
        }

        static DataValue create(DataType dataType, long value) {
            if (dataType != DataType.LONG) return null;

            return new DataValue(dataType, value);
        }

        static DataValue create(DataType dataType, float value) {
            if (dataType != DataType.FLOAT) return null;

            return new DataValue(dataType, value);
        }

        static DataValue create(DataType dataType, double value) {
            if (dataType != DataType.DOUBLE) return null;

            return new DataValue(dataType, value);
        }

        static DataValue create(DataType dataType, String value) {
            if (dataType != DataType.STRING) return null;
            // A null string is kept as a null value, which getString gives back as null
            if (value == null) return create();

            return new DataValue(dataType, value);
        }

        /**
         * The cast is unchecked, so a wrong T fails with ClassCastException at the caller. The
         * getters check the tag first.
         */
        @SuppressWarnings("unchecked")
        public <T> T getValue() {
            return (T) mValue;
        }
    }
    //endregion
}
