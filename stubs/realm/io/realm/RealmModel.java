// Stand-in for Realm Java's runtime (see README): the marker of model classes.
package io.realm;

public interface RealmModel {
}
