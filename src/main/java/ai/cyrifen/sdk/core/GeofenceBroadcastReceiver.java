package ai.cyrifen.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes geofence transitions in the background through a JobIntentService.
 *
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands off at once: onReceive runs on the main thread and must return quickly.
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }

}
