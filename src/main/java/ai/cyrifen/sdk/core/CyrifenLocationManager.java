/*
 * Coordinates location tracking through one shared instance. init sets up logging, settings and
 * the location tracker, and it loads the last stored location. start checks consent and Google
 * Play Services, then asks the tracker to start; only when tracking really starts does it launch
 * the dispatcher, the scheduled jobs and a geofence sync. onLocationChanged drops stale fixes
 * using a timestamp kept in shared preferences, then transforms and saves each accepted fix and
 * can forward it to geofence tracking. lastKnownLocation is shared by init, onLocationChanged,
 * syncAndTrackGeofences and getLastLocation.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenActionableCallback;
import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.CyrifenManager;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CyrifenLocationManager {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = CyrifenLocationManager.class.getSimpleName();

    /**
     * The shared instance is created on the first getInstance call and is then reused for the rest
     * of the process.
     */
    private static CyrifenLocationManager instance;

    /**
     * Set by init, which is also called again from onLocationChanged when a fix arrives before
     * init has run.
     */
    private LocationTrackerInterface locationTracker;
    /**
     * Only assigned inside start's success callback, so it stays null until tracking has really
     * started.
     */
    private DispatcherInterface dispatcher;
    /**
     * Last location handed to geofence tracking. It is loaded from the database and replaced only
     * by fixes that are forwarded for geofence redraw.
     */
    private LocationInterface lastKnownLocation;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    public boolean isRunning() {
        return running;
    }

    /**
     * Set from the tracker's start result and cleared by stop. It is also cleared when consent is
     * missing. A Play Services failure leaves it unchanged.
     */
    private boolean running;

    private CyrifenLocationManager() {}

    public static CyrifenLocationManager getInstance() {
        if (instance == null) {
            instance = new CyrifenLocationManager();
        }
        return instance;
    }

    public void init(@NonNull Context context) {

        CyrifenLogger.init(context);
        CyrifenLogger.log(CyrifenLogger.METHOD_START, TAG + ".init()");

        CyrifenSettingsManager.init(context);

        //Init location tracker
        locationTracker = new LocationTrackerImpl();
        locationTracker.initLocationTracking(context);

        //restore last user location from database
        LocationDataSource locationDataSource = new CyrifenDatabase(DatabaseHelper.getInstance(context));
        // Restored here so that getLastLocation and geofence tracking have a value before any new
        // fix arrives.
        lastKnownLocation = locationDataSource.getLastKnownLocation();

        CustomGeofenceManager.init(context);

        CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".init()");
    }

    /**
     * Stores a received location and, when requested, passes it on to the CustomGeofenceManager.
     * Locations older than the last handled one are ignored.
     *
     * @return false if the location was ignored, true otherwise
     */
    public boolean onLocationChanged(Context context, Location location, LocationContext locationContext, boolean shouldRedrawGeofences) {
        // CyrifenLogger.init returns at once when already initialised. Calling it here lets
        // logging work even when a location arrives before init().
        CyrifenLogger.init(context);

        CyrifenLogger.log(CyrifenLogger.METHOD_START, TAG + ".onLocationChanged()");

        RealmManager.init(context);

        // Defaults to 0, so the first fix on a fresh install always passes the age check.
        final long lastKnownLocationTimestamp = SharedPreferenceUtils.getInstance(context)
                .getLongValue("last_location_timestamp", 0);

        // The comparison is strict: a fix with the same timestamp as the stored one is still
        // saved. Example: stored 1000, fix at 1000 is saved but not forwarded below, because 1000
        // > 1000 is false.
        if (location.getTime() < lastKnownLocationTimestamp) {
            CyrifenLogger.log(CyrifenLogger.NONE,
                    "Ignoring location update because it's too old (" + timeFormat.format(location.getTime()) + " < " +
                            timeFormat.format(lastKnownLocationTimestamp) + ")");

            CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".onLocationChanged()");

            return false;
        }

        // The Calendar is only used to build the log text and the time zone name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(location.getTime());


        String logString = "Location [ " + location.getLatitude() + " | " + location.getLongitude() + " ]"
                + " (speed = " + location.getSpeed() + ")"
                + " received at " + timeFormat.format(calendar.getTime()) + "(" + calendar.getTimeZone().getDisplayName() + ")"
                + " from provider " + location.getProvider() + " and context " + locationContext.getValue()
                + " [Timestamp " + calendar.getTime().getTime() + "]";
        CyrifenLogger.log(CyrifenLogger.TRACKER, logString);

        // This happens when a location is delivered in a process where init was never called.
        // Calling init also reloads lastKnownLocation from the database.
        if (locationTracker == null) {
            CyrifenLogger.log(CyrifenLogger.WARNING, "locationTracker is NULL, initialising it...");
            init(context);
        }
        // A tracker without a configuration is initialised again before transformLocation uses it.
        if (locationTracker.getConfiguration() == null) {
            CyrifenLogger.log(CyrifenLogger.WARNING, "configuration is NULL, initialising it...");
            locationTracker.initLocationTracking(context);
        }

        CyrifenLogger.log(CyrifenLogger.ADVERTISING, "Transforming location, ad ID is " + ConsentManagerState.Companion.getAdId());

        UserActivityManager.init(context);
        // The latest recorded user activity is attached to the transformed location.
        UserActivity lastUserActivity = UserActivityManager.getLatestUserActivity();

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Adding UserActivity to location: " + lastUserActivity.toString());

        // Combines the raw fix, the current ad info and the user activity into the stored location
        // model.
        LocationInterface loc = locationTracker.transformLocation(context, location, ConsentManagerState.Companion.getAdInfo(), lastUserActivity);
        // The delivery context is set after the transform, on the result's information fields.
        loc.getInformationFields().setLocationContext(locationContext);

        // adds transformed location inside database
        saveLocation(context, loc);

        // Only strictly newer fixes reach GeofenceTracker. When shouldRedrawGeofences is false,
        // the fix is saved but lastKnownLocation keeps the older value.
        if (shouldRedrawGeofences) {
            if (location.getTime() > lastKnownLocationTimestamp) {
                CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Passing location update to CustomGeofenceManager");
                GeofenceTracker.onLocationChanged(context, location);
                lastKnownLocation = loc;
            }
        }

        // Stored whether or not geofences were redrawn, so any later fix with an earlier time is
        // rejected.
        SharedPreferenceUtils.getInstance(context).setValue("last_location_timestamp",
                location.getTime());

        CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".onLocationChanged()");

        return true;
    }

    /**
     * Starts location tracking when the required consents are given and Google Play Services is available.
     * Once tracking has started, the dispatcher and the scheduled managers are started as well.
     */
    public void start(Context context, @NonNull CyrifenProcessCallback processCallback) {
        CyrifenLogger.init(context);

        CyrifenLogger.log(CyrifenLogger.METHOD_START, TAG + ".start()");

        // Consent is checked first. Without it, the callback gets false and running is forced to
        // false.
        if (!CyrifenManager.INSTANCE.canStartTracking()) {
            if (processCallback != null) {
                processCallback.onProcessed(false);
            }
            running = false;
            CyrifenLogger.log(CyrifenLogger.NONE, "Setting CyrifenLocationManager.running = false");
            CyrifenLogger.log(CyrifenLogger.WARNING, "Can't start tracking, because the user hasn't given the required consents");
            CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".start()");
            return;
        }
        // Checked only after consent. On failure the callback gets false and the tracker is never
        // asked to start.
        int resultCode = PlayServicesUtils.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            CyrifenLogger.log(CyrifenLogger.ERROR, "Google Play Services is not available");
            if (processCallback != null) {
                processCallback.onProcessed(false);
            }
            CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".start()");
            return;
        }

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Starting AdvertisingManager");
        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Starting LocationTracker");
        // Everything below runs in the tracker's callback. The dispatcher, the scheduled jobs and
        // the geofence sync are started only when locationTrackingStarted is true.
        locationTracker.startLocationTracking(context, locationTrackingStarted -> {
            CyrifenLogger.log(CyrifenLogger.NONE, "Setting CyrifenLocationManager.running = " + locationTrackingStarted);
            running = locationTrackingStarted;

            if (locationTrackingStarted) {
                dispatcher = new Dispatcher();
                dispatcher.initDispatcher(context);

                CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Starting Dispatcher");

                // The dispatcher's start result is only logged; it does not affect running or the
                // process callback.
                dispatcher.startDispatcher(started -> {
                    CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Dispatcher started");
                });

                CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Starting TrackingRestarter");

                TrackingRestarter.startTrackingRestarter(CyrifenSettingsManager.getSettings());

                CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Scheduling SettingsManager");

                CyrifenSettingsManager.schedule();

                CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Scheduling GeofenceNotificationManager");

                GeofenceNotificationManager.schedule();

                // The geofence sync runs after the scheduled jobs are set up, and before the
                // caller is told that tracking started.
                syncAndTrackGeofences(context);
            }
            if (processCallback != null) {
                processCallback.onProcessed(locationTrackingStarted);
            }
        });

        CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".start()");
    }

    /**
     * Stops components in order: tracker, dispatcher, settings schedule, running flag, then custom
     * geofences.
     */
    public void stop(Context context) {
        CyrifenLogger.log(CyrifenLogger.METHOD_START, TAG + ".stop()");

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Stopping LocationTracker");
        locationTracker.stopLocationTracking(context);

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Stopping Dispatcher");
        // dispatcher is only created by a successful start, so stop needs a prior start whose
        // tracking actually began.
        dispatcher.stopDispatcher(context);

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Stopping SettingsManager");

        CyrifenSettingsManager.stop();

        CyrifenLogger.log(CyrifenLogger.NONE, "Setting CyrifenLocationManager.running = false");

        running = false;

        CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Stopping CustomGeofencesManager");

        CustomGeofenceManager.stop();

        CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".stop()");
    }

    /**
     * Opens a new CyrifenDatabase view on the shared helper for each save.
     */
    private void saveLocation(Context context, LocationInterface location) {
        try {
            LocationDataSource locations = new CyrifenDatabase(DatabaseHelper.getInstance(context));
            locations.add(location);
        } catch (SQLiteFullException e) {
            CyrifenLogger.log(CyrifenLogger.ERROR,
                    "Could not save location [ " + location.getLocationInfo().getLatitude() + " "
                            + location.getLocationInfo().getLongitude() + " ], database is full");
        }
    }

    /**
     * Syncs geofences and, on success, starts tracking them from the last known location.
     */
    private void syncAndTrackGeofences(Context context) {
        CyrifenLogger.log(CyrifenLogger.METHOD_START, TAG + ".syncAndTrackGeofences()");

        GeofencesManager.sync(context, new CyrifenActionableCallback() {
            @Override
            public void onActionPotentiallyRequired(boolean actionPotentiallyRequired) {

            }

            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Sync succeeded");

                    // When no fix has been handled yet, the last stored location is read from the
                    // database first.
                    if (lastKnownLocation == null) {
                        LocationDataSource locationSource = new CyrifenDatabase(DatabaseHelper.getInstance(context));
                        lastKnownLocation = locationSource.getLastKnownLocation();
                    }

                    CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Going to track geofences");
                    // The start result of geofence tracking is only logged.
                    GeofencesManager.startTracking(context, lastKnownLocation, locationTrackingClientStarted
                            -> CyrifenLogger.log(CyrifenLogger.SDK_FLOW,
                            "Geofence tracking " + (locationTrackingClientStarted ? "" : "not ") + "started")
                    );
                } else {
                    CyrifenLogger.log(CyrifenLogger.SDK_FLOW, "Sync failed");

                    // On a failed sync, planGeofencesSync is called to arrange another sync
                    // attempt.
                    GeofencesSyncWorker.planGeofencesSync();
                }
            }
        });

        CyrifenLogger.log(CyrifenLogger.METHOD_END, TAG + ".syncAndTrackGeofences()");
    }

    /**
     * Returns null when init has not run and no location has been stored or forwarded.
     */
    public LocationInterface getLastLocation() {
        return lastKnownLocation;
    }
}
