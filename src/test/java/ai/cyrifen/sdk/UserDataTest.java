/*
 * Drives Cyrifen's user-data calls against the local server and checks what reaches it, through
 * its request log or stored rights, or what comes back through callbacks. The methods run in name
 * order and the SDK keeps its state between them, so the first test sees it uninitialised. Each
 * test restarts the server and a synchronous WorkManager and fixes the advertising id. consent
 * writes an accepted GDPR state into the consent state before the calls that need it.
 */
package ai.cyrifen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.callbacks.CyrifenResultCallback;
import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.Meta;
import ai.cyrifen.sdk.data.ExtensionsKt;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.volley.VolleyError;

import cyrifen.gms.ShadowAdvertisingIdClient;
import cyrifen.server.StandInServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 8, 10, 11, 12 and 13: the user's language, segments, meta, GDPR rights and the debug log,
 * through Cyrifen with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserDataTest {
    private static final int PORT = URI.create(System.getProperty("cyrifen.api.domain")).getPort();
    /**
     * The id given to the shadowed advertising client and expected in the request paths.
     */
    private static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(PORT, StandInServer.DATA_FILE);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowAdvertisingIdClient.setAdvertisingId(AD_ID, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs first (the tests run by name): nothing is initialised yet. */
    @Test
    public void aRightInvokedBeforeInitializeIsOnlyLogged() {
        // Before initialize there is no configuration, so the call makes no request at all.
        Cyrifen.invokeRight("marketing", "all");
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void theLanguageSetIsTheOneTheNextConsentAndNotificationRequestsAskFor() throws Exception {
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
        // On a first start, before any language is set, the user is uploaded all the same
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cyrifen.askConsents(activity, () -> { });
        // The consumer POST is awaited before the language changes, so the later requests follow
        // this first upload.
        await(() -> server.requests().contains("POST /api/2/consumers/" + AD_ID + " 200"));

        // Upper-case NL is lowered: the requests that follow ask for nl.
        Cyrifen.setLanguage("NL");
        Cyrifen.askConsents(activity, () -> { });
        await(() -> server.requests().contains("GET /api/2/consents/nl/android 200"));
        // Starting the notification manager fetches the geofence notifications in the language
        // set.
        GeofenceNotificationManager.start();
        await(() -> server.requests().contains("GET /api/2/geofences/" + AD_ID + "/notifications/nl 200"));

        // A language the SDK doesn't know is asked in English
        Cyrifen.setLanguage("xx");
        Cyrifen.askConsents(activity, () -> { });
        await(() -> server.requests().contains("GET /api/2/consents/en/android 200"));
    }

    @Test
    public void theSegmentsAreTheGroupsTheServerHoldsForTheConsumer() throws Exception {
        consent();
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        // This interaction is what puts the consumer in the city-walkers group on the server, so
        // its upload has to succeed first.
        Cyrifen.interact("city-walkers", "spring", "home", uploaded::set);
        await(() -> uploaded.get() != null);
        assertTrue(uploaded.get());

        AtomicReference<String[]> segments = new AtomicReference<>();
        Cyrifen.getSegments(new CyrifenResultCallback<String[]>() {
            @Override
            public void onCompleted(String[] result) {
                segments.set(result);
            }

            @Override
            public void onError(VolleyError error) {
                // An error becomes a one-element array, so await ends and the assertion shows the
                // error text instead of timing out.
                segments.set(new String[]{"error: " + error});
            }
        });
        await(() -> segments.get() != null);
        assertArrayEquals(new String[]{"city-walkers"}, segments.get());
    }

    @Test
    public void theMetaSetComesBack() throws Exception {
        consent();
        // The single-pair form and the varargs form each make one meta POST, so two are awaited in
        // all.
        String post = "POST /api/2/consumers/" + AD_ID + "/meta 200";
        Cyrifen.setMeta("colour", "blue");
        await(() -> server.requests().contains(post));
        Cyrifen.setMeta(new Meta("size", "L"), new Meta("shoe", "42"));
        await(() -> server.requests().stream().filter(post::equals).count() == 2);

        AtomicReference<List<Meta>> metas = new AtomicReference<>();
        Cyrifen.getMeta(metas::set);
        await(() -> metas.get() != null);
        List<String> pairs = new ArrayList<>();
        for (Meta meta : metas.get()) {
            pairs.add(meta.getKey() + "=" + meta.getValue());
        }
        // The pairs come back in the order they were set, one per key.
        assertEquals(List.of("colour=blue", "size=L", "shoe=42"), pairs);
    }

    @Test
    public void anInvokedRightReachesTheServer() throws Exception {
        consent();
        Cyrifen.invokeRight("marketing", "locations");
        // The right is read from the server's own store for this ad id, not from its request log.
        await(() -> server.rights(AD_ID).size() == 1);
        JSONObject right = server.rights(AD_ID).get(0);
        assertEquals("marketing", right.getString("group_id"));
        // The two arguments of invokeRight arrive as group_id and data_removed.
        assertEquals("locations", right.getString("data_removed"));
    }

    @Test
    public void theLogHoldsWhatWasLoggedUntilCleared() {
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "a line to find");
        // Each entry is written as its category name, a dash and the text, ending in a newline.
        assertTrue(Cyrifen.getLog().contains("SDK_FLOW - a line to find\n"));
        Cyrifen.clearLog();
        assertFalse(Cyrifen.getLog().contains("a line to find"));
    }

    /**
     * Initialises, then saves a consent state with the ad id allowed for tracking and GDPR
     * accepted, as the calls under test need.
     */
    private void consent() {
        Cyrifen.initialize(context, new CyrifenConfiguration().withCredentials("demo-app", "demo-secret"));
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.setAdId(AD_ID);
        state.setAdIdTrackingAllowed(true);
        state.accept(ConsentType.GDPR);
        ExtensionsKt.save(state);
    }

    /**
     * Polls the main looper every 10 ms for at most 20 seconds and asserts the condition at the
     * end, so a timeout fails instead of passing silently.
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
