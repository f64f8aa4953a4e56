/*
 * Upgrades the SDK's Realm database schema from an older version by running numbered steps in
 * sequence, each creating the tables added in that version. migrate picks the first step from
 * oldVersion and lets every later step run after it, so a version-0 database passes through all
 * three. Each step checks whether a table already exists before creating it, so a table that is
 * present is left exactly as it is. equals and hashCode make all instances compare as the same
 * migration.
 */
package ai.cyrifen.sdk.data;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.data.models.UserConsent;

import android.util.Log;

import androidx.annotation.Nullable;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class CyrifenMigration implements RealmMigration {

    private static final String TAG = CyrifenMigration.class.getSimpleName();

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".migrate(oldVersion = " + oldVersion + ", newVersion = " + newVersion + ")");
        // oldVersion is narrowed to int for the switch; newVersion is only logged and never limits
        // which steps run.
        RealmSchema schema = realm.getSchema();
        // each case falls through so older schemas are migrated step by step
        switch ((int) oldVersion) {
            // A version-0 database runs all three steps; oldVersion 1 skips this case and runs
            // migrate1To2 then migrate2To3.
            case 0:
                migrate0To1(schema);
            case 1:
                migrate1To2(schema);
            case 2:
                migrate2To3(schema);
            // Version 3 or higher, and any value not listed above, reaches default and changes
            // nothing.
            default:
                break;
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".migrate()");
    }

    private void migrate0To1(RealmSchema schema) {
        CyrifenLogger.log("SDK_FLOW", "-- migrate0To1()");

        // Creation is skipped when the table exists, so an existing Setting table is not checked
        // for, or given, any of these columns.
        if (!schema.contains(Setting.RealmColumns._TABLE)) {
            Log.d("JANE", "-- Creating Setting table");
            // key is the primary key, so each setting key has one row, with separate columns for
            // string, boolean, int and long values.
            schema.createWithPrimaryKeyField(Setting.RealmColumns._TABLE,
                    "key", String.class)
                    .addField("stringValue", String.class)
                    .addField("booleanValue", boolean.class)
                    .addField("intValue", int.class)
                    .addField("longValue", long.class);
        }
    }

    private void migrate1To2(RealmSchema schema) {
        CyrifenLogger.log("SDK_FLOW", "-- migrate1To2()");

        // CyrifenConfiguration is created first because ConsentManagerState below links to it
        // through an object field; its table name is written literally rather than taken from a
        // model constant.
        if (!schema.contains("CyrifenConfiguration")) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating CyrifenConfiguration table (CyrifenConfiguration)");
            schema.createWithPrimaryKeyField("CyrifenConfiguration",
                    "username", String.class)
                    .addField("password", String.class)
                    .addField("notificationTargetPackage", String.class)
                    .addField("notificationTargetClass", String.class)
                    .addField("gdprConsent", boolean.class)
                    .addField("locationPermission", boolean.class);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "CyrifenConfiguration table already exists (CyrifenConfiguration)");
        }
        // schema.get runs whether the table was just created or already existed, so the link added
        // later points at whichever schema is now present.
        RealmObjectSchema cyrifenConfigurationSchema = schema.get("CyrifenConfiguration");
        CyrifenLogger.log(CyrifenLogger.NONE, "cyrifenConfigurationSchema = " + cyrifenConfigurationSchema);

        // ConsentModel and UserConsent must also exist before the ConsentManagerState block, which
        // builds list fields from their fetched schemas.
        if (!schema.contains(ConsentModel.RealmColumns._TABLE)) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating ConsentModel table (" + ConsentModel.RealmColumns._TABLE + ")");
            // The text columns after typeString are marked non-nullable, so Realm requires a value
            // for title, message, accept, refute, next and brandColour in every row.
            schema.createWithPrimaryKeyField(ConsentModel.RealmColumns._TABLE,
                    "id", long.class)
                    .addField("typeString", String.class)
                    .addField("isSystemPermission", boolean.class)
                    .addField("title", String.class)
                    .setNullable("title", false)
                    .addField("message", String.class)
                    .setNullable("message", false)
                    .addField("accept", String.class)
                    .setNullable("accept", false)
                    .addField("refute", String.class)
                    .setNullable("refute", false)
                    .addField("next", String.class)
                    .setNullable("next", false)
                    .addField("brandColour", String.class)
                    .setNullable("brandColour", false);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "ConsentModel table already exists (" + ConsentModel.RealmColumns._TABLE + ")");
        }
        RealmObjectSchema consentModelSchema = schema.get(ConsentModel.RealmColumns._TABLE);
        CyrifenLogger.log(CyrifenLogger.NONE, "consentModelSchema = " + consentModelSchema);

        if (!schema.contains(UserConsent.RealmColumns._TABLE)) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating UserConsent table (" + UserConsent.RealmColumns._TABLE + ")");
            // typeString is the primary key, so each consent type holds a single row with its
            // accepted flag, refusal count and version.
            schema.createWithPrimaryKeyField(UserConsent.RealmColumns._TABLE,
                    "typeString", String.class)
                    .addField("accepted", boolean.class)
                    .addField("refuseCount", int.class)
                    .addField("version", long.class);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "UserConsent table already exists (" + UserConsent.RealmColumns._TABLE + ")");
        }
        RealmObjectSchema userConsentSchema = schema.get(UserConsent.RealmColumns._TABLE);
        CyrifenLogger.log(CyrifenLogger.NONE, "userConsentSchema = " + userConsentSchema);

        if (!schema.contains(ConsentManagerState.RealmColumns._TABLE)) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating ConsentManagerState table (" + ConsentManagerState.RealmColumns._TABLE + ")");
            // consentModels and userConsents become lists of rows from the tables above and
            // configuration a single link, which is why this table is built last; its id is an
            // int, unlike the long id of ConsentModel.
            schema.createWithPrimaryKeyField(ConsentManagerState.RealmColumns._TABLE,
                    "id", int.class)
                    .addField("forceAskConsents", boolean.class)
                    .addField("startRequested", boolean.class)
                    .addField("adId", String.class)
                    .addField("adIdTrackingAllowed", boolean.class)
                    .addRealmListField("consentModels", consentModelSchema)
                    .addRealmListField("userConsents", userConsentSchema)
                    .addField("lastConsentRequestTimestamp", long.class)
                    .addRealmObjectField("configuration", cyrifenConfigurationSchema)
                    .addField("appConsentsString", String.class)
                    .addField("consentFlowStateString", String.class)
                    .addField("shouldUploadUserConsents", boolean.class);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "ConsentManagerState table already exists (" + ConsentManagerState.RealmColumns._TABLE + ")");
        }
        // This lookup only feeds the log line below; nothing after it uses the schema.
        RealmObjectSchema consentManagerStateSchema = schema.get(ConsentManagerState.RealmColumns._TABLE);
        CyrifenLogger.log(CyrifenLogger.NONE, "consentManagerStateSchema = " + consentManagerStateSchema);

    }

    private void migrate2To3(RealmSchema schema) {
        CyrifenLogger.log("SDK_FLOW", "-- migrate2To3()");

        // The geofences the tracker is inside of, and the ones it reports as triggered.
        if (!schema.contains("DatabaseGeofence")) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating DatabaseGeofence table (DatabaseGeofence)");
            // Both geofence tables use a String id as primary key and neither links to another
            // table, so their creation order does not matter.
            schema.createWithPrimaryKeyField("DatabaseGeofence",
                    "id", String.class)
                    .addField("latitude", double.class)
                    .addField("longitude", double.class)
                    .addField("radius", double.class);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "DatabaseGeofence table already exists (DatabaseGeofence)");
        }

        if (!schema.contains("TriggeredGeofence")) {
            CyrifenLogger.log(CyrifenLogger.NONE, "Creating TriggeredGeofence table (TriggeredGeofence)");
            // geofenceId is stored as plain text rather than a link to DatabaseGeofence, next to
            // the event text and a long timestamp.
            schema.createWithPrimaryKeyField("TriggeredGeofence",
                    "id", String.class)
                    .addField("geofenceId", String.class)
                    .addField("event", String.class)
                    .addField("timestamp", long.class);
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "TriggeredGeofence table already exists (TriggeredGeofence)");
        }
    }

    /**
     * Any two CyrifenMigration instances are equal (see equals). A constant hash keeps hashCode
     * consistent with that, which matters when Realm compares configurations that hold a
     * migration.
     */
    @Override
    public int hashCode() {
        return 37;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality depends only on the runtime type, so separately created migrations compare
        // equal; a null argument fails instanceof and returns false.
        return (obj instanceof CyrifenMigration);
    }
}
