// Stand-in for Realm Java's runtime (see README): collects a proxy's values, then writes them to a
// new row or to the row with the same primary key.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OsObjectBuilder {
    private final Table table;
    private final Map<Long, Object> values = new LinkedHashMap<>();

    public OsObjectBuilder(Table table, Set<ImportFlag> flags) {
        // The flags argument is ignored, so updateExistingTopLevelObject writes every collected
        // value; Realm's builder reads CHECK_SAME_VALUES_BEFORE_SET from the flags and can then
        // leave fields with unchanged values untouched.
        this.table = table;
    }

    public void addInteger(long columnKey, Integer value) {
        values.put(columnKey, value);
    }

    public void addInteger(long columnKey, Long value) {
        values.put(columnKey, value);
    }

    public void addBoolean(long columnKey, Boolean value) {
        values.put(columnKey, value);
    }

    public void addDouble(long columnKey, Double value) {
        values.put(columnKey, value);
    }

    public void addString(long columnKey, String value) {
        values.put(columnKey, value);
    }

    public void addNull(long columnKey) {
        values.put(columnKey, null);
    }

    /** The object must be managed: its row is linked. */
    public void addObject(long columnKey, RealmModel value) {
        values.put(columnKey, value == null ? null : objectKey(value));
    }

    public <T> void addObjectList(long columnKey, RealmList<T> list) {
        List<Long> keys = new ArrayList<>();
        for (T item : list) {
            keys.add(objectKey((RealmModel) item));
        }
        values.put(columnKey, keys);
    }

    private static long objectKey(RealmModel managed) {
        return ((RealmObjectProxy) managed).realmGet$proxyState().getRow$realm().getObjectKey();
    }

    public UncheckedRow createNewObject() {
        long primaryKey = table.getPrimaryKeyColumnKey();
        long objKey = primaryKey < 0 ? table.createRow() : table.createRowWithPrimaryKey(primaryKey, values.get(primaryKey));
        write(objKey);
        return table.getUncheckedRow(objKey);
    }

    /** Writes every value to the row with the collected primary key, creating it if there is none. */
    public void updateExistingTopLevelObject() {
        long primaryKey = table.getPrimaryKeyColumnKey();
        Object value = values.get(primaryKey);
        long objKey = value == null ? table.findFirstNull(primaryKey)
                : value instanceof String ? table.findFirstString(primaryKey, (String) value)
                : table.findFirstLong(primaryKey, ((Number) value).longValue());
        write(objKey == -1 ? table.createRowWithPrimaryKey(primaryKey, value) : objKey);
    }

    private void write(long objKey) {
        for (Map.Entry<Long, Object> value : values.entrySet()) {
            if (value.getKey() != table.getPrimaryKeyColumnKey()) {
                table.set(objKey, value.getKey(), value.getValue());
            }
        }
    }
}
