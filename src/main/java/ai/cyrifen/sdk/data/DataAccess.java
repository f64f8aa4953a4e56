package ai.cyrifen.sdk.data;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.managers.RealmManager;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * Realm operations on any model class.
 */
public final class DataAccess {
    private static final String TAG = DataAccess.class.getSimpleName();

    private DataAccess() {
    }

    /** Deletes, in one transaction, every object of the class whose field has this value. */
    public static void deleteWhere(Class<? extends RealmModel> clazz, String field, String value) {
        CyrifenLogger.log("STORAGE", TAG + ".deleteWhere(" + clazz.getSimpleName() + "." + field + " = " + value + ")");
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(transactionRealm -> transactionRealm.where(clazz).equalTo(field, value).findAll().deleteAllFromRealm());
        }
    }
}
