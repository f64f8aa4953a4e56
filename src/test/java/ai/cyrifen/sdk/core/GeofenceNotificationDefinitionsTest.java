package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.app;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.offMainThread;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.work;
import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 22, the notification definitions: fetched when tracking starts, and from the daily sync time
 * on once a day by CyrifenGeofenceNotificationsWorker, whatever the settings' own schedule does.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationDefinitionsTest {

    private static final String NOTIFICATIONS = "GET /api/2/geofences/" + GeofenceTestSupport.AD_ID + "/notifications/";

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theDefinitionsAreFetchedAtStartAndAgainByTheDailyWorker() throws Exception {
        server = startServer(data -> { });
        initialiseSdk();

        GeofenceNotificationManager.start();
        await("the definitions", () -> fetches() == 1);
        await("the definitions stored", () -> GeofenceNotificationManager.getNotifications(new Long[]{101L}).size() == 1);
        assertEquals("Welcome near the Dom tower", GeofenceNotificationManager.getNotifications(new Long[]{101L}).get(101L).getTitle());

        // Once tracking runs, both the settings and the definitions plan their daily sync
        CyrifenSettingsManager.schedule();
        GeofenceNotificationManager.schedule();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app());
        // The settings' sync time may come first; it leaves the definitions' plan in place
        run(driver, work(CyrifenScheduleSettingsWorker.class.getName()).getId(), false);
        WorkInfo plan = work(CyrifenScheduleGeofenceNotificationsWorker.class.getName());
        assertEquals(WorkInfo.State.ENQUEUED, plan.getState());

        run(driver, plan.getId(), false);
        run(driver, work(CyrifenGeofenceNotificationsWorker.class.getName()).getId(), true);
        await("the worker's fetch", () -> fetches() == 2);
    }

    /** The definitions fetched, in whichever language. */
    private long fetches() {
        return server.requests().stream().filter(request -> request.startsWith(NOTIFICATIONS)).count();
    }

    private static void run(TestDriver driver, UUID work, boolean periodic) throws Exception {
        offMainThread(() -> {
            driver.setAllConstraintsMet(work);
            if (periodic) {
                driver.setPeriodDelayMet(work);
            } else {
                driver.setInitialDelayMet(work);
            }
            return null;
        });
    }
}
