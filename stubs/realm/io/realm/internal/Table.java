// Stand-in for Realm Java's runtime (see README): one class's rows in the in-memory store. The
// generated code's "native" statics are plain methods that find the Table by its pointer.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Table {
    private static final Map<Long, Table> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);

    final OsSharedRealm store;
    private final String name;
    private final long nativePtr;
    private List<Property> columns = new ArrayList<>();
    private LinkedHashMap<Long, List<Object>> rows = new LinkedHashMap<>();
    private long nextObjectKey;
    // The state a cancelled write transaction returns to
    private List<Property> savedColumns;
    private LinkedHashMap<Long, List<Object>> savedRows;
    private long savedNextObjectKey;

    Table(OsSharedRealm store, String name) {
        this.store = store;
        this.name = name;
        this.nativePtr = NEXT_POINTER.getAndIncrement();
        TABLES.put(nativePtr, this);
    }

    public String getName() {
        return name;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    // ---- columns

    public List<Property> getColumns() {
        synchronized (store) {
            return new ArrayList<>(columns);
        }
    }

    public Property getColumn(long columnKey) {
        synchronized (store) {
            return columns.get((int) columnKey);
        }
    }

    /** -1 when there is no such column. */
    public long getColumnKey(String columnName) {
        synchronized (store) {
            for (Property column : columns) {
                if (column.name.equals(columnName)) {
                    return column.columnKey;
                }
            }
            return -1;
        }
    }

    public long getPrimaryKeyColumnKey() {
        synchronized (store) {
            for (Property column : columns) {
                if (column.primaryKey) {
                    return column.columnKey;
                }
            }
            return -1;
        }
    }

    /** Adds a column; existing rows get its default value. */
    public Property addColumn(String columnName, RealmFieldType type, boolean primaryKey, boolean required, String linkedClassName) {
        synchronized (store) {
            store.checkWritable();
            if (getColumnKey(columnName) >= 0) {
                throw new IllegalArgumentException("Field already exists in '" + name + "': " + columnName);
            }
            Property column = new Property(columnName, type, primaryKey, required, linkedClassName);
            // Column keys here are list positions, 0 for the first column; Realm's column keys are
            // opaque values, so code must not rely on them being small or consecutive.
            column.columnKey = columns.size();
            columns.add(column);
            for (List<Object> row : rows.values()) {
                row.add(defaultValue(column));
            }
            return column;
        }
    }

    /** Making a column required turns its stored nulls into the default value, as Realm does. */
    public void setColumnRequired(long columnKey, boolean required) {
        synchronized (store) {
            store.checkWritable();
            Property column = columns.get((int) columnKey);
            column.required = required;
            for (List<Object> row : rows.values()) {
                if (row.get((int) columnKey) == null) {
                    row.set((int) columnKey, defaultValue(column));
                }
            }
        }
    }

    private static Object defaultValue(Property column) {
        if (column.type == RealmFieldType.LIST) {
            return new ArrayList<Long>();
        }
        if (!column.required) {
            return null;
        }
        switch (column.type) {
            case INTEGER:
                return 0L;
            case BOOLEAN:
                return false;
            case DOUBLE:
                return 0d;
            case STRING:
                return "";
            // Other types, such as FLOAT, DATE or BINARY, start as null here even when required,
            // while Realm starts a required column at zero or empty.
            default:
                return null;
        }
    }

    // ---- rows

    public long createRow() {
        synchronized (store) {
            store.checkWritable();
            List<Object> row = new ArrayList<>();
            for (Property column : columns) {
                row.add(defaultValue(column));
            }
            rows.put(nextObjectKey, row);
            return nextObjectKey++;
        }
    }

    public long createRowWithPrimaryKey(long primaryKeyColumnKey, Object primaryKeyValue) {
        synchronized (store) {
            if (findFirst(primaryKeyColumnKey, primaryKeyValue) != -1) {
                throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            long objKey = createRow();
            set(objKey, primaryKeyColumnKey, primaryKeyValue);
            return objKey;
        }
    }

    /** Removes the row and every link to it, as deleting an object does in Realm. */
    public void removeRow(long objKey) {
        synchronized (store) {
            store.checkWritable();
            if (rows.remove(objKey) == null) {
                return;
            }
            // Links into the removed row are cleared, but rows it links to stay, embedded objects
            // included, which Realm deletes along with their parent.
            for (Table table : store.getTables()) {
                for (Property column : table.columns) {
                    if (!name.equals(column.linkedClassName)) {
                        continue;
                    }
                    for (List<Object> row : table.rows.values()) {
                        Object cell = row.get((int) column.columnKey);
                        if (cell instanceof List) {
                            ((List<?>) cell).removeIf(key -> key.equals(objKey));
                        } else if (Long.valueOf(objKey).equals(cell)) {
                            row.set((int) column.columnKey, null);
                        }
                    }
                }
            }
        }
    }

    public void clear() {
        synchronized (store) {
            for (Long objKey : new ArrayList<>(rows.keySet())) {
                removeRow(objKey);
            }
        }
    }

    public boolean isValid(long objKey) {
        synchronized (store) {
            return rows.containsKey(objKey) && store.hasTable(name) && store.getTable(name) == this;
        }
    }

    public Object get(long objKey, long columnKey) {
        synchronized (store) {
            return row(objKey).get((int) columnKey);
        }
    }

    public void set(long objKey, long columnKey, Object value) {
        synchronized (store) {
            store.checkWritable();
            Property column = columns.get((int) columnKey);
            if (value == null && column.required) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + column.name + "' to null.");
            }
            // The value's type is not checked against the column's type, so a long written to a
            // STRING column is stored as given, where Realm rejects a value of the wrong type.
            if (value instanceof Number) {
                value = column.type == RealmFieldType.DOUBLE ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
            }
            row(objKey).set((int) columnKey, value);
        }
    }

    private List<Object> row(long objKey) {
        List<Object> row = rows.get(objKey);
        if (row == null) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        return row;
    }

    /** The keys of the rows, in the order they were made, whose values pass the condition. */
    public List<Long> findObjectKeys(Predicate<List<Object>> condition) {
        synchronized (store) {
            List<Long> keys = new ArrayList<>();
            for (Map.Entry<Long, List<Object>> row : rows.entrySet()) {
                if (condition.test(row.getValue())) {
                    keys.add(row.getKey());
                }
            }
            return keys;
        }
    }

    private long findFirst(long columnKey, Object value) {
        Object wanted = value instanceof Number ? (Object) ((Number) value).longValue() : value;
        List<Long> keys = findObjectKeys(row -> Objects.equals(row.get((int) columnKey), wanted));
        return keys.isEmpty() ? -1 : keys.get(0);
    }

    public long findFirstLong(long columnKey, long value) {
        return findFirst(columnKey, value);
    }

    public long findFirstString(long columnKey, String value) {
        return findFirst(columnKey, value);
    }

    public long findFirstNull(long columnKey) {
        return findFirst(columnKey, null);
    }

    public UncheckedRow getUncheckedRow(long objKey) {
        synchronized (store) {
            row(objKey);
        }
        return new UncheckedRow(this, objKey);
    }

    // ---- write transactions

    void save() {
        savedColumns = new ArrayList<>();
        for (Property column : columns) {
            Property copy = new Property(column.name, column.type, column.primaryKey, column.required, column.linkedClassName);
            copy.columnKey = column.columnKey;
            savedColumns.add(copy);
        }
        savedRows = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Object>> row : rows.entrySet()) {
            List<Object> copy = new ArrayList<>(row.getValue());
            copy.replaceAll(cell -> cell instanceof List ? new ArrayList<Object>((List<?>) cell) : cell);
            savedRows.put(row.getKey(), copy);
        }
        savedNextObjectKey = nextObjectKey;
    }

    void restore() {
        columns = savedColumns;
        rows = savedRows;
        nextObjectKey = savedNextObjectKey;
    }

    // ---- the setters the generated code calls, with the flag that marks a default value

    public void setLong(long columnKey, long objKey, long value, boolean isDefault) {
        set(objKey, columnKey, value);
    }

    /**
     * Like every method in this class that takes isDefault, this one ignores it; Realm uses the
     * flag to mark a value as a default that a synced write of another value overrides.
     */
    public void setBoolean(long columnKey, long objKey, boolean value, boolean isDefault) {
        set(objKey, columnKey, value);
    }

    public void setDouble(long columnKey, long objKey, double value, boolean isDefault) {
        set(objKey, columnKey, value);
    }

    public void setString(long columnKey, long objKey, String value, boolean isDefault) {
        set(objKey, columnKey, value);
    }

    public void setNull(long columnKey, long objKey, boolean isDefault) {
        set(objKey, columnKey, null);
    }

    public void setLink(long columnKey, long objKey, long value, boolean isDefault) {
        set(objKey, columnKey, value);
    }

    // ---- Realm's native statics, as plain methods on the table the pointer names

    private static Table of(long nativeTablePtr) {
        Table table = TABLES.get(nativeTablePtr);
        if (table == null) {
            throw new IllegalStateException("No table at " + nativeTablePtr);
        }
        return table;
    }

    public static long nativeFindFirstInt(long nativeTablePtr, long columnKey, long value) {
        return of(nativeTablePtr).findFirstLong(columnKey, value);
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnKey, String value) {
        return of(nativeTablePtr).findFirstString(columnKey, value);
    }

    public static long nativeFindFirstNull(long nativeTablePtr, long columnKey) {
        return of(nativeTablePtr).findFirstNull(columnKey);
    }

    public static void nativeSetLong(long nativeTablePtr, long columnKey, long objKey, long value, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, value);
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnKey, long objKey, boolean value, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, value);
    }

    public static void nativeSetDouble(long nativeTablePtr, long columnKey, long objKey, double value, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, value);
    }

    public static void nativeSetString(long nativeTablePtr, long columnKey, long objKey, String value, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, value);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnKey, long objKey, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, null);
    }

    public static void nativeSetLink(long nativeTablePtr, long columnKey, long objKey, long targetObjKey, boolean isDefault) {
        of(nativeTablePtr).set(objKey, columnKey, targetObjKey);
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnKey, long objKey) {
        of(nativeTablePtr).set(objKey, columnKey, null);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        // Realm throws RealmPrimaryKeyConstraintException here; this stub throws a plain
        // RealmException, so a catch for that specific type will not see it.
        throw new RealmException("Primary key value already exists: " + value + " .");
    }
}
