/*
 * Tests Cyrifen.interact against the local server. Each call stores a CampaignInteraction in
 * Realm, and with GDPR accepted the stored rows go up in one POST to the consumer's interact
 * endpoint and are then deleted. Uploads are spaced by the Settings row's last-uploaded time, so
 * calls within five minutes stay stored and an upload worker tagged cyrifen_upload_campaign_work
 * is enqueued to send them later. Each test starts from emptied tables and the consent state
 * written by consent. It checks both the server's request log, through count, and the rows left,
 * through stored.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.core.CampaignInteraction;
import ai.cyrifen.sdk.core.CampaignUploadWorker;
import ai.cyrifen.sdk.core.Settings;
import ai.cyrifen.sdk.data.ExtensionsKt;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import io.realm.Realm;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 9: Cyrifen.interact stores campaign interactions and uploads them in one batch, at most once
 * every five minutes and only with GDPR consent; a refused upload is left to the upload worker.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractTest {
    /**
     * The port comes from the system property that points the SDK at its API domain, so the server
     * listens where the SDK sends.
     */
    private static final int PORT = URI.create(System.getProperty("cyrifen.api.domain")).getPort();
    private static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";
    /**
     * Log entries read as method, path and status; this one matches successful interaction
     * uploads.
     */
    private static final String INTERACT = "POST /api/2/consumers/" + AD_ID + "/interact 200";

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(PORT, StandInServer.DATA_FILE);
        // The upload worker waits for the response, which arrives on the main looper
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        RealmManager.init(context);
        // Realm keeps its data between tests in the process, so interactions, the throttle
        // timestamp and the consent state are cleared before each test.
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            realm.executeTransaction(r -> {
                r.delete(CampaignInteraction.class);
                r.delete(Settings.class);
                r.delete(ConsentManagerState.class);
            });
        }
        // No features are configured; consent comes only from what consent writes.
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aThrottledInteractionWaitsForTheUploadWorker() throws Exception {
        consent(true);
        AtomicReference<Boolean> first = new AtomicReference<>();
        // No upload has happened yet, so this interaction is sent at once and the callback gets
        // true.
        Cyrifen.interact("g1", "c1", "t1", first::set);
        await(() -> first.get() != null);
        assertTrue(first.get());
        assertEquals(1, count(INTERACT));
        // Zero rows: the uploaded interaction is deleted once the server accepts it.
        assertEquals(0, stored());

        // Within five minutes of that upload the next ones are kept and left to the worker
        Cyrifen.interact("g2", "c2", "t2", null);
        Cyrifen.interact("g3", "c3", "t3", null);
        assertEquals(2, stored());
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfos(WorkQuery.Builder
                .fromTags(Arrays.asList("cyrifen_upload_campaign_work")).addStates(Arrays.asList(WorkInfo.State.ENQUEUED)).build()).get();
        // The two throttled calls share one enqueued worker rather than one each.
        assertEquals(1, work.size());

        // Five minutes on, the worker sends both in one batch
        lastUploaded(System.currentTimeMillis() - 300_001L);
        // The worker is enqueued with an initial delay; the test driver releases it without
        // waiting.
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(work.get(0).getId());
        await(() -> stored() == 0);
        // Two interact requests in total: the first single upload and one batch carrying g2 and
        // g3.
        assertEquals(2, count(INTERACT));
    }

    @Test
    public void withoutConsentNoInteractionIsKept() {
        consent(false);
        Cyrifen.interact("g1", "c1", "t1", null);
        // With GDPR refused, the interaction is dropped rather than stored, and nothing is sent.
        assertEquals(0, stored());
        assertEquals(0, count(INTERACT));
    }

    @Test
    public void interactionsAddedWhileABatchIsUnderwayWaitForTheNext() throws Exception {
        consent(true);
        AtomicReference<Boolean> first = new AtomicReference<>();
        Cyrifen.interact("g1", "c1", "t1", first::set);
        // These are issued before the first upload's answer comes back, so they are stored while
        // that batch is underway and must not join it.
        Cyrifen.interact("g2", "c2", "t2", null);
        Cyrifen.interact("g3", "c3", "t3", null);
        await(() -> first.get() != null);
        // Gives any second upload time to happen before the counts are read; none should.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(INTERACT));
        assertEquals(2, stored());
    }

    @Test
    public void aFailedUploadKeepsTheInteractionsAndLeavesTheNextUploadFree() throws Exception {
        consent(true);
        // With the server stopped the upload fails, the callback gets false and the row stays.
        server.stop();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        Cyrifen.interact("g1", "c1", "t1", failed::set);
        await(() -> failed.get() != null);
        assertFalse(failed.get());
        assertEquals(1, stored());

        // The upload worker asks WorkManager to retry what it could not send
        CampaignUploadWorker worker = TestWorkerBuilder.from(context, CampaignUploadWorker.class, Executors.newSingleThreadExecutor()).build();
        // doWork runs on another thread because it waits for a response handled on the main
        // looper, which await keeps idling.
        CompletableFuture<ListenableWorker.Result> result = CompletableFuture.supplyAsync(worker::doWork);
        await(result::isDone);
        // Result.retry asks WorkManager to run the worker again later, and the row is kept for
        // that run.
        assertEquals(ListenableWorker.Result.retry(), result.get());
        assertEquals(1, stored());

        server = StandInServer.start(PORT, StandInServer.DATA_FILE);
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        // This call is not throttled after the failure, and it sends both g2 and the g1 row left
        // behind in one request: one interact request, no rows left.
        Cyrifen.interact("g2", "c2", "t2", uploaded::set);
        await(() -> uploaded.get() != null);
        assertTrue(uploaded.get());
        assertEquals(1, count(INTERACT));
        assertEquals(0, stored());
    }

    private void lastUploaded(long millis) {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            // Rewrites the throttle timestamp on the Settings row; findFirst relies on the SDK
            // having created that row by now.
            realm.executeTransaction(r -> r.where(Settings.class).findFirst().setCampaignLastUploaded(millis));
        }
    }

    /**
     * Writes the consent state directly instead of going through dialogs: an ad id allowed for
     * tracking, with GDPR accepted or refused. It is saved so the SDK reads it on the next
     * interact.
     */
    private void consent(boolean gdpr) {
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.setAdId(AD_ID);
        state.setAdIdTrackingAllowed(true);
        if (gdpr) {
            state.accept(ConsentType.GDPR);
        } else {
            state.refuse(ConsentType.GDPR);
        }
        ExtensionsKt.save(state);
    }

    private long stored() {
        try (Realm realm = RealmManager.getCyrifenInstance()) {
            return realm.where(CampaignInteraction.class).count();
        }
    }

    /**
     * Counts exact matches in the server's log, so a request that ended with another status is not
     * counted.
     */
    private long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    /**
     * Idles the main looper every 10 ms until the condition holds or 20 seconds (20_000_000_000
     * ns) pass, then asserts it, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
