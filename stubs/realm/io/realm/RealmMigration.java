// Stand-in for Realm Java's runtime (see README): run when the stored schema version is lower.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
