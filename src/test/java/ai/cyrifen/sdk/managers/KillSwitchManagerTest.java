/*
 * Checks KillSwitchManager.isVersionAlive against two server data files: the default one, which
 * accepts this SDK's version, and a copy whose accepted_versions list holds only another number.
 * Each check starts a StandInServer and asks the question. It then idles the main looper for up to
 * 20 seconds until the callback answers, and stops the server.
 */
package ai.cyrifen.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import cyrifen.server.StandInServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 23: KillSwitchManager.isVersionAlive asks the server whether this SDK version may still run.
 */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchManagerTest {
    /**
     * The SDK sends its requests to cyrifen.api.domain, so each server must listen on that URI's
     * port.
     */
    private static final int PORT = URI.create(System.getProperty("cyrifen.api.domain")).getPort();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theVersionIsAliveOnlyWhenTheServerAcceptsIt() throws Exception {
        // WorkManager is set up with a SynchronousExecutor before initialize, so any work the SDK
        // enqueues runs in place.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));

        // The data file accepts this SDK's version
        assertEquals(true, isVersionAlive(StandInServer.DATA_FILE));

        // A server that accepts only another version
        JSONObject data = new JSONObject(Files.readString(Paths.get(StandInServer.DATA_FILE)));
        // put replaces only the accepted_versions list, so the copy keeps every other field of the
        // data file.
        data.put("accepted_versions", new JSONArray().put(5000013));
        Path otherVersion = Files.createTempFile("data", ".json");
        // The temporary file is removed when the JVM exits.
        otherVersion.toFile().deleteOnExit();
        Files.writeString(otherVersion, data.toString());
        assertEquals(false, isVersionAlive(otherVersion.toString()));
    }

    private Boolean isVersionAlive(String dataFile) throws Exception {
        StandInServer server = StandInServer.start(PORT, dataFile);
        try {
            AtomicReference<Boolean> alive = new AtomicReference<>();
            // return null satisfies the callback's return type; only the Boolean it receives
            // matters.
            KillSwitchManager.INSTANCE.isVersionAlive(context, isAlive -> {
                alive.set(isAlive);
                return null;
            });
            // The deadline is twenty seconds in nanoseconds; each pass idles the main looper so
            // that a result posted there can reach the callback.
            long deadline = System.nanoTime() + 20_000_000_000L;
            while (alive.get() == null && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // null here means the callback never came, which fails the caller's comparison with
            // both true and false.
            return alive.get();
        } finally {
            // finally frees the port even when waiting throws, so the second check can start its
            // own server.
            server.stop();
        }
    }
}
