/*
 * Maps ConsentModel onto a Realm table of nine columns. Each proxy reads and writes its fields
 * directly on its row, using the column keys held in ConsentModelColumnInfo, and checks first that
 * the owning Realm can still be used. A proxy takes its Realm, row and column keys from the
 * per-thread object context, so each place here that constructs one fills that context first and
 * clears it afterwards. The static helpers bring data in: copy and update stage values in an
 * OsObjectBuilder, insert and insertOrUpdate write native cells directly, and the two JSON readers
 * find or create a row by the id primary key before setting fields. createDetachedCopy copies data
 * back out into a plain ConsentModel, and equals and hashCode identify a proxy by Realm path,
 * table name and object key.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.ConsentModel;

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
 * Managed proxy for ConsentModel: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_data_models_ConsentModelRealmProxy extends ConsentModel
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface {

    /**
     * Holds the column key of every persisted field, resolved once from the schema. The accessors
     * and static helpers index rows with these keys instead of looking columns up by name on every
     * access.
     */
    static final class ConsentModelColumnInfo extends ColumnInfo {
        /**
         * Key of the primary-key column. copyOrUpdate, insert, insertOrUpdate and the JSON import
         * use it to find an existing row by id.
         */
        long idColKey;
        long typeStringColKey;
        long isSystemPermissionColKey;
        long titleColKey;
        long messageColKey;
        long acceptColKey;
        long refuteColKey;
        long nextColKey;
        long brandColourColKey;

        /**
         * Resolves all nine keys from the "ConsentModel" object schema. super(9) sizes the base
         * for nine columns. Each addColumnDetails call pairs the Java field name with the internal
         * column name, which are identical for every field here.
         */
        ConsentModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(9);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ConsentModel");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.typeStringColKey = addColumnDetails("typeString", "typeString", objectSchemaInfo);
            this.isSystemPermissionColKey = addColumnDetails("isSystemPermission", "isSystemPermission", objectSchemaInfo);
            this.titleColKey = addColumnDetails("title", "title", objectSchemaInfo);
            this.messageColKey = addColumnDetails("message", "message", objectSchemaInfo);
            this.acceptColKey = addColumnDetails("accept", "accept", objectSchemaInfo);
            this.refuteColKey = addColumnDetails("refute", "refute", objectSchemaInfo);
            this.nextColKey = addColumnDetails("next", "next", objectSchemaInfo);
            this.brandColourColKey = addColumnDetails("brandColour", "brandColour", objectSchemaInfo);
        }

        /**
         * Copy constructor. The base class takes over its own state, and copy(src, this) then
         * fills the nine key fields. The two copies agree only as long as copy lists every key.
         */
        ConsentModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class clone this info, mutable or not, without knowing the concrete
         * subclass.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ConsentModelColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be ConsentModelColumnInfo, or the casts throw ClassCastException. A
         * field added to the model needs its key copied here as well; otherwise the destination
         * keeps the long default 0 for it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ConsentModelColumnInfo src = (ConsentModelColumnInfo) rawSrc;
            final ConsentModelColumnInfo dst = (ConsentModelColumnInfo) rawDst;
            dst.idColKey = src.idColKey;
            dst.typeStringColKey = src.typeStringColKey;
            dst.isSystemPermissionColKey = src.isSystemPermissionColKey;
            dst.titleColKey = src.titleColKey;
            dst.messageColKey = src.messageColKey;
            dst.acceptColKey = src.acceptColKey;
            dst.refuteColKey = src.refuteColKey;
            dst.nextColKey = src.nextColKey;
            dst.brandColourColKey = src.brandColourColKey;
        }
    }

    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same layout object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only in realm$injectObjectContext, together with proxyState. Every getter and
     * setter dereferences it, so a proxy is usable only after that injection.
     */
    private ConsentModelColumnInfo columnInfo;
    /**
     * Carries the Realm, the row, the accept-default-value flag and the excluded fields for this
     * proxy. It also records whether construction has finished, which decides how the setters
     * behave.
     */
    private ProxyState<ConsentModel> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * from the per-thread object context. Each caller in this class sets that context just before
     * invoking this constructor. After setConstructionFinished, setter calls count as real writes,
     * not defaults.
     */
    ai_cyrifen_sdk_data_models_ConsentModelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per proxy: the null check stops a second call from replacing existing
     * state. It copies everything from the per-thread context that newProxyInstance, copyOrUpdate
     * and createOrUpdateUsingJsonObject fill immediately before construction.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context is read, not consumed. The caller is responsible for clearing it once the
        // constructor returns.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (ConsentModelColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<ConsentModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        // The validity check comes before every read, so using a Realm that can no longer serve
        // this row fails here instead of reaching the native row.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    /**
     * The id is fixed once the row exists. During construction any write, including a default from
     * the model, is dropped because the row already carries its key. Any later write throws
     * RealmException after the validity check.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$typeString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeStringColKey);
    }

    @Override
    public void realmSet$typeString(String value) {
        // While the proxy is still being constructed, writes are dropped unless the context asked
        // for default values. newProxyInstance and the id lookups in this class always pass false.
        // Accepted writes go straight to the table with the default flag set to true.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // typeString is the only nullable string column, so null is stored as a null cell
            // rather than rejected.
            if (value == null) {
                row.getTable().setNull(columnInfo.typeStringColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.typeStringColKey, row.getObjectKey(), value, true);
            return;
        }

        // After construction this is an ordinary write: check the Realm, then store either null or
        // the string on the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeStringColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.typeStringColKey, value);
    }

    /**
     * Booleans come back as the primitive, so a column with no value set reads as a boolean rather
     * than null.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isSystemPermission() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isSystemPermissionColKey);
    }

    @Override
    public void realmSet$isSystemPermission(boolean value) {
        // Boolean column with no null case, so an accepted default goes straight to the table.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isSystemPermissionColKey, row.getObjectKey(), value, true);
            return;
        }

        // Regular path once construction has finished. The value is written immediately, inside
        // whatever write transaction the caller holds.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isSystemPermissionColKey, value);
    }

    @Override
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleColKey);
    }

    @Override
    public void realmSet$title(String value) {
        // title is a required column. Null is rejected with IllegalArgumentException before any
        // cell changes, both after construction and during it. During construction the check runs
        // only when defaults are accepted; a dropped default returns before the null check ever
        // runs.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
            }
            row.getTable().setString(columnInfo.titleColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.titleColKey, value);
    }

    /**
     * Returns whatever the row holds. A required column never stores null through these setters.
     */
    @Override
    public String realmGet$message() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.messageColKey);
    }

    @Override
    public void realmSet$message(String value) {
        // Same required-string rule as title, applied to the message column. A JSON null or a null
        // from a copy that reaches here throws instead of clearing the cell.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'message' to null.");
            }
            row.getTable().setString(columnInfo.messageColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'message' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.messageColKey, value);
    }

    /**
     * The accept column is read live from the row on every call, so a change committed elsewhere
     * on this Realm version shows up without refreshing the proxy.
     */
    @Override
    public String realmGet$accept() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.acceptColKey);
    }

    @Override
    public void realmSet$accept(String value) {
        // The accept column follows the same construction-time default rule: a null is rejected
        // only when defaults are accepted, and is otherwise silently ignored.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accept' to null.");
            }
            row.getTable().setString(columnInfo.acceptColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'accept' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.acceptColKey, value);
    }

    /**
     * Reads the refute column through the same validity check as the other getters.
     */
    @Override
    public String realmGet$refute() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.refuteColKey);
    }

    @Override
    public void realmSet$refute(String value) {
        // refute is required as well. Under construction with defaults ignored, the value never
        // reaches the table at all.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'refute' to null.");
            }
            row.getTable().setString(columnInfo.refuteColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'refute' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.refuteColKey, value);
    }

    @Override
    public String realmGet$next() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nextColKey);
    }

    @Override
    public void realmSet$next(String value) {
        // next follows the required-string pattern. The null check runs before the row is touched,
        // so a rejected call leaves the stored value unchanged.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'next' to null.");
            }
            row.getTable().setString(columnInfo.nextColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'next' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.nextColKey, value);
    }

    @Override
    public String realmGet$brandColour() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.brandColourColKey);
    }

    @Override
    public void realmSet$brandColour(String value) {
        // Last of the required strings. brandColour rejects null in both phases, matching its
        // required flag in createExpectedObjectSchemaInfo.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'brandColour' to null.");
            }
            row.getTable().setString(columnInfo.brandColourColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'brandColour' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.brandColourColKey, value);
    }

    /**
     * Describes the table this proxy expects: nine persisted properties in declaration order, with
     * the same internal names that ConsentModelColumnInfo resolves.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The arguments name the type, mark it as not embedded, and reserve room for nine
        // persisted and zero computed properties.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ConsentModel", false, 9, 0);
        // The three flags are primary key, indexed and required. id is the required primary key,
        // typeString is the only property left nullable, and every other property is required.
        // This matches the null handling in the setters.
        builder.addPersistedProperty("", "id", RealmFieldType.INTEGER, true, false, true);
        builder.addPersistedProperty("", "typeString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "isSystemPermission", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "title", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "message", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "accept", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "refute", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "next", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "brandColour", RealmFieldType.STRING, false, false, true);
        return builder.build();
    }

    /**
     * Returns the layout built once at class load, never a fresh copy.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds key lookups against the given schema. Keys from one schema should not be used with
     * the tables of another.
     */
    public static ConsentModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ConsentModelColumnInfo(schemaInfo);
    }

    /**
     * Same name as the internal class name and the schema name used throughout this class.
     */
    public static String getSimpleClassName() {
        return "ConsentModel";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ConsentModel";
    }

    /**
     * Imports one JSON object. With update true it first looks for a row whose id matches and
     * wraps it. Otherwise, or when nothing matches, it creates a new object from the id.
     * Afterwards it writes only the fields present in the JSON. The call needs an open write
     * transaction, since rows are created and changed.
     */
    @SuppressWarnings("cast")
    public static ConsentModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when a new object is created from JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        ConsentModel obj = null;
        if (update) {
            Table table = realm.getTable(ConsentModel.class);
            ConsentModelColumnInfo columnInfo = (ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = -1L;
            // A missing or JSON-null id both count as null for org.json's isNull, so the lookup is
            // skipped and objKey stays -1, which leads to creation below.
            if (!json.isNull("id")) {
                objKey = table.findFirstLong(pkColumnKey, json.getLong("id"));
            }
            // A row was found, so it is wrapped in a proxy with defaults ignored. The finally
            // clause clears the per-thread context even if construction throws, so it cannot leak
            // into the next proxy built on this thread.
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(ConsentModel.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_ConsentModelRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A missing id key is an error, while an
        // explicit null id is passed on as the primary key value.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy) realm.createObjectInternal(ConsentModel.class, null, true, excludeFields);
                } else {
                    obj = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy) realm.createObjectInternal(ConsentModel.class, json.getLong("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // Only keys present in the JSON are written, so on update the other columns keep their
        // stored values. For title, message, accept, refute, next and brandColour, a JSON null
        // reaches a setter on a constructed proxy, which throws IllegalArgumentException.
        final ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) obj;
        if (json.has("typeString")) {
            if (json.isNull("typeString")) {
                objProxy.realmSet$typeString(null);
            } else {
                objProxy.realmSet$typeString((java.lang.String) json.getString("typeString"));
            }
        }
        // A JSON null cannot become a primitive boolean, so it is rejected here before any setter
        // runs.
        if (json.has("isSystemPermission")) {
            if (json.isNull("isSystemPermission")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSystemPermission' to null.");
            } else {
                objProxy.realmSet$isSystemPermission((boolean) json.getBoolean("isSystemPermission"));
            }
        }
        // Fields are applied one by one. A throw partway through leaves the earlier fields of this
        // object already written inside the caller's transaction.
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((java.lang.String) json.getString("title"));
            }
        }
        if (json.has("message")) {
            if (json.isNull("message")) {
                objProxy.realmSet$message(null);
            } else {
                objProxy.realmSet$message((java.lang.String) json.getString("message"));
            }
        }
        if (json.has("accept")) {
            if (json.isNull("accept")) {
                objProxy.realmSet$accept(null);
            } else {
                objProxy.realmSet$accept((java.lang.String) json.getString("accept"));
            }
        }
        if (json.has("refute")) {
            if (json.isNull("refute")) {
                objProxy.realmSet$refute(null);
            } else {
                objProxy.realmSet$refute((java.lang.String) json.getString("refute"));
            }
        }
        if (json.has("next")) {
            if (json.isNull("next")) {
                objProxy.realmSet$next(null);
            } else {
                objProxy.realmSet$next((java.lang.String) json.getString("next"));
            }
        }
        if (json.has("brandColour")) {
            if (json.isNull("brandColour")) {
                objProxy.realmSet$brandColour(null);
            } else {
                objProxy.realmSet$brandColour((java.lang.String) json.getString("brandColour"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a plain ConsentModel, then hands it to copyToRealmOrUpdate. The
     * Realm is touched only after the whole object has been read successfully.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static ConsentModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain ConsentModel, not a proxy, so the setters below act on the model's own fields
        // rather than on a row.
        final ConsentModel obj = new ConsentModel();
        final ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) obj;
        reader.beginObject();
        // Keys may come in any order, and each known key is handled by name.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The id must be a non-null number. A null is consumed with skipValue and then
                // rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
                // Set only after a value was read. A null id has already thrown by this point.
                jsonHasPrimaryKey = true;
            } else if (name.equals("typeString")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextString is used only when the next token is not null. A null is consumed
                    // with skipValue and passed as null, which typeString accepts.
                    objProxy.realmSet$typeString((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$typeString(null);
                }
            } else if (name.equals("isSystemPermission")) {
                // Same null rule as the JSONObject path: a null boolean is consumed and then
                // rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isSystemPermission((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isSystemPermission' to null.");
                }
            } else if (name.equals("title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$title((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    // A null title reaches the model's own setter here, not the proxy's, so
                    // whether it throws depends on ConsentModel, not on the required check in this
                    // class.
                    objProxy.realmSet$title(null);
                }
            } else if (name.equals("message")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$message((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$message(null);
                }
            } else if (name.equals("accept")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$accept((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$accept(null);
                }
            } else if (name.equals("refute")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$refute((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$refute(null);
                }
            } else if (name.equals("next")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$next((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$next(null);
                }
            } else if (name.equals("brandColour")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$brandColour((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$brandColour(null);
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested or not, so
                // extra fields in the JSON do not fail the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the object is fully read. For example, {"title":"x"} parses without
        // error and then throws here for the missing id.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Updates the row whose id matches or creates a new one. The returned managed object, not
        // obj, is what callers should keep.
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row in a new proxy. The per-thread context is filled just long enough for
     * the constructor to read it, with defaults ignored so that field defaults do not overwrite
     * stored values.
     */
    static ai_cyrifen_sdk_data_models_ConsentModelRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ConsentModel.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_ConsentModelRealmProxy obj = new ai_cyrifen_sdk_data_models_ConsentModelRealmProxy();
        // Cleared right after construction so the next proxy created on this thread cannot pick up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed ConsentModel for the given object. An object already in this Realm is
     * returned unchanged. With update true and an existing row holding the same id, that row is
     * overwritten through update. Otherwise a new row is built through copy.
     */
    public static ConsentModel copyOrUpdate(Realm realm, ConsentModelColumnInfo columnInfo, ConsentModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only live proxies that belong to some Realm are checked here. Frozen and unmanaged
        // objects skip this block and are copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Proxies are tied to the thread of their Realm instance, so copying across threads is
            // refused before anything is written.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the object is already in this Realm, so it is returned as is,
            // without copying.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed result within one operation, so an
        // object reached twice is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ConsentModel) cachedRealmObject;
        }

        ConsentModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ConsentModel.class);
            long pkColumnKey = columnInfo.idColKey;
            long objKey = -1L;
            // Looks the row up by the source id. A result of -1 means no match, which turns the
            // update into a plain copy.
            objKey = table.findFirstLong(pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ai_cyrifen_sdk_data_models_ConsentModelRealmProxy();
                    // Cached before update runs, so a later visit to the same source in this
                    // operation gets this proxy back.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // An update overwrites every column of the found row. A copy creates a new row, and still
        // receives the caller's update flag.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged source and returns a proxy over it. A cache hit returns
     * the earlier result without touching the table.
     */
    public static ConsentModel copy(Realm realm, ConsentModelColumnInfo columnInfo, ConsentModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ConsentModel) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) newObject;

        Table table = realm.getTable(ConsentModel.class);
        // The builder receives the caller's import flags along with the table. Every column is
        // staged here and written in one step.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.idColKey, unmanagedSource.realmGet$id());
        // Values are only staged at this point. Nothing reaches the table until createNewObject is
        // called.
        builder.addString(columnInfo.typeStringColKey, unmanagedSource.realmGet$typeString());
        builder.addBoolean(columnInfo.isSystemPermissionColKey, unmanagedSource.realmGet$isSystemPermission());
        builder.addString(columnInfo.titleColKey, unmanagedSource.realmGet$title());
        builder.addString(columnInfo.messageColKey, unmanagedSource.realmGet$message());
        builder.addString(columnInfo.acceptColKey, unmanagedSource.realmGet$accept());
        builder.addString(columnInfo.refuteColKey, unmanagedSource.realmGet$refute());
        builder.addString(columnInfo.nextColKey, unmanagedSource.realmGet$next());
        builder.addString(columnInfo.brandColourColKey, unmanagedSource.realmGet$brandColour());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The new row gets a proxy with defaults ignored. That proxy is cached against the
        // unmanaged source, so repeat visits return the same managed object.
        ai_cyrifen_sdk_data_models_ConsentModelRealmProxy managedCopy = newProxyInstance(realm, row);
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes one object without building a proxy and returns its object key. An object already in
     * this Realm only reports its key. For anything else, a new row is required, and an id that is
     * already taken throws.
     */
    public static long insert(Realm realm, ConsentModel object, Map<RealmModel,Long> cache) {
        // Same Realm path and not frozen: the row already exists, so its key is returned and
        // nothing is written.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ConsentModel.class);
        long tableNativePtr = table.getNativePtr();
        ConsentModelColumnInfo columnInfo = (ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = -1L;
        Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            // nativeFindFirstInt returns -1 when no row holds this id.
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
        }
        // insert never overwrites. A free id gets a new row, and a taken id raises the
        // duplicate-primary-key exception before any column is set.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The source is mapped to its object key before the columns are filled. The caller reads
        // results back from this cache.
        cache.put(object, objKey);
        // Null strings are skipped rather than written, so the new row keeps what its column held
        // at creation. The final false marks each write as a regular value, not a default.
        String realmGet$typeString = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$typeString();
        if (realmGet$typeString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, objKey, realmGet$typeString, false);
        }
        // The boolean is always written, because a primitive has no null to skip.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isSystemPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$isSystemPermission(), false);
        String realmGet$title = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, objKey, realmGet$title, false);
        }
        String realmGet$message = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, objKey, realmGet$message, false);
        }
        String realmGet$accept = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$accept();
        if (realmGet$accept != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.acceptColKey, objKey, realmGet$accept, false);
        }
        String realmGet$refute = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$refute();
        if (realmGet$refute != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.refuteColKey, objKey, realmGet$refute, false);
        }
        String realmGet$next = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$next();
        if (realmGet$next != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nextColKey, objKey, realmGet$next, false);
        }
        String realmGet$brandColour = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$brandColour();
        if (realmGet$brandColour != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brandColourColKey, objKey, realmGet$brandColour, false);
        }
        return objKey;
    }

    /**
     * Batch form of insert. The table, native pointer and column keys are fetched once and reused
     * for every object the iterator yields.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ConsentModel.class);
        long tableNativePtr = table.getNativePtr();
        ConsentModelColumnInfo columnInfo = (ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class);
        long pkColumnKey = columnInfo.idColKey;
        ConsentModel object = null;
        while (objects.hasNext()) {
            object = (ConsentModel) objects.next();
            // An object already present in the cache is skipped, so the same instance appearing
            // twice in the iterator, or handled earlier with this cache, is written once.
            if(cache.containsKey(object)) {
                continue;
            }
            // A proxy of this Realm is not rewritten. Only its object key is recorded, so later
            // cache lookups still find it.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = -1L;
            Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
            } else {
                // As in the single insert, a taken id stops the whole batch with an exception.
                // Objects written before it stay written inside the caller's transaction.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, objKey);
            String realmGet$typeString = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$typeString();
            if (realmGet$typeString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, objKey, realmGet$typeString, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSystemPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$isSystemPermission(), false);
            String realmGet$title = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, objKey, realmGet$title, false);
            }
            String realmGet$message = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$message();
            if (realmGet$message != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, objKey, realmGet$message, false);
            }
            String realmGet$accept = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$accept();
            if (realmGet$accept != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.acceptColKey, objKey, realmGet$accept, false);
            }
            String realmGet$refute = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$refute();
            if (realmGet$refute != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.refuteColKey, objKey, realmGet$refute, false);
            }
            String realmGet$next = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$next();
            if (realmGet$next != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nextColKey, objKey, realmGet$next, false);
            }
            String realmGet$brandColour = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$brandColour();
            if (realmGet$brandColour != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.brandColourColKey, objKey, realmGet$brandColour, false);
            }
        }
    }

    /**
     * Like insert, but a row that already holds this id is reused and overwritten, column by
     * column, instead of rejected.
     */
    public static long insertOrUpdate(Realm realm, ConsentModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ConsentModel.class);
        long tableNativePtr = table.getNativePtr();
        ConsentModelColumnInfo columnInfo = (ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = -1L;
        Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row. For an existing id the key found by the lookup is used
        // as is.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, objKey);
        String realmGet$typeString = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$typeString();
        if (realmGet$typeString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, objKey, realmGet$typeString, false);
        } else {
            // On this path null is written explicitly, so an old value in a reused row does not
            // survive. insert skips nulls because its row is always new.
            Table.nativeSetNull(tableNativePtr, columnInfo.typeStringColKey, objKey, false);
        }
        // The boolean is overwritten unconditionally, just as in insert.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isSystemPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$isSystemPermission(), false);
        String realmGet$title = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, objKey, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleColKey, objKey, false);
        }
        String realmGet$message = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, objKey, realmGet$message, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageColKey, objKey, false);
        }
        String realmGet$accept = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$accept();
        if (realmGet$accept != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.acceptColKey, objKey, realmGet$accept, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.acceptColKey, objKey, false);
        }
        String realmGet$refute = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$refute();
        if (realmGet$refute != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.refuteColKey, objKey, realmGet$refute, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.refuteColKey, objKey, false);
        }
        String realmGet$next = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$next();
        if (realmGet$next != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nextColKey, objKey, realmGet$next, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nextColKey, objKey, false);
        }
        String realmGet$brandColour = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$brandColour();
        if (realmGet$brandColour != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brandColourColKey, objKey, realmGet$brandColour, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.brandColourColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate. It shares the cache-skip and same-Realm shortcuts of the batch
     * insert, but reuses rows by id instead of throwing on a duplicate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ConsentModel.class);
        long tableNativePtr = table.getNativePtr();
        ConsentModelColumnInfo columnInfo = (ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class);
        long pkColumnKey = columnInfo.idColKey;
        ConsentModel object = null;
        while (objects.hasNext()) {
            object = (ConsentModel) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = -1L;
            Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$id());
            }
            // Recorded before the columns are written, matching the single-object form.
            cache.put(object, objKey);
            String realmGet$typeString = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$typeString();
            if (realmGet$typeString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, objKey, realmGet$typeString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.typeStringColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSystemPermissionColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$isSystemPermission(), false);
            String realmGet$title = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$title();
            if (realmGet$title != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleColKey, objKey, realmGet$title, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleColKey, objKey, false);
            }
            String realmGet$message = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$message();
            if (realmGet$message != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.messageColKey, objKey, realmGet$message, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.messageColKey, objKey, false);
            }
            String realmGet$accept = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$accept();
            if (realmGet$accept != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.acceptColKey, objKey, realmGet$accept, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.acceptColKey, objKey, false);
            }
            String realmGet$refute = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$refute();
            if (realmGet$refute != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.refuteColKey, objKey, realmGet$refute, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.refuteColKey, objKey, false);
            }
            String realmGet$next = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$next();
            if (realmGet$next != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nextColKey, objKey, realmGet$next, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nextColKey, objKey, false);
            }
            String realmGet$brandColour = ((ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) object).realmGet$brandColour();
            if (realmGet$brandColour != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.brandColourColKey, objKey, realmGet$brandColour, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.brandColourColKey, objKey, false);
            }
        }
    }

    /**
     * Copies a managed object into a new plain ConsentModel that no longer reads from the Realm.
     * The cache records the depth at which each source was copied, so one source yields one
     * unmanaged object per call tree.
     */
    public static ConsentModel createDetachedCopy(ConsentModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or given null, the result is null. For example, with maxDepth 0 a
        // call at depth 0 copies and a call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final ConsentModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ConsentModel();
            // The new object is cached before its fields are set, keyed by the managed source.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: first copied at depth 2, then met again at depth 2 or 3, the earlier
                // copy is returned. Met at depth 1, control falls through, minDepth becomes 1, and
                // the fields are copied again into the same object.
                return (ConsentModel) cachedObject.object;
            }
            unmanagedObject = (ConsentModel) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) realmObject;
        // Every value is read through the managed source's getters, so each read runs the validity
        // check on that source's Realm.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$typeString(realmSource.realmGet$typeString());
        unmanagedCopy.realmSet$isSystemPermission(realmSource.realmGet$isSystemPermission());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$message(realmSource.realmGet$message());
        unmanagedCopy.realmSet$accept(realmSource.realmGet$accept());
        unmanagedCopy.realmSet$refute(realmSource.realmGet$refute());
        unmanagedCopy.realmSet$next(realmSource.realmGet$next());
        unmanagedCopy.realmSet$brandColour(realmSource.realmGet$brandColour());

        return unmanagedObject;
    }

    /**
     * Overwrites all nine columns of the row behind realmObject with the values of newObject. It
     * returns realmObject, whose getters read the row and so show the new values.
     */
    static ConsentModel update(Realm realm, ConsentModelColumnInfo columnInfo, ConsentModel realmObject, ConsentModel newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxyInterface) newObject;
        Table table = realm.getTable(ConsentModel.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The id is staged with the rest. It is the value copyOrUpdate used to find this row, so
        // the key column keeps the same value.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.typeStringColKey, realmObjectSource.realmGet$typeString());
        builder.addBoolean(columnInfo.isSystemPermissionColKey, realmObjectSource.realmGet$isSystemPermission());
        builder.addString(columnInfo.titleColKey, realmObjectSource.realmGet$title());
        builder.addString(columnInfo.messageColKey, realmObjectSource.realmGet$message());
        builder.addString(columnInfo.acceptColKey, realmObjectSource.realmGet$accept());
        builder.addString(columnInfo.refuteColKey, realmObjectSource.realmGet$refute());
        builder.addString(columnInfo.nextColKey, realmObjectSource.realmGet$next());
        builder.addString(columnInfo.brandColourColKey, realmObjectSource.realmGet$brandColour());

        // Applies the staged values to the existing top-level object instead of creating a new
        // row.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Other classes reach this proxy's Realm and row through this state, the way copyOrUpdate and
     * insert inspect a source object here.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines Realm path, table name and object key, the same parts equals compares, so equal
     * proxies hash alike. The snapshot version is left out, which still holds the rule that equal
     * objects give equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. For example, key 0x100000002 gives high word 1 and
        // low word 2, and 1 XOR 2 = 3 is added.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they have the same class, Realm path, frozen state, snapshot
     * version, table and object key. Two proxies over one row in different versions are therefore
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so a plain ConsentModel is never equal to a proxy,
        // even when it holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_ConsentModelRealmProxy aConsentModel = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aConsentModel.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Same file but a different snapshot version counts as unequal, for example frozen copies
        // taken before and after a write.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConsentModel.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // The object key identifies the row within its table. It is compared last, after the
        // cheaper Realm and table checks.
        if (proxyState.getRow$realm().getObjectKey() != aConsentModel.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
