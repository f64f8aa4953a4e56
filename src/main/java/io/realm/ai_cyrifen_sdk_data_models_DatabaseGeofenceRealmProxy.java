/*
 * Maps the DatabaseGeofence model onto a Realm table with a nullable string primary key id and
 * three required double columns: latitude, longitude and radius. A proxy gets its realm, row and
 * column keys from the thread-local object context. The static factories fill that context with
 * objectContext.set just before constructing a proxy and empty it with clear afterwards, and
 * realm$injectObjectContext reads it. Accessors check the owning realm and then read or write the
 * row by column key. copyOrUpdate, copy, update, the insert and insertOrUpdate families, the two
 * JSON importers and createDetachedCopy move values between unmanaged objects, JSON and table
 * rows, with caches keyed by source object so each source is handled once per operation.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.DatabaseGeofence;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed proxy for DatabaseGeofence: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy extends DatabaseGeofence
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface {

    /**
     * Holds the table column key for each of the four persisted fields, resolved once by property
     * name so accessors address columns by key instead of by name.
     */
    static final class DatabaseGeofenceColumnInfo extends ColumnInfo {
        long idColKey;
        long latitudeColKey;
        long longitudeColKey;
        long radiusColKey;

        /**
         * The 4 passed to super matches the four addColumnDetails calls below, so adding a field
         * needs both a new key and a larger count.
         */
        DatabaseGeofenceColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            // Looks up the schema entry named DatabaseGeofence, the same internal name used by
            // createExpectedObjectSchemaInfo and ClassNameHelper.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DatabaseGeofence");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.latitudeColKey = addColumnDetails("latitude", "latitude", objectSchemaInfo);
            this.longitudeColKey = addColumnDetails("longitude", "longitude", objectSchemaInfo);
            this.radiusColKey = addColumnDetails("radius", "radius", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean). The base constructor takes src and the mutability, and copy(src,
         * this) carries over the four keys.
         */
        DatabaseGeofenceColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new DatabaseGeofenceColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to DatabaseGeofenceColumnInfo, so any other ColumnInfo subclass
         * makes this throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final DatabaseGeofenceColumnInfo src = (DatabaseGeofenceColumnInfo) rawSrc;
            final DatabaseGeofenceColumnInfo dst = (DatabaseGeofenceColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.latitudeColKey = src.latitudeColKey;
            dst.longitudeColKey = src.longitudeColKey;
            dst.radiusColKey = src.radiusColKey;
        }
    }

    /**
     * Built once when the class loads, and getExpectedObjectSchemaInfo returns this same instance
     * every time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields are assigned only in realm$injectObjectContext and stay null until then, so
     * every accessor depends on injection having run first.
     */
    private DatabaseGeofenceColumnInfo columnInfo;
    private ProxyState<DatabaseGeofence> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * or this throws NullPointerException. Marking construction finished switches the setters from
     * default-value handling to ordinary row writes.
     */
    ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs at most once per instance: a second call returns early and keeps the existing row
        // binding.
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local and must have been filled by objectContext.set just before
        // construction, as newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (DatabaseGeofenceColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<DatabaseGeofence>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether values set while under construction reach the row.
        // The update paths and newProxyInstance pass false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$id() {
        // Each accessor checks the owning realm before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    @Override
    public void realmSet$id(String value) {
        // While under construction the call is ignored, so an initial id never overwrites the key
        // the row was created with. After construction every call throws, because the id is fixed
        // when the row is created.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Thrown for any value, including one equal to the current id.
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$latitude() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.latitudeColKey);
    }

    @Override
    public void realmSet$latitude(double value) {
        if (proxyState.isUnderConstruction()) {
            // During construction a value is written only when the context allowed defaults. With
            // acceptDefaultValue false it is dropped, and the column keeps what the row already
            // holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table rather than the row accessor, and the final true flags this
            // write as a default value.
            row.getTable().setDouble(columnInfo.latitudeColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction the value goes straight to the row under the latitude column key.
        proxyState.getRow$realm().setDouble(columnInfo.latitudeColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$longitude() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.longitudeColKey);
    }

    @Override
    public void realmSet$longitude(double value) {
        // Same default-value handling as realmSet$latitude, applied to the longitude column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.longitudeColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.longitudeColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$radius() {
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.radiusColKey);
    }

    @Override
    public void realmSet$radius(double value) {
        // Same default-value handling as realmSet$latitude, applied to the radius column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.radiusColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.radiusColKey, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes the table as this class expects it: internal name DatabaseGeofence, not
        // embedded, room for 4 persisted and 0 computed properties.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "DatabaseGeofence", false, 4, 0);
        // The id is the primary key and is not required, so a null id is a valid key. This is why
        // every lookup below switches to findFirstNull when the id is null.
        builder.addPersistedProperty("", "id", RealmFieldType.STRING, true, false, false);
        // The three doubles are marked required, which is why both JSON importers reject an
        // explicit null for them.
        builder.addPersistedProperty("", "latitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("", "longitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("", "radius", RealmFieldType.DOUBLE, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column keys from the given schema by name, so the keys reflect the opened file
     * rather than expectedObjectSchemaInfo.
     */
    public static DatabaseGeofenceColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DatabaseGeofenceColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "DatabaseGeofence";
    }

    /**
     * Exposes the internal table name as a constant. It equals getSimpleClassName and the schema
     * name used above.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "DatabaseGeofence";
    }

    /**
     * With update true, looks up an existing row by the JSON id and wraps it. Otherwise, or when
     * no row matches, it creates a row with that id. It then writes each double present in the
     * JSON: absent keys are not written, and an explicit null throws. Example:
     * {"id":"a","radius":50} with update and an existing row a changes only radius to 50. Without
     * update it creates row a and writes only radius.
     */
    @SuppressWarnings("cast")
    public static DatabaseGeofence createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty list means no field is excluded when creating the row.
        final List<String> excludeFields = Collections.<String> emptyList();
        DatabaseGeofence obj = null;
        if (update) {
            Table table = realm.getTable(DatabaseGeofence.class);
            DatabaseGeofenceColumnInfo columnInfo = (DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class);
            long pkColumnKey = columnInfo.idColKey;
            // -1 is the not-found result of the findFirst lookups, tested just below.
            long objKey = -1L;
            // JSONObject.isNull is also true when id is absent. With update, a missing id
            // therefore looks up the row whose id is null, and a match is updated without reaching
            // the missing-key error below.
            if (json.isNull("id")) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            if (objKey != -1L) {
                // The context is filled only around the constructor and cleared in finally, so a
                // failed construction leaves no stale row binding on this thread. It passes false
                // for acceptDefaultValue.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(DatabaseGeofence.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // The true argument is the acceptDefaultValue for the new object, unlike the
                    // update path above, which passes false.
                    obj = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy) realm.createObjectInternal(DatabaseGeofence.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy) realm.createObjectInternal(DatabaseGeofence.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Reached only when no existing row was wrapped, so a JSON object without id
                // cannot create a row.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        final ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) obj;
        // JSONObject.getDouble accepts a number or a numeric string and throws JSONException for
        // anything else.
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
            } else {
                objProxy.realmSet$latitude((double) json.getDouble("latitude"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
            } else {
                objProxy.realmSet$longitude((double) json.getDouble("longitude"));
            }
        }
        if (json.has("radius")) {
            if (json.isNull("radius")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'radius' to null.");
            } else {
                objProxy.realmSet$radius((double) json.getDouble("radius"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain DatabaseGeofence, then hands it to copyToRealmOrUpdate,
     * so an existing row with the same id is overwritten rather than rejected. Unknown keys are
     * skipped. A null double throws after its token is consumed, leaving the reader inside the
     * object.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static DatabaseGeofence createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain DatabaseGeofence, not this proxy, collects the values, so none of the proxy
        // setters or realm checks above run while parsing.
        final DatabaseGeofence obj = new DatabaseGeofence();
        final ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set for a null id too, because null is a valid primary key for this table.
                jsonHasPrimaryKey = true;
            } else if (name.equals("latitude")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$latitude((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$longitude((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
                }
            } else if (name.equals("radius")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$radius((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'radius' to null.");
                }
            } else {
                // Keys other than the four fields are consumed and ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read, so a missing id is reported after
        // every other field was parsed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The row is touched only here, after all fields are known, so the order of keys in the
        // stream does not matter.
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row in a proxy. It fills the thread-local context just for the
     * constructor, which reads it through realm$injectObjectContext.
     */
    static ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(DatabaseGeofence.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy obj = new ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy();
        // Clearing right after construction keeps a later proxy on this thread from picking up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object itself when it is a live managed object of a realm at the same path, or
     * the cached result when this source was already handled. Otherwise it updates the row with
     * the same id (update true and a match) or creates a row through copy. Example: with update
     * true and source id g1, an existing row g1 is wrapped, cached and overwritten by update; with
     * no row g1, copy creates one.
     */
    public static DatabaseGeofence copyOrUpdate(Realm realm, DatabaseGeofenceColumnInfo columnInfo, DatabaseGeofence object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen and unmanaged objects skip this block and are copied as data.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Checked before the path comparison, so a managed object from another thread is
            // rejected even when it belongs to the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed counterpart, so a source reached twice
        // in one operation yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DatabaseGeofence) cachedRealmObject;
        }

        DatabaseGeofence realmObject = null;
        // canUpdate starts as update and is cleared when no row has the id, which routes to copy.
        // copy still receives the original update flag.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(DatabaseGeofence.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = -1L;
            String value = ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$id();
            if (value == null) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, value);
            }
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy();
                    // Cached before update runs, so further references to this source in the same
                    // operation resolve to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from the four values of newObject through OsObjectBuilder, using the
     * caller's import flags, and returns a proxy over that row. The cache check makes a repeated
     * source return its earlier copy instead of a second row.
     */
    public static DatabaseGeofence copy(Realm realm, DatabaseGeofenceColumnInfo columnInfo, DatabaseGeofence newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DatabaseGeofence) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) newObject;

        Table table = realm.getTable(DatabaseGeofence.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idColKey, unmanagedSource.realmGet$id());
        builder.addDouble(columnInfo.latitudeColKey, unmanagedSource.realmGet$latitude());
        builder.addDouble(columnInfo.longitudeColKey, unmanagedSource.realmGet$longitude());
        builder.addDouble(columnInfo.radiusColKey, unmanagedSource.realmGet$radius());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The cache entry is added right after the row exists, so later lookups of the same source
        // reuse this proxy.
        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy managedCopy = newProxyInstance(realm, row);
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes the object as a new row without creating a proxy and returns its object key. An id
     * that already exists throws through throwDuplicatePrimaryKeyException. A managed object
     * already in this realm's file returns its own key, and nothing is written.
     */
    public static long insert(Realm realm, DatabaseGeofence object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(DatabaseGeofence.class);
        // The raw native pointer lets the static Table methods below write directly by column and
        // object key.
        long tableNativePtr = table.getNativePtr();
        DatabaseGeofenceColumnInfo columnInfo = (DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$id();
        long objKey = -1L;
        // A null id is searched with findFirstNull, since the id column allows null.
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is cached before the doubles are written, so callers sharing this cache see this
        // object as already inserted.
        cache.put(object, objKey);
        // The false argument marks these as ordinary writes, not defaults.
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.radiusColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$radius(), false);
        return objKey;
    }

    /**
     * Same per-object steps as the single insert, but the table, pointer and column keys are
     * looked up once for the loop, and objects already in the cache are skipped. A duplicate id
     * throws partway through, after earlier objects from the iterator have been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DatabaseGeofence.class);
        long tableNativePtr = table.getNativePtr();
        DatabaseGeofenceColumnInfo columnInfo = (DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        DatabaseGeofence object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields another model type.
            object = (DatabaseGeofence) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A managed object of this file is recorded with its existing key instead of being
                // written again.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$id();
            long objKey = -1L;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, objKey);
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$latitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$longitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.radiusColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$radius(), false);
        }
    }

    /**
     * Differs from insert only when a row with the id already exists: that row's three doubles are
     * overwritten instead of throwing. Example: a row g1 with radius 10 and a source g1 with
     * radius 25 leave one row g1 with radius 25.
     */
    public static long insertOrUpdate(Realm realm, DatabaseGeofence object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(DatabaseGeofence.class);
        long tableNativePtr = table.getNativePtr();
        DatabaseGeofenceColumnInfo columnInfo = (DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$id();
        long objKey = -1L;
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // Only a missing id creates a row. A match falls through to the writes below.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, objKey);
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$longitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.radiusColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$radius(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate. It skips cached objects and managed objects of this file in
     * the same way as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(DatabaseGeofence.class);
        long tableNativePtr = table.getNativePtr();
        DatabaseGeofenceColumnInfo columnInfo = (DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        DatabaseGeofence object = null;
        while (objects.hasNext()) {
            object = (DatabaseGeofence) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$id();
            long objKey = -1L;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(object, objKey);
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$latitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$longitude(), false);
            Table.nativeSetDouble(tableNativePtr, columnInfo.radiusColKey, objKey, ((ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) object).realmGet$radius(), false);
        }
    }

    /**
     * Builds an unmanaged DatabaseGeofence holding the four values of realmObject, or returns null
     * when realmObject is null or currentDepth exceeds maxDepth. The cache records the smallest
     * depth at which each object was copied. Example: an object cached at depth 2 and reached
     * again at depth 1 has the same instance refilled and its minDepth set to 1. Reached at depth
     * 3, it is returned unchanged.
     */
    public static DatabaseGeofence createDetachedCopy(DatabaseGeofence realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // With maxDepth 0, only a call at depth 0 returns a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final DatabaseGeofence unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new DatabaseGeofence();
            // Cached before the fields are filled, so the entry exists for any later visit of the
            // same object in this operation.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (DatabaseGeofence) cachedObject.object;
            }
            unmanagedObject = (DatabaseGeofence) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // Values are read through the managed source's accessors, so each read checks the source
        // realm.
        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$latitude(realmSource.realmGet$latitude());
        unmanagedCopy.realmSet$longitude(realmSource.realmGet$longitude());
        unmanagedCopy.realmSet$radius(realmSource.realmGet$radius());

        return unmanagedObject;
    }

    /**
     * Writes all four values of newObject over the existing row behind realmObject and returns
     * realmObject. The id written equals the row's own, since copyOrUpdate found the row by that
     * id.
     */
    static DatabaseGeofence update(Realm realm, DatabaseGeofenceColumnInfo columnInfo, DatabaseGeofence realmObject, DatabaseGeofence newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxyInterface) newObject;
        Table table = realm.getTable(DatabaseGeofence.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addDouble(columnInfo.latitudeColKey, realmObjectSource.realmGet$latitude());
        builder.addDouble(columnInfo.longitudeColKey, realmObjectSource.realmGet$longitude());
        builder.addDouble(columnInfo.radiusColKey, realmObjectSource.realmGet$radius());

        // Applies the collected values to the existing row rather than creating a new one.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Returns the injected state, which is null before realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and object key with the 17 and 31 multipliers, so proxies
     * for the same row in the same file hash alike. The 64-bit key is folded to 32 bits by XOR of
     * its halves: key 5 gives 5, and key 2^32 gives 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Equal only for the same proxy class whose realms have the same path, frozen state and
     * version, and which wrap the same table and object key. Equal proxies therefore share path,
     * table and key, so they also share a hashCode even though hashCode ignores frozen state and
     * version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy aDatabaseGeofence = (ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aDatabaseGeofence.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Null-safe comparison: the paths match when both are null or equal strings.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Versions must match too, so two frozen copies of the same row taken at different
        // versions compare unequal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aDatabaseGeofence.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // The object key alone identifies the row once path and table name are known to match.
        if (proxyState.getRow$realm().getObjectKey() != aDatabaseGeofence.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
