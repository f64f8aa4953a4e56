/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * a Robolectric shadow of FusedLocationProviderClient. The device keeps each PendingIntent given to
 * requestLocationUpdates until removeLocationUpdates drops it; both tasks complete successfully.
 *
 * A run delivers a batch of locations as the device does with
 *   ShadowFusedLocationProviderClient.deliver(Context context, List<Location> locations)
 * which sends a LocationResult (read by LocationResult.extractResult) through every kept
 * PendingIntent as fill-in, and returns false when none is kept. Each test starts with none.
 */
package cyrifen.gms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
public class ShadowFusedLocationProviderClient extends ShadowGoogleApi {
    private static final Set<PendingIntent> requests = new LinkedHashSet<>();

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        Device.enter();
        synchronized (requests) {
            requests.add(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        Device.enter();
        synchronized (requests) {
            requests.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public static boolean deliver(Context context, List<Location> locations) {
        Device.enter();
        Intent fillIn = new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(locations));
        return Device.send(context, requests, fillIn);
    }

    static void reset() {
        synchronized (requests) {
            requests.clear();
        }
    }
}
