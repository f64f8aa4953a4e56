// Stand-in for Realm Java's runtime (see README): thrown when the stored schema differs from the models.
package io.realm.exceptions;

public final class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
