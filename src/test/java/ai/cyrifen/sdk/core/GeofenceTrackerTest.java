package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.AD_ID;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.deliver;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.location;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.data.models.DatabaseGeofence;
import ai.cyrifen.sdk.data.models.TriggeredGeofence;
import ai.cyrifen.sdk.managers.RealmManager;

import android.app.NotificationManager;
import android.content.Context;

import cyrifen.server.StandInServer;

import io.realm.Realm;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20, the tracker: with the TRACK_TRIGGERED_GEOFENCES feature, the geofences a location enters
 * and the exit geofences it leaves are recorded as triggered geofences, not notified.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTrackerTest {

    /**
     * Stays null if startServer throws, so the teardown checks it before stopping.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void leavingAnExitGeofenceAndEnteringAnotherAreRecordedAsTriggeredGeofences() throws Exception {
        // The Neude is left rather than entered
        server = startServer(data -> data.getJSONArray("geofences").getJSONObject(2).put("type", "exit"));
        // The feature is what routes geofence events to recording instead of notifications; the
        // helper also sets up a synchronous test WorkManager and grants the location permissions.
        initialiseSdk(CyrifenFeature.TRACK_TRIGGERED_GEOFENCES);
        // The sync has to succeed before any location arrives, since a fix is only matched against
        // geofences already stored.
        assertTrue(sync());

        long now = System.currentTimeMillis();
        // The Neude is an exit geofence here, so entering it records nothing and only keeps it as
        // a geofence the user is in.
        deliver(location(52.0933, 5.1186, now)); // at the Neude
        await("the Neude kept as a geofence the user is in", () -> insideOf().contains("neude"));
        // This check runs after the await, so it holds once the first fix has been fully handled.
        assertTrue(triggered().isEmpty());

        // Leaving the Neude and entering the Dom tower happen with one fix, so both records carry
        // that fix's time, now + 60_000.
        deliver(location(52.0907, 5.1214, now + 60_000)); // at the Dom tower
        await("the triggered geofences", () -> triggered().size() == 2);
        // Each record is flattened to id:event:timestamp in a TreeSet, so insertion order does not
        // matter; with now = 1_000 the expected set is dom:ENTER:61000 and neude:EXIT:61000.
        assertEquals(new TreeSet<>(List.of("dom:ENTER:" + (now + 60_000), "neude:EXIT:" + (now + 60_000))), triggered());
        // After leaving, the Neude is no longer kept, and the entered Dom tower is not kept as a
        // geofence the user is in either.
        assertTrue(insideOf().isEmpty());
        // recorded instead of notified
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // No trigger was sent to the server for the consumer's advertising id.
        assertTrue(server.triggers(AD_ID).isEmpty());
    }

    /**
     * Called again on every poll of await; each call opens its own Realm instance and
     * try-with-resources closes it, so every poll reads the current rows.
     */
    private static Set<String> triggered() {
        Set<String> events = new TreeSet<>();
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            for (TriggeredGeofence geofence : realm.where(TriggeredGeofence.class).findAll()) {
                events.add(geofence.getGeofenceId() + ":" + geofence.getEvent() + ":" + geofence.getTimestamp());
            }
        }
        return events;
    }

    /** The geofences the tracker keeps as the ones the user is in. */
    private static Set<String> insideOf() {
        Set<String> ids = new TreeSet<>();
        // The instance is closed before returning, and only the copied ids leave the block.
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            for (DatabaseGeofence geofence : realm.where(DatabaseGeofence.class).findAll()) {
                ids.add(geofence.getId());
            }
        }
        return ids;
    }
}
