/*
 * Maps the ConsentManagerState model onto a Realm table: each accessor reads or writes one column
 * of the row held in proxyState, using column keys resolved once into
 * ConsentManagerStateColumnInfo. Static helpers move whole objects into and out of the database:
 * JSON import from a tree or a stream, copy, copyOrUpdate and update for turning unmanaged objects
 * into managed ones, insert and insertOrUpdate for writing rows straight through the table's
 * native pointer, and createDetachedCopy for the way back out. Linked ConsentModel, UserConsent
 * and CyrifenConfiguration objects are passed to the matching helpers of their own proxies,
 * sharing one identity cache per call so each source object is written once and cycles resolve. A
 * proxy can only be built while BaseRealm.objectContext holds a realm, row and column info, so
 * every construction site here fills that context first and clears it afterwards.
 */
package io.realm;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.UserConsent;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every setter has two phases. While proxyState reports the object as under construction, writes
 * go through the Table with the trailing flag true and are dropped unless default values are
 * accepted. After construction, the setter checks that the realm is valid and writes to the row
 * directly. Getters never cache plain values, so each call reads the current row.
 */
public class ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy extends ConsentManagerState
    implements RealmObjectProxy, ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface {
    private static final String NO_ALIAS = "";

    /**
     * Holds the native column key of each of the twelve persisted properties. The keys are looked
     * up by name in the "ConsentManagerState" object schema, so an instance is only meaningful for
     * the schema it was built from.
     */
    static final class ConsentManagerStateColumnInfo extends ColumnInfo {
        long idColKey;
        long forceAskConsentsColKey;
        long startRequestedColKey;
        long adIdColKey;
        long adIdTrackingAllowedColKey;
        long consentModelsColKey;
        long shouldUploadUserConsentsColKey;
        long userConsentsColKey;
        long lastConsentRequestTimestampColKey;
        long configurationColKey;
        long appConsentsStringColKey;
        long consentFlowStateStringColKey;

        ConsentManagerStateColumnInfo(OsSchemaInfo schemaInfo) {
            // The 12 must equal the number of addColumnDetails calls below and the property count
            // passed to the schema builder in createExpectedObjectSchemaInfo. Adding a persisted
            // field means raising all three numbers and adding a line in copy(ColumnInfo,
            // ColumnInfo).
            super(12);
            // Each key below is resolved by the property name within this object schema. A name
            // that does not exist in the schema yields no usable key for that column.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ConsentManagerState");
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.forceAskConsentsColKey = addColumnDetails("forceAskConsents", "forceAskConsents", objectSchemaInfo);
            this.startRequestedColKey = addColumnDetails("startRequested", "startRequested", objectSchemaInfo);
            this.adIdColKey = addColumnDetails("adId", "adId", objectSchemaInfo);
            this.adIdTrackingAllowedColKey = addColumnDetails("adIdTrackingAllowed", "adIdTrackingAllowed", objectSchemaInfo);
            this.consentModelsColKey = addColumnDetails("consentModels", "consentModels", objectSchemaInfo);
            this.shouldUploadUserConsentsColKey = addColumnDetails("shouldUploadUserConsents", "shouldUploadUserConsents", objectSchemaInfo);
            this.userConsentsColKey = addColumnDetails("userConsents", "userConsents", objectSchemaInfo);
            this.lastConsentRequestTimestampColKey = addColumnDetails("lastConsentRequestTimestamp", "lastConsentRequestTimestamp", objectSchemaInfo);
            this.configurationColKey = addColumnDetails("configuration", "configuration", objectSchemaInfo);
            this.appConsentsStringColKey = addColumnDetails("appConsentsString", "appConsentsString", objectSchemaInfo);
            this.consentFlowStateStringColKey = addColumnDetails("consentFlowStateString", "consentFlowStateString", objectSchemaInfo);
        }

        /**
         * Builds a copy with the given mutability by letting the base class copy its own state and
         * then copying every key field through copy(src, this).
         */
        ConsentManagerStateColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ConsentManagerStateColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be instances of this class. Any other ColumnInfo fails with a
            // ClassCastException here, before any key is copied.
            final ConsentManagerStateColumnInfo src = (ConsentManagerStateColumnInfo) rawSrc;
            final ConsentManagerStateColumnInfo dst = (ConsentManagerStateColumnInfo) rawDst;
            // Every key field must be assigned in this method. A field left out would stay at
            // Java's default of zero in the copy and point the accessors at the wrong column.
            dst.idColKey = src.idColKey;
            dst.forceAskConsentsColKey = src.forceAskConsentsColKey;
            dst.startRequestedColKey = src.startRequestedColKey;
            dst.adIdColKey = src.adIdColKey;
            dst.adIdTrackingAllowedColKey = src.adIdTrackingAllowedColKey;
            dst.consentModelsColKey = src.consentModelsColKey;
            dst.shouldUploadUserConsentsColKey = src.shouldUploadUserConsentsColKey;
            dst.userConsentsColKey = src.userConsentsColKey;
            dst.lastConsentRequestTimestampColKey = src.lastConsentRequestTimestampColKey;
            dst.configurationColKey = src.configurationColKey;
            dst.appConsentsStringColKey = src.appConsentsStringColKey;
            dst.consentFlowStateStringColKey = src.consentFlowStateStringColKey;
        }
    }

    /**
     * Built once, when the class is initialised, and returned unchanged by
     * getExpectedObjectSchemaInfo for every caller.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only in realm$injectObjectContext and read by every accessor to find the column of each
     * property.
     */
    private ConsentManagerStateColumnInfo columnInfo;
    /**
     * Carries the realm, row, default-value flag and excluded field names for this proxy. Every
     * accessor dereferences it, so it must be set before any getter or setter runs.
     */
    private ProxyState<ConsentManagerState> proxyState;
    /**
     * Lazily built wrapper over the row's native consentModels list. It is reused on later calls
     * so callers get the same RealmList instance each time.
     */
    private RealmList<ConsentModel> consentModelsRealmList;
    /**
     * Same lazy wrapper as consentModelsRealmList, but for the userConsents list.
     */
    private RealmList<UserConsent> userConsentsRealmList;

    /**
     * The body dereferences proxyState, so proxyState must already be filled from
     * BaseRealm.objectContext when this runs. Every place in this class that calls this
     * constructor sets that context first and clears it afterwards.
     */
    ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy() {
        // Ends the construction phase, so from here on the setters write to the row directly
        // instead of taking the default-value path.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The early return makes a second call a no-op. The proxy keeps the realm and row it was
        // first bound to, even if the shared context has changed since.
        if (this.proxyState != null) {
            return;
        }

        // Reads the object context that the creation helpers fill just before constructing a
        // proxy. Its realm, row, column info, default flag and exclusions are copied into this
        // instance.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (ConsentManagerStateColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<ConsentManagerState>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether values assigned while the object is under construction reach the row.
        // newProxyInstance and the update lookups pass false, so existing row data is kept.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names the link fields that the list and object setters must leave alone during
        // construction. createOrUpdateUsingJsonObject fills this list from the JSON keys it is
        // about to import.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public int realmGet$id() {
        // checkIfValid runs before every read, so a getter called on a closed or invalid realm
        // throws instead of touching a dead row.
        proxyState.getRealm$realm().checkIfValid();
        // The column is stored and read as a long and narrowed to int on return.
        return (int) proxyState.getRow$realm().getLong(columnInfo.idColKey);
    }

    public void realmSet$id(int value) {
        // During construction the call is ignored, so a value assigned to id while the object is
        // being built cannot overwrite the key the row was created with.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check comes first, so a closed realm is reported as such rather than as the
        // primary-key error below.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new io.realm.exceptions.RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    public boolean realmGet$forceAskConsents() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.forceAskConsentsColKey);
    }

    public void realmSet$forceAskConsents(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // With default values rejected, an assignment made during construction is discarded
            // and the row keeps whatever the creating helper already wrote.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The trailing true marks the write as a default value. It goes through the Table
            // because the row is still being set up.
            row.getTable().setBoolean(columnInfo.forceAskConsentsColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction the write goes straight to the row. It has to happen inside a write
        // transaction on the owning realm.
        proxyState.getRow$realm().setBoolean(columnInfo.forceAskConsentsColKey, value);
    }

    public boolean realmGet$startRequested() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.startRequestedColKey);
    }

    public void realmSet$startRequested(boolean value) {
        // Follows the same two-phase rule as forceAskConsents: construction-time values are
        // written only when defaults are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.startRequestedColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.startRequestedColKey, value);
    }

    public String realmGet$adId() {
        proxyState.getRealm$realm().checkIfValid();
        // adId is one of the three optional string columns, so this getter can return null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.adIdColKey);
    }

    public void realmSet$adId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The schema marks adId as not required, so null is stored with setNull rather than
            // rejected. The same split is repeated below for the post-construction path.
            if (value == null) {
                row.getTable().setNull(columnInfo.adIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.adIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.adIdColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.adIdColKey, value);
    }

    public boolean realmGet$adIdTrackingAllowed() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.adIdTrackingAllowedColKey);
    }

    public void realmSet$adIdTrackingAllowed(boolean value) {
        // Same two-phase pattern as the other boolean setters. There is no null case because the
        // property is a primitive.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.adIdTrackingAllowedColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.adIdTrackingAllowedColKey, value);
    }

    public RealmList<ConsentModel> realmGet$consentModels() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (consentModelsRealmList != null) {
            return consentModelsRealmList;
        } else {
            // The native list comes from the row's consentModels column and is wrapped together
            // with this proxy's realm, so list operations act on the stored links.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.consentModelsColKey);
            consentModelsRealmList = new RealmList<ConsentModel>(ConsentModel.class, osList, proxyState.getRealm$realm());
            return consentModelsRealmList;
        }
    }

    public void realmSet$consentModels(RealmList<ConsentModel> value) {
        // Unlike the scalar setters, this branch does not return after preparing the value. The
        // list is still written to the row by the shared code below.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds "consentModels" here when its JSON contains that
            // key. This keeps a value assigned during construction from competing with the array
            // that is imported right after.
            if (proxyState.getExcludeFields$realm().contains("consentModels")) {
                return;
            }
            // An unmanaged list is rebuilt so it can be linked. Null entries and items that are
            // already managed are kept as they are, and each other item is copied in with
            // copyToRealmOrUpdate, which inserts it or updates the row with the same primary key.
            if (value != null && !value.isManaged()) {
                // The cast needs a typed Realm because copyToRealmOrUpdate is called on it for
                // unmanaged items.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ConsentModel> original = value;
                value = new RealmList<ConsentModel>();
                for (ConsentModel item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealmOrUpdate(item));
                    }
                }
            }
        }

        // Both phases reach this point. A construction-time list that passed the checks above is
        // written here just like a later assignment.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.consentModelsColKey);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Example: a new value of size 3 against a stored list of size 3 overwrites slots 0, 1
            // and 2 in place with setRow. A value of size 2 against a stored list of size 3 takes
            // the else branch, which empties the stored list and appends the two new keys.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ConsentModel linkedObject = value.get(i);
                // Each item must pass checkValidObject before its row is used. The cast to
                // RealmObjectProxy only works on an item that is managed.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // The list is cleared before the null check, so assigning null leaves an empty stored
            // list rather than keeping the old entries.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ConsentModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    public boolean realmGet$shouldUploadUserConsents() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shouldUploadUserConsentsColKey);
    }

    public void realmSet$shouldUploadUserConsents(boolean value) {
        // Same two-phase pattern as the other boolean setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.shouldUploadUserConsentsColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shouldUploadUserConsentsColKey, value);
    }

    public RealmList<UserConsent> realmGet$userConsents() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (userConsentsRealmList != null) {
            return userConsentsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.userConsentsColKey);
            userConsentsRealmList = new RealmList<UserConsent>(UserConsent.class, osList, proxyState.getRealm$realm());
            return userConsentsRealmList;
        }
    }

    /**
     * Follows exactly the rules of realmSet$consentModels: the same exclusion check using the name
     * "userConsents", the same copying of unmanaged items, and the same choice between replacing
     * slots in place and rebuilding the list.
     */
    public void realmSet$userConsents(RealmList<UserConsent> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("userConsents")) {
                return;
            }
            // Null and already-managed items are kept. Any other item is copied into the realm
            // first, so only linkable rows end up in the rebuilt list.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<UserConsent> original = value;
                value = new RealmList<UserConsent>();
                for (UserConsent item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealmOrUpdate(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.userConsentsColKey);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                UserConsent linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Clearing happens before the null test, so null leaves the userConsents list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                UserConsent linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    public long realmGet$lastConsentRequestTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // The value is a plain 64-bit integer column. The cast does not change it.
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastConsentRequestTimestampColKey);
    }

    public void realmSet$lastConsentRequestTimestamp(long value) {
        // Same two-phase pattern as the other primitive setters, written with setLong.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lastConsentRequestTimestampColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastConsentRequestTimestampColKey, value);
    }

    /**
     * A null link reads back as null. Otherwise a managed CyrifenConfiguration is looked up from
     * the linked object key on every call, with no caching as the list getters have.
     */
    public CyrifenConfiguration realmGet$configuration() {
        proxyState.getRealm$realm().checkIfValid();
        // A link that is null in the row is reported as null before any lookup is attempted.
        if (proxyState.getRow$realm().isNullLink(columnInfo.configurationColKey)) {
            return null;
        }
        // The false and empty list mean the returned proxy does not accept default values and
        // excludes no fields, just as in newProxyInstance.
        return proxyState.getRealm$realm().get(CyrifenConfiguration.class, proxyState.getRow$realm().getLink(columnInfo.configurationColKey), false, Collections.<String> emptyList());
    }

    public void realmSet$configuration(CyrifenConfiguration value) {
        // The cast runs before the phase check, so every call to this setter needs a typed Realm.
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes "configuration" when its JSON has that key,
            // so the imported object is set afterwards without interference.
            if (proxyState.getExcludeFields$realm().contains("configuration")) {
                return;
            }
            // An unmanaged configuration is copied in, or the row with the same primary key is
            // updated, so there is a managed row to link to.
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealmOrUpdate(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null value clears the link on the row that is still under construction.
                row.nullifyLink(columnInfo.configurationColKey);
            } else {
                // The object must pass checkValidObject before its object key is read for the
                // link.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.configurationColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            // Unlike the list setters, the construction branch finishes the write itself and
            // returns here.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // After construction, assigning null removes the link.
            proxyState.getRow$realm().nullifyLink(columnInfo.configurationColKey);
            return;
        }
        // The linked object must pass checkValidObject before its object key is written into this
        // row.
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.configurationColKey, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    public String realmGet$appConsentsString() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string column, so the result may be null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.appConsentsStringColKey);
    }

    public void realmSet$appConsentsString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A null value is stored as null during construction, because the column is not
            // required.
            if (value == null) {
                row.getTable().setNull(columnInfo.appConsentsStringColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.appConsentsStringColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction, null also clears the stored value instead of being rejected.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.appConsentsStringColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.appConsentsStringColKey, value);
    }

    public String realmGet$consentFlowStateString() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string column, so the result may be null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.consentFlowStateStringColKey);
    }

    public void realmSet$consentFlowStateString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Same null handling as appConsentsString: null is written with setNull in both
            // phases.
            if (value == null) {
                row.getTable().setNull(columnInfo.consentFlowStateStringColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.consentFlowStateStringColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Post-construction writes check realm validity first, then store either null or the
        // string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.consentFlowStateStringColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.consentFlowStateStringColKey, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 12 is the number of persisted properties added below. The trailing 0 matches the
        // fact that no other kind of property is added.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ConsentManagerState", false, 12, 0);
        // id is the only property flagged as primary key. adId, appConsentsString and
        // consentFlowStateString are the only ones whose last flag is false, which matches the
        // setters that accept null.
        builder.addPersistedProperty("", "id", RealmFieldType.INTEGER, true, false, true);
        builder.addPersistedProperty("", "forceAskConsents", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "startRequested", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "adId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "adIdTrackingAllowed", RealmFieldType.BOOLEAN, false, false, true);
        // consentModels and userConsents are lists of links to the ConsentModel and UserConsent
        // tables. configuration is a single link to CyrifenConfiguration.
        builder.addPersistedLinkProperty("", "consentModels", RealmFieldType.LIST, "ConsentModel");
        builder.addPersistedProperty("", "shouldUploadUserConsents", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("", "userConsents", RealmFieldType.LIST, "UserConsent");
        builder.addPersistedProperty("", "lastConsentRequestTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("", "configuration", RealmFieldType.OBJECT, "CyrifenConfiguration");
        builder.addPersistedProperty("", "appConsentsString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "consentFlowStateString", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the one schema description built when the class was initialised, not a fresh copy.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys against the given schema. Accessors use the resulting instance
     * through proxyState's context.
     */
    public static ConsentManagerStateColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ConsentManagerStateColumnInfo(schemaInfo);
    }

    /**
     * Returns the same table name used in the schema description and in ClassNameHelper.
     */
    public static String getSimpleClassName() {
        return "ConsentManagerState";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ConsentManagerState";
    }

    /**
     * Imports one JSON object. With update true and a matching id it changes the existing row;
     * otherwise it creates a row, throwing if "id" is absent. Each known key that is present is
     * then written through the setters, and absent keys leave fields untouched.
     */
    @SuppressWarnings("cast")
    public static ConsentManagerState createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The capacity of 3 fits the three link fields that may be excluded: consentModels,
        // userConsents and configuration.
        final List<String> excludeFields = new ArrayList<String>(3);
        ConsentManagerState obj = null;
        if (update) {
            Table table = realm.getTable(ConsentManagerState.class);
            ConsentManagerStateColumnInfo columnInfo = (ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class);
            long pkColumnKey = columnInfo.idColKey;
            // -1 means no row was found. It stays -1 when the JSON id is null, so that case falls
            // through to creating a new object.
            long objKey = -1L;
            if (!json.isNull("id")) {
                // Example: with update true and {"id": 4}, the first row whose id column equals 4
                // is found and its object key is used below.
                objKey = table.findFirstLong(pkColumnKey, json.getLong("id"));
            }
            if (objKey != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the proxy to the existing row with default values rejected, so nothing
                    // set during construction overwrites the stored data.
                    objectContext.set(realm, table.getUncheckedRow(objKey), realm.getSchema().getColumnInfo(ConsentManagerState.class), false, Collections.<String> emptyList());
                    obj = new ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy();
                } finally {
                    // The finally block clears the shared context even if construction throws, so
                    // a later proxy cannot pick up this row.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Link fields present in the JSON are excluded during creation, because they are
            // imported from the JSON right after.
            if (json.has("consentModels")) {
                excludeFields.add("consentModels");
            }
            if (json.has("userConsents")) {
                excludeFields.add("userConsents");
            }
            if (json.has("configuration")) {
                excludeFields.add("configuration");
            }
            // A JSON null id passes null as the key to createObjectInternal, while a missing "id"
            // key is rejected outright.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy) realm.createObjectInternal(ConsentManagerState.class, null, true, excludeFields);
                } else {
                    // Example: {"id": 7} creates a new row whose primary key is 7, with default
                    // values accepted (the true argument).
                    obj = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy) realm.createObjectInternal(ConsentManagerState.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        final ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) obj;
        // From here each field is handled the same way for new and existing rows. Because setters
        // write as they go, an exception thrown partway leaves the fields set before it already
        // written in the current transaction.
        if (json.has("forceAskConsents")) {
            if (json.isNull("forceAskConsents")) {
                // A JSON null for a non-nullable field is rejected, while a missing key leaves the
                // field as it is.
                throw new IllegalArgumentException("Trying to set non-nullable field 'forceAskConsents' to null.");
            } else {
                objProxy.realmSet$forceAskConsents((boolean) json.getBoolean("forceAskConsents"));
            }
        }
        if (json.has("startRequested")) {
            if (json.isNull("startRequested")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startRequested' to null.");
            } else {
                objProxy.realmSet$startRequested((boolean) json.getBoolean("startRequested"));
            }
        }
        if (json.has("adId")) {
            if (json.isNull("adId")) {
                // adId is optional, so a JSON null clears it instead of throwing.
                objProxy.realmSet$adId(null);
            } else {
                objProxy.realmSet$adId((java.lang.String) json.getString("adId"));
            }
        }
        if (json.has("adIdTrackingAllowed")) {
            if (json.isNull("adIdTrackingAllowed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'adIdTrackingAllowed' to null.");
            } else {
                objProxy.realmSet$adIdTrackingAllowed((boolean) json.getBoolean("adIdTrackingAllowed"));
            }
        }
        if (json.has("consentModels")) {
            if (json.isNull("consentModels")) {
                // A JSON null clears the list, because the setter empties the stored list before
                // it returns on null.
                objProxy.realmSet$consentModels(null);
            } else {
                // The array replaces the whole list: the list is cleared, then each element is
                // imported by the ConsentModel proxy with the same update flag and appended in
                // array order. An empty array leaves an empty list.
                objProxy.realmGet$consentModels().clear();
                JSONArray array = json.getJSONArray("consentModels");
                for (int i = 0; i < array.length(); i++) {
                    ConsentModel item = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$consentModels().add(item);
                }
            }
        }
        if (json.has("shouldUploadUserConsents")) {
            if (json.isNull("shouldUploadUserConsents")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'shouldUploadUserConsents' to null.");
            } else {
                objProxy.realmSet$shouldUploadUserConsents((boolean) json.getBoolean("shouldUploadUserConsents"));
            }
        }
        if (json.has("userConsents")) {
            if (json.isNull("userConsents")) {
                // A JSON null clears the userConsents list.
                objProxy.realmSet$userConsents(null);
            } else {
                // Same replace-by-array rule as consentModels, with each element imported by the
                // UserConsent proxy.
                objProxy.realmGet$userConsents().clear();
                JSONArray array = json.getJSONArray("userConsents");
                for (int i = 0; i < array.length(); i++) {
                    UserConsent item = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$userConsents().add(item);
                }
            }
        }
        if (json.has("lastConsentRequestTimestamp")) {
            if (json.isNull("lastConsentRequestTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastConsentRequestTimestamp' to null.");
            } else {
                objProxy.realmSet$lastConsentRequestTimestamp((long) json.getLong("lastConsentRequestTimestamp"));
            }
        }
        if (json.has("configuration")) {
            if (json.isNull("configuration")) {
                // A JSON null removes the configuration link.
                objProxy.realmSet$configuration(null);
            } else {
                // The nested object is imported first, with the same update flag, and the managed
                // result is then linked.
                CyrifenConfiguration configurationObj = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("configuration"), update);
                objProxy.realmSet$configuration(configurationObj);
            }
        }
        if (json.has("appConsentsString")) {
            if (json.isNull("appConsentsString")) {
                objProxy.realmSet$appConsentsString(null);
            } else {
                objProxy.realmSet$appConsentsString((java.lang.String) json.getString("appConsentsString"));
            }
        }
        if (json.has("consentFlowStateString")) {
            if (json.isNull("consentFlowStateString")) {
                objProxy.realmSet$consentFlowStateString(null);
            } else {
                objProxy.realmSet$consentFlowStateString((java.lang.String) json.getString("consentFlowStateString"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain unmanaged ConsentManagerState. Only after
     * the whole object has been read is it copied into the realm, so nothing is written if the
     * stream fails partway.
     */
    @TargetApi(11)
    public static ConsentManagerState createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain model instance, not a proxy, so the setters called below are the model's own and
        // nothing reaches the database yet.
        final ConsentManagerState obj = new ConsentManagerState();
        final ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface objProxy = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The token is inspected before reading, so a null can be consumed and reported
                // instead of failing inside nextInt.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((int) reader.nextInt());
                    // Only a non-null id sets this flag. The check after the loop relies on it.
                    jsonHasPrimaryKey = true;
                } else {
                    // The null token is consumed before throwing, leaving the reader positioned
                    // after the value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                }
            } else if (name.equals("forceAskConsents")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$forceAskConsents((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'forceAskConsents' to null.");
                }
            } else if (name.equals("startRequested")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$startRequested((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startRequested' to null.");
                }
            } else if (name.equals("adId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$adId((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    // adId is optional, so a null token simply clears it.
                    objProxy.realmSet$adId(null);
                }
            } else if (name.equals("adIdTrackingAllowed")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$adIdTrackingAllowed((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'adIdTrackingAllowed' to null.");
                }
            } else if (name.equals("consentModels")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$consentModels(null);
                } else {
                    // A fresh list is installed before reading the array, so the loop below
                    // appends to an empty list. Each element is read in place by the ConsentModel
                    // proxy's stream reader.
                    objProxy.realmSet$consentModels(new RealmList<ConsentModel>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ConsentModel item = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$consentModels().add(item);
                    }
                    // endArray must follow the loop to consume the closing bracket before the next
                    // name is read.
                    reader.endArray();
                }
            } else if (name.equals("shouldUploadUserConsents")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$shouldUploadUserConsents((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'shouldUploadUserConsents' to null.");
                }
            } else if (name.equals("userConsents")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userConsents(null);
                } else {
                    // Same array handling as consentModels, with elements read by the UserConsent
                    // proxy.
                    objProxy.realmSet$userConsents(new RealmList<UserConsent>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserConsent item = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$userConsents().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("lastConsentRequestTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lastConsentRequestTimestamp((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastConsentRequestTimestamp' to null.");
                }
            } else if (name.equals("configuration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$configuration(null);
                } else {
                    // The nested object is read in place from the same reader, so the stream
                    // continues after it.
                    CyrifenConfiguration configurationObj = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$configuration(configurationObj);
                }
            } else if (name.equals("appConsentsString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$appConsentsString((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$appConsentsString(null);
                }
            } else if (name.equals("consentFlowStateString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$consentFlowStateString((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$consentFlowStateString(null);
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields do not break the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check runs only after the whole object has been consumed, so a missing id is
        // reported with the reader past the object.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealmOrUpdate inserts the object, or updates the row that already has the same id.
        // The same id imported twice therefore leaves a single row.
        return realm.copyToRealmOrUpdate(obj);
    }

    static ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ConsentManagerState.class), false, Collections.<String>emptyList());
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy obj = new ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy();
        // The context is cleared right after construction so a later, unrelated proxy cannot pick
        // up this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for the given one. A managed object from the same realm file is
     * returned unchanged, one copied earlier in this call comes from the cache, and otherwise the
     * row is updated (update true and id found) or newly created.
     */
    public static ConsentManagerState copyOrUpdate(Realm realm, ConsentManagerStateColumnInfo columnInfo, ConsentManagerState object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects and objects without a realm skip these checks and are copied like
        // unmanaged ones.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // An object managed on another thread is rejected before any data is read from it.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same realm file means the object is already stored here, so it is returned as is
            // without writing anything.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for this whole call tree, so an
        // object reached twice is only written once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ConsentManagerState) cachedRealmObject;
        }

        ConsentManagerState realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ConsentManagerState.class);
            long pkColumnKey = columnInfo.idColKey;
            // Example: a source with id 9 and update true looks up the row whose id is 9. If there
            // is none, canUpdate becomes false and the object is copied as a new row instead.
            long objKey = table.findFirstLong(pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The found row is bound with default values rejected, so the proxy's
                    // construction does not change stored data.
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy();
                    // The result is cached before its fields are updated, so a link that leads
                    // back to this object during update reuses it instead of recursing forever.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites the found row. copy creates a new row and still receives the caller's
        // update flag for the linked objects.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from an unmanaged source: scalar fields first in one builder, then links
     * once the row exists. Returns the cached result if this source was already copied in this
     * call.
     */
    public static ConsentManagerState copy(Realm realm, ConsentManagerStateColumnInfo columnInfo, ConsentManagerState newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        // A cache hit means this exact source object was already turned into a row earlier in the
        // same operation.
        if (cachedRealmObject != null) {
            return (ConsentManagerState) cachedRealmObject;
        }

        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface unmanagedSource = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) newObject;

        Table table = realm.getTable(ConsentManagerState.class);
        // The flags passed in decide how the builder writes the row.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.idColKey, unmanagedSource.realmGet$id());
        builder.addBoolean(columnInfo.forceAskConsentsColKey, unmanagedSource.realmGet$forceAskConsents());
        builder.addBoolean(columnInfo.startRequestedColKey, unmanagedSource.realmGet$startRequested());
        builder.addString(columnInfo.adIdColKey, unmanagedSource.realmGet$adId());
        builder.addBoolean(columnInfo.adIdTrackingAllowedColKey, unmanagedSource.realmGet$adIdTrackingAllowed());
        builder.addBoolean(columnInfo.shouldUploadUserConsentsColKey, unmanagedSource.realmGet$shouldUploadUserConsents());
        builder.addInteger(columnInfo.lastConsentRequestTimestampColKey, unmanagedSource.realmGet$lastConsentRequestTimestamp());
        builder.addString(columnInfo.appConsentsStringColKey, unmanagedSource.realmGet$appConsentsString());
        builder.addString(columnInfo.consentFlowStateStringColKey, unmanagedSource.realmGet$consentFlowStateString());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy managedCopy = newProxyInstance(realm, row);
        // Cached before any link is set, so a linked object that points back at this source
        // resolves to managedCopy.
        cache.put(newObject, managedCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<ConsentModel> consentModelsUnmanagedList = unmanagedSource.realmGet$consentModels();
        // A null source list leaves the new row's list untouched. Otherwise the managed list is
        // cleared and filled in source order.
        if (consentModelsUnmanagedList != null) {
            RealmList<ConsentModel> consentModelsManagedList = managedCopy.realmGet$consentModels();
            consentModelsManagedList.clear();
            for (int i = 0; i < consentModelsUnmanagedList.size(); i++) {
                ConsentModel consentModelsUnmanagedItem = consentModelsUnmanagedList.get(i);
                // An item already copied in this call is linked directly. Any other item goes
                // through ConsentModel's copyOrUpdate with the caller's update flag.
                ConsentModel cacheconsentModels = (ConsentModel) cache.get(consentModelsUnmanagedItem);
                if (cacheconsentModels != null) {
                    consentModelsManagedList.add(cacheconsentModels);
                } else {
                    consentModelsManagedList.add(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class), consentModelsUnmanagedItem, update, cache, flags));
                }
            }
        }

        RealmList<UserConsent> userConsentsUnmanagedList = unmanagedSource.realmGet$userConsents();
        // Same handling as consentModels: null leaves the list as it is, otherwise items are
        // reused from the cache or copied in source order.
        if (userConsentsUnmanagedList != null) {
            RealmList<UserConsent> userConsentsManagedList = managedCopy.realmGet$userConsents();
            userConsentsManagedList.clear();
            for (int i = 0; i < userConsentsUnmanagedList.size(); i++) {
                UserConsent userConsentsUnmanagedItem = userConsentsUnmanagedList.get(i);
                UserConsent cacheuserConsents = (UserConsent) cache.get(userConsentsUnmanagedItem);
                if (cacheuserConsents != null) {
                    userConsentsManagedList.add(cacheuserConsents);
                } else {
                    userConsentsManagedList.add(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_UserConsentRealmProxy.UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class), userConsentsUnmanagedItem, update, cache, flags));
                }
            }
        }

        CyrifenConfiguration configurationObj = unmanagedSource.realmGet$configuration();
        // A null configuration clears the link explicitly through the setter.
        if (configurationObj == null) {
            managedCopy.realmSet$configuration(null);
        } else {
            // A configuration already copied in this call is linked directly, so a shared
            // configuration becomes one row.
            CyrifenConfiguration cacheconfiguration = (CyrifenConfiguration) cache.get(configurationObj);
            if (cacheconfiguration != null) {
                managedCopy.realmSet$configuration(cacheconfiguration);
            } else {
                managedCopy.realmSet$configuration(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class), configurationObj, update, cache, flags));
            }
        }
        return managedCopy;
    }

    /**
     * Writes the object's fields straight into a new table row through the native pointer and
     * returns that row's object key. A managed object from the same realm file is not rewritten;
     * its existing key is returned.
     */
    public static long insert(Realm realm, ConsentManagerState object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ConsentManagerState.class);
        long tableNativePtr = table.getNativePtr();
        ConsentManagerStateColumnInfo columnInfo = (ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = -1L;
        // The id is boxed here so it can be passed to the duplicate-key exception below.
        Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
        }
        // -1 means no row has this id yet, so a new row is created with it as primary key.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
        } else {
            // An existing row with the same id makes insert fail. Example: inserting an object
            // with id 3 when a row with id 3 is stored throws a duplicate primary key exception.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is cached before links are written, so a linked object that refers back to this
        // one reuses this row instead of inserting it again.
        cache.put(object, objKey);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.forceAskConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$forceAskConsents(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.startRequestedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$startRequested(), false);
        String realmGet$adId = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adId();
        // A null string is not written at all, so the new row's adId column keeps its initial
        // value.
        if (realmGet$adId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.adIdColKey, objKey, realmGet$adId, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.adIdTrackingAllowedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adIdTrackingAllowed(), false);

        RealmList<ConsentModel> consentModelsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentModels();
        // A null list adds nothing. Otherwise each item is appended in order, reusing a cached key
        // or inserting it through ConsentModel's insert.
        if (consentModelsList != null) {
            OsList consentModelsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.consentModelsColKey);
            for (ConsentModel consentModelsItem : consentModelsList) {
                Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                if (cacheItemIndexconsentModels == null) {
                    cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, consentModelsItem, cache);
                }
                // The list stores the object key of each item. The same key can appear more than
                // once if the source list repeats an item.
                consentModelsOsList.addRow(cacheItemIndexconsentModels);
            }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldUploadUserConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$shouldUploadUserConsents(), false);

        RealmList<UserConsent> userConsentsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$userConsents();
        // Same rule for userConsents: cached keys are reused and other items are inserted through
        // UserConsent's insert.
        if (userConsentsList != null) {
            OsList userConsentsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.userConsentsColKey);
            for (UserConsent userConsentsItem : userConsentsList) {
                Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                if (cacheItemIndexuserConsents == null) {
                    cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, userConsentsItem, cache);
                }
                userConsentsOsList.addRow(cacheItemIndexuserConsents);
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.lastConsentRequestTimestampColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$lastConsentRequestTimestamp(), false);

        CyrifenConfiguration configurationObj = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$configuration();
        // A null configuration writes nothing. Otherwise the linked object is inserted once, or
        // taken from the cache, and its key is stored as the link.
        if (configurationObj != null) {
            Long cacheconfiguration = cache.get(configurationObj);
            if (cacheconfiguration == null) {
                cacheconfiguration = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, configurationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.configurationColKey, objKey, cacheconfiguration, false);
        }
        String realmGet$appConsentsString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$appConsentsString();
        // The remaining optional strings follow the adId rule: null values are skipped rather than
        // written as null.
        if (realmGet$appConsentsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, realmGet$appConsentsString, false);
        }
        String realmGet$consentFlowStateString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentFlowStateString();
        if (realmGet$consentFlowStateString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, realmGet$consentFlowStateString, false);
        }
        return objKey;
    }

    /**
     * Batch form of insert. The table, native pointer and column info are looked up once for the
     * whole iterator, and the same cache is shared by every object and its links.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ConsentManagerState.class);
        long tableNativePtr = table.getNativePtr();
        ConsentManagerStateColumnInfo columnInfo = (ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class);
        long pkColumnKey = columnInfo.idColKey;
        ConsentManagerState object = null;
        while (objects.hasNext()) {
            object = (ConsentManagerState) objects.next();
            // An object already handled in this batch, either as a top-level item or as a link of
            // an earlier one, is skipped.
            if(cache.containsKey(object)) {
                continue;
            }
            // A managed object from the same realm file is not rewritten; only its existing key is
            // recorded in the cache.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = -1L;
            Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
            }
            // Like the single-object insert, an id that is already stored throws, so one duplicate
            // stops the rest of the batch.
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Cached before writing fields, so later objects in the batch that link to this one
            // reuse its key.
            cache.put(object, objKey);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.forceAskConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$forceAskConsents(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.startRequestedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$startRequested(), false);
            String realmGet$adId = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adId();
            if (realmGet$adId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.adIdColKey, objKey, realmGet$adId, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.adIdTrackingAllowedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adIdTrackingAllowed(), false);

            RealmList<ConsentModel> consentModelsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentModels();
            // A null list adds nothing. Items are appended by key, inserting through
            // ConsentModel's insert any that are not yet cached.
            if (consentModelsList != null) {
                OsList consentModelsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.consentModelsColKey);
                for (ConsentModel consentModelsItem : consentModelsList) {
                    Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                    if (cacheItemIndexconsentModels == null) {
                        cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, consentModelsItem, cache);
                    }
                    consentModelsOsList.addRow(cacheItemIndexconsentModels);
                }
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldUploadUserConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$shouldUploadUserConsents(), false);

            RealmList<UserConsent> userConsentsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$userConsents();
            if (userConsentsList != null) {
                OsList userConsentsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.userConsentsColKey);
                for (UserConsent userConsentsItem : userConsentsList) {
                    Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                    if (cacheItemIndexuserConsents == null) {
                        cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, userConsentsItem, cache);
                    }
                    userConsentsOsList.addRow(cacheItemIndexuserConsents);
                }
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.lastConsentRequestTimestampColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$lastConsentRequestTimestamp(), false);

            CyrifenConfiguration configurationObj = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$configuration();
            // The link is written only when the object has a configuration. The linked row is
            // inserted once and then reused from the cache.
            if (configurationObj != null) {
                Long cacheconfiguration = cache.get(configurationObj);
                if (cacheconfiguration == null) {
                    cacheconfiguration = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, configurationObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.configurationColKey, objKey, cacheconfiguration, false);
            }
            String realmGet$appConsentsString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$appConsentsString();
            if (realmGet$appConsentsString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, realmGet$appConsentsString, false);
            }
            String realmGet$consentFlowStateString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentFlowStateString();
            if (realmGet$consentFlowStateString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, realmGet$consentFlowStateString, false);
            }
        }
    }

    /**
     * Like insert, but a stored row with the same id is overwritten instead of causing an error.
     * Unlike insert, null strings and a null configuration are written as nulls, and both lists
     * are reconciled with what is stored, so no old value survives the update.
     */
    public static long insertOrUpdate(Realm realm, ConsentManagerState object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ConsentManagerState.class);
        long tableNativePtr = table.getNativePtr();
        ConsentManagerStateColumnInfo columnInfo = (ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class);
        long pkColumnKey = columnInfo.idColKey;
        long objKey = -1L;
        Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing id creates a row. A found row is reused as is, and every field below is
        // rewritten.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, objKey);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.forceAskConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$forceAskConsents(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.startRequestedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$startRequested(), false);
        String realmGet$adId = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adId();
        if (realmGet$adId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.adIdColKey, objKey, realmGet$adId, false);
        } else {
            // Writing null explicitly clears any adId left from an earlier version of the row.
            Table.nativeSetNull(tableNativePtr, columnInfo.adIdColKey, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.adIdTrackingAllowedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adIdTrackingAllowed(), false);

        OsList consentModelsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.consentModelsColKey);
        RealmList<ConsentModel> consentModelsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentModels();
        // Example: source list [a, b] against a stored list of two entries overwrites slots 0 and
        // 1 in place. Against a stored list of three entries, the stored list is emptied and a and
        // b are appended.
        if (consentModelsList != null && consentModelsList.size() == consentModelsOsList.size()) {
            int objectCount = consentModelsList.size();
            for (int i = 0; i < objectCount; i++) {
                ConsentModel consentModelsItem = consentModelsList.get(i);
                Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                if (cacheItemIndexconsentModels == null) {
                    // Items not yet cached are written with ConsentModel's insertOrUpdate, so they
                    // too update existing rows instead of failing on a duplicate id.
                    cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, consentModelsItem, cache);
                }
                consentModelsOsList.setRow(i, cacheItemIndexconsentModels);
            }
        } else {
            // For a null source list the stored list is still emptied, so null clears the
            // relation.
            consentModelsOsList.removeAll();
            if (consentModelsList != null) {
                for (ConsentModel consentModelsItem : consentModelsList) {
                    Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                    if (cacheItemIndexconsentModels == null) {
                        cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, consentModelsItem, cache);
                    }
                    consentModelsOsList.addRow(cacheItemIndexconsentModels);
                }
            }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldUploadUserConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$shouldUploadUserConsents(), false);

        OsList userConsentsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.userConsentsColKey);
        RealmList<UserConsent> userConsentsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$userConsents();
        // Same reconciliation for userConsents: same length is replaced slot by slot, any other
        // length is cleared and rebuilt, and null leaves it empty.
        if (userConsentsList != null && userConsentsList.size() == userConsentsOsList.size()) {
            int objectCount = userConsentsList.size();
            for (int i = 0; i < objectCount; i++) {
                UserConsent userConsentsItem = userConsentsList.get(i);
                Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                if (cacheItemIndexuserConsents == null) {
                    cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, userConsentsItem, cache);
                }
                userConsentsOsList.setRow(i, cacheItemIndexuserConsents);
            }
        } else {
            userConsentsOsList.removeAll();
            if (userConsentsList != null) {
                for (UserConsent userConsentsItem : userConsentsList) {
                    Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                    if (cacheItemIndexuserConsents == null) {
                        cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, userConsentsItem, cache);
                    }
                    userConsentsOsList.addRow(cacheItemIndexuserConsents);
                }
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.lastConsentRequestTimestampColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$lastConsentRequestTimestamp(), false);

        CyrifenConfiguration configurationObj = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$configuration();
        if (configurationObj != null) {
            Long cacheconfiguration = cache.get(configurationObj);
            if (cacheconfiguration == null) {
                cacheconfiguration = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, configurationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.configurationColKey, objKey, cacheconfiguration, false);
        } else {
            // A null configuration removes any stored link instead of leaving the old one.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.configurationColKey, objKey);
        }
        String realmGet$appConsentsString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$appConsentsString();
        if (realmGet$appConsentsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, realmGet$appConsentsString, false);
        } else {
            // Null optional strings are written as null, so earlier values are erased.
            Table.nativeSetNull(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, false);
        }
        String realmGet$consentFlowStateString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentFlowStateString();
        if (realmGet$consentFlowStateString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, realmGet$consentFlowStateString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate. The column info and table pointer are fetched once, and the
     * shared cache skips any object already written in this batch.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ConsentManagerState.class);
        long tableNativePtr = table.getNativePtr();
        ConsentManagerStateColumnInfo columnInfo = (ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class);
        long pkColumnKey = columnInfo.idColKey;
        ConsentManagerState object = null;
        while (objects.hasNext()) {
            object = (ConsentManagerState) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // A managed object from the same realm file only has its key recorded, so its row is
            // not rewritten.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            long objKey = -1L;
            Object primaryKeyValue = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
            }
            // A stored id is updated rather than rejected, so duplicates within the batch
            // overwrite the same row.
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$id());
            }
            cache.put(object, objKey);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.forceAskConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$forceAskConsents(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.startRequestedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$startRequested(), false);
            String realmGet$adId = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adId();
            if (realmGet$adId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.adIdColKey, objKey, realmGet$adId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.adIdColKey, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.adIdTrackingAllowedColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$adIdTrackingAllowed(), false);

            OsList consentModelsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.consentModelsColKey);
            RealmList<ConsentModel> consentModelsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentModels();
            // Same list reconciliation as the single-object insertOrUpdate: in-place replacement
            // for equal lengths, otherwise clear and rebuild.
            if (consentModelsList != null && consentModelsList.size() == consentModelsOsList.size()) {
                int objectCount = consentModelsList.size();
                for (int i = 0; i < objectCount; i++) {
                    ConsentModel consentModelsItem = consentModelsList.get(i);
                    Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                    if (cacheItemIndexconsentModels == null) {
                        cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, consentModelsItem, cache);
                    }
                    consentModelsOsList.setRow(i, cacheItemIndexconsentModels);
                }
            } else {
                consentModelsOsList.removeAll();
                if (consentModelsList != null) {
                    for (ConsentModel consentModelsItem : consentModelsList) {
                        Long cacheItemIndexconsentModels = cache.get(consentModelsItem);
                        if (cacheItemIndexconsentModels == null) {
                            cacheItemIndexconsentModels = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, consentModelsItem, cache);
                        }
                        consentModelsOsList.addRow(cacheItemIndexconsentModels);
                    }
                }
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldUploadUserConsentsColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$shouldUploadUserConsents(), false);

            OsList userConsentsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.userConsentsColKey);
            RealmList<UserConsent> userConsentsList = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$userConsents();
            if (userConsentsList != null && userConsentsList.size() == userConsentsOsList.size()) {
                int objectCount = userConsentsList.size();
                for (int i = 0; i < objectCount; i++) {
                    UserConsent userConsentsItem = userConsentsList.get(i);
                    Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                    if (cacheItemIndexuserConsents == null) {
                        cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, userConsentsItem, cache);
                    }
                    userConsentsOsList.setRow(i, cacheItemIndexuserConsents);
                }
            } else {
                userConsentsOsList.removeAll();
                if (userConsentsList != null) {
                    for (UserConsent userConsentsItem : userConsentsList) {
                        Long cacheItemIndexuserConsents = cache.get(userConsentsItem);
                        if (cacheItemIndexuserConsents == null) {
                            cacheItemIndexuserConsents = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, userConsentsItem, cache);
                        }
                        userConsentsOsList.addRow(cacheItemIndexuserConsents);
                    }
                }
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.lastConsentRequestTimestampColKey, objKey, ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$lastConsentRequestTimestamp(), false);

            CyrifenConfiguration configurationObj = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$configuration();
            // A null configuration clears the link, and a non-null one is written once and reused
            // through the cache.
            if (configurationObj != null) {
                Long cacheconfiguration = cache.get(configurationObj);
                if (cacheconfiguration == null) {
                    cacheconfiguration = ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, configurationObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.configurationColKey, objKey, cacheconfiguration, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.configurationColKey, objKey);
            }
            String realmGet$appConsentsString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$appConsentsString();
            if (realmGet$appConsentsString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, realmGet$appConsentsString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.appConsentsStringColKey, objKey, false);
            }
            String realmGet$consentFlowStateString = ((ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) object).realmGet$consentFlowStateString();
            if (realmGet$consentFlowStateString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, realmGet$consentFlowStateString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.consentFlowStateStringColKey, objKey, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object down to maxDepth levels of links. The cache
     * maps each managed object to its copy and the shallowest depth at which that copy was filled,
     * so shared objects are copied once.
     */
    public static ConsentManagerState createDetachedCopy(ConsentManagerState realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 the scalars are copied, both lists become null, and
        // configuration becomes null because its copy is requested at depth 1, which exceeds
        // maxDepth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final ConsentManagerState unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ConsentManagerState();
            // A newly seen object is recorded with the current depth before its links are
            // followed, so a cycle back to it finds the cache entry.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already filled at this depth or shallower, so the earlier copy is returned
                // unchanged.
                return ( ConsentManagerState) cachedObject.object;
            } else {
                unmanagedObject = ( ConsentManagerState) cachedObject.object;
                // Seen before only at a deeper level, so the same copy is refilled from here,
                // where more levels of its links fit under maxDepth.
                cachedObject.minDepth = currentDepth;
            }
        }
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface unmanagedCopy = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) unmanagedObject;
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface realmSource = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) realmObject;
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$forceAskConsents(realmSource.realmGet$forceAskConsents());
        unmanagedCopy.realmSet$startRequested(realmSource.realmGet$startRequested());
        unmanagedCopy.realmSet$adId(realmSource.realmGet$adId());
        unmanagedCopy.realmSet$adIdTrackingAllowed(realmSource.realmGet$adIdTrackingAllowed());

        // Deep copy of consentModels
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$consentModels(null);
        } else {
            RealmList<ConsentModel> managedconsentModelsList = realmSource.realmGet$consentModels();
            RealmList<ConsentModel> unmanagedconsentModelsList = new RealmList<ConsentModel>();
            unmanagedCopy.realmSet$consentModels(unmanagedconsentModelsList);
            // Items are copied one level deeper and share the cache, so an item reached again
            // through another path becomes the same unmanaged instance.
            int nextDepth = currentDepth + 1;
            int size = managedconsentModelsList.size();
            for (int i = 0; i < size; i++) {
                ConsentModel item = ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createDetachedCopy(managedconsentModelsList.get(i), nextDepth, maxDepth, cache);
                unmanagedconsentModelsList.add(item);
            }
        }

        unmanagedCopy.realmSet$shouldUploadUserConsents(realmSource.realmGet$shouldUploadUserConsents());

        // Deep copy of userConsents
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$userConsents(null);
        } else {
            RealmList<UserConsent> manageduserConsentsList = realmSource.realmGet$userConsents();
            RealmList<UserConsent> unmanageduserConsentsList = new RealmList<UserConsent>();
            unmanagedCopy.realmSet$userConsents(unmanageduserConsentsList);
            int nextDepth = currentDepth + 1;
            int size = manageduserConsentsList.size();
            for (int i = 0; i < size; i++) {
                UserConsent item = ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createDetachedCopy(manageduserConsentsList.get(i), nextDepth, maxDepth, cache);
                unmanageduserConsentsList.add(item);
            }
        }

        unmanagedCopy.realmSet$lastConsentRequestTimestamp(realmSource.realmGet$lastConsentRequestTimestamp());

        // Deep copy of configuration
        unmanagedCopy.realmSet$configuration(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createDetachedCopy(realmSource.realmGet$configuration(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$appConsentsString(realmSource.realmGet$appConsentsString());
        unmanagedCopy.realmSet$consentFlowStateString(realmSource.realmGet$consentFlowStateString());

        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every field of newObject in one builder write and
     * returns the same realmObject. Linked objects are saved with copyOrUpdate using update true,
     * so they also replace stored rows that have the same ids.
     */
    static ConsentManagerState update(Realm realm, ConsentManagerStateColumnInfo columnInfo, ConsentManagerState realmObject, ConsentManagerState newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface realmObjectTarget = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) realmObject;
        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface realmObjectSource = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxyInterface) newObject;
        Table table = realm.getTable(ConsentManagerState.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The id is written back too. It equals the found row's id, because copyOrUpdate looked
        // the row up by this value.
        builder.addInteger(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addBoolean(columnInfo.forceAskConsentsColKey, realmObjectSource.realmGet$forceAskConsents());
        builder.addBoolean(columnInfo.startRequestedColKey, realmObjectSource.realmGet$startRequested());
        builder.addString(columnInfo.adIdColKey, realmObjectSource.realmGet$adId());
        builder.addBoolean(columnInfo.adIdTrackingAllowedColKey, realmObjectSource.realmGet$adIdTrackingAllowed());

        RealmList<ConsentModel> consentModelsUnmanagedList = realmObjectSource.realmGet$consentModels();
        // A null source list is written as an empty list, so the stored relation is cleared rather
        // than kept.
        if (consentModelsUnmanagedList != null) {
            RealmList<ConsentModel> consentModelsManagedCopy = new RealmList<ConsentModel>();
            for (int i = 0; i < consentModelsUnmanagedList.size(); i++) {
                ConsentModel consentModelsItem = consentModelsUnmanagedList.get(i);
                // An item already handled in this call is reused from the cache. Others are saved
                // with update forced to true.
                ConsentModel cacheconsentModels = (ConsentModel) cache.get(consentModelsItem);
                if (cacheconsentModels != null) {
                    consentModelsManagedCopy.add(cacheconsentModels);
                } else {
                    consentModelsManagedCopy.add(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class), consentModelsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.consentModelsColKey, consentModelsManagedCopy);
        } else {
            builder.addObjectList(columnInfo.consentModelsColKey, new RealmList<ConsentModel>());
        }

        builder.addBoolean(columnInfo.shouldUploadUserConsentsColKey, realmObjectSource.realmGet$shouldUploadUserConsents());

        RealmList<UserConsent> userConsentsUnmanagedList = realmObjectSource.realmGet$userConsents();
        // Same rule for userConsents: cached items are reused, others are saved with update true,
        // and null becomes an empty list.
        if (userConsentsUnmanagedList != null) {
            RealmList<UserConsent> userConsentsManagedCopy = new RealmList<UserConsent>();
            for (int i = 0; i < userConsentsUnmanagedList.size(); i++) {
                UserConsent userConsentsItem = userConsentsUnmanagedList.get(i);
                UserConsent cacheuserConsents = (UserConsent) cache.get(userConsentsItem);
                if (cacheuserConsents != null) {
                    userConsentsManagedCopy.add(cacheuserConsents);
                } else {
                    userConsentsManagedCopy.add(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_UserConsentRealmProxy.UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class), userConsentsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.userConsentsColKey, userConsentsManagedCopy);
        } else {
            builder.addObjectList(columnInfo.userConsentsColKey, new RealmList<UserConsent>());
        }

        builder.addInteger(columnInfo.lastConsentRequestTimestampColKey, realmObjectSource.realmGet$lastConsentRequestTimestamp());

        CyrifenConfiguration configurationObj = realmObjectSource.realmGet$configuration();
        // A null configuration is written as a null link, removing any stored one.
        if (configurationObj == null) {
            builder.addNull(columnInfo.configurationColKey);
        } else {
            CyrifenConfiguration cacheconfiguration = (CyrifenConfiguration) cache.get(configurationObj);
            if (cacheconfiguration != null) {
                builder.addObject(columnInfo.configurationColKey, cacheconfiguration);
            } else {
                builder.addObject(columnInfo.configurationColKey, ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.copyOrUpdate(realm, (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class), configurationObj, true, cache, flags));
            }
        }

        builder.addString(columnInfo.appConsentsStringColKey, realmObjectSource.realmGet$appConsentsString());
        builder.addString(columnInfo.consentFlowStateStringColKey, realmObjectSource.realmGet$consentFlowStateString());
        // All values gathered above are applied to the existing row with the same id in a single
        // step.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Exposes the row and realm to the other helpers, which read object keys through it when
     * linking this object.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm file path, the table name and the object key, so two proxies for the same
     * stored row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. Example: key 4294967297 has high half 1 and low half
        // 1, and their XOR gives 0.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are of this class and point to the same realm file,
     * frozen state, realm version, table and object key. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an unmanaged ConsentManagerState is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy aConsentManagerState = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aConsentManagerState.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // The versions must match, so a frozen snapshot and a live view of the same row are not
        // equal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConsentManagerState.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Once realm and table match, the object key alone decides equality.
        if (proxyState.getRow$realm().getObjectKey() != aConsentManagerState.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
