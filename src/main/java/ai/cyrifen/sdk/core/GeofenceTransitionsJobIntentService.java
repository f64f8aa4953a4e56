/*
 * Handles geofencing intents as queued background work. onHandleWork drops events that carry an
 * error or an unknown transition type. It then initialises the SDK and GeofencesManager and posts
 * the triggering location to the location manager, tagged with the transition. Geofences are
 * triggered only when that post succeeds. The exception is dwell events, which still trigger when
 * the triggering location is no farther than 500, by LocationUtils.distance, from the last
 * location stored in the database.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionsJobIntentService extends JobIntentService {
    private static final String TAG = GeofenceTransitionsJobIntentService.class.getSimpleName();
    private static final int JOB_ID = 7894;

    /**
     * JobIntentService requires the same job ID on every enqueue for this class, hence the fixed
     * JOB_ID.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    /**
     * Handles incoming geofencing intents.
     * @param intent the intent carrying the geofencing event
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The logger is initialised here because this work can run in a freshly started process.
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onHandleWork()");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error is only logged; nothing is posted or triggered.
        if (geofencingEvent.hasError()) {
            String errorMessage = "Geofencing event has an error: " + getErrorMessage(geofencingEvent.getErrorCode());
            CyrifenLogger.log("ERROR", errorMessage);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleWork()");
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER &&
                geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT &&
                geofenceTransition != Geofence.GEOFENCE_TRANSITION_DWELL) {
            CyrifenLogger.log("ERROR", "Invalid transition type: " + geofenceTransition);
        } else {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            try {
                // If SDK initialisation throws IllegalStateException, the event is dropped before
                // any location post.
                Cyrifen.initialize(getApplicationContext());
            } catch (IllegalStateException e) {
                CyrifenLogger.log("ERROR", e.getMessage());
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleWork()");
                return;
            }
            GeofencesManager.init(getApplicationContext());

            CyrifenLogger.log("SDK_FLOW", "Posting location update from triggered geofence");
            // The triggering geofences decide whether the location manager should redraw monitored
            // geofences; the returned boolean decides whether geofences trigger below.
            boolean locationPosted = postLocationUpdate(getApplicationContext(), geofencingEvent.getTriggeringLocation(), geofenceTransition, GeofencesManager.shouldUpdateMonitoredGeofences(triggeringGeofences));
            boolean isExit = geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean isDwell = geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL;
            // Enter is the fallback label, which is correct here because only the three checked
            // transitions reach this branch.
            String transitionTypeString = isExit ? "exit" : (isDwell ? "dwell" : "enter");
            for (Geofence geofence : triggeringGeofences) {
                if (locationPosted) {
                    CyrifenLogger.log("GEOFENCE", "Triggered geofence with ID " + geofence.getRequestId() + " and transition type " + transitionTypeString);
                    GeofencesManager.triggerGeofence(getApplicationContext(), geofence, isExit, isDwell);
                } else if (isDwell) {
                    // Only trigger an unprocessed dwell when it is close to the last known location.
                    if (calculateDwellDistance(geofencingEvent.getTriggeringLocation()) > 500.0) {
                        CyrifenLogger.log("GEOFENCE", "Ignored geofence with ID " + geofence.getRequestId() + " and transition type " + transitionTypeString + " because the location is too far away.");
                    } else {
                        CyrifenLogger.log("GEOFENCE", "Triggered older geofence with ID " + geofence.getRequestId() + " and transition type " + transitionTypeString);
                        GeofencesManager.triggerGeofence(getApplicationContext(), geofence, isExit, isDwell);
                    }
                }
            }
        }
    }

    /**
     * Maps geofencing status codes to log text; any other code gets the generic message.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now";
        }
    }

    /**
     * onHandleWork passes only ENTER, EXIT or DWELL, so one of the cases always replaces the
     * UNKOWN default. The returned value gates all non-dwell triggering.
     */
    private boolean postLocationUpdate(Context context, Location location, int geofenceTransition, boolean shouldRedrawGeofences) {
        LocationContext locationContext = LocationContext.UNKOWN;
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                locationContext = LocationContext.GEOFENCE_ENTER; break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                locationContext = LocationContext.GEOFENCE_EXIT; break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                locationContext = LocationContext.GEOFENCE_DWELL; break;
        }
        return CyrifenLocationManager.getInstance().onLocationChanged(context, location, locationContext, shouldRedrawGeofences);
    }

    /**
     * Returns Double.MAX_VALUE when the triggering location, the last known location or its info
     * is missing, so an unknown distance counts as too far. Longitude is passed before latitude to
     * LocationUtils.distance.
     */
    private double calculateDwellDistance(Location triggeringLocation) {
        if (triggeringLocation == null) return Double.MAX_VALUE;

        LocationDataSource locationDataSource = new CyrifenDatabase(DatabaseHelper.getInstance(getApplicationContext()));
        LocationInterface lastKnownLocation = locationDataSource.getLastKnownLocation();
        if (lastKnownLocation == null || lastKnownLocation.getLocationInfo() == null) return Double.MAX_VALUE;

        return LocationUtils.distance(
                triggeringLocation.getLongitude(),
                triggeringLocation.getLatitude(),
                lastKnownLocation.getLocationInfo().getLongitude(),
                lastKnownLocation.getLocationInfo().getLatitude());
    }
}
