package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.callback;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.offMainThread;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.served;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20, the sync: the geofences come from the server once, the daily GeofencesSyncWorker asks
 * for their status with the checksum it got, and fetches them again only when they changed.
 * The tests share the SDK's state: each starts without stored geofences and serves geofences of its
 * own (so a checksum another test stored is not theirs).
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceSyncTest {

    private static final String STATUS = "POST /api/2/geofences/status";
    private static final String GEOFENCES = "GET /api/2/geofences";

    private StandInServer server;

    private void start(int domRadius) throws Exception {
        server = startServer(data -> data.optJSONArray("geofences").optJSONObject(0).put("radius", domRadius));
        initialiseSdk();
        CustomGeofenceStorageManager.clearServerGeofences();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theGeofencesAreFetchedOnceAndTheWorkerFetchesThemAgainOnlyWhenChanged() throws Exception {
        start(150);
        assertTrue(sync());
        assertEquals(4, CustomGeofenceStorageManager.getStoredGeofenceCount());
        assertEquals(1, served(server, GEOFENCES));

        // The sync planned the daily worker. With no checksum yet the status is "changed"
        UUID worker = work("cyrifen_geofences_sync_work").getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app());
        offMainThread(() -> {
            driver.setAllConstraintsMet(worker);
            driver.setPeriodDelayMet(worker);
            return null;
        });
        await("the worker's first sync", () -> served(server, GEOFENCES) == 2);
        assertEquals(1, served(server, STATUS));

        // Now the checksum is stored and the same: nothing is fetched
        offMainThread(() -> {
            driver.setAllConstraintsMet(worker);
            driver.setPeriodDelayMet(worker);
            return null;
        });
        await("the worker's second sync", () -> served(server, STATUS) == 2);
        assertEquals(2, served(server, GEOFENCES));
        assertEquals(4, CustomGeofenceStorageManager.getStoredGeofenceCount());
    }

    @Test
    public void aFailedDownloadKeepsTheOldChecksumSoTheNextSyncFetchesAgain() throws Exception {
        start(151);
        assertTrue(sync());

        // The status says "changed"
        AtomicReference<Boolean> result = new AtomicReference<>();
        GeofencesManager.sync(app(), callback(result));
        loseTheNetworkUntilTheSyncAnswers(result);
        assertFalse(result.get());
        assertEquals(1, served(server, GEOFENCES));

        assertTrue(sync());
        assertEquals(2, served(server, STATUS));
        assertEquals(2, served(server, GEOFENCES));
    }

    @Test
    public void theTrackersSyncerAlsoSyncsAfterAStopAndKeepsTheChecksumOfAFailedDownload() throws Exception {
        start(153);
        assertTrue(sync());
        GeofenceSyncer.init(app());
        // What stopping GeofenceTracker does
        GeofenceSyncer.stop();

        // The status says "changed"
        AtomicReference<Boolean> result = new AtomicReference<>();
        GeofenceSyncer.sync(app(), result::set, true);
        loseTheNetworkUntilTheSyncAnswers(result);
        assertFalse(result.get());

        AtomicReference<Boolean> next = new AtomicReference<>();
        GeofenceSyncer.sync(app(), next::set, true);
        await("the next sync", () -> next.get() != null);
        assertTrue(next.get());
        assertEquals(2, served(server, GEOFENCES));
    }

    /**
     * The status request is queued already; the network is gone when its answer starts the
     * download, and back once the sync has answered.
     */
    private void loseTheNetworkUntilTheSyncAnswers(AtomicReference<Boolean> result) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        await("the failed sync", () -> result.get() != null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void aSyncAfterTheGeofencesWereStoppedStillReachesTheServer() throws Exception {
        start(152);
        assertTrue(sync());
        // What stopping the location manager does
        CustomGeofenceManager.stop();

        assertTrue(sync());
        assertEquals(1, served(server, STATUS));
    }
}
