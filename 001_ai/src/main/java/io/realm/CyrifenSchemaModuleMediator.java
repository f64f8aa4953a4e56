package io.realm;

import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.Setting;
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
 * Maps each model class in this module to its proxy class, so the library never has to look
 * classes up by name at runtime. Seven model classes are known, and every dispatch chain below has
 * to list the same seven as MODEL_CLASSES and the schema map; a class added to only one of them
 * fails in the others with the missing-proxy exception.
 */
@RealmModule
class CyrifenSchemaModuleMediator extends RealmProxyMediator {

    /**
     * Fixed once in the static block and exposed only through an unmodifiable view, so callers of
     * getModelClasses cannot add or remove classes.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity matches the seven classes added below.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(7);
        modelClasses.add(ai.cyrifen.sdk.core.CampaignInteraction.class);
        modelClasses.add(ai.cyrifen.sdk.core.Settings.class);
        modelClasses.add(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class);
        modelClasses.add(ai.cyrifen.sdk.data.models.Setting.class);
        modelClasses.add(ai.cyrifen.sdk.data.models.ConsentModel.class);
        modelClasses.add(ai.cyrifen.sdk.data.models.ConsentManagerState.class);
        modelClasses.add(ai.cyrifen.sdk.data.models.UserConsent.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * A new mutable map is built on each call, so callers may change it without affecting later
     * calls. Its keys must be the same set as MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        infoMap.put(ai.cyrifen.sdk.core.CampaignInteraction.class, ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.core.Settings.class, ai_cyrifen_sdk_core_SettingsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class, ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.data.models.Setting.class, ai_cyrifen_sdk_data_models_SettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.data.models.ConsentModel.class, ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.data.models.ConsentManagerState.class, ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ai.cyrifen.sdk.data.models.UserConsent.class, ai_cyrifen_sdk_data_models_UserConsentRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * checkClass runs first, so invalid input is rejected before any column info is built. The
     * else branch is reached only for a class that passes checkClass but has no proxy listed here.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return ai_cyrifen_sdk_core_SettingsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return ai_cyrifen_sdk_data_models_SettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only for a class that passed checkClass yet is not one of the seven.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * These names are the schema names of the classes. Each must match the string in getClazzImpl
     * exactly, because the two methods convert back and forth. Renaming one side breaks that round
     * trip.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return "CampaignInteraction";
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return "Settings";
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return "CyrifenConfiguration";
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            // Differs from "Settings" above only by the final letter; both names must stay
            // distinct.
            return "Setting";
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return "ConsentModel";
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return "ConsentManagerState";
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return "UserConsent";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inverse of getSimpleClassNameImpl. Settings and Setting are distinct names from different
     * packages, so simple names must stay unique across the module for this reverse lookup to pick
     * one class.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        checkClassName(className);

        if (className.equals("CampaignInteraction")) {
            return ai.cyrifen.sdk.core.CampaignInteraction.class;
        } else if (className.equals("Settings")) {
            return ai.cyrifen.sdk.core.Settings.class;
        } else if (className.equals("CyrifenConfiguration")) {
            return ai.cyrifen.sdk.data.models.CyrifenConfiguration.class;
        } else if (className.equals("Setting")) {
            return ai.cyrifen.sdk.data.models.Setting.class;
        } else if (className.equals("ConsentModel")) {
            return ai.cyrifen.sdk.data.models.ConsentModel.class;
        } else if (className.equals("ConsentManagerState")) {
            return ai.cyrifen.sdk.data.models.ConsentManagerState.class;
        } else if (className.equals("UserConsent")) {
            return ai.cyrifen.sdk.data.models.UserConsent.class;
        } else {
            // Reached for any name checkClassName accepts that is not one of the seven simple
            // names.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Uses isAssignableFrom, so a proxy subclass answers the same as its model class.
     * CampaignInteraction and Settings are left out and report no primary key. Any class not
     * listed, including one outside this module, returns false here instead of throwing.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return CyrifenConfiguration.class.isAssignableFrom(clazz) ||
                Setting.class.isAssignableFrom(clazz) ||
                ConsentModel.class.isAssignableFrom(clazz) ||
                ConsentManagerState.class.isAssignableFrom(clazz) ||
                UserConsent.class.isAssignableFrom(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The proxy constructors below take no arguments, so the realm, row, column info and
        // exclusions reach the new object only through this shared context. That is why it is
        // filled before any constructor runs.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Set before checkClass, so a rejected class still goes through the finally block and
            // leaves the context empty.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
                // The context set above must still be in place when this constructor runs.
                return clazz.cast(new ai_cyrifen_sdk_core_CampaignInteractionRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
                return clazz.cast(new ai_cyrifen_sdk_core_SettingsRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
                return clazz.cast(new ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
                return clazz.cast(new ai_cyrifen_sdk_data_models_SettingRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
                return clazz.cast(new ai_cyrifen_sdk_data_models_ConsentModelRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
                return clazz.cast(new ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy());
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
                return clazz.cast(new ai_cyrifen_sdk_data_models_UserConsentRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Cleared on every exit, including the unknown-class throw. Otherwise the next object
            // built from this context could bind to this row and realm.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * The update flag and import flags pass through unchanged to the proxy. The proxy receives
     * column info looked up from this realm's schema, so the class must already be part of that
     * schema.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Managed objects are proxy subclasses, so their superclass is the model class. Unmanaged
        // objects are matched on their own class. A subclass of a model class that is not a proxy
        // matches no branch and ends in the missing-proxy exception.
        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.CampaignInteractionColumnInfo columnInfo = (ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.CampaignInteractionColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.core.CampaignInteraction.class);
            return clazz.cast(ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.core.CampaignInteraction) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            ai_cyrifen_sdk_core_SettingsRealmProxy.SettingsColumnInfo columnInfo = (ai_cyrifen_sdk_core_SettingsRealmProxy.SettingsColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.core.Settings.class);
            return clazz.cast(ai_cyrifen_sdk_core_SettingsRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.core.Settings) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            // The column info is cast to the proxy's own subtype. This holds only while
            // createColumnInfo returns that subtype for the same class.
            ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.CyrifenConfigurationColumnInfo columnInfo = (ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.CyrifenConfigurationColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class);
            return clazz.cast(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.data.models.CyrifenConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            ai_cyrifen_sdk_data_models_SettingRealmProxy.SettingColumnInfo columnInfo = (ai_cyrifen_sdk_data_models_SettingRealmProxy.SettingColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.data.models.Setting.class);
            return clazz.cast(ai_cyrifen_sdk_data_models_SettingRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.data.models.Setting) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.ConsentModelColumnInfo columnInfo = (ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.ConsentModelColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.data.models.ConsentModel.class);
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.data.models.ConsentModel) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.ConsentManagerStateColumnInfo columnInfo = (ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.ConsentManagerStateColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.data.models.ConsentManagerState.class);
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.data.models.ConsentManagerState) obj, update, cache, flags));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            ai_cyrifen_sdk_data_models_UserConsentRealmProxy.UserConsentColumnInfo columnInfo = (ai_cyrifen_sdk_data_models_UserConsentRealmProxy.UserConsentColumnInfo) realm.getSchema().getColumnInfo(ai.cyrifen.sdk.data.models.UserConsent.class);
            return clazz.cast(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.copyOrUpdate(realm, columnInfo, (ai.cyrifen.sdk.data.models.UserConsent) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the value from the proxy's insert. The cache lets objects reached more than once in
     * one call be written once.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, (ai.cyrifen.sdk.core.CampaignInteraction) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, (ai.cyrifen.sdk.core.Settings) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.CyrifenConfiguration) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.Setting) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.ConsentModel) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.ConsentManagerState) object, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.UserConsent) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection so one pass over the elements fits without rehashing; it is
        // never shared beyond this call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection writes nothing and returns without error. The first element alone
        // decides which proxy handles the whole collection, so every element must be of one model
        // class. Mixing classes hands foreign objects to that proxy's cast.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
                ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, (ai.cyrifen.sdk.core.CampaignInteraction) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
                ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, (ai.cyrifen.sdk.core.Settings) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
                ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.CyrifenConfiguration) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
                ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.Setting) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
                ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.ConsentModel) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
                ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.ConsentManagerState) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
                ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, (ai.cyrifen.sdk.data.models.UserConsent) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The same iterator continues after the first element and the same cache is passed on,
            // so entries recorded for the first element are visible while the remaining ones are
            // written. With exactly one element this branch is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
                    ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
                    ai_cyrifen_sdk_core_SettingsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
                    ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
                    ai_cyrifen_sdk_data_models_SettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
                    ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
                    ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
                    ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as insert. Classes without a primary key behave as plain inserts when the proxy
     * handles them, since nothing identifies an existing row.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.core.CampaignInteraction) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.core.Settings) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.CyrifenConfiguration) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.Setting) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.ConsentModel) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.ConsentManagerState) obj, cache);
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.UserConsent) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache per call, sized to the number of objects, shared by the first element and the
        // rest.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection writes nothing. The first element fixes the proxy for all elements,
        // so the collection must hold a single model class.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
                ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.core.CampaignInteraction) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
                ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.core.Settings) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
                ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.CyrifenConfiguration) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
                ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.Setting) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
                ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.ConsentModel) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
                ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.ConsentManagerState) object, cache);
            } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
                ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, (ai.cyrifen.sdk.data.models.UserConsent) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator has already moved past the first element, and the cache is shared with
            // its call, so the rest continue from the same state.
            if (iterator.hasNext()) {
                if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
                    ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
                    ai_cyrifen_sdk_core_SettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
                    ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
                    ai_cyrifen_sdk_data_models_SettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
                    ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
                    ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
                    ai_cyrifen_sdk_data_models_UserConsentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * checkClass runs before dispatch. The update flag goes to the proxy unchanged. Errors in the
     * JSON surface as JSONException from the proxy.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Rejects invalid classes before any proxy code touches the realm.
        checkClass(clazz);

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return clazz.cast(ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return clazz.cast(ai_cyrifen_sdk_core_SettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_SettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The reader is handed to the proxy, which consumes the object from the stream. Read failures
     * surface as IOException.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Rejects invalid classes before the reader is advanced.
        checkClass(clazz);

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return clazz.cast(ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return clazz.cast(ai_cyrifen_sdk_core_SettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_SettingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always takes the superclass, so the argument must be a managed proxy instance. An unmanaged
     * model object resolves to the model's own superclass and falls through to the exception.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            // The copy starts at depth 0; the proxy stops following links once maxDepth is passed,
            // and the cache keeps an object reached twice from being copied twice.
            return clazz.cast(ai_cyrifen_sdk_core_CampaignInteractionRealmProxy.createDetachedCopy((ai.cyrifen.sdk.core.CampaignInteraction) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return clazz.cast(ai_cyrifen_sdk_core_SettingsRealmProxy.createDetachedCopy((ai.cyrifen.sdk.core.Settings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_CyrifenConfigurationRealmProxy.createDetachedCopy((ai.cyrifen.sdk.data.models.CyrifenConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_SettingRealmProxy.createDetachedCopy((ai.cyrifen.sdk.data.models.Setting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentModelRealmProxy.createDetachedCopy((ai.cyrifen.sdk.data.models.ConsentModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_ConsentManagerStateRealmProxy.createDetachedCopy((ai.cyrifen.sdk.data.models.ConsentManagerState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return clazz.cast(ai_cyrifen_sdk_data_models_UserConsentRealmProxy.createDetachedCopy((ai.cyrifen.sdk.data.models.UserConsent) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Every class here reports false. Unlike most lookups this one does not call checkClass first,
     * so an unknown class is rejected only by the final else.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            return false;
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * None of the seven classes is embedded, matching isEmbedded below, so every known class
     * throws the not-embedded exception. Only a class outside this module reaches the
     * missing-proxy branch. The argument must be a managed proxy, because only its superclass is
     * inspected.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        if (clazz.equals(ai.cyrifen.sdk.core.CampaignInteraction.class)) {
            // Thrown for every known class, because none of them is embedded.
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.core.CampaignInteraction");
        } else if (clazz.equals(ai.cyrifen.sdk.core.Settings.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.core.Settings");
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.CyrifenConfiguration.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.CyrifenConfiguration");
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.Setting.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.Setting");
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentModel.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentModel");
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.ConsentManagerState.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.ConsentManagerState");
        } else if (clazz.equals(ai.cyrifen.sdk.data.models.UserConsent.class)) {
            throw getNotEmbeddedClassException("ai.cyrifen.sdk.data.models.UserConsent");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always true for this mediator; the result does not depend on any model class.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
