/*
 * Maps a Setting object onto one database row with a string primary key `key`, a nullable
 * `stringValue` and three required scalar values. Instance getters and setters use a ProxyState,
 * which holds the realm and row, and a SettingColumnInfo, which holds the column keys.
 * realm$injectObjectContext fills both from a per-thread context, and callers must set that
 * context before constructing a proxy and clear it afterwards. The static helpers move data in
 * several ways: JSON import ends in copyOrUpdate/copy/update or in createObjectInternal, the
 * insert helpers write straight to native table pointers, and createDetachedCopy reads a managed
 * row back into a plain Setting.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.Setting;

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
 * Managed proxy for Setting: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_SettingRealmProxy extends Setting
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_SettingRealmProxyInterface {

    /**
     * Column keys for the five Setting properties, resolved from the live schema. Every field read
     * and write in this class, and every native table call, addresses its column through one of
     * these keys.
     */
    static final class SettingColumnInfo extends ColumnInfo {
        /**
         * Column key of the primary key; the lookups in createOrUpdateUsingJsonObject,
         * copyOrUpdate and the insert helpers all search this column.
         */
        long keyColKey;
        long stringValueColKey;
        long booleanValueColKey;
        long intValueColKey;
        long longValueColKey;

        /**
         * Looks up the "Setting" object schema and records the key of each property. The internal
         * name and the public name passed to addColumnDetails are the same for every field.
         */
        SettingColumnInfo(OsSchemaInfo schemaInfo) {
            // Declares the five columns that are then registered one by one below.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Setting");
            this.keyColKey = addColumnDetails("key", "key", objectSchemaInfo);
            this.stringValueColKey = addColumnDetails("stringValue", "stringValue", objectSchemaInfo);
            this.booleanValueColKey = addColumnDetails("booleanValue", "booleanValue", objectSchemaInfo);
            this.intValueColKey = addColumnDetails("intValue", "intValue", objectSchemaInfo);
            this.longValueColKey = addColumnDetails("longValue", "longValue", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean): the base class takes the mutability flag, and
         * copy(src, this) then carries over the five column keys.
         */
        SettingColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SettingColumnInfo(this, mutable);
        }

        /**
         * Copies column keys field by field, so it must be extended whenever a column is added to
         * SettingColumnInfo.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SettingColumnInfo src = (SettingColumnInfo) rawSrc;
            final SettingColumnInfo dst = (SettingColumnInfo) rawDst;
            dst.keyColKey = src.keyColKey;
            dst.stringValueColKey = src.stringValueColKey;
            dst.booleanValueColKey = src.booleanValueColKey;
            dst.intValueColKey = src.intValueColKey;
            dst.longValueColKey = src.longValueColKey;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * each call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext runs; every getter and setter dereferences it, so
     * a proxy cannot be used before injection.
     */
    private SettingColumnInfo columnInfo;
    /**
     * Holds the owning realm, the backing row, the default-value flag, the excluded fields and the
     * under-construction state that the setters consult.
     */
    private ProxyState<Setting> proxyState;

    /**
     * proxyState must already be set here by realm$injectObjectContext, which reads the thread's
     * object context. That is why newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject
     * set the context before `new` and clear it afterwards. Marking construction finished switches
     * the setters from construction mode to normal writes.
     */
    ai_cyrifen_sdk_data_models_SettingRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs only once per proxy: a second call returns early, so a later context change on the same
     * thread cannot rebind an existing proxy to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Per-thread context that the caller filled with realm, row, column info, default-value
        // flag and excluded fields just before constructing this proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (SettingColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Setting>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // When this flag is false, the construction-mode branches in the setters return without
        // writing, so field initialisers of Setting do not overwrite the row's stored values.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Each getter first calls checkIfValid on the realm, so reading from a closed or wrong-thread
     * realm fails there instead of touching the row.
     */
    @Override
    public String realmGet$key() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyColKey);
    }

    /**
     * The primary key is fixed once the row exists. During construction the call is silently
     * ignored; afterwards it always throws, after the validity check.
     */
    @Override
    public void realmSet$key(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'key' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$stringValue() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.stringValueColKey);
    }

    /**
     * Two write paths. While under construction the value goes straight to the table, and only if
     * default values are accepted. Afterwards the realm is validated and the value goes through
     * the row. A null value clears the column in both paths, which is allowed because the schema
     * marks stringValue as nullable.
     */
    @Override
    public void realmSet$stringValue(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Under construction the proxy writes through the row's table using the row's object
            // key, passing the trailing true flag that only this construction path uses.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stringValueColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.stringValueColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stringValueColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.stringValueColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$booleanValue() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.booleanValueColKey);
    }

    /**
     * Same construction and normal split as the string setter, but with no null branch, because
     * the column is required and a primitive cannot be null.
     */
    @Override
    public void realmSet$booleanValue(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.booleanValueColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.booleanValueColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$intValue() {
        // The INTEGER column is read as a long and narrowed to int. Values written through
        // realmSet$intValue always fit, because they start as int.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.intValueColKey);
    }

    @Override
    public void realmSet$intValue(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.intValueColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.intValueColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$longValue() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.longValueColKey);
    }

    @Override
    public void realmSet$longValue(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.longValueColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.longValueColKey, value);
    }

    /**
     * Describes the table this proxy expects: class name "Setting", five persisted properties and
     * no computed ones.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "Setting", false, 5, 0);
        // key is STRING with the first flag set as the primary key and the last flag clear. So it
        // is nullable, which is why the lookups below handle a null key with findFirstNull.
        builder.addPersistedProperty("", "key", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("", "stringValue", RealmFieldType.STRING, false, false, false);
        // The last flag is set on booleanValue, intValue and longValue. These are the three fields
        // whose JSON null values are rejected by both JSON importers.
        builder.addPersistedProperty("", "booleanValue", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "intValue", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("", "longValue", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static SettingColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SettingColumnInfo(schemaInfo);
    }

    /**
     * Must equal the name used in createExpectedObjectSchemaInfo and in SettingColumnInfo's schema
     * lookup, or the column keys would not resolve.
     */
    public static String getSimpleClassName() {
        return "Setting";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Setting";
    }

    /**
     * Imports one JSON object. With update set, it first tries to bind to the existing row that
     * has the same key. If no row is found, or update is false, it creates a new row with the key
     * taken from JSON. It then sets only the fields present in the JSON, so absent fields keep
     * their stored or default values.
     */
    @SuppressWarnings("cast")
    public static Setting createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        Setting obj = null;
        if (update) {
            Table table = realm.getTable(Setting.class);
            SettingColumnInfo columnInfo = (SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class);
            long pkColumnKey = columnInfo.keyColKey;
            // -1 is the "not found" result of the findFirst calls; any other value is the object
            // key of the first row that matches.
            long objKey = -1L;
            if (json.isNull("key")) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, json.getString("key"));
            }
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the new proxy to the found row with default values refused. The
                    // finally block clears the thread context even if construction throws, so
                    // later proxies never reuse it.
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(Setting.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_SettingRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // No existing row was bound: a new row is created with the primary key value, which must
        // be present in the JSON, even as an explicit null.
        if (obj == null) {
            if (json.has("key")) {
                if (json.isNull("key")) {
                    obj = (ai_cyrifen_sdk_data_models_SettingRealmProxy) realm.createObjectInternal(Setting.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_SettingRealmProxy) realm.createObjectInternal(Setting.class, json.getString("key"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
            }
        }

        // From here on, the obj references an existing row or a newly created one, so these
        // setters write directly into the database.
        final ai_cyrifen_sdk_data_models_SettingRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) obj;
        if (json.has("stringValue")) {
            if (json.isNull("stringValue")) {
                objProxy.realmSet$stringValue(null);
            } else {
                objProxy.realmSet$stringValue((java.lang.String) json.getString("stringValue"));
            }
        }
        // For required fields, an explicit JSON null throws; once a field has already been set,
        // the throw does not undo it. A missing key just skips the field.
        if (json.has("booleanValue")) {
            if (json.isNull("booleanValue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'booleanValue' to null.");
            } else {
                objProxy.realmSet$booleanValue((boolean) json.getBoolean("booleanValue"));
            }
        }
        if (json.has("intValue")) {
            if (json.isNull("intValue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'intValue' to null.");
            } else {
                objProxy.realmSet$intValue((int) json.getInt("intValue"));
            }
        }
        if (json.has("longValue")) {
            if (json.isNull("longValue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longValue' to null.");
            } else {
                objProxy.realmSet$longValue((long) json.getLong("longValue"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a plain unmanaged Setting and then stores it with
     * copyToRealmOrUpdate. Unlike the JSONObject path, this one always updates an existing row
     * that has the same key.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Setting createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Builds a standalone Setting rather than a proxy, so the setters below only fill the
        // object's own fields; nothing touches the database until the final copy.
        final Setting obj = new Setting();
        final ai_cyrifen_sdk_data_models_SettingRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("key")) {
                // peek distinguishes an explicit JSON null from a value. For nullable fields the
                // null is consumed with skipValue and stored as null; for required fields it
                // throws after consuming the token.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$key((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$key(null);
                }
                // Records that the key appeared even when its value was null, since a null key is
                // a valid primary key value here.
                jsonHasPrimaryKey = true;
            } else if (name.equals("stringValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$stringValue((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$stringValue(null);
                }
            } else if (name.equals("booleanValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$booleanValue((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'booleanValue' to null.");
                }
            } else if (name.equals("intValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$intValue((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'intValue' to null.");
                }
            } else if (name.equals("longValue")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$longValue((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longValue' to null.");
                }
            } else {
                // Unknown property names are skipped along with their whole value, including
                // nested objects or arrays, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after the whole object is read. For example, {"intValue":3} is
        // consumed completely and then rejected for lacking key.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'key'.");
        }
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row in a proxy. The context is set with default values refused, so any
     * field initialisers that run during construction do not overwrite the row.
     */
    static ai_cyrifen_sdk_data_models_SettingRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Setting.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_SettingRealmProxy obj = new ai_cyrifen_sdk_data_models_SettingRealmProxy();
        // Cleared right after construction so the next proxy built on this thread cannot pick up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copyToRealm and copyToRealmOrUpdate. It returns an already managed object
     * unchanged, reuses a managed copy already made during this operation, or otherwise either
     * updates the row with the same key or creates a new one.
     */
    public static Setting copyOrUpdate(Realm realm, SettingColumnInfo columnInfo, Setting object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects and unmanaged objects skip this block and are always copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // A managed object from another thread's realm is rejected before any path comparison
            // or copying.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file path means the object already lives in this realm, so no
            // copy is needed.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed copies for the current operation, so an object
        // reached twice gets one row, not two.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Setting) cachedRealmObject;
        }

        Setting realmObject = null;
        // Starts as the caller's update flag and drops to false when no row has this key, which
        // turns the update into a fresh copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Setting.class);
            long pkColumnKey = columnInfo.keyColKey;
            long objKey = -1L;
            String value = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$key();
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
                    realmObject = new ai_cyrifen_sdk_data_models_SettingRealmProxy();
                    // Cached before update runs, so the same source object reached again during
                    // this operation maps to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Exactly one of update or copy runs. update overwrites the found row with every field;
        // copy builds a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged Setting. All five values are gathered in an
     * OsObjectBuilder and written in one createNewObject call, and the result is wrapped in a
     * proxy.
     */
    public static Setting copy(Realm realm, SettingColumnInfo columnInfo, Setting newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Setting) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_SettingRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) newObject;

        Table table = realm.getTable(Setting.class);
        // The flags passed in by the caller go to the builder along with the table.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.keyColKey, unmanagedSource.realmGet$key());
        builder.addString(columnInfo.stringValueColKey, unmanagedSource.realmGet$stringValue());
        builder.addBoolean(columnInfo.booleanValueColKey, unmanagedSource.realmGet$booleanValue());
        builder.addInteger(columnInfo.intValueColKey, unmanagedSource.realmGet$intValue());
        builder.addInteger(columnInfo.longValueColKey, unmanagedSource.realmGet$longValue());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // Wraps the new row in a proxy through the thread object context; see newProxyInstance.
        ai_cyrifen_sdk_data_models_SettingRealmProxy managedCopy = newProxyInstance(realm, row);
        // Records the copy, so a later copy call for the same source object in this operation
        // returns this proxy and does not create a second row.
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes one object with native table calls and no proxy creation, returning the row's object
     * key. An object already managed by a realm at the same path returns its own key and is not
     * written again.
     */
    public static long insert(Realm realm, Setting object, Map<RealmModel,Long> cache) {
        // Same-path managed objects are recognised by comparing file paths, not thread ids, and
        // return at once.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(Setting.class);
        long tableNativePtr = table.getNativePtr();
        SettingColumnInfo columnInfo = (SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class);
        long pkColumnKey = columnInfo.keyColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$key();
        long objKey = -1L;
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // A new row is created with the key already set. If a row with this key exists, the call
        // throws instead of overwriting, which is the difference from insertOrUpdate.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, objKey);
        String realmGet$stringValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$stringValue();
        // A null stringValue is simply not written, leaving the new row's column at its initial
        // value; this is only correct because the row was just created.
        if (realmGet$stringValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stringValueColKey, objKey, realmGet$stringValue, false);
        }
        // The three required values are always written, even when they are 0 or false.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.booleanValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$booleanValue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.intValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$intValue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.longValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$longValue(), false);
        return objKey;
    }

    /**
     * Batch form of insert. Objects already in the cache are skipped, and a duplicate key, whether
     * from an existing row or from an earlier object in the same batch, throws midway, leaving
     * earlier objects in the batch written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Setting.class);
        long tableNativePtr = table.getNativePtr();
        SettingColumnInfo columnInfo = (SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class);
        long pkColumnKey = columnInfo.keyColKey;
        Setting object = null;
        while (objects.hasNext()) {
            object = (Setting) objects.next();
            // Skips an object that appears twice in the iterator, so it is written only once.
            if(cache.containsKey(object)) {
                continue;
            }
            // An object already managed at the same path is only recorded in the cache with its
            // existing object key.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$key();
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
            String realmGet$stringValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$stringValue();
            if (realmGet$stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.stringValueColKey, objKey, realmGet$stringValue, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.booleanValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$booleanValue(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.intValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$intValue(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.longValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$longValue(), false);
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten instead of raising a
     * duplicate-key error.
     */
    public static long insertOrUpdate(Realm realm, Setting object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(Setting.class);
        long tableNativePtr = table.getNativePtr();
        SettingColumnInfo columnInfo = (SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class);
        long pkColumnKey = columnInfo.keyColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$key();
        long objKey = -1L;
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // The key is looked up first and a row is created only when none is found. For example,
        // inserting key "a" twice writes to the same row both times.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, objKey);
        String realmGet$stringValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$stringValue();
        if (realmGet$stringValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stringValueColKey, objKey, realmGet$stringValue, false);
        } else {
            // An explicit null must be written here, because an existing row may still hold an old
            // string; skipping it as insert does would leave the old value in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.stringValueColKey, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.booleanValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$booleanValue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.intValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$intValue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.longValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$longValue(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate. Two objects with the same key in one batch both write to the
     * same row, so the later one's values win.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Setting.class);
        long tableNativePtr = table.getNativePtr();
        SettingColumnInfo columnInfo = (SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class);
        long pkColumnKey = columnInfo.keyColKey;
        Setting object = null;
        while (objects.hasNext()) {
            object = (Setting) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$key();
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
            String realmGet$stringValue = ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$stringValue();
            if (realmGet$stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.stringValueColKey, objKey, realmGet$stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.stringValueColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.booleanValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$booleanValue(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.intValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$intValue(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.longValueColKey, objKey, ((ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) object).realmGet$longValue(), false);
        }
    }

    /**
     * Copies a managed Setting into a plain object. Depth limits apply because the cache is shared
     * with linked objects. For example, with maxDepth 0, depth 0 returns a copy, while depth 1
     * exceeds the limit and returns null.
     */
    public static Setting createDetachedCopy(Setting realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache key is the managed source object, and each entry records the smallest depth at
        // which it was copied.
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final Setting unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Setting();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // An existing copy is returned unchanged when it was made at the same or a smaller
                // depth. If the cached depth is 2 and the current depth is 1, the code falls
                // through, refills the fields and lowers the recorded depth to 1.
                return (Setting) cachedObject.object;
            }
            unmanagedObject = (Setting) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_data_models_SettingRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_SettingRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) realmObject;
        // The primary key setter works on the plain copy because it is not a proxy under
        // construction; on a managed proxy this call would throw.
        unmanagedCopy.realmSet$key(realmSource.realmGet$key());
        unmanagedCopy.realmSet$stringValue(realmSource.realmGet$stringValue());
        unmanagedCopy.realmSet$booleanValue(realmSource.realmGet$booleanValue());
        unmanagedCopy.realmSet$intValue(realmSource.realmGet$intValue());
        unmanagedCopy.realmSet$longValue(realmSource.realmGet$longValue());

        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject, the key included, in
     * one builder call. Absent or default values in newObject therefore also replace what was
     * stored.
     */
    static Setting update(Realm realm, SettingColumnInfo columnInfo, Setting realmObject, Setting newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_SettingRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_SettingRealmProxyInterface) newObject;
        Table table = realm.getTable(Setting.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.keyColKey, realmObjectSource.realmGet$key());
        builder.addString(columnInfo.stringValueColKey, realmObjectSource.realmGet$stringValue());
        builder.addBoolean(columnInfo.booleanValueColKey, realmObjectSource.realmGet$booleanValue());
        builder.addInteger(columnInfo.intValueColKey, realmObjectSource.realmGet$intValue());
        builder.addInteger(columnInfo.longValueColKey, realmObjectSource.realmGet$longValue());

        // Writes the gathered values onto the existing row matched by the key value the builder
        // holds, not onto a new row.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes identity, not field values: realm path, table name and object key. Two proxies on the
     * same row hash equally even if read at different times.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        // Standard 31-multiplier fold starting from 17; a null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int by XOR-ing its high and low halves. For example, objKey
        // 0x1_00000002 becomes 1 ^ 2 = 3.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if they point at the same row, as seen from the same file, with
     * the same frozen state and at the same database version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_SettingRealmProxy aSetting = (ai_cyrifen_sdk_data_models_SettingRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aSetting.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy never equals a live one, even on the same row.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Proxies from different versions are unequal, so two frozen snapshots of the same row
        // taken at different times compare as different.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSetting.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Within the same file, table and version, the object key alone decides identity; stored
        // field values are never compared.
        if (proxyState.getRow$realm().getObjectKey() != aSetting.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
