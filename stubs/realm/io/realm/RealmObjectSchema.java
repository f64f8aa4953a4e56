// Stand-in for Realm Java's runtime (see README): the fields of one class, changed by a migration.
package io.realm;

import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {
    /**
     * Fewer types than Realm Java: float, short, byte, Date and byte[] fields, which Realm Java
     * accepts, throw here.
     */
    private static final Map<Class<?>, RealmFieldType> FIELD_TYPES = new HashMap<>();
    static {
        FIELD_TYPES.put(String.class, RealmFieldType.STRING);
        FIELD_TYPES.put(boolean.class, RealmFieldType.BOOLEAN);
        FIELD_TYPES.put(Boolean.class, RealmFieldType.BOOLEAN);
        FIELD_TYPES.put(int.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(Integer.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(long.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(Long.class, RealmFieldType.INTEGER);
        FIELD_TYPES.put(double.class, RealmFieldType.DOUBLE);
        FIELD_TYPES.put(Double.class, RealmFieldType.DOUBLE);
    }

    private final Table table;

    RealmObjectSchema(Table table) {
        this.table = table;
    }

    public String getClassName() {
        return table.getName();
    }

    /** A primitive type gives a required field, any other a nullable one. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // The attributes are ignored, unlike Realm Java, where PRIMARY_KEY, INDEXED and REQUIRED
        // take effect.
        return addField(fieldName, fieldType, false);
    }

    RealmObjectSchema addField(String fieldName, Class<?> fieldType, boolean primaryKey) {
        RealmFieldType type = FIELD_TYPES.get(fieldType);
        if (type == null) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldName + "(" + fieldType + ")");
        }
        table.addColumn(fieldName, type, primaryKey, fieldType.isPrimitive(), null);
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        long columnKey = table.getColumnKey(fieldName);
        if (columnKey < 0) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + getClassName() + "': " + fieldName);
        }
        table.setColumnRequired(columnKey, !nullable);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        table.addColumn(fieldName, RealmFieldType.LIST, false, false, objectSchema.getClassName());
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        table.addColumn(fieldName, RealmFieldType.OBJECT, false, false, objectSchema.getClassName());
        return this;
    }

    @Override
    public String toString() {
        return getClassName() + " " + table.getColumns();
    }
}
