/*
 * Tracks the user's physical activity by registering with Google Play services activity
 * recognition and keeping the latest UserActivity in multi-process storage. All state is static
 * and shared: init fills the storage and client once, and getLatestUserActivity and store throw
 * IllegalStateException if called before init. start and stop call init themselves. start asks for
 * transition updates built from the activities array, delivered through a PendingIntent to
 * UserActivityIntentService. stop removes them by passing an equivalent PendingIntent. store
 * writes a UserActivity as its toString text under "user_activity", and getLatestUserActivity
 * reads it back through UserActivity.fromJson.
 */
package ai.cyrifen.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class UserActivityManager {

    public static final String TAG = UserActivityManager.class.getSimpleName();

    private static MultiProcessStorage storage;
    private static ActivityRecognitionClient client;

    /**
     * Each of these five types becomes one ENTER transition in the request, so adding or removing
     * an entry here changes which transitions start subscribes to.
     */
    private static int[] activities = {
            DetectedActivity.STILL,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.IN_VEHICLE,
    };

    public static void init(@NonNull Context appContext) {
        // Later calls are no-ops, so the first context passed decides the storage and client for
        // the life of the process.
        if (isInitialized()) return;

        storage = MultiProcessStorage.getStorage(appContext, "cyrifen_multi_process_storage");
        client = ActivityRecognition.getClient(appContext);
    }

    private static boolean isInitialized() {
        // Both fields must be set, so init counts as done only after it has created the storage
        // and the client.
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

        // When nothing has been stored, or the key was removed by store(null), the empty-string
        // default is what goes to fromJson.
        String jsonString = storage.getString("user_activity", "");
        UserActivity userActivity = UserActivity.fromJson(jsonString);

        CyrifenLogger.log("STORAGE - DATA", userActivity.toString());
        return userActivity;
    }

    public static void store(UserActivity userActivity) {
        CyrifenLogger.log("STORAGE", "Storing UserActivity");
        checkInitialized();

        if (userActivity == null) {
            CyrifenLogger.log("STORAGE - DATA", "null");
            // Removing the key rather than writing a marker means the next load falls back to the
            // empty-string default.
            storage.remove("user_activity").commit();
        } else {
            CyrifenLogger.log("STORAGE - DATA", userActivity.toString());
            // getLatestUserActivity parses this text with UserActivity.fromJson, so toString must
            // produce text that fromJson accepts.
            storage.setValue("user_activity", userActivity.toString()).commit();
        }
    }

    public static void start(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        init(context);

        // Settings are initialised here so they are ready before any transition result is
        // delivered.
        CyrifenSettingsManager.init(context);

        CyrifenLogger.log("SDK_FLOW", "Requesting User Activity Transition updates");

        // The request is asynchronous: start returns before it completes, and the two listeners
        // below only log the outcome.
        Task<Void> task = client.requestActivityTransitionUpdates(getActivityTransitionRequest(), getPendingIntent(context));
        task.addOnSuccessListener(result -> {
            CyrifenLogger.log("SDK_FLOW", "UAT success");
        });
        task.addOnFailureListener(e -> {
            CyrifenLogger.log("SDK_FLOW", "UAT failure: " + e.getMessage());
        });

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    public static void stop(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
        init(context);

        // This removal matches the registration from start only because getPendingIntent builds
        // the same service intent with request code 0 each time. Its result is not observed.
        client.removeActivityTransitionUpdates(getPendingIntent(context));

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
    }

    /**
     * From Android 12 (S) on the intent must be FLAG_MUTABLE, because activity recognition adds
     * the results to it; older versions pass no flags, which leaves it mutable. The same
     * service, request code 0 and flags yield an equivalent PendingIntent on every call.
     */
    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, UserActivityIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getService(context, 0, intent, 0);
        }
    }

    /**
     * The transitions are added in the same order as the activities array.
     */
    private static ActivityTransitionRequest getActivityTransitionRequest() {
        List<ActivityTransition> transitions = new ArrayList<>();

        for (int activity : activities) {
            transitions.add(getTransitionFor(activity));
        }

        return new ActivityTransitionRequest(transitions);
    }

    /**
     * Only ENTER is requested, so leaving an activity produces no event of its own.
     */
    private static ActivityTransition getTransitionFor(int activity) {
        return new ActivityTransition.Builder()
            .setActivityType(activity)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build();
    }

}
