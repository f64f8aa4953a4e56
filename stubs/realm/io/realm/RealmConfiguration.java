// Stand-in for Realm Java's runtime (see README): how to open a realm: its name, schema version,
// migration and module, whose generated mediator is found by name.
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;

public class RealmConfiguration {
    private final String name;
    private final String path;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final RealmProxyMediator schemaMediator;
    private final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        path = new File(builder.directory, builder.name).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        schemaMediator = builder.schemaMediator;
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    /** The realm's name: the in-memory store it opens. */
    public String getRealmFileName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    RealmProxyMediator getSchemaMediator() {
        // Without modules() there is no mediator, so a typed Realm can't open, unlike Realm Java,
        // whose builder falls back to the default module.
        if (schemaMediator == null) {
            throw new IllegalStateException("No module given: only a DynamicRealm can open " + name);
        }
        return schemaMediator;
    }

    boolean isAllowWritesOnUiThread() {
        return allowWritesOnUiThread;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private RealmProxyMediator schemaMediator;
        private boolean allowWritesOnUiThread;

        public Builder() {
            if (BaseRealm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = BaseRealm.applicationContext.getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /** The module's mediator is the generated class io.realm.[module name]Mediator. */
        public Builder modules(Object module) {
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            // Only one module is taken in this stub; Realm Java's modules() also accepts more,
            // merged into one mediator.
            String mediatorName = "io.realm." + module.getClass().getSimpleName() + "Mediator";
            try {
                schemaMediator = (RealmProxyMediator) Class.forName(mediatorName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not find " + mediatorName, e);
            }
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            this.allowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        public RealmConfiguration build() {
            if (schemaMediator != null && !schemaMediator.transformerApplied()) {
                throw new ExceptionInInitializerError("RealmTransformer doesn't seem to be applied. Please update the project configuration to use the Realm Gradle plugin.");
            }
            return new RealmConfiguration(this);
        }
    }
}
