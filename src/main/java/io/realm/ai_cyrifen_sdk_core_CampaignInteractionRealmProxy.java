/*
 * Binds the CampaignInteraction model to a Realm table with four columns: three nullable strings
 * and one required long. A proxy instance wraps one row. newProxyInstance puts the realm, row and
 * column keys in the thread's object context, and realm$injectObjectContext copies them into
 * columnInfo and proxyState. After that, every realmGet/realmSet reads or writes that row by
 * column key. The static methods move plain objects into the Realm: copyOrUpdate and copy build a
 * row with OsObjectBuilder, insert and insertOrUpdate write straight to native columns and record
 * keys in the caller's cache, and the JSON methods parse input before storing it.
 * createDetachedCopy goes the other way and fills a new plain CampaignInteraction from a managed
 * one.
 */
package io.realm;

import ai.cyrifen.sdk.core.CampaignInteraction;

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
 * Managed proxy for CampaignInteraction: field reads and writes go to
 * the row through columnInfo, and the static helpers copy, insert, import from JSON and detach
 * objects of this type.
 */
public class ai_cyrifen_sdk_core_CampaignInteractionRealmProxy extends CampaignInteraction
    implements RealmObjectProxy, ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface {

    /**
     * Holds the column keys of the four persisted fields, resolved once from the live schema, so
     * the accessors never look columns up by name.
     */
    static final class CampaignInteractionColumnInfo extends ColumnInfo {
        long campaignColKey;
        long touchPointColKey;
        long groupColKey;
        long timestampColKey;

        /**
         * Looks up each column by name in the "CampaignInteraction" object schema; super(4) sizes
         * the base class for exactly these four columns.
         */
        CampaignInteractionColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CampaignInteraction");
            this.campaignColKey = addColumnDetails("campaign", "campaign", objectSchemaInfo);
            this.touchPointColKey = addColumnDetails("touchPoint", "touchPoint", objectSchemaInfo);
            this.groupColKey = addColumnDetails("group", "group", objectSchemaInfo);
            this.timestampColKey = addColumnDetails("timestamp", "timestamp", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the mutable flag goes to the base class, then the four keys are
         * copied over from src.
         */
        CampaignInteractionColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CampaignInteractionColumnInfo(this, mutable);
        }

        /**
         * Copies every key field; a column added to this class must also be added here, or copies
         * would keep that key at its default of 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CampaignInteractionColumnInfo src = (CampaignInteractionColumnInfo) rawSrc;
            final CampaignInteractionColumnInfo dst = (CampaignInteractionColumnInfo) rawDst;
            dst.campaignColKey = src.campaignColKey;
            dst.touchPointColKey = src.touchPointColKey;
            dst.groupColKey = src.groupColKey;
            dst.timestampColKey = src.timestampColKey;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor dereferences
     * them without a check.
     */
    private CampaignInteractionColumnInfo columnInfo;
    private ProxyState<CampaignInteraction> proxyState;

    /**
     * Only newProxyInstance constructs this type, after filling the thread's object context.
     * proxyState is already read here, so realm$injectObjectContext must have run for this
     * instance before this body. Once construction is marked finished, the setters take their
     * normal row-write path.
     */
    ai_cyrifen_sdk_core_CampaignInteractionRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call would rebind the proxy to whatever the current context holds, so an
        // already bound proxy keeps its first row.
        if (this.proxyState != null) {
            return;
        }

        // Picks up the realm, row, column keys, default-value flag and excluded fields that
        // newProxyInstance stored for this thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (CampaignInteractionColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<CampaignInteraction>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$campaign() {
        // Validates the Realm instance before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.campaignColKey);
    }

    @Override
    public void realmSet$campaign(String value) {
        // A setter call made while the object is still being constructed carries a field default
        // from the model. newProxyInstance passes acceptDefaultValue false, so such defaults are
        // dropped and the existing row keeps its stored value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row accessor is not used during construction; the write goes through the table
            // with the object key, and the trailing true marks it as a default value.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.campaignColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.campaignColKey, row.getObjectKey(), value, true);
            return;
        }

        // Normal write after construction: the Realm is validated, then null or the string is
        // stored. Null is accepted because the schema does not mark this column as required.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.campaignColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.campaignColKey, value);
    }

    @Override
    public String realmGet$touchPoint() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.touchPointColKey);
    }

    @Override
    public void realmSet$touchPoint(String value) {
        // Same construction rule as realmSet$campaign: defaults are stored only when
        // acceptDefaultValue is true.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.touchPointColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.touchPointColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.touchPointColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.touchPointColKey, value);
    }

    @Override
    public String realmGet$group() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.groupColKey);
    }

    @Override
    public void realmSet$group(String value) {
        // Same construction-time default handling as the other string setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.groupColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.groupColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.groupColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.groupColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$timestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.timestampColKey);
    }

    @Override
    public void realmSet$timestamp(long value) {
        // There is no null branch because the column is a required integer and a primitive long
        // cannot be null.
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
     * Declares the four persisted properties, with 4 persisted and 0 computed. For each property
     * the three booleans are primary key, indexed and required. So no column is a key or indexed,
     * and only timestamp is required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "CampaignInteraction", false, 4, 0);
        builder.addPersistedProperty("", "campaign", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "touchPoint", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "group", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "timestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static CampaignInteractionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CampaignInteractionColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "CampaignInteraction";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "CampaignInteraction";
    }

    /**
     * Creates the managed row first, then applies only the keys present in json. A key that is
     * absent leaves the value the row was created with.
     */
    @SuppressWarnings("cast")
    public static CampaignInteraction createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true argument accepts model default values while the object is built, unlike
        // newProxyInstance, which refuses them.
        CampaignInteraction obj = realm.createObjectInternal(CampaignInteraction.class, true, excludeFields);

        final ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface objProxy = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) obj;
        // A JSON null becomes a null string. Any other value goes through getString, which coerces
        // it, so a number 5 is stored as "5".
        if (json.has("campaign")) {
            if (json.isNull("campaign")) {
                objProxy.realmSet$campaign(null);
            } else {
                objProxy.realmSet$campaign((java.lang.String) json.getString("campaign"));
            }
        }
        if (json.has("touchPoint")) {
            if (json.isNull("touchPoint")) {
                objProxy.realmSet$touchPoint(null);
            } else {
                objProxy.realmSet$touchPoint((java.lang.String) json.getString("touchPoint"));
            }
        }
        if (json.has("group")) {
            if (json.isNull("group")) {
                objProxy.realmSet$group(null);
            } else {
                objProxy.realmSet$group((java.lang.String) json.getString("group"));
            }
        }
        // timestamp is required, so an explicit JSON null raises IllegalArgumentException instead
        // of being stored. getLong also coerces numeric strings, such as "42" to 42.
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
     * Parses one JSON object into a fresh plain CampaignInteraction and copies it into the Realm
     * only at the end. An exception while reading means this method stores nothing.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static CampaignInteraction createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final CampaignInteraction obj = new CampaignInteraction();
        final ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface objProxy = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) obj;
        reader.beginObject();
        // Keys may come in any order. Unknown keys are skipped so the reader stays on the next
        // name.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("campaign")) {
                // peek checks for a null token first, since nextString cannot read one. The null
                // token is then consumed with skipValue so the loop continues at the next name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$campaign((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$campaign(null);
                }
            } else if (name.equals("touchPoint")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$touchPoint((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$touchPoint(null);
                }
            } else if (name.equals("group")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$group((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$group(null);
                }
            } else if (name.equals("timestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$timestamp((long) reader.nextLong());
                } else {
                    // The null token is consumed before the exception is thrown. A missing
                    // timestamp key leaves whatever value the new plain object already holds.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Stores the parsed object and returns its managed counterpart, not obj itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row. The context is set on this thread, the constructor picks it up
     * through realm$injectObjectContext, and clear() removes it so no later construction can reuse
     * it. acceptDefaultValue false keeps model defaults from overwriting the row.
     */
    static ai_cyrifen_sdk_core_CampaignInteractionRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CampaignInteraction.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_core_CampaignInteractionRealmProxy obj = new ai_cyrifen_sdk_core_CampaignInteractionRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns object unchanged when it is a live managed object of the same Realm file. A managed
     * object from another thread is rejected. Frozen objects, objects from another file and plain
     * objects go on to be copied.
     */
    public static CampaignInteraction copyOrUpdate(Realm realm, CampaignInteractionColumnInfo columnInfo, CampaignInteraction object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // The thread check comes before the path check, so even an object from the same file
            // throws when it belongs to another thread.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already copied in this operation returns its earlier managed copy, so an object
        // reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CampaignInteraction) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Writes all four fields into a single OsObjectBuilder row creation, then wraps the new row
     * with newProxyInstance. The cache check repeats the one in copyOrUpdate, so direct callers
     * also avoid duplicate rows.
     */
    public static CampaignInteraction copy(Realm realm, CampaignInteractionColumnInfo columnInfo, CampaignInteraction newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CampaignInteraction) cachedRealmObject;
        }

        ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) newObject;

        Table table = realm.getTable(CampaignInteraction.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.campaignColKey, unmanagedSource.realmGet$campaign());
        builder.addString(columnInfo.touchPointColKey, unmanagedSource.realmGet$touchPoint());
        builder.addString(columnInfo.groupColKey, unmanagedSource.realmGet$group());
        builder.addInteger(columnInfo.timestampColKey, unmanagedSource.realmGet$timestamp());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // Recording the copy in the cache lets later lookups of the same source return this proxy.
        ai_cyrifen_sdk_core_CampaignInteractionRealmProxy managedCopy = newProxyInstance(realm, row);
        cache.put(newObject, managedCopy);

        return managedCopy;
    }

    /**
     * Writes one object straight to native columns and returns its object key. A live managed
     * object of this Realm file just returns its own key and nothing is written. Any other object,
     * frozen ones included, gets a fresh row.
     */
    public static long insert(Realm realm, CampaignInteraction object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(CampaignInteraction.class);
        long tableNativePtr = table.getNativePtr();
        CampaignInteractionColumnInfo columnInfo = (CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class);
        long objKey = OsObject.createRow(table);
        // The key is cached as soon as the row exists, before any field is set.
        cache.put(object, objKey);
        String realmGet$campaign = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$campaign();
        // Null strings are not written, so the column keeps the value the new row was created
        // with.
        if (realmGet$campaign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.campaignColKey, objKey, realmGet$campaign, false);
        }
        String realmGet$touchPoint = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$touchPoint();
        if (realmGet$touchPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.touchPointColKey, objKey, realmGet$touchPoint, false);
        }
        String realmGet$group = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$group();
        if (realmGet$group != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupColKey, objKey, realmGet$group, false);
        }
        // timestamp is always written, since a long has no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$timestamp(), false);
        return objKey;
    }

    /**
     * Batch form of insert. The table, native pointer and column keys are looked up once for the
     * whole iterator. Every element must be a CampaignInteraction, or the cast throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CampaignInteraction.class);
        long tableNativePtr = table.getNativePtr();
        CampaignInteractionColumnInfo columnInfo = (CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class);
        CampaignInteraction object = null;
        while (objects.hasNext()) {
            object = (CampaignInteraction) objects.next();
            // Elements already in the cache, from earlier in this batch or from a prior call
            // sharing the map, are skipped. For example, iterating [a, b, a] creates two rows and
            // records a and b.
            if(cache.containsKey(object)) {
                continue;
            }
            // A live managed object of this Realm file only has its existing key recorded; no row
            // is created for it.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$campaign = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$campaign();
            if (realmGet$campaign != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.campaignColKey, objKey, realmGet$campaign, false);
            }
            String realmGet$touchPoint = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$touchPoint();
            if (realmGet$touchPoint != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.touchPointColKey, objKey, realmGet$touchPoint, false);
            }
            String realmGet$group = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$group();
            if (realmGet$group != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.groupColKey, objKey, realmGet$group, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$timestamp(), false);
        }
    }

    /**
     * Same flow as insert, except that null strings are written as explicit nulls instead of being
     * skipped.
     */
    public static long insertOrUpdate(Realm realm, CampaignInteraction object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(CampaignInteraction.class);
        long tableNativePtr = table.getNativePtr();
        CampaignInteractionColumnInfo columnInfo = (CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$campaign = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$campaign();
        if (realmGet$campaign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.campaignColKey, objKey, realmGet$campaign, false);
        } else {
            // Writes an explicit null where insert would leave the column alone.
            Table.nativeSetNull(tableNativePtr, columnInfo.campaignColKey, objKey, false);
        }
        String realmGet$touchPoint = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$touchPoint();
        if (realmGet$touchPoint != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.touchPointColKey, objKey, realmGet$touchPoint, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.touchPointColKey, objKey, false);
        }
        String realmGet$group = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$group();
        if (realmGet$group != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupColKey, objKey, realmGet$group, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupColKey, objKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$timestamp(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache and same-file rules as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CampaignInteraction.class);
        long tableNativePtr = table.getNativePtr();
        CampaignInteractionColumnInfo columnInfo = (CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class);
        CampaignInteraction object = null;
        while (objects.hasNext()) {
            object = (CampaignInteraction) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$campaign = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$campaign();
            if (realmGet$campaign != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.campaignColKey, objKey, realmGet$campaign, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.campaignColKey, objKey, false);
            }
            String realmGet$touchPoint = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$touchPoint();
            if (realmGet$touchPoint != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.touchPointColKey, objKey, realmGet$touchPoint, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.touchPointColKey, objKey, false);
            }
            String realmGet$group = ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$group();
            if (realmGet$group != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.groupColKey, objKey, realmGet$group, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.groupColKey, objKey, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampColKey, objKey, ((ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) object).realmGet$timestamp(), false);
        }
    }

    /**
     * Builds a plain CampaignInteraction holding the four values of the managed object. Null
     * input, or a currentDepth above maxDepth, returns null. For example, currentDepth 3 with
     * maxDepth 2 gives null.
     */
    public static CampaignInteraction createDetachedCopy(CampaignInteraction realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final CampaignInteraction unmanagedObject;
        // On the first visit the plain object is created and cached with the depth at which it was
        // reached.
        if (cachedObject == null) {
            unmanagedObject = new CampaignInteraction();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CampaignInteraction) cachedObject.object;
            }
            // Reached again at a smaller depth than recorded, the same plain object is refilled
            // below and minDepth is lowered. For example, cached at 2 and now reached at 1, it is
            // refilled with minDepth 1. Cached at 1 and reached at 3, it was returned unchanged
            // above.
            unmanagedObject = (CampaignInteraction) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface realmSource = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxyInterface) realmObject;
        // Values are read from the managed source and set on the plain copy one field at a time.
        // This type has no object links, so depth only decides whether this object itself is
        // copied.
        unmanagedCopy.realmSet$campaign(realmSource.realmGet$campaign());
        unmanagedCopy.realmSet$touchPoint(realmSource.realmGet$touchPoint());
        unmanagedCopy.realmSet$group(realmSource.realmGet$group());
        unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm file path, table name and object key, all of which equals also compares, so
     * equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. For example, key 0x100000002 XOR 0x1 gives
        // 0x100000003, which the int cast cuts to 3.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they share the Realm file, frozen state, Realm version,
     * table and object key. The same row seen through a live Realm and a frozen one, or at two
     * different versions, does not compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so only proxies of this exact class can match.
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_core_CampaignInteractionRealmProxy aCampaignInteraction = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aCampaignInteraction.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCampaignInteraction.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        if (proxyState.getRow$realm().getObjectKey() != aCampaignInteraction.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
