// Stand-in for Realm Java's runtime (see README): a Realm opened without the models, as a
// migration gets it, to change the stored schema by class and field names.
package io.realm;

import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;

public class DynamicRealm extends BaseRealm {
    private final RealmSchema schema = new RealmSchema(this);

    DynamicRealm(RealmConfiguration configuration, OsSharedRealm sharedRealm) {
        super(configuration, sharedRealm);
    }

    /** A new store is set to the configuration's schema version and left empty. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        OsSharedRealm store = OsSharedRealm.getInstance(configuration.getRealmFileName());
        store.beginWrite();
        if (store.getSchemaVersion() < 0) {
            store.setSchemaVersion(configuration.getSchemaVersion());
        }
        store.commitWrite();
        return new DynamicRealm(configuration, store);
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }

    public DynamicRealmObject createObject(String className) {
        checkIfValid();
        checkIfInTransaction();
        Table table = sharedRealm.getTable(className);
        return new DynamicRealmObject(table.getUncheckedRow(table.createRow()));
    }
}
