/*
 * Binds the Settings model to a Realm table with a single required long column,
 * campaignLastUploaded. A proxy instance wraps one row. newProxyInstance puts the realm, row and
 * column key in the thread's object context, realm$injectObjectContext copies them into the
 * instance, and the getter and setter then read and write that row by column key. The static
 * methods store plain Settings objects: copyOrUpdate and copy go through OsObjectBuilder, and
 * insert and insertOrUpdate go through native table calls with a key cache. Other static methods
 * parse JSON into stored objects, and createDetachedCopy builds plain copies of managed ones.
 */
package io.realm;

import ai.cyrifen.sdk.core.Settings;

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
 * Managed proxy for Settings: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_core_SettingsRealmProxy extends Settings
    implements RealmObjectProxy, ai_cyrifen_sdk_core_SettingsRealmProxyInterface {

    /**
     * Caches the key of the one persisted column so the accessors need no name lookup.
     */
    static final class SettingsColumnInfo extends ColumnInfo {
        long campaignLastUploadedColKey;

        /**
         * Resolves the column in the "Settings" object schema; super(1) sizes the base class for
         * that one column.
         */
        SettingsColumnInfo(OsSchemaInfo schemaInfo) {
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Settings");
            this.campaignLastUploadedColKey = addColumnDetails("campaignLastUploaded", "campaignLastUploaded", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): passes mutable to the base class, then copies the key from src.
         */
        SettingsColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SettingsColumnInfo(this, mutable);
        }

        /**
         * Any column added later must be copied here too, or copies would keep that key field at
         * its default of 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SettingsColumnInfo src = (SettingsColumnInfo) rawSrc;
            final SettingsColumnInfo dst = (SettingsColumnInfo) rawDst;
            dst.campaignLastUploadedColKey = src.campaignLastUploadedColKey;
        }
    }

    /**
     * Built once when the class loads and returned as the same instance by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both stay null until realm$injectObjectContext runs, and the accessors use them without
     * checks.
     */
    private SettingsColumnInfo columnInfo;
    private ProxyState<Settings> proxyState;

    /**
     * proxyState is read here, so realm$injectObjectContext must already have bound this instance.
     * After setConstructionFinished, setter calls take the normal write path.
     */
    ai_cyrifen_sdk_core_SettingsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // An instance that is already bound keeps its first row; a second call changes nothing.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (SettingsColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Settings>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$campaignLastUploaded() {
        // Validates the Realm instance, then reads the long from the bound row.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.campaignLastUploadedColKey);
    }

    @Override
    public void realmSet$campaignLastUploaded(long value) {
        // Setter calls made during construction carry model defaults. When acceptDefaultValue is
        // false, as newProxyInstance sets it, they are ignored so the stored row value survives.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Writes through the table and object key rather than the row accessor, with the
            // trailing true marking a default value.
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.campaignLastUploadedColKey, row.getObjectKey(), value, true);
            return;
        }

        // Normal write after construction. There is no null branch because the field is a
        // primitive long.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.campaignLastUploadedColKey, value);
    }

    /**
     * Declares one persisted INTEGER property that is not a primary key, not indexed and required.
     * Being required is why a JSON null is rejected further down.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "Settings", false, 1, 0);
        builder.addPersistedProperty("", "campaignLastUploaded", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static SettingsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SettingsColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Settings";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Settings";
    }

    /**
     * Creates the managed row before reading json, with defaults accepted. A missing key leaves
     * the row as it was created.
     */
    @SuppressWarnings("cast")
    public static Settings createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        Settings obj = realm.createObjectInternal(Settings.class, true, excludeFields);

        final ai_cyrifen_sdk_core_SettingsRealmProxyInterface objProxy = (ai_cyrifen_sdk_core_SettingsRealmProxyInterface) obj;
        if (json.has("campaignLastUploaded")) {
            // An explicit null is refused because the column is required. getLong also coerces a
            // numeric string such as "12" to 12.
            if (json.isNull("campaignLastUploaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'campaignLastUploaded' to null.");
            } else {
                objProxy.realmSet$campaignLastUploaded((long) json.getLong("campaignLastUploaded"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain Settings and copies it into the Realm only at the end. An
     * exception while reading means this method stores nothing.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Settings createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final Settings obj = new Settings();
        final ai_cyrifen_sdk_core_SettingsRealmProxyInterface objProxy = (ai_cyrifen_sdk_core_SettingsRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Names other than campaignLastUploaded are skipped with skipValue, so the reader
            // stays on name boundaries.
            if (name.equals("campaignLastUploaded")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$campaignLastUploaded((long) reader.nextLong());
                } else {
                    // The null token is consumed before the exception. A missing key keeps the
                    // plain object's own value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'campaignLastUploaded' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Returns the managed copy produced by copyToRealm, not the parsed object.
        return realm.copyToRealm(obj);
    }

    /**
     * Sets the thread's object context and constructs the proxy, which picks that context up.
     * clear() then removes it so it cannot leak into a later construction. Defaults are refused so
     * the existing row is not overwritten.
     */
    static ai_cyrifen_sdk_core_SettingsRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Settings.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_core_SettingsRealmProxy obj = new ai_cyrifen_sdk_core_SettingsRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * A live managed object of the same Realm file comes back unchanged. One from another thread
     * throws before the path is compared. Frozen objects, objects from another file and plain
     * objects are copied.
     */
    public static Settings copyOrUpdate(Realm realm, SettingsColumnInfo columnInfo, Settings object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source copied earlier in the same operation returns its recorded copy instead of a
        // second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Settings) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a row holding the value through OsObjectBuilder, wraps it with newProxyInstance and
     * records the source-to-copy pair in the cache. The cache check at the top also covers callers
     * that skip copyOrUpdate.
     */
    public static Settings copy(Realm realm, SettingsColumnInfo columnInfo, Settings newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Settings) cachedRealmObject;
        }

        ai_cyrifen_sdk_core_SettingsRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_core_SettingsRealmProxyInterface) newObject;

        Table table = realm.getTable(Settings.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.campaignLastUploadedColKey, unmanagedSource.realmGet$campaignLastUploaded());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        ai_cyrifen_sdk_core_SettingsRealmProxy managedCopy = newProxyInstance(realm, row);
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * A live managed object of this Realm file returns its existing key and nothing is written.
     * Any other object, frozen ones included, gets a new row whose key is cached before the value
     * is written.
     */
    public static long insert(Realm realm, Settings object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        Table.nativeSetLong(tableNativePtr, columnInfo.campaignLastUploadedColKey, objKey, ((ai_cyrifen_sdk_core_SettingsRealmProxyInterface) object).realmGet$campaignLastUploaded(), false);
        return objKey;
    }

    /**
     * Looks up the table, native pointer and column key once for the batch. Every element must be
     * a Settings, or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        Settings object = null;
        while (objects.hasNext()) {
            object = (Settings) objects.next();
            // Elements already in the cache are skipped, so iterating [a, a] creates one row.
            if(cache.containsKey(object)) {
                continue;
            }
            // Live managed objects of this Realm file only have their existing key recorded.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.campaignLastUploadedColKey, objKey, ((ai_cyrifen_sdk_core_SettingsRealmProxyInterface) object).realmGet$campaignLastUploaded(), false);
        }
    }

    /**
     * Same steps as insert. With no nullable column, the two methods write the same data.
     */
    public static long insertOrUpdate(Realm realm, Settings object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        Table.nativeSetLong(tableNativePtr, columnInfo.campaignLastUploadedColKey, objKey, ((ai_cyrifen_sdk_core_SettingsRealmProxyInterface) object).realmGet$campaignLastUploaded(), false);
        return objKey;
    }

    /**
     * Batch insertOrUpdate, with the same cache and same-file skip rules as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Settings.class);
        long tableNativePtr = table.getNativePtr();
        SettingsColumnInfo columnInfo = (SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class);
        Settings object = null;
        while (objects.hasNext()) {
            object = (Settings) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.campaignLastUploadedColKey, objKey, ((ai_cyrifen_sdk_core_SettingsRealmProxyInterface) object).realmGet$campaignLastUploaded(), false);
        }
    }

    /**
     * Returns a plain Settings holding the stored value. Null input, or a currentDepth above
     * maxDepth, returns null, for example currentDepth 1 with maxDepth 0.
     */
    public static Settings createDetachedCopy(Settings realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final Settings unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Settings();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Settings) cachedObject.object;
            }
            // Seen before at a greater depth: the same plain object is reused and refilled, and
            // minDepth is lowered. Seen at the same or a smaller depth, it was returned unchanged
            // above.
            unmanagedObject = (Settings) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_core_SettingsRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_core_SettingsRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_core_SettingsRealmProxyInterface realmSource = (ai_cyrifen_sdk_core_SettingsRealmProxyInterface) realmObject;
        // The value is read from the managed source row and set on the plain copy.
        unmanagedCopy.realmSet$campaignLastUploaded(realmSource.realmGet$campaignLastUploaded());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines path, table name and object key using the seeds 17 and 31. Proxies that are equal
     * share all three, so they hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. A key of 7 gives 7 XOR 0 = 7, and a key above 32 bits
        // mixes its high half into the low one.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Equal only for the same file, frozen state, Realm version, table and object key. getClass
     * keeps other proxy types from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_core_SettingsRealmProxy aSettings = (ai_cyrifen_sdk_core_SettingsRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aSettings.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSettings.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        if (proxyState.getRow$realm().getObjectKey() != aSettings.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
