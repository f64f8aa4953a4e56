/*
 * Generic wrapper that opens the Cyrifen Realm for each call, runs one query or transaction and
 * closes the Realm in a finally block, even on an exception. Reads return detached copies through
 * copyFromRealm, so the objects stay usable after the close. The constructor initialises
 * RealmManager and the logger before any of the methods use getCyrifenInstance.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import androidx.annotation.NonNull;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;

final class SimpleRealmStorage<T extends RealmModel> {

    private static final String TAG = SimpleRealmStorage.class.getSimpleName();

    public SimpleRealmStorage(@NonNull Context context) {
        RealmManager.init(context);
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
    }

    //region getAll()
    public List<T> getAll(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAll()");

        final Realm realm = RealmManager.getCyrifenInstance();
        try {
            // With no objects of the class this is empty, and the method returns an empty list.
            final RealmResults<T> result = realm.where(clazz).findAll();

            return realm.copyFromRealm(result);
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getAll()");
        }
    }
    //endregion

    //region getFirst()
    public T getFirst(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getFirst()");

        final Realm realm = RealmManager.getCyrifenInstance();
        try {
            final T result = realm.where(clazz).findFirst();

            // A detached copy, as in getAll, so it stays readable after the close below.
            return result == null ? null : realm.copyFromRealm(result);
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getFirst()");
        }
    }
    //endregion

    //region Store()
    public void store(final T object, ImportFlag... importFlags) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".store()");

        final Realm realm = RealmManager.getCyrifenInstance();
        try {
            // If copyToRealm throws, for example on a primary key that already exists,
            // executeTransaction cancels the transaction and rethrows, and the finally block still
            // closes the Realm.
            realm.executeTransaction(realm1 -> realm.copyToRealm(object, importFlags));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
        }
    }
    //endregion

    //region Clear all()
    public void clearAll(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearAll()");

        final Realm realm = RealmManager.getCyrifenInstance();
        try {
            // Deletes every stored object of the class in one transaction.
            realm.executeTransaction(realm1 -> realm1.delete(clazz));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearAll()");
        }
    }
    //endregion
}
