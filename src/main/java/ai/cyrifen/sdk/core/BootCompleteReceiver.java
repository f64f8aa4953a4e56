/*
 * Handles the broadcast received after a device reboot: it checks the saved start request in
 * ConsentManagerState and, when set, initialises the SDK and calls its post-reboot start.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * On boot, restarts Cyrifen only if a start was requested before the reboot.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompleteReceiver.class.toString();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW", TAG + ".onReceive()");

        initTracking(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initTracking(Context context) {
        // Initialised before the start-requested check that follows reads ConsentManagerState.
        RealmManager.init(context);

        if (!ConsentManagerState.Companion.isStartRequested()) {
            CyrifenLogger.log("SDK_FLOW", "No need to restart Cyrifen after reboot, no start requested");
            return;
        }

        CyrifenLogger.log("SDK_FLOW", "Restarting Cyrifen after reboot");

        try {
            // Uses the application context, since the receiver's context is only valid during
            // onReceive().
            Cyrifen.initialize(context.getApplicationContext());

            Cyrifen.startAfterReboot(context.getApplicationContext());
        } catch (IllegalStateException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".initTracking(): " + e.getMessage());
            e.printStackTrace();
        }
    }
}
