// Stand-in for Realm Java's runtime (see README): a typed Realm. Opening one creates the module's
// tables in a new store, runs the migration when the stored schema version is lower, and checks
// the stored schema against the models; copies go through the module's mediator and proxies.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm extends BaseRealm {
    private final RealmSchema schema = new RealmSchema(this);

    private Realm(RealmConfiguration configuration, OsSharedRealm sharedRealm) {
        super(configuration, sharedRealm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // Only the context is kept in this stub; Realm Java's init also loads its native library
        // and sets a default configuration.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // The store is found by the configuration's name alone, not its path, and each call makes
        // a new instance, unlike Realm Java, which opens the file at the path and hands a thread
        // the same cached instance each time.
        OsSharedRealm store = OsSharedRealm.getInstance(configuration.getRealmFileName());
        if (store.getSchemaVersion() != configuration.getSchemaVersion()) {
            updateSchema(configuration, store);
        }
        List<String> errors = schemaErrors(configuration.getSchemaMediator(), store);
        if (!errors.isEmpty()) {
            throw new RealmMigrationNeededException(configuration.getPath(), "Migration is required due to the following errors:\n- " + String.join("\n- ", errors));
        }
        return new Realm(configuration, store);
    }

    /** A new store gets the module's tables; an older one is migrated, in one write transaction. */
    private static void updateSchema(RealmConfiguration configuration, OsSharedRealm store) {
        RealmProxyMediator mediator = configuration.getSchemaMediator();
        store.beginWrite();
        try {
            long storedVersion = store.getSchemaVersion();
            if (storedVersion > configuration.getSchemaVersion()) {
                throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion() + " is less than last set version " + storedVersion + ".");
            } else if (storedVersion < 0) {
                for (OsObjectSchemaInfo expected : mediator.getExpectedObjectSchemaInfoMap().values()) {
                    Table table = store.createTable(expected.getClassName());
                    for (Property property : expected.getProperties()) {
                        table.addColumn(property.name, property.type, property.primaryKey, property.required, property.linkedClassName);
                    }
                }
            } else if (storedVersion < configuration.getSchemaVersion()) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getPath(), "No migration is given for schema version " + storedVersion + " to " + configuration.getSchemaVersion());
                }
                try (DynamicRealm dynamicRealm = new DynamicRealm(configuration, store)) {
                    configuration.getMigration().migrate(dynamicRealm, storedVersion, configuration.getSchemaVersion());
                }
                List<String> errors = schemaErrors(mediator, store);
                if (!errors.isEmpty()) {
                    throw new RealmMigrationNeededException(configuration.getPath(), "The migration left these differences from the models:\n- " + String.join("\n- ", errors));
                }
            }
            store.setSchemaVersion(configuration.getSchemaVersion());
            store.commitWrite();
        } catch (RuntimeException | Error e) {
            if (store.isInWrite()) {
                store.cancelWrite();
            }
            throw e;
        }
    }

    /** How the stored tables differ from the classes of the module. */
    private static List<String> schemaErrors(RealmProxyMediator mediator, OsSharedRealm store) {
        List<String> errors = new ArrayList<>();
        for (OsObjectSchemaInfo expected : mediator.getExpectedObjectSchemaInfoMap().values()) {
            if (!store.hasTable(expected.getClassName())) {
                errors.add("Class '" + expected.getClassName() + "' has been added.");
                continue;
            }
            Map<String, Property> stored = new HashMap<>();
            for (Property column : store.getTable(expected.getClassName()).getColumns()) {
                stored.put(column.name, column);
            }
            for (Property property : expected.getProperties()) {
                Property column = stored.remove(property.name);
                if (column == null) {
                    errors.add("Property '" + expected.getClassName() + "." + property.name + "' has been added.");
                } else if (column.differsFrom(property)) {
                    errors.add("Property '" + expected.getClassName() + "." + property.name + "' is stored as " + column + " but the model has " + property + ".");
                }
            }
            for (String removed : stored.keySet()) {
                errors.add("Property '" + expected.getClassName() + "." + removed + "' has been removed.");
            }
        }
        return errors;
    }

    /** Forgets the store of this configuration's name, which no instance may hold open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // No check for open instances is made here, unlike Realm Java, which throws
        // IllegalStateException when an instance of this configuration is still open.
        return OsSharedRealm.delete(configuration.getRealmFileName());
    }

    @Override
    public RealmSchema getSchema() {
        return schema;
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        return sharedRealm.getTable(configuration.getSchemaMediator().getSimpleClassNameImpl(clazz));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        return copyOrUpdate(object, false, flags);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        if (object != null && !configuration.getSchemaMediator().hasPrimaryKeyImpl(object.getClass())) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copyOrUpdate(object, true, flags);
    }

    private <E extends RealmModel> E copyOrUpdate(E object, boolean update, ImportFlag... flags) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkIfValid();
        checkIfInTransaction();
        Set<ImportFlag> flagSet = EnumSet.noneOf(ImportFlag.class);
        flagSet.addAll(Arrays.asList(flags));
        return configuration.getSchemaMediator().copyOrUpdate(this, object, update, new HashMap<RealmModel, RealmObjectProxy>(), flagSet);
    }

    /** An unmanaged copy of a managed object, with all it links to. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        List<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            copies.add(copyFromRealm(realmObject, cache));
        }
        return copies;
    }

    private <E extends RealmModel> E copyFromRealm(E realmObject, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        checkIfValid();
        if (!RealmObject.isManaged(realmObject) || !RealmObject.isValid(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return configuration.getSchemaMediator().createDetachedCopy(realmObject, Integer.MAX_VALUE, cache);
    }

    /** Commits what the transaction wrote, or cancels it all when the transaction throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkIfInTransaction();
        getTable(clazz).clear();
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = getTable(clazz);
        return get(clazz, OsObject.createRowWithPrimaryKey(table, table.getPrimaryKeyColumnKey(), primaryKeyValue), acceptDefaultValue, excludeFields);
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        return get(clazz, OsObject.createRow(getTable(clazz)), acceptDefaultValue, excludeFields);
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
