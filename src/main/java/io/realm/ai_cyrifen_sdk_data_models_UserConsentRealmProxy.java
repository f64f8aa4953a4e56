/*
 * Maps UserConsent objects onto rows of the "UserConsent" table, whose string primary key
 * typeString is nullable and whose accepted, refuseCount and version columns are required.
 * Instances act as live views: each getter and setter checks the realm is still valid and then
 * reads or writes the bound row through column keys held in a UserConsentColumnInfo. The static
 * helpers move data in and out of that table: copyOrUpdate, copy and update build rows with an
 * OsObjectBuilder, insert and insertOrUpdate write straight through native table calls, the JSON
 * readers parse into rows, and createDetachedCopy reads a row back into a plain UserConsent. Every
 * place that constructs a proxy first fills the thread's BaseRealm.objectContext and clears it
 * afterwards, because realm$injectObjectContext takes the realm, row and column info from that
 * context.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.UserConsent;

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
 * Managed proxy for UserConsent: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_UserConsentRealmProxy extends UserConsent
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface {

    /**
     * Holds the column key of each of the four persisted fields, looked up once per schema so
     * field access needs no name lookups.
     */
    static final class UserConsentColumnInfo extends ColumnInfo {
        /**
         * Each key is filled by addColumnDetails in the schema constructor or copied from another
         * instance; all four must be set before any proxy uses this object.
         */
        long typeStringColKey;
        long acceptedColKey;
        long refuseCountColKey;
        long versionColKey;

        /**
         * Resolves each column key by name from the "UserConsent" object schema; the property name
         * and the column name passed in are the same for every field.
         */
        UserConsentColumnInfo(OsSchemaInfo schemaInfo) {
            // Four is the number of columns registered below.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserConsent");
            this.typeStringColKey = addColumnDetails("typeString", "typeString", objectSchemaInfo);
            this.acceptedColKey = addColumnDetails("accepted", "accepted", objectSchemaInfo);
            this.refuseCountColKey = addColumnDetails("refuseCount", "refuseCount", objectSchemaInfo);
            this.versionColKey = addColumnDetails("version", "version", objectSchemaInfo);
        }

        /**
         * Builds a copy of an existing column info, with the mutable flag passed to the base
         * class, then copies the four keys across through copy(src, dst).
         */
        UserConsentColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class make typed copies of this column info.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserConsentColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to UserConsentColumnInfo, so passing column info for any other
         * type throws ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserConsentColumnInfo src = (UserConsentColumnInfo) rawSrc;
            final UserConsentColumnInfo dst = (UserConsentColumnInfo) rawDst;
            dst.typeStringColKey = src.typeStringColKey;
            dst.acceptedColKey = src.acceptedColKey;
            dst.refuseCountColKey = src.refuseCountColKey;
            dst.versionColKey = src.versionColKey;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only in realm$injectObjectContext; every getter and setter reads its column keys from
     * here.
     */
    private UserConsentColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; it then carries the realm, the bound row, the
     * accept-default flag and the excluded fields.
     */
    private ProxyState<UserConsent> proxyState;

    /**
     * Relies on proxyState already being set by realm$injectObjectContext; the callers in this
     * class fill the thread's object context before calling new so that injection has data to
     * read. Once construction is marked finished, the setters stop taking the under-construction
     * path.
     */
    ai_cyrifen_sdk_data_models_UserConsentRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm and row placed in the thread-local object context by the
     * caller.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the existing binding instead of rebinding to whatever the context
        // holds now.
        if (this.proxyState != null) {
            return;
        }

        // Reads whatever the caller stored with objectContext.set; the callers clear the context
        // again after construction so a stale row is not picked up later.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (UserConsentColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<UserConsent>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Fails through checkIfValid if the realm is closed or unusable, before touching the row.
     */
    @Override
    public String realmGet$typeString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeStringColKey);
    }

    /**
     * The primary key can only be fixed when the row is created; writes during construction are
     * dropped and any later write throws.
     */
    @Override
    public void realmSet$typeString(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs first, so a closed realm reports that problem rather than the
        // primary key error.
        proxyState.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'typeString' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$accepted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.acceptedColKey);
    }

    /**
     * While under construction a write is applied only when the context allowed default values,
     * and it goes to the table with the flag marking it as a default; after construction it is a
     * plain row write.
     */
    @Override
    public void realmSet$accepted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // Proxies built by newProxyInstance and the update lookups pass false here, so setter
            // calls made during their construction change nothing.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table by object key because the row is still being set up.
            row.getTable().setBoolean(columnInfo.acceptedColKey, row.getObjectKey(), value, true);
            return;
        }

        // Normal path once the object is fully constructed.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.acceptedColKey, value);
    }

    /**
     * The column stores a long and the getter narrows it to int; values written through the int
     * setter always fit, but a larger stored value would keep only its low 32 bits.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$refuseCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.refuseCountColKey);
    }

    /**
     * Same construction rules as realmSet$accepted, with the int widened to long for the integer
     * column.
     */
    @Override
    public void realmSet$refuseCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.refuseCountColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.refuseCountColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$version() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.versionColKey);
    }

    /**
     * Same construction rules as realmSet$accepted, writing the long unchanged.
     */
    @Override
    public void realmSet$version(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.versionColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.versionColKey, value);
    }

    /**
     * Declares the table this proxy expects: four persisted properties and no computed ones,
     * matching the four calls below.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "UserConsent", false, 4, 0);
        // Marked as primary key and not required, so null is an allowed key value; the lookups
        // elsewhere search for null keys with findFirstNull.
        builder.addPersistedProperty("", "typeString", RealmFieldType.STRING, true, false, false);
        // The three remaining properties are required, which is why the JSON readers reject null
        // for them.
        builder.addPersistedProperty("", "accepted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "refuseCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("", "version", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Called with the realm's schema to resolve the column keys for this type.
     */
    public static UserConsentColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserConsentColumnInfo(schemaInfo);
    }

    /**
     * Same name as the table name used in the schema builder.
     */
    public static String getSimpleClassName() {
        return "UserConsent";
    }

    /**
     * Exposes the internal class name as a constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "UserConsent";
    }

    /**
     * Creates or updates one row from a JSONObject and returns a managed proxy for it; with update
     * false a new row is always created, so an existing key leads to whatever createObjectInternal
     * does with a duplicate.
     */
    @SuppressWarnings("cast")
    public static UserConsent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        UserConsent obj = null;
        if (update) {
            Table table = realm.getTable(UserConsent.class);
            UserConsentColumnInfo columnInfo = (UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class);
            long pkColumnKey = columnInfo.typeStringColKey;
            long objKey = -1L;
            // org.json treats a missing key the same as an explicit null here, so JSON without
            // typeString searches for the row whose key is null; e.g. {"accepted":true} with
            // update true updates that row if one exists.
            if (json.isNull("typeString")) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, json.getString("typeString"));
            }
            // -1 means no row matched; in that case obj stays null and a new row is created below.
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The proxy for the existing row is built with default values refused, so the
                    // setters called during its construction leave stored data alone.
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(UserConsent.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_UserConsentRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or the lookup found no row.
        if (obj == null) {
            // Here has() is used, so a missing key throws below while an explicit null creates a
            // row with a null key.
            if (json.has("typeString")) {
                if (json.isNull("typeString")) {
                    obj = (ai_cyrifen_sdk_data_models_UserConsentRealmProxy) realm.createObjectInternal(UserConsent.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_UserConsentRealmProxy) realm.createObjectInternal(UserConsent.class, json.getString("typeString"), true, excludeFields);
                }
            } else {
                // Thrown even when update was requested, because no row matched and a new row
                // needs a key.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'typeString'.");
            }
        }

        final ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) obj;
        // Fields missing from the JSON are left untouched; on an existing row they keep their
        // stored values.
        if (json.has("accepted")) {
            if (json.isNull("accepted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accepted' to null.");
            } else {
                objProxy.realmSet$accepted((boolean) json.getBoolean("accepted"));
            }
        }
        if (json.has("refuseCount")) {
            if (json.isNull("refuseCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'refuseCount' to null.");
            } else {
                // getInt coerces numeric JSON values to int, so a fractional value such as 2.9 is
                // cut to 2.
                objProxy.realmSet$refuseCount((int) json.getInt("refuseCount"));
            }
        }
        if (json.has("version")) {
            if (json.isNull("version")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
            } else {
                objProxy.realmSet$version((long) json.getLong("version"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a plain UserConsent and then hands it to copyToRealmOrUpdate,
     * so a row with the same key is updated and otherwise a new row is created.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static UserConsent createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain, unmanaged object is filled first, so the proxy setter rules above do not apply
        // while reading the stream.
        final UserConsent obj = new UserConsent();
        final ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("typeString")) {
                // peek is checked before reading because nextString fails on a JSON null; the null
                // branch consumes the token with skipValue and sets the key to null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$typeString((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    // An explicit null still counts as a present primary key through the flag set
                    // below.
                    objProxy.realmSet$typeString(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("accepted")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$accepted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accepted' to null.");
                }
            } else if (name.equals("refuseCount")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$refuseCount((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'refuseCount' to null.");
                }
            } else if (name.equals("version")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$version((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
                }
            } else {
                // Unknown names are skipped with their whole value, nested objects included, so
                // extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so a missing key is reported only once the
        // stream has reached the end of this object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'typeString'.");
        }
        // Returns the managed copy, not the unmanaged obj built above.
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row in a new proxy, using the thread context to pass the binding to the
     * constructor.
     */
    static ai_cyrifen_sdk_data_models_UserConsentRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(UserConsent.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_UserConsentRealmProxy obj = new ai_cyrifen_sdk_data_models_UserConsentRealmProxy();
        // Cleared straight after construction so no later proxy picks up this row; unlike the
        // other callers there is no finally, so if the constructor throws the context is left set.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed UserConsent for object: the object itself if it already belongs to this
     * realm file, a cached copy if one was made earlier in this operation, an updated existing row
     * when update is true and the key matches, or else a new row.
     */
    public static UserConsent copyOrUpdate(Realm realm, UserConsentColumnInfo columnInfo, UserConsent object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects from another thread's realm instance are rejected before anything is
            // read from them.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file and same thread means the object is already managed here and is returned
            // as is; frozen objects skip this block and are copied like unmanaged ones.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results, so a source seen twice in one
        // operation yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (UserConsent) cachedRealmObject;
        }

        UserConsent realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(UserConsent.class);
            long pkColumnKey = columnInfo.typeStringColKey;
            long objKey = -1L;
            String value = ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$typeString();
            // A null key is allowed by the schema, so it is looked up as the row whose key column
            // is null.
            if (value == null) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, value);
            }
            // No row with this key, so the call falls back to copy even though update was
            // requested.
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ai_cyrifen_sdk_data_models_UserConsentRealmProxy();
                    // Cached before update runs, so references back to this object during the
                    // update resolve to the same proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: update true and typeString "x" already stored gives update on that row; update
        // false, or no stored "x", gives copy and a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Always creates a new row from the fields of newObject, unless the cache already holds a copy
     * of it.
     */
    public static UserConsent copy(Realm realm, UserConsentColumnInfo columnInfo, UserConsent newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The cache check keeps one source object from turning into two rows within the same
        // operation.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserConsent) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) newObject;

        Table table = realm.getTable(UserConsent.class);
        // The import flags go to the builder and shape how it writes the values.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.typeStringColKey, unmanagedSource.realmGet$typeString());
        builder.addBoolean(columnInfo.acceptedColKey, unmanagedSource.realmGet$accepted());
        builder.addInteger(columnInfo.refuseCountColKey, unmanagedSource.realmGet$refuseCount());
        builder.addInteger(columnInfo.versionColKey, unmanagedSource.realmGet$version());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The new proxy is built with default values refused, so its construction does not
        // overwrite the values just written.
        ai_cyrifen_sdk_data_models_UserConsentRealmProxy managedCopy = newProxyInstance(realm, row);
        // Registered in the cache immediately so later references to newObject map to this copy.
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes one object into the table through native calls and returns its object key, without
     * creating a proxy.
     */
    public static long insert(Realm realm, UserConsent object, Map<RealmModel,Long> cache) {
        // An object already managed by this realm file is not written again; its existing key is
        // returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(UserConsent.class);
        long tableNativePtr = table.getNativePtr();
        UserConsentColumnInfo columnInfo = (UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class);
        long pkColumnKey = columnInfo.typeStringColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$typeString();
        long objKey = -1L;
        // Looks for an existing row with the same key, null included.
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // The row is created with its key first; the other columns are filled afterwards.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // A matching key means a duplicate, and this call throws instead of overwriting the
            // row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is cached before the fields are written, so other objects processed in this
        // operation can find it.
        cache.put(object, objKey);
        // The false argument marks these writes as ordinary values rather than defaults.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptedColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$accepted(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.refuseCountColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$refuseCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$version(), false);
        return objKey;
    }

    /**
     * Batch form of insert: the table, pointer and column keys are looked up once and reused for
     * every object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(UserConsent.class);
        long tableNativePtr = table.getNativePtr();
        UserConsentColumnInfo columnInfo = (UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class);
        long pkColumnKey = columnInfo.typeStringColKey;
        UserConsent object = null;
        while (objects.hasNext()) {
            object = (UserConsent) objects.next();
            // Objects already handled in this batch or an earlier call sharing the cache are
            // skipped, so duplicates in the iterator are written once.
            if(cache.containsKey(object)) {
                continue;
            }
            // Objects already managed by this realm file are only recorded with their existing
            // key.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$typeString();
            long objKey = -1L;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                // A key already in the table throws here, so objects before it in the iterator
                // stay written and the rest are not processed.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, objKey);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptedColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$accepted(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.refuseCountColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$refuseCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$version(), false);
        }
    }

    /**
     * Like insert, except that a matching key updates the existing row instead of throwing.
     */
    public static long insertOrUpdate(Realm realm, UserConsent object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(UserConsent.class);
        long tableNativePtr = table.getNativePtr();
        UserConsentColumnInfo columnInfo = (UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class);
        long pkColumnKey = columnInfo.typeStringColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$typeString();
        long objKey = -1L;
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // When the key already exists, objKey stays that row's key and the writes below overwrite
        // its three other columns.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, objKey);
        // Every non-key column is written, so the object's current values replace any stored ones,
        // e.g. refuseCount 0 resets a stored 3.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptedColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$accepted(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.refuseCountColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$refuseCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$version(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate with the same caching and skipping rules as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(UserConsent.class);
        long tableNativePtr = table.getNativePtr();
        UserConsentColumnInfo columnInfo = (UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class);
        long pkColumnKey = columnInfo.typeStringColKey;
        UserConsent object = null;
        while (objects.hasNext()) {
            object = (UserConsent) objects.next();
            // Skipping cached objects means the first occurrence of an object in the batch decides
            // what is written.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$typeString();
            long objKey = -1L;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            // Existing keys are reused rather than rejected, so no exception can come from
            // duplicates here.
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(object, objKey);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptedColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$accepted(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.refuseCountColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$refuseCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.versionColKey, objKey, ((ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) object).realmGet$version(), false);
        }
    }

    /**
     * Copies a managed UserConsent into a plain object, using the cache to reuse copies and to
     * honour the depth limit.
     */
    public static UserConsent createDetachedCopy(UserConsent realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: maxDepth 0 with currentDepth 1 returns null; a null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final UserConsent unmanagedObject;
        // First visit: a new plain object is cached with the depth it was first reached at.
        if (cachedObject == null) {
            unmanagedObject = new UserConsent();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserConsent) cachedObject.object;
            }
            // Example: cached at depth 2 and now reached at depth 1, the same object is refilled
            // and its recorded depth becomes 1; reached again at depth 2 it is returned without
            // copying.
            unmanagedObject = (UserConsent) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) realmObject;
        // Each getter reads the managed row, so this fails if the source realm is no longer valid.
        unmanagedCopy.realmSet$typeString(realmSource.realmGet$typeString());
        unmanagedCopy.realmSet$accepted(realmSource.realmGet$accepted());
        unmanagedCopy.realmSet$refuseCount(realmSource.realmGet$refuseCount());
        unmanagedCopy.realmSet$version(realmSource.realmGet$version());

        return unmanagedObject;
    }

    /**
     * Overwrites every column of the existing row that realmObject points to with the values of
     * newObject, key included, and returns realmObject.
     */
    static UserConsent update(Realm realm, UserConsentColumnInfo columnInfo, UserConsent realmObject, UserConsent newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_UserConsentRealmProxyInterface) newObject;
        Table table = realm.getTable(UserConsent.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The key is written too; it is the same value that was used to find this row in
        // copyOrUpdate.
        builder.addString(columnInfo.typeStringColKey, realmObjectSource.realmGet$typeString());
        builder.addBoolean(columnInfo.acceptedColKey, realmObjectSource.realmGet$accepted());
        builder.addInteger(columnInfo.refuseCountColKey, realmObjectSource.realmGet$refuseCount());
        builder.addInteger(columnInfo.versionColKey, realmObjectSource.realmGet$version());

        // Applies the collected values to the existing row that matches them instead of creating
        // one.
        builder.updateExistingTopLevelObject();
        // The proxy built in copyOrUpdate now reflects the new values because it reads straight
        // from the row.
        return realmObject;
    }

    /**
     * Null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and object key, the same values equals compares, so equal
     * proxies give equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        // Standard multiply-by-31 accumulation, with a null path or table name counting as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits; e.g. objKey 4294967296 (two to the 32nd) gives
        // 4294967297 after the xor and 1 after the cast.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same object key in the same table of the same
     * realm file, with matching frozen state and realm version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only proxies of exactly this class can be equal; a plain UserConsent never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_UserConsentRealmProxy aUserConsent = (ai_cyrifen_sdk_data_models_UserConsentRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aUserConsent.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Null paths are equal only to null paths.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen and a live view of the same row are not equal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Two frozen instances at different versions are treated as different objects even for the
        // same row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUserConsent.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Object keys are compared last, once realm and table are known to match.
        if (proxyState.getRow$realm().getObjectKey() != aUserConsent.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
