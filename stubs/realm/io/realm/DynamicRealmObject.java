// Stand-in for Realm Java's runtime (see README): an object of a DynamicRealm, set by field name.
package io.realm;

import io.realm.internal.UncheckedRow;

public class DynamicRealmObject {
    private final UncheckedRow row;

    DynamicRealmObject(UncheckedRow row) {
        this.row = row;
    }

    public void setLong(String fieldName, long value) {
        long columnKey = row.getTable().getColumnKey(fieldName);
        if (columnKey < 0) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + row.getTable().getName() + "': " + fieldName);
        }
        row.setLong(columnKey, value);
    }
}
