package ai.cyrifen.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers for activity transition updates and keeps the latest UserActivity in multi-process
 * storage, so other processes can read it.
 */
public class UserActivityManager {
    public static final String TAG = UserActivityManager.class.getSimpleName();

    private static MultiProcessStorage storage;
    private static ActivityRecognitionClient client;

    /**
     * An ENTER transition is requested for each of these types. Types missing here are never
     * reported.
     */
    private static int[] activities = new int[]{
            DetectedActivity.STILL,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.IN_VEHICLE
    };

    public static void init(@NonNull Context context) {
        // Only the first call has any effect. Later contexts are ignored while storage and client
        // are set.
        if (isInitialized()) return;
        storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        client = ActivityRecognition.getClient(context);
    }

    private static boolean isInitialized() {
        return storage != null && client != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    public static UserActivity getLatestUserActivity() {
        CyrifenLogger.log("STORAGE", "Loading UserActivity");

        checkInitialized();
        String json = storage.getString("user_activity", "");
        UserActivity activity = UserActivity.fromJson(json);
        CyrifenLogger.log("STORAGE - DATA", "" + activity.toString());
        return activity;
    }

    public static void store(UserActivity activity) {
        CyrifenLogger.log("STORAGE", "Storing UserActivity");

        checkInitialized();
        if (activity == null) {
            CyrifenLogger.log("STORAGE - DATA", "null");
            storage.remove("user_activity").commit();
        } else {
            CyrifenLogger.log("STORAGE - DATA", activity.toString());
            // Stored as toString() and read back through UserActivity.fromJson, so toString must
            // produce what fromJson parses.
            storage.setValue("user_activity", activity.toString()).commit();
        }
    }

    public static void start(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        init(context);
        CyrifenSettingsManager.init(context);
        CyrifenLogger.log("SDK_FLOW", "Requesting User Activity Transition updates");
        // The result arrives asynchronously and is only logged. A failed request is not retried
        // here.
        Task<Void> task = client.requestActivityTransitionUpdates(getActivityTransitionRequest(), getPendingIntent(context));
        task.addOnSuccessListener(aVoid -> CyrifenLogger.log("SDK_FLOW", "UAT success"));
        task.addOnFailureListener(exception -> CyrifenLogger.log("SDK_FLOW", "UAT failure: " + exception.getMessage()));
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    public static void stop(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
        init(context);
        client.removeActivityUpdates(getPendingIntent(context));
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, UserActivityIntentService.class);
        // Request code 0 and an equal Intent yield the same PendingIntent on every call, which
        // lets stop() match the one registered by start().
        return PendingIntent.getService(context, 0, intent, 0);
    }

    private static ActivityTransitionRequest getActivityTransitionRequest() {
        List<ActivityTransition> transitions = new ArrayList<>();
        for (int type : activities) {
            transitions.add(getTransitionFor(type));
        }
        return new ActivityTransitionRequest(transitions);
    }

    private static ActivityTransition getTransitionFor(int type) {
        return new ActivityTransition.Builder()
                .setActivityType(type)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build();
    }
}
