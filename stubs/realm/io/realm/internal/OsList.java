// Stand-in for Realm Java's runtime (see README): the object keys a LIST column of a row holds.
package io.realm.internal;

import java.util.List;

public class OsList {
    private final Table table;
    private final long objKey;
    private final long columnKey;

    public OsList(UncheckedRow row, long columnKey) {
        this.table = row.getTable();
        this.objKey = row.getObjectKey();
        this.columnKey = columnKey;
    }

    @SuppressWarnings("unchecked")
    private List<Long> keys() {
        return (List<Long>) table.get(objKey, columnKey);
    }

    private List<Long> writableKeys() {
        table.store.checkWritable();
        return keys();
    }

    public long size() {
        synchronized (table.store) {
            return keys().size();
        }
    }

    /** The row of the linked class at this position. */
    public UncheckedRow getUncheckedRow(long index) {
        synchronized (table.store) {
            Table target = table.store.getTable(table.getColumn(columnKey).linkedClassName);
            return target.getUncheckedRow(keys().get((int) index));
        }
    }

    public void addRow(long targetObjKey) {
        synchronized (table.store) {
            writableKeys().add(targetObjKey);
        }
    }

    public void insertRow(long index, long targetObjKey) {
        synchronized (table.store) {
            writableKeys().add((int) index, targetObjKey);
        }
    }

    public void setRow(long index, long targetObjKey) {
        synchronized (table.store) {
            writableKeys().set((int) index, targetObjKey);
        }
    }

    public void removeAll() {
        synchronized (table.store) {
            writableKeys().clear();
        }
    }
}
