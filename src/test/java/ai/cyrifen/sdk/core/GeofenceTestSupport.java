package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.callbacks.CyrifenActionableCallback;
import ai.cyrifen.sdk.data.ExtensionsKt;
import ai.cyrifen.sdk.data.enums.ConsentType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.data.models.CyrifenConfiguration;
import ai.cyrifen.sdk.data.models.CyrifenFeature;
import ai.cyrifen.sdk.managers.RealmManager;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.location.LocationResult;

import cyrifen.gms.ShadowAdvertisingIdClient;
import cyrifen.server.StandInServer;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * What the geofence tests share: the stand-in server (on a copy of its data file the test may
 * change), an SDK initialised with the demo credentials for a consumer who gave the GDPR consent
 * and the location permissions, locations handed over as Play services does, and waiting for results
 * that arrive on the main looper or from a worker.
 */
final class GeofenceTestSupport {

    static final String AD_ID = "3f1e2d4c-5b6a-4798-8a9b-0c1d2e3f4a5b";

    private GeofenceTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    interface DataEdit {
        void apply(JSONObject data) throws JSONException;
    }

    /** The stand-in server on a copy of its data file, changed by edit first. */
    static StandInServer startServer(DataEdit edit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(StandInServer.DATA_FILE).toPath()), StandardCharsets.UTF_8));
        edit.apply(data);
        File file = File.createTempFile("geofence-test-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // the port the SDK is pointed at (28741, as surefire sets it)
        return StandInServer.start(URI.create(ai.cyrifen.sdk.config.Configuration.CYRIFEN_API_DOMAIN).getPort(), file.getPath());
    }

    /** Initialises the SDK for a consumer who accepted the GDPR consent and asked to start. */
    static void initialiseSdk(CyrifenFeature... features) {
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .setExecutor(new SynchronousExecutor())
                .build());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ShadowAdvertisingIdClient.setAdvertisingId(AD_ID, false);

        RealmManager.init(app());
        ConsentManagerState state = ConsentManagerState.Companion.load();
        state.setAdId(AD_ID);
        state.setAdIdTrackingAllowed(true);
        state.setStartRequested(true);
        state.accept(ConsentType.GDPR);
        ExtensionsKt.save(state);

        Cyrifen.initialize(app(), new CyrifenConfiguration().withCredentials("demo-app", "demo-secret").withFeatures(features));
    }

    /** A fix as the fused location provider gives it, accurate to 10 m. */
    static Location location(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    /** Hands the locations to the SDK's receiver as Play services does with a batch of updates. */
    static void deliver(Location... locations) {
        List<Location> batch = Arrays.asList(locations);
        Intent intent = new Intent(app(), LocationUpdatesBroadcastReceiver.class)
                .setAction(LocationUpdatesBroadcastReceiver.ACTION_LOCATION_UPDATES)
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(batch));
        new LocationUpdatesBroadcastReceiver().onReceive(app(), intent);
    }

    /**
     * Idles the main looper, where Volley and the SDK's callbacks deliver, until done holds (asked
     * until it first does).
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        boolean isDone;
        while (!(isDone = done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, isDone);
    }

    /**
     * Runs work off the main thread (a worker waiting for a Volley result would otherwise block
     * the looper that delivers it) while the main looper keeps running.
     */
    static <T> T offMainThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        await("work off the main thread", task::isDone);
        return task.get();
    }

    /** A geofence sync as the location manager starts it, and its result. */
    static boolean sync() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        GeofencesManager.sync(app(), callback(result));
        await("the sync", () -> result.get() != null);
        return result.get();
    }

    static CyrifenActionableCallback callback(AtomicReference<Boolean> result) {
        return new CyrifenActionableCallback() {
            @Override
            public void onCompleted(boolean success) {
                result.set(success);
            }

            @Override
            public void onActionPotentiallyRequired(boolean askUserForLocationPermission) {
            }
        };
    }

    /** The only work WorkManager holds under the tag. */
    static WorkInfo work(String tag) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app()).getWorkInfosByTag(tag).get();
        assertTrue("one work tagged " + tag + ": " + infos, infos.size() == 1);
        return infos.get(0);
    }

    /** How many times the server served the request, given as "METHOD path". */
    static long served(StandInServer server, String request) {
        return server.requests().stream().filter(line -> line.startsWith(request + " ")).count();
    }
}
