/*
 * Stand-in for the device's Google Play services app (README, "Google Play services stand-in"):
 * what the shadows share. The app's state (advertising id, kept PendingIntents) lasts as long as
 * the application: Robolectric makes a new one for each test, which so finds the device afresh.
 * The app hands a result to a kept PendingIntent as fill-in of its intent.
 */
package cyrifen.gms;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;

final class Device {
    private static Application application;

    private Device() {
    }

    /** Called first by every shadow method: a new application finds the device's state reset. */
    static synchronized void enter() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != application) {
            application = current;
            ShadowAdvertisingIdClient.reset();
            ShadowFusedLocationProviderClient.reset();
            ShadowActivityRecognitionClient.reset();
            ShadowGeofencingClient.reset();
        }
    }

    /** Sends fillIn through each target; false when none took it (none kept, or all cancelled). */
    static boolean send(Context context, Collection<PendingIntent> targets, Intent fillIn) {
        ArrayList<PendingIntent> kept;
        synchronized (targets) {
            kept = new ArrayList<>(targets);
        }
        boolean sent = false;
        for (PendingIntent target : kept) {
            try {
                target.send(context, 0, fillIn);
                sent = true;
            } catch (PendingIntent.CanceledException e) {
                // the app cancelled it: the device drops the result
            }
        }
        return sent;
    }
}
