package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings half of job 22: CyrifenSettingsWorker replaces the stored settings with the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWorkerTest {
    /**
     * The port is taken from the API domain the SDK is configured with; a domain ending in port
     * 28741 gives 28741.
     */
    private static final int PORT = URI.create(System.getProperty("cyrifen.api.domain")).getPort();

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(PORT, StandInServer.DATA_FILE);
        // The synchronous executor runs any work the SDK enqueues at once, on the thread that
        // enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWorkerStoresTheServersSettings() throws Exception {
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
        // A stored maximum of 0 differs from the server's hour, so the final check can only pass
        // if the worker replaced it.
        MultiProcessStorage.getCyrifenStorage(context).setValue("cyrifen_settings", CyrifenSettings.fromServerJson(new JSONObject("{\"maximum_wait_time\":0}")).toString()).commit();

        CyrifenSettingsWorker worker = TestWorkerBuilder.from(context, CyrifenSettingsWorker.class, Executors.newSingleThreadExecutor()).build();
        // doWork waits for a Volley result delivered on the main looper, so it runs on another
        // thread while this loop idles that looper for up to 20 s (20_000_000_000 ns).
        CompletableFuture<ListenableWorker.Result> result = CompletableFuture.supplyAsync(worker::doWork);
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!result.isDone() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(ListenableWorker.Result.success(), result.get());

        // The server's maximum_wait_time of 60 minutes, where the stored settings held 0
        CyrifenSettings stored = CyrifenSettings.fromJson(MultiProcessStorage.getCyrifenStorage(context).getString("cyrifen_settings", ""));
        // 3_600_000 ms is the server's 60 minutes.
        assertEquals(3_600_000L, stored.getMaxWaitTime());
    }

    @Test
    public void aResponseWithoutAMaximumWaitTimeKeepsTheDefaultHour() throws Exception {
        // Without maximum_wait_time the maximum wait falls back to 3_600_000 ms, one hour.
        assertEquals(3_600_000L, CyrifenSettings.fromServerJson(new JSONObject("{\"tracking\":true}")).getMaxWaitTime());
    }
}
