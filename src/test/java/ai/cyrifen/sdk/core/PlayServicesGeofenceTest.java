package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.AD_ID;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.deliver;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.location;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.offMainThread;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import cyrifen.gms.ShadowGeofencingClient;
import cyrifen.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: once tracking starts, Play services watches the selected geofences, and a geofence it
 * reports entered reaches GeofenceBroadcastReceiver and its job service, which shows the geofence's
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesGeofenceTest {

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aGeofenceEnteredAsPlayServicesReportsItShowsItsNotification() throws Exception {
        server = startServer(data -> { });
        initialiseSdk();
        assertTrue(sync());
        long now = System.currentTimeMillis();
        deliver(location(52.0915, 5.1260, now)); // 330 m east of the Dom tower, in no geofence
        await("the selection", () -> !Cyrifen.getCurrentGeofences().isEmpty());

        // Tracking starts (as after a reboot): the location manager has Play services watch the selection
        Cyrifen.startAfterReboot(app());
        Location atTheDom = location(52.0907, 5.1214, now + 60_000);
        await("Play services to report the Dom tower entered",
                () -> ShadowGeofencingClient.deliver(app(), Geofence.GEOFENCE_TRANSITION_ENTER, atTheDom, "dom"));

        // The receiver hands the event to the job service, which runs it in the background
        await("the event at the receiver", () -> received() != null);
        GeofenceTransitionsJobIntentService service = Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get();
        offMainThread(() -> {
            service.onHandleWork(received());
            return null;
        });

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("the notification", () -> shadowOf(notifications).size() == 1);
        assertEquals("Welcome near the Dom tower", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        JSONObject trigger = server.triggers(AD_ID).get(0);
        assertEquals("dom", trigger.getString("geofence_id"));
        assertEquals("enter", trigger.getString("event"));
    }

    /** The last geofence event sent to GeofenceBroadcastReceiver. */
    private static Intent received() {
        Intent event = null;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (new ComponentName(app(), GeofenceBroadcastReceiver.class).equals(intent.getComponent())) {
                event = intent;
            }
        }
        return event;
    }
}
