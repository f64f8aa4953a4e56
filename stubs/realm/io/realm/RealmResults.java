// Stand-in for Realm Java's runtime (see README): the objects a query found.
package io.realm;

import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the keys found when the query ran, so unlike Realm's auto-updating results it does not
 * follow later writes.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Long> objectKeys;

    RealmResults(Realm realm, Class<E> clazz, List<Long> objectKeys) {
        this.realm = realm;
        this.clazz = clazz;
        this.objectKeys = objectKeys;
    }

    @Override
    public E get(int index) {
        realm.checkIfValid();
        return realm.get(clazz, objectKeys.get(index), false, Collections.<String>emptyList());
    }

    @Override
    public int size() {
        return objectKeys.size();
    }

    /** Deletes the found objects; false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkIfInTransaction();
        if (objectKeys.isEmpty()) {
            return false;
        }
        Table table = realm.getTable(clazz);
        for (long objKey : objectKeys) {
            table.removeRow(objKey);
        }
        objectKeys.clear();
        return true;
    }
}
