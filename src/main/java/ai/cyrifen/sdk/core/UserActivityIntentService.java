/*
 * Receives activity-recognition transition intents on the background thread that IntentService
 * provides, and saves the newest detected activity through UserActivityManager. onHandleIntent
 * ignores intents that carry no transition result or an empty event list, logging either case
 * before returning.
 */
package ai.cyrifen.sdk.core;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.List;

public class UserActivityIntentService extends IntentService {
    private static final String TAG = UserActivityIntentService.class.getSimpleName();

    public UserActivityIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The logger is given the application context before any log call in this method, since
        // the service can run on its own.
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onHandleIntent()");
        // Intents without an ActivityTransitionResult extra end here, so any other intent sent to
        // this service is ignored.
        if (!ActivityTransitionResult.hasResult(intent)) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleIntent()");
            return;
        }

        ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
        if (result != null && result.getTransitionEvents() != null && !result.getTransitionEvents().isEmpty()) {
            // find the latest transition
            List<ActivityTransitionEvent> events = result.getTransitionEvents();
            // Only the last event is kept, for example index 2 of three events; earlier
            // transitions in the same batch are not stored.
            ActivityTransitionEvent mostRecentEvent = events.get(events.size() - 1);
            UserActivity activity = new UserActivity(mostRecentEvent.getActivityType());
            CyrifenLogger.log(CyrifenLogger.NONE, "Detected UserActivity: " + activity.toString());
            // The manager is initialised with the context each time before store is called.
            UserActivityManager.init(getApplicationContext());
            UserActivityManager.store(activity);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleIntent()");
        } else {
            CyrifenLogger.log(CyrifenLogger.NONE, "No Activity transitions in intent");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleIntent()");
        }
    }
}
