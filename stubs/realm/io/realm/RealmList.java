// Stand-in for Realm Java's runtime (see README): a list field, held in memory until the object is
// stored, then backed by the row's list of object keys.
package io.realm;

import io.realm.internal.OsList;
import io.realm.internal.RealmObjectProxy;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> unmanagedList;
    private final Class<E> clazz;
    private final OsList osList;
    private final BaseRealm realm;

    public RealmList() {
        unmanagedList = new ArrayList<>();
        clazz = null;
        osList = null;
        realm = null;
    }

    RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        this.unmanagedList = null;
        this.clazz = clazz;
        this.osList = osList;
        this.realm = realm;
    }

    public boolean isManaged() {
        return realm != null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public E get(int index) {
        if (!isManaged()) {
            return unmanagedList.get(index);
        }
        realm.checkIfValid();
        return (E) realm.get((Class) clazz, osList.getUncheckedRow(index).getObjectKey(), false, Collections.<String>emptyList());
    }

    @Override
    public int size() {
        if (!isManaged()) {
            return unmanagedList.size();
        }
        realm.checkIfValid();
        return (int) osList.size();
    }

    @Override
    public void add(int index, E element) {
        if (!isManaged()) {
            unmanagedList.add(index, element);
            return;
        }
        osList.insertRow(index, managedKey(element));
    }

    @Override
    public void clear() {
        if (!isManaged()) {
            unmanagedList.clear();
            return;
        }
        realm.checkIfValid();
        osList.removeAll();
    }

    /** A managed list holds only objects of its own realm. */
    private long managedKey(E element) {
        realm.checkIfValid();
        // An unmanaged element throws here, unlike Realm Java, which copies an unmanaged object
        // into the realm before adding it.
        if (!(element instanceof RealmObjectProxy) || !RealmObject.isValid((RealmModel) element)
                || !((RealmObjectProxy) element).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            throw new IllegalArgumentException("Only valid managed objects of this Realm can be added to a managed RealmList.");
        }
        return ((RealmObjectProxy) element).realmGet$proxyState().getRow$realm().getObjectKey();
    }
}
