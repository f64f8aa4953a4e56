/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of GeofencingClient. The device keeps each geofence given to addGeofences,
 * by request id, with the PendingIntent it was added with, until removeGeofences drops that
 * PendingIntent's geofences; both tasks complete successfully.
 *
 * A run delivers a geofence event as the device does with
 *   ShadowGeofencingClient.deliver(Context context, int transition, Location location, String... requestIds)
 * (transition: Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL) which sends the transition, the
 * kept geofences with those ids and the triggering location (read by GeofencingEvent.fromIntent)
 * through the PendingIntent each was added with, and returns false when none of the ids is kept.
 * Each test starts with none.
 */
package cyrifen.gms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = GeofencingClient.class, isInAndroidSdk = false)
public class ShadowGeofencingClient extends ShadowGoogleApi {
    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> targets = new LinkedHashMap<>();

    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        Device.enter();
        synchronized (geofences) {
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(), geofence);
                targets.put(geofence.getRequestId(), pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(PendingIntent pendingIntent) {
        Device.enter();
        synchronized (geofences) {
            targets.values().removeIf(pendingIntent::equals);
            geofences.keySet().retainAll(targets.keySet());
        }
        return Tasks.forResult(null);
    }

    public static boolean deliver(Context context, int transition, Location location, String... requestIds) {
        Device.enter();
        // the device sends each geofence as its marshalled bytes, one list per PendingIntent
        Map<PendingIntent, ArrayList<byte[]>> events = new LinkedHashMap<>();
        synchronized (geofences) {
            for (String id : requestIds) {
                if (targets.containsKey(id)) {
                    events.computeIfAbsent(targets.get(id), target -> new ArrayList<>())
                            .add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofences.get(id)));
                }
            }
        }
        boolean sent = false;
        for (Map.Entry<PendingIntent, ArrayList<byte[]>> event : events.entrySet()) {
            Intent fillIn = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", event.getValue())
                    .putExtra("com.google.android.location.intent.extra.triggering_location", location);
            sent |= Device.send(context, Collections.singleton(event.getKey()), fillIn);
        }
        return sent;
    }

    static void reset() {
        synchronized (geofences) {
            geofences.clear();
            targets.clear();
        }
    }
}
