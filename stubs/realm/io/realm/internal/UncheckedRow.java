// Stand-in for Realm Java's runtime (see README): a row of a Table, found by its object key.
package io.realm.internal;

public class UncheckedRow implements Row {
    private final Table table;
    /**
     * Holds only the table and the object key, unlike Realm's UncheckedRow, which wraps a native
     * row; every read, write and isValid check here is a call on Table with this key.
     */
    private final long objKey;

    UncheckedRow(Table table, long objKey) {
        this.table = table;
        this.objKey = objKey;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getObjectKey() {
        return objKey;
    }

    @Override
    public long getLong(long columnKey) {
        return ((Number) table.get(objKey, columnKey)).longValue();
    }

    @Override
    public boolean getBoolean(long columnKey) {
        return (Boolean) table.get(objKey, columnKey);
    }

    @Override
    public double getDouble(long columnKey) {
        return ((Number) table.get(objKey, columnKey)).doubleValue();
    }

    @Override
    public String getString(long columnKey) {
        return (String) table.get(objKey, columnKey);
    }

    @Override
    public long getLink(long columnKey) {
        return (Long) table.get(objKey, columnKey);
    }

    @Override
    public boolean isNullLink(long columnKey) {
        return table.get(objKey, columnKey) == null;
    }

    @Override
    public OsList getModelList(long columnKey) {
        return new OsList(this, columnKey);
    }

    @Override
    public void setLong(long columnKey, long value) {
        table.set(objKey, columnKey, value);
    }

    @Override
    public void setBoolean(long columnKey, boolean value) {
        table.set(objKey, columnKey, value);
    }

    @Override
    public void setDouble(long columnKey, double value) {
        table.set(objKey, columnKey, value);
    }

    @Override
    public void setString(long columnKey, String value) {
        table.set(objKey, columnKey, value);
    }

    @Override
    public void setNull(long columnKey) {
        table.set(objKey, columnKey, null);
    }

    @Override
    public void setLink(long columnKey, long value) {
        table.set(objKey, columnKey, value);
    }

    @Override
    public void nullifyLink(long columnKey) {
        table.set(objKey, columnKey, null);
    }

    @Override
    public boolean isValid() {
        return table.isValid(objKey);
    }
}
