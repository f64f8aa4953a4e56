/*
 * Maps the configuration model onto a Realm table row keyed by the username string, with three
 * nullable strings and two required booleans. A proxy instance takes its Realm, row and column
 * keys from the thread's object context when realm$injectObjectContext runs, and its getters and
 * setters then read and write that row directly. The static helpers are the import paths: JSON
 * objects and streams, copyOrUpdate with its copy and update branches, single and bulk insert and
 * insertOrUpdate that write through the native table pointer, and createDetachedCopy for unmanaged
 * copies. The copy and insert paths take a caller-supplied cache keyed by source object, so a
 * source already handled in the same call is not written twice.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;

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
 * Managed proxy for CyrifenConfiguration: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy extends CyrifenConfiguration
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface {

    /**
     * Holds the column key of each of the six persisted fields, resolved by field name against the
     * schema. Every getter, setter, builder call and native insert passes one of these keys to
     * reach its column.
     */
    static final class CyrifenConfigurationColumnInfo extends ColumnInfo {
        long usernameColKey;
        long passwordColKey;
        long notificationTargetPackageColKey;
        long notificationTargetClassColKey;
        long gdprConsentColKey;
        long locationPermissionColKey;

        /**
         * Resolves each key from the schema entry for the model's table. The 6 passed to the base
         * class matches the six columns registered here and the six properties in
         * createExpectedObjectSchemaInfo, so adding a field means changing all three together.
         */
        CyrifenConfigurationColumnInfo(OsSchemaInfo schemaInfo) {
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CyrifenConfiguration");
            this.usernameColKey = addColumnDetails("username", "username", objectSchemaInfo);
            this.passwordColKey = addColumnDetails("password", "password", objectSchemaInfo);
            this.notificationTargetPackageColKey = addColumnDetails("notificationTargetPackage", "notificationTargetPackage", objectSchemaInfo);
            this.notificationTargetClassColKey = addColumnDetails("notificationTargetClass", "notificationTargetClass", objectSchemaInfo);
            this.gdprConsentColKey = addColumnDetails("gdprConsent", "gdprConsent", objectSchemaInfo);
            this.locationPermissionColKey = addColumnDetails("locationPermission", "locationPermission", objectSchemaInfo);
        }

        /**
         * Makes a copy of another column info with the given mutability, then copies the six keys
         * across through copy(src, this).
         */
        CyrifenConfigurationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CyrifenConfigurationColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this type, so this only works between column infos of this
         * model. A key field added to the class without a line here would be left at the long
         * default of 0 in every copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CyrifenConfigurationColumnInfo src = (CyrifenConfigurationColumnInfo) rawSrc;
            final CyrifenConfigurationColumnInfo dst = (CyrifenConfigurationColumnInfo) rawDst;
            dst.usernameColKey = src.usernameColKey;
            dst.passwordColKey = src.passwordColKey;
            dst.notificationTargetPackageColKey = src.notificationTargetPackageColKey;
            dst.notificationTargetClassColKey = src.notificationTargetClassColKey;
            dst.gdprConsentColKey = src.gdprConsentColKey;
            dst.locationPermissionColKey = src.locationPermissionColKey;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both stay null until realm$injectObjectContext runs, and every accessor dereferences them,
     * so a proxy must not be used before it has been injected.
     */
    private CyrifenConfigurationColumnInfo columnInfo;
    private ProxyState<CyrifenConfiguration> proxyState;

    /**
     * proxyState must already have been set by realm$injectObjectContext when this body runs.
     * Marking construction finished is what moves the setters out of their construction branch and
     * into direct row writes.
     */
    ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early once injected, so a second call keeps the row the proxy was first bound
        // to.
        if (this.proxyState != null) {
            return;
        }

        // Copies the Realm, row, column info, default-value flag and excluded fields from the
        // thread-local context. newProxyInstance and the lookup paths set that context just before
        // constructing a proxy and clear it right after, so it holds this proxy's row only for the
        // duration of the constructor.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (CyrifenConfigurationColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<CyrifenConfiguration>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$username() {
        // Each getter first calls checkIfValid on the owning Realm and only then reads its column
        // by key.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.usernameColKey);
    }

    @Override
    public void realmSet$username(String value) {
        // While the proxy is under construction the call is dropped, so a field initializer cannot
        // replace the key the row was created with. After construction every call throws, because
        // a managed row's primary key is fixed once created.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'username' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$password() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.passwordColKey);
    }

    @Override
    public void realmSet$password(String value) {
        // Under construction a value is written only when the context accepted default values;
        // newProxyInstance and the lookup paths pass false there, so initializers never overwrite
        // stored data on those paths. The construction write goes through the table with a final
        // true argument, unlike the row setter used afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.passwordColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.passwordColKey, row.getObjectKey(), value, true);
            return;
        }

        // After construction a null maps to setNull, since this column is nullable; a non-null
        // value goes to setString.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.passwordColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.passwordColKey, value);
    }

    @Override
    public String realmGet$notificationTargetPackage() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notificationTargetPackageColKey);
    }

    @Override
    public void realmSet$notificationTargetPackage(String value) {
        // Same two-phase rule as the password setter: construction-time writes only when defaults
        // are accepted, later writes null-aware after checkIfValid.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notificationTargetPackageColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.notificationTargetPackageColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notificationTargetPackageColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.notificationTargetPackageColKey, value);
    }

    @Override
    public String realmGet$notificationTargetClass() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notificationTargetClassColKey);
    }

    @Override
    public void realmSet$notificationTargetClass(String value) {
        // Follows the same construction and post-construction branches as the other nullable
        // string setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notificationTargetClassColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.notificationTargetClassColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notificationTargetClassColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.notificationTargetClassColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$gdprConsent() {
        proxyState.getRealm$realm().checkIfValid();
        // The cast is redundant on a primitive, which is why the warning is suppressed.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.gdprConsentColKey);
    }

    @Override
    public void realmSet$gdprConsent(boolean value) {
        // No null branch is needed: the parameter is a primitive and the column is declared
        // required in the schema builder.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.gdprConsentColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.gdprConsentColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$locationPermission() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.locationPermissionColKey);
    }

    @Override
    public void realmSet$locationPermission(boolean value) {
        // Same two-phase write as gdprConsent, with no null handling for the required boolean
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.locationPermissionColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.locationPermissionColKey, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the expected table with 6 persisted and 0 computed properties. Username is the
        // only property whose first flag is true, and the two boolean fields are the only ones
        // whose last flag is true; these match the primary key and non-nullable handling in the
        // JSON and setter code.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "CyrifenConfiguration", false, 6, 0);
        builder.addPersistedProperty("", "username", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("", "password", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "notificationTargetPackage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "notificationTargetClass", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "gdprConsent", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "locationPermission", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves fresh column keys against the given schema; proxies never call this themselves but
     * receive their column info through the object context.
     */
    public static CyrifenConfigurationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CyrifenConfigurationColumnInfo(schemaInfo);
    }

    /**
     * Must stay equal to ClassNameHelper.INTERNAL_CLASS_NAME and to the table name used by the
     * schema builder and column info.
     */
    public static String getSimpleClassName() {
        return "CyrifenConfiguration";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "CyrifenConfiguration";
    }

    /**
     * With update true, a row whose username matches the JSON value is wrapped and reused;
     * otherwise a new row is created from the JSON username, and JSON without a username key
     * throws. Only keys present in the JSON are then written, so absent keys leave an existing
     * row's values untouched.
     */
    @SuppressWarnings("cast")
    public static CyrifenConfiguration createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        CyrifenConfiguration obj = null;
        if (update) {
            Table table = realm.getTable(CyrifenConfiguration.class);
            CyrifenConfigurationColumnInfo columnInfo = (CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class);
            long pkColumnKey = columnInfo.usernameColKey;
            // -1 stands for no match; both lookups are compared against it below.
            long objKey = -1L;
            // A JSON null username is looked up with findFirstNull, so null behaves like any other
            // key value.
            if (json.isNull("username")) {
                objKey = table.findFirstNull(pkColumnKey);
            } else {
                objKey = table.findFirstString(pkColumnKey, json.getString("username"));
            }
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false so the model's field initializers cannot
                    // overwrite the stored row during construction. The finally block clears the
                    // context even if construction throws, so a later proxy on this thread cannot
                    // pick up this row.
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(CyrifenConfiguration.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched. Passing true lets the new row take
            // the model's initializer values before the JSON fields below overwrite them.
            if (json.has("username")) {
                if (json.isNull("username")) {
                    obj = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy) realm.createObjectInternal(CyrifenConfiguration.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy) realm.createObjectInternal(CyrifenConfiguration.class, json.getString("username"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'username'.");
            }
        }

        // The proxy is fully constructed here, so each setter below goes through checkIfValid and
        // writes the row directly. Example: {"username":"a","gdprConsent":true} on an existing row
        // changes only gdprConsent and leaves password as stored.
        final ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) obj;
        if (json.has("password")) {
            if (json.isNull("password")) {
                objProxy.realmSet$password(null);
            } else {
                objProxy.realmSet$password((java.lang.String) json.getString("password"));
            }
        }
        if (json.has("notificationTargetPackage")) {
            if (json.isNull("notificationTargetPackage")) {
                objProxy.realmSet$notificationTargetPackage(null);
            } else {
                objProxy.realmSet$notificationTargetPackage((java.lang.String) json.getString("notificationTargetPackage"));
            }
        }
        if (json.has("notificationTargetClass")) {
            if (json.isNull("notificationTargetClass")) {
                objProxy.realmSet$notificationTargetClass(null);
            } else {
                objProxy.realmSet$notificationTargetClass((java.lang.String) json.getString("notificationTargetClass"));
            }
        }
        // A JSON null throws here after the string fields above have already been written to the
        // row.
        if (json.has("gdprConsent")) {
            if (json.isNull("gdprConsent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'gdprConsent' to null.");
            } else {
                objProxy.realmSet$gdprConsent((boolean) json.getBoolean("gdprConsent"));
            }
        }
        if (json.has("locationPermission")) {
            if (json.isNull("locationPermission")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'locationPermission' to null.");
            } else {
                objProxy.realmSet$locationPermission((boolean) json.getBoolean("locationPermission"));
            }
        }
        return obj;
    }

    /**
     * Reads the whole object into an unmanaged instance first, then passes it to
     * copyToRealmOrUpdate, so an existing row with the same username is updated rather than
     * duplicated. Names that match no field are skipped.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static CyrifenConfiguration createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final CyrifenConfiguration obj = new CyrifenConfiguration();
        final ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("username")) {
                // peek comes first because nextString cannot read a JSON null; the null token is
                // consumed with skipValue and the setter then receives null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$username((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$username(null);
                }
                // Set for a null value too, so {"username":null} counts as carrying the primary
                // key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("password")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$password((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$password(null);
                }
            } else if (name.equals("notificationTargetPackage")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$notificationTargetPackage((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$notificationTargetPackage(null);
                }
            } else if (name.equals("notificationTargetClass")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$notificationTargetClass((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$notificationTargetClass(null);
                }
            } else if (name.equals("gdprConsent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$gdprConsent((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    // The null token is consumed before throwing; nothing has reached the Realm
                    // yet because the object is still unmanaged.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'gdprConsent' to null.");
                }
            } else if (name.equals("locationPermission")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$locationPermission((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'locationPermission' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so username may appear anywhere in the object, even after
        // the other fields.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'username'.");
        }
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row: fills the thread-local context, constructs the proxy, which pulls
     * that context in realm$injectObjectContext, then clears the context for the next construction
     * on this thread.
     */
    static ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CyrifenConfiguration.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy obj = new ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy();
        objectContext.clear();
        return obj;
    }

    public static CyrifenConfiguration copyOrUpdate(Realm realm, CyrifenConfigurationColumnInfo columnInfo, CyrifenConfiguration object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed, unfrozen object is returned unchanged when its Realm has the same path; one
        // from another thread throws first. Frozen objects and objects from a Realm at another
        // path fall through and are copied like unmanaged ones.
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
        // A source already handled in this operation maps straight to its managed counterpart.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CyrifenConfiguration) cachedRealmObject;
        }

        CyrifenConfiguration realmObject = null;
        boolean canUpdate = update;
        // With update requested, the username decides the branch: a miss clears canUpdate so the
        // object is copied as a new row, a hit wraps the existing row and caches it before update
        // writes the values.
        if (canUpdate) {
            Table table = realm.getTable(CyrifenConfiguration.class);
            long pkColumnKey = columnInfo.usernameColKey;
            long objKey = -1L;
            String value = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$username();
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
                    realmObject = new ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: update true and username "a" already stored leads to update on that row; update
        // true and "a" absent, or update false, leads to copy.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Collects all six values in the builder and creates the row in one step, so the primary key
     * is set at creation; the caller's flags are handed to the builder.
     */
    public static CyrifenConfiguration copy(Realm realm, CyrifenConfigurationColumnInfo columnInfo, CyrifenConfiguration newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CyrifenConfiguration) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) newObject;

        Table table = realm.getTable(CyrifenConfiguration.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.usernameColKey, unmanagedSource.realmGet$username());
        builder.addString(columnInfo.passwordColKey, unmanagedSource.realmGet$password());
        builder.addString(columnInfo.notificationTargetPackageColKey, unmanagedSource.realmGet$notificationTargetPackage());
        builder.addString(columnInfo.notificationTargetClassColKey, unmanagedSource.realmGet$notificationTargetClass());
        builder.addBoolean(columnInfo.gdprConsentColKey, unmanagedSource.realmGet$gdprConsent());
        builder.addBoolean(columnInfo.locationPermissionColKey, unmanagedSource.realmGet$locationPermission());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The new proxy is cached against the source, so a later call in the same operation
        // returns this copy instead of creating a second row.
        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy managedCopy = newProxyInstance(realm, row);
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes through the native table pointer without building proxies and returns the object key.
     * An object already managed at this Realm's path just returns its own key.
     */
    public static long insert(Realm realm, CyrifenConfiguration object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(CyrifenConfiguration.class);
        long tableNativePtr = table.getNativePtr();
        CyrifenConfigurationColumnInfo columnInfo = (CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class);
        long pkColumnKey = columnInfo.usernameColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$username();
        long objKey = -1L;
        // A null username is searched with findFirstNull, so a second object with a null key
        // collides like any other duplicate.
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // Only a missing key creates a row; an existing one goes to
        // throwDuplicatePrimaryKeyException, so insert does not overwrite stored rows.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the field writes, because the key is known as soon as the row exists.
        cache.put(object, objKey);
        // Null strings are not written on this newly created row, whereas insertOrUpdate writes
        // them explicitly.
        String realmGet$password = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$password();
        if (realmGet$password != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.passwordColKey, objKey, realmGet$password, false);
        }
        String realmGet$notificationTargetPackage = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetPackage();
        if (realmGet$notificationTargetPackage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, realmGet$notificationTargetPackage, false);
        }
        String realmGet$notificationTargetClass = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetClass();
        if (realmGet$notificationTargetClass != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, realmGet$notificationTargetClass, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprConsentColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$gdprConsent(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locationPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$locationPermission(), false);
        return objKey;
    }

    /**
     * Table, native pointer and column info are resolved once for the whole iterator. Objects
     * already cached are skipped, and objects managed at this path are recorded by their existing
     * key without writing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CyrifenConfiguration.class);
        long tableNativePtr = table.getNativePtr();
        CyrifenConfigurationColumnInfo columnInfo = (CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class);
        long pkColumnKey = columnInfo.usernameColKey;
        CyrifenConfiguration object = null;
        while (objects.hasNext()) {
            object = (CyrifenConfiguration) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$username();
            long objKey = -1L;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                // Throwing here stops the loop; objects earlier in the iterator have already been
                // written.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, objKey);
            String realmGet$password = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$password();
            if (realmGet$password != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.passwordColKey, objKey, realmGet$password, false);
            }
            String realmGet$notificationTargetPackage = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetPackage();
            if (realmGet$notificationTargetPackage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, realmGet$notificationTargetPackage, false);
            }
            String realmGet$notificationTargetClass = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetClass();
            if (realmGet$notificationTargetClass != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, realmGet$notificationTargetClass, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprConsentColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$gdprConsent(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.locationPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$locationPermission(), false);
        }
    }

    /**
     * Like insert, but an existing row with the same username is reused instead of throwing, and
     * every column is written with nulls included, so the row ends up matching the object.
     * Example: stored password "x" and object password null leaves the row with password null.
     */
    public static long insertOrUpdate(Realm realm, CyrifenConfiguration object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(CyrifenConfiguration.class);
        long tableNativePtr = table.getNativePtr();
        CyrifenConfigurationColumnInfo columnInfo = (CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class);
        long pkColumnKey = columnInfo.usernameColKey;
        String primaryKeyValue = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$username();
        long objKey = -1L;
        if (primaryKeyValue == null) {
            objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // Only a miss creates a row; a hit keeps objKey and the writes below overwrite that row's
        // columns.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, objKey);
        String realmGet$password = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$password();
        if (realmGet$password != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.passwordColKey, objKey, realmGet$password, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.passwordColKey, objKey, false);
        }
        String realmGet$notificationTargetPackage = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetPackage();
        if (realmGet$notificationTargetPackage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, realmGet$notificationTargetPackage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, false);
        }
        String realmGet$notificationTargetClass = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetClass();
        if (realmGet$notificationTargetClass != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, realmGet$notificationTargetClass, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprConsentColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$gdprConsent(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.locationPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$locationPermission(), false);
        return objKey;
    }

    /**
     * Bulk form of insertOrUpdate with the same cache and same-path skipping as bulk insert;
     * matching usernames reuse their rows instead of throwing.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CyrifenConfiguration.class);
        long tableNativePtr = table.getNativePtr();
        CyrifenConfigurationColumnInfo columnInfo = (CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class);
        long pkColumnKey = columnInfo.usernameColKey;
        CyrifenConfiguration object = null;
        while (objects.hasNext()) {
            object = (CyrifenConfiguration) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$username();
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
            String realmGet$password = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$password();
            if (realmGet$password != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.passwordColKey, objKey, realmGet$password, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.passwordColKey, objKey, false);
            }
            String realmGet$notificationTargetPackage = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetPackage();
            if (realmGet$notificationTargetPackage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, realmGet$notificationTargetPackage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.notificationTargetPackageColKey, objKey, false);
            }
            String realmGet$notificationTargetClass = ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$notificationTargetClass();
            if (realmGet$notificationTargetClass != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, realmGet$notificationTargetClass, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.notificationTargetClassColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprConsentColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$gdprConsent(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.locationPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) object).realmGet$locationPermission(), false);
        }
    }

    /**
     * Returns null for a null object or once currentDepth passes maxDepth. The cache records the
     * smallest depth at which each object was copied; this model links to no other objects, so
     * depth matters only for that cutoff and the cache check.
     */
    public static CyrifenConfiguration createDetachedCopy(CyrifenConfiguration realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final CyrifenConfiguration unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CyrifenConfiguration();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CyrifenConfiguration) cachedObject.object;
            }
            unmanagedObject = (CyrifenConfiguration) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) realmObject;
        // The source reads go through the managed getters, so the source's Realm must still be
        // valid while copying.
        unmanagedCopy.realmSet$username(realmSource.realmGet$username());
        unmanagedCopy.realmSet$password(realmSource.realmGet$password());
        unmanagedCopy.realmSet$notificationTargetPackage(realmSource.realmGet$notificationTargetPackage());
        unmanagedCopy.realmSet$notificationTargetClass(realmSource.realmGet$notificationTargetClass());
        unmanagedCopy.realmSet$gdprConsent(realmSource.realmGet$gdprConsent());
        unmanagedCopy.realmSet$locationPermission(realmSource.realmGet$locationPermission());

        return unmanagedObject;
    }

    /**
     * Writes all six source values, primary key included, onto the existing row through
     * updateExistingTopLevelObject, then returns the proxy copyOrUpdate already wrapped and
     * cached.
     */
    static CyrifenConfiguration update(Realm realm, CyrifenConfigurationColumnInfo columnInfo, CyrifenConfiguration realmObject, CyrifenConfiguration newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxyInterface) newObject;
        Table table = realm.getTable(CyrifenConfiguration.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.usernameColKey, realmObjectSource.realmGet$username());
        builder.addString(columnInfo.passwordColKey, realmObjectSource.realmGet$password());
        builder.addString(columnInfo.notificationTargetPackageColKey, realmObjectSource.realmGet$notificationTargetPackage());
        builder.addString(columnInfo.notificationTargetClassColKey, realmObjectSource.realmGet$notificationTargetClass());
        builder.addBoolean(columnInfo.gdprConsentColKey, realmObjectSource.realmGet$gdprConsent());
        builder.addBoolean(columnInfo.locationPermissionColKey, realmObjectSource.realmGet$locationPermission());

        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes row identity rather than field values: Realm path, table name and object key.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int: for key 0x100000001 the shift gives 1, the XOR gives
        // 0x100000000, and the cast leaves 0.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only proxies of exactly this class compare equal, so a proxy never equals an unmanaged
        // instance of the model.
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy aCyrifenConfiguration = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aCyrifenConfiguration.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Equal means the same row seen from the same Realm path, frozen state and version, in the
        // same table with the same object key; field values are not compared.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Proxies for one row from Realm instances at different versions are unequal here, even
        // though hashCode gives them the same value.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCyrifenConfiguration.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        if (proxyState.getRow$realm().getObjectKey() != aCyrifenConfiguration.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
