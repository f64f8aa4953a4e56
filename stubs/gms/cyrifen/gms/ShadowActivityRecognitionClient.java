/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of ActivityRecognitionClient. The device keeps each PendingIntent given to
 * requestActivityTransitionUpdates until removeActivityTransitionUpdates drops it; both tasks
 * complete successfully.
 *
 * A run delivers activity transitions as the device does with
 *   ShadowActivityRecognitionClient.deliver(Context context, List<ActivityTransitionEvent> events)
 * which sends an ActivityTransitionResult (read by ActivityTransitionResult.hasResult/extractResult)
 * through every kept PendingIntent as fill-in, and returns false when none is kept. Each test
 * starts with none.
 */
package cyrifen.gms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(value = ActivityRecognitionClient.class, isInAndroidSdk = false)
public class ShadowActivityRecognitionClient extends ShadowGoogleApi {
    private static final Set<PendingIntent> requests = new LinkedHashSet<>();

    @Implementation
    protected Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        Device.enter();
        synchronized (requests) {
            requests.add(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        Device.enter();
        synchronized (requests) {
            requests.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public static boolean deliver(Context context, List<ActivityTransitionEvent> events) {
        Device.enter();
        Intent fillIn = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(events), fillIn,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        return Device.send(context, requests, fillIn);
    }

    static void reset() {
        synchronized (requests) {
            requests.clear();
        }
    }
}
