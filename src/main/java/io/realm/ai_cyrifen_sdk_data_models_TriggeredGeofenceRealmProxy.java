/*
 * Maps the TriggeredGeofence model onto a Realm table row with four columns: a nullable string
 * primary key id, nullable strings geofenceId and event, and a required long timestamp. Managed
 * instances read and write their row through the column keys in columnInfo. Both fields are filled
 * by realm$injectObjectContext from the thread's object context, which callers set just before
 * construction and clear right after. The static helpers bring data into the realm by copy,
 * update, insert or JSON import, all keyed on id. createDetachedCopy goes the other way and copies
 * a row's values into a plain, unmanaged instance.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.TriggeredGeofence;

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
 * Managed proxy for TriggeredGeofence: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy extends TriggeredGeofence
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface {

    /**
     * Holds the table's column key for each of the four persisted properties, so the accessors can
     * address columns by key instead of by name; super(4) sizes the base for exactly these four
     * columns.
     */
    static final class TriggeredGeofenceColumnInfo extends ColumnInfo {
        long idColKey;
        long geofenceIdColKey;
        long eventColKey;
        long timestampColKey;

        /**
         * Resolves each key by looking up the property in the TriggeredGeofence object schema; the
         * Java field name and the internal column name are the same for every property.
         */
        TriggeredGeofenceColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("TriggeredGeofence");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.geofenceIdColKey = addColumnDetails("geofenceId", "geofenceId", objectSchemaInfo);
            this.eventColKey = addColumnDetails("event", "event", objectSchemaInfo);
            this.timestampColKey = addColumnDetails("timestamp", "timestamp", objectSchemaInfo);
        }

        /**
         * Builds a copy with the given mutability, then copies the four keys across through
         * copy(src, this).
         */
        TriggeredGeofenceColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new TriggeredGeofenceColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this class, so passing any other ColumnInfo subtype throws
         * ClassCastException; the keys are copied field by field and nothing else is touched.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TriggeredGeofenceColumnInfo src = (TriggeredGeofenceColumnInfo) rawSrc;
            final TriggeredGeofenceColumnInfo dst = (TriggeredGeofenceColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.geofenceIdColKey = src.geofenceIdColKey;
            dst.eventColKey = src.eventColKey;
            dst.timestampColKey = src.timestampColKey;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance
     * every time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs; every accessor, hashCode and
     * equals dereferences them.
     */
    private TriggeredGeofenceColumnInfo columnInfo;
    private ProxyState<TriggeredGeofence> proxyState;

    /**
     * The body dereferences proxyState, so it must already be set when this runs;
     * realm$injectObjectContext is the only method here that assigns it, from a context the caller
     * has set on this thread.
     */
    ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Returns early once proxyState exists, so repeated calls keep the first binding. Otherwise it
     * takes the realm, row, column keys, default-value flag and exclude list from the thread's
     * current object context, which must have been set by the caller.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (TriggeredGeofenceColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<TriggeredGeofence>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks the realm before reading, then reads the string straight from the bound row; the
     * result can be null because the column is nullable.
     */
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    /**
     * While the proxy is still being built the call is ignored, since the key was fixed when the
     * row was created; after construction it checks the realm and always throws, so id can never
     * change on a managed object.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$geofenceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.geofenceIdColKey);
    }

    /**
     * During construction a value is written only if the context accepts defaults, and it goes
     * through the Table with its last flag set to true; afterwards the realm is checked and the
     * row is written directly. A null value clears the nullable column instead of storing a
     * string.
     */
    @Override
    public void realmSet$geofenceId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.geofenceIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.geofenceIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.geofenceIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.geofenceIdColKey, value);
    }

    @Override
    public String realmGet$event() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.eventColKey);
    }

    /**
     * Same two paths as realmSet$geofenceId: during construction writes happen only when defaults
     * are accepted, and a null value clears the column in both paths.
     */
    @Override
    public void realmSet$event(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.eventColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.eventColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.eventColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.eventColKey, value);
    }

    /**
     * The column is declared required, so the row always yields a plain long and there is no null
     * case.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$timestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.timestampColKey);
    }

    /**
     * Has no null branch because the field is a primitive long; otherwise it follows the same
     * construction and managed-write paths as the string setters.
     */
    @Override
    public void realmSet$timestamp(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timestampColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timestampColKey, value);
    }

    /**
     * Declares the schema the table is expected to match. id is the primary key and is not
     * required, so it may be null. geofenceId and event are optional strings, and timestamp is a
     * required integer, which is why the JSON importers reject a null timestamp.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "TriggeredGeofence", false, 4, 0);
        builder.addPersistedProperty("", "id", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("", "geofenceId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "event", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "timestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh set of column keys resolved against the given schema.
     */
    public static TriggeredGeofenceColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TriggeredGeofenceColumnInfo(schemaInfo);
    }

    /**
     * Returns the same name as INTERNAL_CLASS_NAME and the object schema name used throughout this
     * class.
     */
    public static String getSimpleClassName() {
        return "TriggeredGeofence";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "TriggeredGeofence";
    }

    /**
     * Finds or creates the row keyed by the JSON id, then applies only the keys present in the
     * JSON. For example, with update true, {"id":"a","timestamp":5} and an existing row "a", that
     * row is reused, geofenceId and event keep their stored values, and timestamp becomes 5. A
     * missing id throws unless update found a row first, and a null timestamp throws.
     */
    @SuppressWarnings("cast")
    public static TriggeredGeofence createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded, so every field passed to createObjectInternal may receive its
        // default.
        final List<String> excludeFields = Collections.<String> emptyList();
        TriggeredGeofence obj = null;
        if (update) {
            Table table = realm.getTable(TriggeredGeofence.class);
            TriggeredGeofenceColumnInfo columnInfo = (TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = -1L;
            // JSONObject.isNull is also true when the key is absent, so an update without any id
            // looks up the row whose key is null.
            if (json.isNull("id")) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            // findFirstNull and findFirstString return -1 when nothing matches; only a real match
            // binds a proxy to the existing row.
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Defaults are not accepted here, so constructing the proxy cannot overwrite
                    // the stored values; the finally block clears the context so it never carries
                    // over to the next object built on this thread.
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(TriggeredGeofence.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched; the row is created with its key at once,
        // as null or as the JSON string, because id cannot be set afterwards.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy) realm.createObjectInternal(TriggeredGeofence.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy) realm.createObjectInternal(TriggeredGeofence.class, json.getString("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // By this point obj is fully constructed, so each setter below goes through the managed
        // write path, checking the realm and writing the row directly.
        final ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) obj;
        if (json.has("geofenceId")) {
            if (json.isNull("geofenceId")) {
                objProxy.realmSet$geofenceId(null);
            } else {
                objProxy.realmSet$geofenceId((java.lang.String) json.getString("geofenceId"));
            }
        }
        if (json.has("event")) {
            if (json.isNull("event")) {
                objProxy.realmSet$event(null);
            } else {
                objProxy.realmSet$event((java.lang.String) json.getString("event"));
            }
        }
        // A present but null timestamp is rejected because the column is required; an absent
        // timestamp leaves the stored value as it is.
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            } else {
                objProxy.realmSet$timestamp((long) json.getLong("timestamp"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a plain TriggeredGeofence, then hands it to
     * copyToRealmOrUpdate, which inserts it or updates the row with the same id. Unknown names are
     * skipped. A missing id or a null timestamp throws IllegalArgumentException.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static TriggeredGeofence createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final TriggeredGeofence obj = new TriggeredGeofence();
        final ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // For a null token, skipValue consumes it before the setter runs, so the reader
                // stays positioned on the next name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set even when id was null, so an explicit null key counts as present and is
                // passed on to copyToRealmOrUpdate.
                jsonHasPrimaryKey = true;
            } else if (name.equals("geofenceId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$geofenceId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$geofenceId(null);
                }
            } else if (name.equals("event")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$event((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$event(null);
                }
            } else if (name.equals("timestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$timestamp((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    // The null is consumed first, then the object is rejected because timestamp is
                    // required.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so the whole object has already been read when a missing
        // key is reported.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Builds a proxy bound to an existing row by setting the thread context, constructing, and
     * clearing the context again. Defaults are refused, so the row's values are left as they are.
     */
    static ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(TriggeredGeofence.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy obj = new ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object unchanged if it is already managed and unfrozen in a realm with the same
     * path; objects from a realm on another thread are rejected. Otherwise the cache is checked,
     * and with update true the id is looked up. A match goes to update and a miss goes to copy, so
     * an update request on a new id still creates a row.
     */
    public static TriggeredGeofence copyOrUpdate(Realm realm, TriggeredGeofenceColumnInfo columnInfo, TriggeredGeofence object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // The thread check runs first, so an object from another thread is rejected even when
            // its path matches this realm's.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed result, so a source met twice during
        // one copy gives back the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (TriggeredGeofence) cachedRealmObject;
        }

        TriggeredGeofence realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(TriggeredGeofence.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = -1L;
            String value = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$id();
            if (value == null) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, value);
            }
            // No row has this id, so the request falls back to a plain copy.
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy is bound to the existing row without accepting defaults and is
                    // cached before update runs; the context is cleared in finally even if
                    // construction throws.
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Gathers all four values from the source into an OsObjectBuilder, creates one new row with
     * them, and wraps that row in a proxy. Returns the cached result instead if this source was
     * already copied.
     */
    public static TriggeredGeofence copy(Realm realm, TriggeredGeofenceColumnInfo columnInfo, TriggeredGeofence newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (TriggeredGeofence) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) newObject;

        Table table = realm.getTable(TriggeredGeofence.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idColKey, unmanagedSource.realmGet$id());
        builder.addString(columnInfo.geofenceIdColKey, unmanagedSource.realmGet$geofenceId());
        builder.addString(columnInfo.eventColKey, unmanagedSource.realmGet$event());
        builder.addInteger(columnInfo.timestampColKey, unmanagedSource.realmGet$timestamp());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy managedCopy = newProxyInstance(realm, row);
        // The proxy is cached only after the row exists, so any later lookup for the same source
        // reuses this row rather than making a second one.
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes one object and returns its row key. A managed, unfrozen object from a realm with the
     * same path returns its own key unchanged. Otherwise a row is created for its id; an existing
     * row with that id throws a duplicate primary key exception. Null strings are not written, so
     * the new row keeps whatever it holds for those columns.
     */
    public static long insert(Realm realm, TriggeredGeofence object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(TriggeredGeofence.class);
        long tableNativePtr = table.getNativePtr();
        TriggeredGeofenceColumnInfo columnInfo = (TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$id();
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
        // The key is cached before the field writes, so callers can map this source object to its
        // row.
        cache.put(object, objKey);
        String realmGet$geofenceId = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$geofenceId();
        if (realmGet$geofenceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.geofenceIdColKey, objKey, realmGet$geofenceId, false);
        }
        String realmGet$event = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$event();
        if (realmGet$event != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eventColKey, objKey, realmGet$event, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$timestamp(), false);
        return objKey;
    }

    /**
     * Batch form of insert: the table, pointer and column keys are resolved once before the loop.
     * Objects already in the cache are skipped, so an object repeated in the iterator is written
     * only once. A duplicate id still throws, stopping the loop partway.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TriggeredGeofence.class);
        long tableNativePtr = table.getNativePtr();
        TriggeredGeofenceColumnInfo columnInfo = (TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        TriggeredGeofence object = null;
        while (objects.hasNext()) {
            object = (TriggeredGeofence) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // A managed object of this realm is not rewritten; only its existing row key is
            // cached.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$id();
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
            String realmGet$geofenceId = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$geofenceId();
            if (realmGet$geofenceId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.geofenceIdColKey, objKey, realmGet$geofenceId, false);
            }
            String realmGet$event = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$event();
            if (realmGet$event != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.eventColKey, objKey, realmGet$event, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$timestamp(), false);
        }
    }

    /**
     * Like insert, except that a matching id reuses the existing row instead of throwing. Null
     * strings are written as explicit nulls, so a reused row keeps no old geofenceId or event. For
     * example, an object with id "a" and event null clears event on the stored row "a".
     */
    public static long insertOrUpdate(Realm realm, TriggeredGeofence object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(TriggeredGeofence.class);
        long tableNativePtr = table.getNativePtr();
        TriggeredGeofenceColumnInfo columnInfo = (TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$id();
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
        String realmGet$geofenceId = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$geofenceId();
        if (realmGet$geofenceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.geofenceIdColKey, objKey, realmGet$geofenceId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.geofenceIdColKey, objKey, false);
        }
        String realmGet$event = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$event();
        if (realmGet$event != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eventColKey, objKey, realmGet$event, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.eventColKey, objKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$timestamp(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate: the table and column keys are resolved once, cached objects
     * are skipped, and a matching id overwrites its row, with nulls clearing the string columns.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TriggeredGeofence.class);
        long tableNativePtr = table.getNativePtr();
        TriggeredGeofenceColumnInfo columnInfo = (TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class);
        long pkColumnKey = columnInfo.idColKey;
        TriggeredGeofence object = null;
        while (objects.hasNext()) {
            object = (TriggeredGeofence) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$id();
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
            String realmGet$geofenceId = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$geofenceId();
            if (realmGet$geofenceId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.geofenceIdColKey, objKey, realmGet$geofenceId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.geofenceIdColKey, objKey, false);
            }
            String realmGet$event = ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$event();
            if (realmGet$event != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.eventColKey, objKey, realmGet$event, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.eventColKey, objKey, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) object).realmGet$timestamp(), false);
        }
    }

    /**
     * Returns null when realmObject is null or currentDepth exceeds maxDepth; with maxDepth 0, a
     * call at depth 0 copies and a call at depth 1 gives null. The cache records the shallowest
     * depth at which each source was seen. A source already cached at that depth or shallower is
     * returned as is; one cached deeper is refilled and its recorded depth lowered.
     */
    public static TriggeredGeofence createDetachedCopy(TriggeredGeofence realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final TriggeredGeofence unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new TriggeredGeofence();
            // Cached before its fields are filled, so any later visit to the same source finds
            // this instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (TriggeredGeofence) cachedObject.object;
            }
            unmanagedObject = (TriggeredGeofence) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) realmObject;
        // Only four scalar values are copied, so currentDepth and maxDepth affect only the
        // top-level null check and the cache decision.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$geofenceId(realmSource.realmGet$geofenceId());
        unmanagedCopy.realmSet$event(realmSource.realmGet$event());
        unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());

        return unmanagedObject;
    }

    /**
     * Puts all four values from newObject into an OsObjectBuilder and applies them with
     * updateExistingTopLevelObject. Null strings are passed on as well, and the proxy that
     * copyOrUpdate bound to the matching row is returned.
     */
    static TriggeredGeofence update(Realm realm, TriggeredGeofenceColumnInfo columnInfo, TriggeredGeofence realmObject, TriggeredGeofence newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxyInterface) newObject;
        Table table = realm.getTable(TriggeredGeofence.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.geofenceIdColKey, realmObjectSource.realmGet$geofenceId());
        builder.addString(columnInfo.eventColKey, realmObjectSource.realmGet$event());
        builder.addInteger(columnInfo.timestampColKey, realmObjectSource.realmGet$timestamp());

        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, table name and object key with the usual 17 and 31 multipliers. The
     * 64-bit key is folded by XOR of its high and low halves, so key 5 contributes 5. Proxies for
     * the same row in the same realm therefore always hash alike, as equals requires.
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
     * Two proxies are equal only when they share a class, realm path, frozen state, realm version,
     * table name and object key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy aTriggeredGeofence = (ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aTriggeredGeofence.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Comparing versions means one row seen at two different versions, such as a frozen
        // snapshot and a later one, is not equal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aTriggeredGeofence.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        if (proxyState.getRow$realm().getObjectKey() != aTriggeredGeofence.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
