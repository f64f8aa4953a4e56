package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.data.CyrifenMigration
import ai.cyrifen.sdk.data.CyrifenSchemaModule
import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Opens the SDK's own realm. [init] may be called any number of times; each instance handed out
 * must be closed by its caller.
 */
object RealmManager {
    private const val REALM_NAME = "cyrifen.realm"

    /** Raised with every change of the models, together with a step in CyrifenMigration. */
    private const val SCHEMA_VERSION = 3L

    @Volatile
    private var configuration: RealmConfiguration? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (configuration != null) {
            return
        }
        Realm.init(context)
        configuration = RealmConfiguration.Builder()
            .name(REALM_NAME)
            .schemaVersion(SCHEMA_VERSION)
            .migration(CyrifenMigration())
            .modules(CyrifenSchemaModule())
            // The consent flow saves its state on the main thread.
            .allowWritesOnUiThread(true)
            .build()
    }

    @JvmStatic
    fun getCyrifenInstance(): Realm =
        Realm.getInstance(checkNotNull(configuration) { "RealmManager.init(context) has not been called" })
}
