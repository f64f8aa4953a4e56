/*
 * Routes Realm's per-class operations for nine model classes to the static methods of each model's
 * proxy class, picking the branch by comparing the incoming Class, or a class name, against each
 * model in a fixed if/else chain. Schema setup runs through getExpectedObjectSchemaInfoMap and
 * createColumnInfo. The ColumnInfo built there is later fetched from the Realm schema and downcast
 * in copyOrUpdate, so each model's branches must name the same proxy. Object-based methods take
 * the class from the instance, stepping up to the superclass for a proxy, so managed and unmanaged
 * objects reach one branch. Shared state is limited to the unmodifiable MODEL_CLASSES set and the
 * object context that newInstance fills and clears.
 */
package io.realm;

import ai.cyrifen.sdk.core.CampaignInteraction;
import ai.cyrifen.sdk.core.Settings;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.DatabaseGeofence;
import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.data.models.TriggeredGeofence;
import ai.cyrifen.sdk.data.models.UserConsent;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RealmProxyMediator that routes Realm operations to the generated proxies of the Cyrifen model classes.
 */
@RealmModule
class CyrifenSchemaModuleMediator extends RealmProxyMediator {

    // Set of Realm model classes this mediator manages.
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Builds the set once, in the static initializer. The initial capacity of 9 matches the
        // nine add calls below. Adding a model means adding it here and also adding a branch to
        // every dispatch chain in this class, or the new model reaches the final else branch of
        // those chains.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(9);
        modelClasses.add(UserConsent.class);
        modelClasses.add(DatabaseGeofence.class);
        modelClasses.add(ConsentModel.class);
        modelClasses.add(ConsentManagerState.class);
        modelClasses.add(CyrifenConfiguration.class);
        modelClasses.add(Setting.class);
        modelClasses.add(TriggeredGeofence.class);
        modelClasses.add(CampaignInteraction.class);
        modelClasses.add(Settings.class);
        // Wrapping the set as unmodifiable lets getModelClasses hand out this one shared instance
        // without copying it. A caller that tries to add or remove a class gets an exception
        // instead of changing the mediator's model list.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Returns a fresh map on each call, keyed by the same nine classes as MODEL_CLASSES. Each
     * value is the schema the matching proxy declares for its model. The HashMap has no defined
     * order, so nothing here depends on the order in which models are put.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 9 is one slot per model put below. The map is not wrapped, so a caller may
        // modify the copy it receives without affecting later calls.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(9);
        infoMap.put(UserConsent.class, io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DatabaseGeofence.class, io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ConsentModel.class, io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ConsentManagerState.class, io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CyrifenConfiguration.class, io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Setting.class, io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TriggeredGeofence.class, io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CampaignInteraction.class, io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Settings.class, io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Builds the column metadata for one model from the live schema. copyOrUpdate later reads this
     * object back through realm.getSchema().getColumnInfo and casts it to the proxy's own
     * ColumnInfo subtype. For that cast to hold, the branch here for a model must call the same
     * proxy that its copyOrUpdate branch casts to.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs the base-class check on clazz before any comparison, so the chain below only sees a
        // class that passed it.
        checkClass(clazz);

        // The comparisons use equals, so only the exact model class matches. A proxy class passed
        // here matches no branch, even though it extends the model.
        if (clazz.equals(UserConsent.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ConsentModel.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ConsentManagerState.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Setting.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CampaignInteraction.class)) {
            return io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached by any class that is not one of the nine exact model classes. The exception
            // comes from the base-class helper rather than being built here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the name it is known by in the schema. Each name is the class's simple
     * name, for example Setting.class gives "Setting" and Settings.class gives "Settings".
     * getClazzImpl applies the reverse mapping, so the two chains must stay in step.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The argument is checked with the base-class helper first. After that, only exact class
        // equality picks a branch.
        checkClass(clazz);

        if (clazz.equals(UserConsent.class)) {
            return "UserConsent";
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return "DatabaseGeofence";
        } else if (clazz.equals(ConsentModel.class)) {
            return "ConsentModel";
        } else if (clazz.equals(ConsentManagerState.class)) {
            return "ConsentManagerState";
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return "CyrifenConfiguration";
        } else if (clazz.equals(Setting.class)) {
            return "Setting";
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return "TriggeredGeofence";
        } else if (clazz.equals(CampaignInteraction.class)) {
            return "CampaignInteraction";
        } else if (clazz.equals(Settings.class)) {
            return "Settings";
        } else {
            // A proxy class or any unlisted model ends here, because every branch above compares
            // with equals.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reverse of getSimpleClassNameImpl: turns a schema class name back into the model class.
     * Matching uses String.equals, so it is exact and case-sensitive. "Setting" and "Settings"
     * therefore resolve to two different classes, and "settings" matches none.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // Checks the name with the base-class helper before matching. Only a name that passes
        // reaches the string comparisons below.
        checkClassName(className);

        if (className.equals("UserConsent")) {
            return UserConsent.class;
        } else if (className.equals("DatabaseGeofence")) {
            return DatabaseGeofence.class;
        } else if (className.equals("ConsentModel")) {
            return ConsentModel.class;
        } else if (className.equals("ConsentManagerState")) {
            return ConsentManagerState.class;
        } else if (className.equals("CyrifenConfiguration")) {
            return CyrifenConfiguration.class;
        } else if (className.equals("Setting")) {
            return Setting.class;
        } else if (className.equals("TriggeredGeofence")) {
            return TriggeredGeofence.class;
        } else if (className.equals("CampaignInteraction")) {
            return CampaignInteraction.class;
        } else if (className.equals("Settings")) {
            return Settings.class;
        } else {
            // The overload taking a String builds the exception from the unmatched name. For
            // example, "UserConsents" lands here with that text.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Uses isAssignableFrom rather than equals, so both a model class and its proxy subclass count
     * as having a primary key. This method also never throws. CampaignInteraction, Settings and
     * any unrelated class all return false. For example, passing Settings.class checks all seven
     * clauses and yields false.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // Only seven of the nine models are listed, so those seven are the only ones reported as
        // keyed. The || chain stops at the first match.
        return UserConsent.class.isAssignableFrom(clazz)
            || DatabaseGeofence.class.isAssignableFrom(clazz)
            || ConsentModel.class.isAssignableFrom(clazz)
            || ConsentManagerState.class.isAssignableFrom(clazz)
            || CyrifenConfiguration.class.isAssignableFrom(clazz)
            || Setting.class.isAssignableFrom(clazz)
            || TriggeredGeofence.class.isAssignableFrom(clazz);
    }

    /**
     * Creates a proxy object bound to an existing row. The row, the realm, the column info and the
     * flags are not passed to the constructor. They are placed in BaseRealm's object context
     * before the proxy is built, and removed afterwards.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Takes the context object once, so the set call below and the clear call in the finally
        // block act on the same instance.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before any proxy is constructed. This
            // puts the row and column info in place by the time a constructor runs. The cast
            // requires baseRealm to be a BaseRealm.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check happens after the context is set. If it throws, the finally block
            // still clears the context.
            checkClass(clazz);

            if (clazz.equals(UserConsent.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy());
            } else if (clazz.equals(DatabaseGeofence.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy());
            } else if (clazz.equals(ConsentModel.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy());
            } else if (clazz.equals(ConsentManagerState.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy());
            } else if (clazz.equals(CyrifenConfiguration.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy());
            } else if (clazz.equals(Setting.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy());
            } else if (clazz.equals(TriggeredGeofence.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy());
            } else if (clazz.equals(CampaignInteraction.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy());
            } else if (clazz.equals(Settings.class)) {
                return clazz.cast(new io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit, whether a proxy was returned or an exception was thrown. Without
            // it, this call's row and realm would stay in the context for whatever object is built
            // next from it.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set built in the static initializer, so repeated calls
     * return the same instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm, or updates the stored copy, through the model's proxy. The proxy
     * receives the column info for that model from the realm's schema, downcast to the subtype
     * that createColumnInfo built. The cache map is passed straight through, so one map can be
     * shared across calls for related objects.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Branch choice depends on the derived clazz. A managed UserConsent arrives as its proxy
        // type, and getSuperclass yields UserConsent. An unmanaged one is already UserConsent.
        // Both reach this first branch.
        if (clazz.equals(UserConsent.class)) {
            // The ColumnInfo downcast succeeds only because the schema holds the object returned
            // by this proxy's createColumnInfo for UserConsent.class.
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.UserConsentColumnInfo) realm.getSchema().getColumnInfo(UserConsent.class), (UserConsent) obj, update, cache, flags));
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.DatabaseGeofenceColumnInfo) realm.getSchema().getColumnInfo(DatabaseGeofence.class), (DatabaseGeofence) obj, update, cache, flags));
        } else if (clazz.equals(ConsentModel.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ConsentModel.class), (ConsentModel) obj, update, cache, flags));
        } else if (clazz.equals(ConsentManagerState.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ConsentManagerState.class), (ConsentManagerState) obj, update, cache, flags));
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(CyrifenConfiguration.class), (CyrifenConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(Setting.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.SettingColumnInfo) realm.getSchema().getColumnInfo(Setting.class), (Setting) obj, update, cache, flags));
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.TriggeredGeofenceColumnInfo) realm.getSchema().getColumnInfo(TriggeredGeofence.class), (TriggeredGeofence) obj, update, cache, flags));
        } else if (clazz.equals(CampaignInteraction.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(CampaignInteraction.class), (CampaignInteraction) obj, update, cache, flags));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.copyOrUpdate(realm, (io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.SettingsColumnInfo) realm.getSchema().getColumnInfo(Settings.class), (Settings) obj, update, cache, flags));
        } else {
            // Reached when the derived class is not one of the nine, for example an unmanaged
            // object whose class extends a model class, since only exact equality is tested.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy and returns the long that the proxy's insert produces.
     * The cache map is handed to the proxy unchanged, so callers can share one map across several
     * inserts.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Derives the model class the same way copyOrUpdate does: the superclass for a
        // RealmObjectProxy instance, the object's own class otherwise.
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // No checkClass call is made here. An object of an unlisted class therefore falls through
        // the chain to the final else branch.
        if (clazz.equals(UserConsent.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, (UserConsent) object, cache);
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insert(realm, (DatabaseGeofence) object, cache);
        } else if (clazz.equals(ConsentModel.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, (ConsentModel) object, cache);
        } else if (clazz.equals(ConsentManagerState.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, (ConsentManagerState) object, cache);
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, (CyrifenConfiguration) object, cache);
        } else if (clazz.equals(Setting.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, (Setting) object, cache);
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insert(realm, (TriggeredGeofence) object, cache);
        } else if (clazz.equals(CampaignInteraction.class)) {
            return io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, (CampaignInteraction) object, cache);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, (Settings) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using the first element's class to choose the proxy for all of
     * them. That element goes through the single-object insert. Any remaining elements are handed
     * over as the same iterator to the proxy's batch insert. Both calls share one cache map, which
     * is scoped to this call.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Only one iterator is created for the collection. After the first next call it is already
        // past element one, so the batch insert sees only the rest. For a collection of 3, the
        // single insert takes element 1 and the batch insert takes elements 2 and 3.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized from the collection's element count. The map is created even for an empty
        // collection, but it is used only when there is a first element.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no class is derived, nothing is inserted and no
        // exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(UserConsent.class)) {
                io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, (UserConsent) object, cache);
            } else if (clazz.equals(DatabaseGeofence.class)) {
                io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insert(realm, (DatabaseGeofence) object, cache);
            } else if (clazz.equals(ConsentModel.class)) {
                io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, (ConsentModel) object, cache);
            } else if (clazz.equals(ConsentManagerState.class)) {
                io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, (ConsentManagerState) object, cache);
            } else if (clazz.equals(CyrifenConfiguration.class)) {
                io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, (CyrifenConfiguration) object, cache);
            } else if (clazz.equals(Setting.class)) {
                io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, (Setting) object, cache);
            } else if (clazz.equals(TriggeredGeofence.class)) {
                io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insert(realm, (TriggeredGeofence) object, cache);
            } else if (clazz.equals(CampaignInteraction.class)) {
                io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, (CampaignInteraction) object, cache);
            } else if (clazz.equals(Settings.class)) {
                io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, (Settings) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // For a one-element collection, the batch insert is skipped entirely. The class
            // derived from the first element still decides the branch here, so the later elements
            // are expected to be of the same model.
            if (iterator.hasNext()) {
                if (clazz.equals(UserConsent.class)) {
                    // The proxy receives the partly consumed iterator, not the collection. Only
                    // elements after the first are passed on.
                    io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DatabaseGeofence.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ConsentModel.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ConsentManagerState.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CyrifenConfiguration.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Setting.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TriggeredGeofence.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CampaignInteraction.class)) {
                    io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object counterpart of insert that allows an existing stored object to be updated. It
     * derives the class in the same way and passes the cache through, and it returns the long
     * given by the proxy.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // A proxy instance is resolved to its model superclass here, so a managed object and an
        // unmanaged object of the same model take the same branch.
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Like insert, this chain has no checkClass call in front of it. An unlisted class reaches
        // the final else branch.
        if (clazz.equals(UserConsent.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, (UserConsent) obj, cache);
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insertOrUpdate(realm, (DatabaseGeofence) obj, cache);
        } else if (clazz.equals(ConsentModel.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, (ConsentModel) obj, cache);
        } else if (clazz.equals(ConsentManagerState.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, (ConsentManagerState) obj, cache);
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, (CyrifenConfiguration) obj, cache);
        } else if (clazz.equals(Setting.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, (Setting) obj, cache);
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insertOrUpdate(realm, (TriggeredGeofence) obj, cache);
        } else if (clazz.equals(CampaignInteraction.class)) {
            return io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, (CampaignInteraction) obj, cache);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, (Settings) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same pattern as the insert overload. The first
     * element picks the proxy and goes through the single-object call, and the rest of the
     * iterator goes to the proxy's batch call, all sharing one cache map.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is local to this call. Its capacity is the collection's size, and it is shared
        // only by the two proxy calls below.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and returns without deriving a class.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(UserConsent.class)) {
                io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, (UserConsent) object, cache);
            } else if (clazz.equals(DatabaseGeofence.class)) {
                io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insertOrUpdate(realm, (DatabaseGeofence) object, cache);
            } else if (clazz.equals(ConsentModel.class)) {
                io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, (ConsentModel) object, cache);
            } else if (clazz.equals(ConsentManagerState.class)) {
                io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, (ConsentManagerState) object, cache);
            } else if (clazz.equals(CyrifenConfiguration.class)) {
                io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, (CyrifenConfiguration) object, cache);
            } else if (clazz.equals(Setting.class)) {
                io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, (Setting) object, cache);
            } else if (clazz.equals(TriggeredGeofence.class)) {
                io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insertOrUpdate(realm, (TriggeredGeofence) object, cache);
            } else if (clazz.equals(CampaignInteraction.class)) {
                io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, (CampaignInteraction) object, cache);
            } else if (clazz.equals(Settings.class)) {
                io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, (Settings) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only runs when more than one element exists. Every remaining element goes to the
            // proxy chosen from the first element's class.
            if (iterator.hasNext()) {
                if (clazz.equals(UserConsent.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DatabaseGeofence.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ConsentModel.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ConsentManagerState.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CyrifenConfiguration.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Setting.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TriggeredGeofence.class)) {
                    io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CampaignInteraction.class)) {
                    io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object from a JSONObject through the model's proxy. The update flag and
     * the realm are passed through unchanged. Any JSONException the proxy raises propagates to the
     * caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Validates the requested class with the base-class helper before the exact-equality
        // chain. A proxy class matches no branch below.
        checkClass(clazz);

        // clazz.cast checks that the proxy's result is an instance of the requested model before
        // returning it.
        if (clazz.equals(UserConsent.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ConsentModel.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ConsentManagerState.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
            // the proxy call does not return normally for this class
            throw null;
        } else if (clazz.equals(Setting.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CampaignInteraction.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Streaming counterpart of createOrUpdateUsingJsonObject. It reads an object from an
     * android.util.JsonReader through the model's proxy, and there is no update flag. An
     * IOException from the reader or the proxy propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The same class validation runs here as in the JSONObject path, before the exact-equality
        // dispatch.
        checkClass(clazz);

        // The reader is passed on as-is. How much of the stream is consumed is left to the proxy.
        if (clazz.equals(UserConsent.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ConsentModel.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ConsentManagerState.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createUsingJsonStream(realm, reader);
            // the proxy call does not return normally for this class
            throw null;
        } else if (clazz.equals(Setting.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CampaignInteraction.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of a managed object through its proxy. The depth of nested objects
     * copied is limited by maxDepth, and the cache map is shared for the whole copy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is a managed object
        // whose class is generated by RealmProxy and extends the model class directly
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate, this always takes the superclass without an instanceof test. An
        // unmanaged model object passed here resolves to its parent class, which is not one of the
        // nine, and so ends in the final else branch.
        if (clazz.equals(UserConsent.class)) {
            // The 0 is the starting depth handed to the proxy, so depth is counted from this root
            // object against maxDepth.
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createDetachedCopy((UserConsent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_DatabaseGeofenceRealmProxy.createDetachedCopy((DatabaseGeofence) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ConsentModel.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createDetachedCopy((ConsentModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ConsentManagerState.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createDetachedCopy((ConsentManagerState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createDetachedCopy((CyrifenConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Setting.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_SettingRealmProxy.createDetachedCopy((Setting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_data_models_TriggeredGeofenceRealmProxy.createDetachedCopy((TriggeredGeofence) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CampaignInteraction.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createDetachedCopy((CampaignInteraction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.ai_cyrifen_sdk_core_SettingsRealmProxy.createDetachedCopy((Settings) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports false for each of the nine models. Matching uses equals, so a proxy class or any
     * other class reaches the final else branch and throws instead of returning false.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // No checkClass call precedes this chain. The final else branch is the only handling for a
        // class that matches none of the nine.
        if (clazz.equals(UserConsent.class)) {
            return false;
        } else if (clazz.equals(DatabaseGeofence.class)) {
            return false;
        } else if (clazz.equals(ConsentModel.class)) {
            return false;
        } else if (clazz.equals(ConsentManagerState.class)) {
            return false;
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            return false;
        } else if (clazz.equals(Setting.class)) {
            return false;
        } else if (clazz.equals(TriggeredGeofence.class)) {
            return false;
        } else if (clazz.equals(CampaignInteraction.class)) {
            return false;
        } else if (clazz.equals(Settings.class)) {
            return false;
        } else {
            // Reached by any class outside the nine exact models, including a proxy subclass of a
            // listed model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Would copy an unmanaged embedded object's values onto a managed one. The class is resolved
     * from managedObject's superclass, and unmanagedObject is not used for dispatch.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because managedObject is generated by RealmProxy
        // and extends the model class directly
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        // None of the nine classes is embedded, so every branch throws and this method never
        // returns normally. Each message carries the fully qualified class name, for example
        // ai.cyrifen.sdk.core.Settings for Settings.
        if (clazz.equals(UserConsent.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.UserConsent");
        } else if (clazz.equals(DatabaseGeofence.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.DatabaseGeofence");
        } else if (clazz.equals(ConsentModel.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentModel");
        } else if (clazz.equals(ConsentManagerState.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentManagerState");
        } else if (clazz.equals(CyrifenConfiguration.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.CyrifenConfiguration");
        } else if (clazz.equals(Setting.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.Setting");
        } else if (clazz.equals(TriggeredGeofence.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.TriggeredGeofence");
        } else if (clazz.equals(CampaignInteraction.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.core.CampaignInteraction");
        } else if (clazz.equals(Settings.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.core.Settings");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }
    /**
     * The base class asks for this flag. This mediator reports true on every call, with no
     * condition and no state behind it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
