package ai.cyrifen.sdk.data;

import ai.cyrifen.sdk.core.CampaignInteraction;
import ai.cyrifen.sdk.core.Settings;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.ConsentModel;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.DatabaseGeofence;
import ai.cyrifen.sdk.data.models.Setting;
import ai.cyrifen.sdk.data.models.TriggeredGeofence;
import ai.cyrifen.sdk.data.models.UserConsent;

import io.realm.annotations.RealmModule;

/**
 * The SDK's model classes, kept apart from any realm of the host app. Realm finds its mediator,
 * io.realm.CyrifenSchemaModuleMediator, by this class's name.
 */
@RealmModule(library = true, classes = {UserConsent.class, DatabaseGeofence.class, ConsentModel.class,
        ConsentManagerState.class, CyrifenConfiguration.class, Setting.class, TriggeredGeofence.class,
        CampaignInteraction.class, Settings.class})
public class CyrifenSchemaModule {
}
