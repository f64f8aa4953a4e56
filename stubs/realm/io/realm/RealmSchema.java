// Stand-in for Realm Java's runtime (see README): the column info of a typed Realm, and the class
// operations a migration makes on a DynamicRealm.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final BaseRealm realm;
    private Map<Class<? extends RealmModel>, ColumnInfo> columnInfo;

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    /** Built by the module's mediator from the stored tables, once per Realm instance. */
    final ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        if (columnInfo == null) {
            RealmProxyMediator mediator = realm.configuration.getSchemaMediator();
            OsSchemaInfo schemaInfo = realm.sharedRealm.getSchemaInfo();
            columnInfo = new HashMap<>();
            for (Class<? extends RealmModel> modelClass : mediator.getModelClasses()) {
                columnInfo.put(modelClass, mediator.createColumnInfo(modelClass, schemaInfo));
            }
        }
        ColumnInfo info = columnInfo.get(clazz);
        if (info == null) {
            throw new RealmException(clazz + " is not part of the schema for this Realm.");
        }
        return info;
    }

    public boolean contains(String className) {
        return realm.sharedRealm.hasTable(className);
    }

    public RealmObjectSchema get(String className) {
        return contains(className) ? new RealmObjectSchema(realm.sharedRealm.getTable(className)) : null;
    }

    public RealmObjectSchema create(String className) {
        checkMutable();
        return new RealmObjectSchema(realm.sharedRealm.createTable(className));
    }

    public RealmObjectSchema createWithPrimaryKeyField(String className, String primaryKeyFieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // The attributes argument is ignored here, whereas Realm applies the given attributes to
        // the primary key field.
        RealmObjectSchema objectSchema = create(className);
        objectSchema.addField(primaryKeyFieldName, fieldType, true);
        return objectSchema;
    }

    private void checkMutable() {
        if (!(realm instanceof DynamicRealm)) {
            throw new UnsupportedOperationException("The schema of a typed Realm is immutable; change it in a migration.");
        }
    }
}
