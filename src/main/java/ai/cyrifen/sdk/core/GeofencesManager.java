package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.Cyrifen;
import ai.cyrifen.sdk.R;
import ai.cyrifen.sdk.callbacks.CyrifenActionableCallback;
import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.callbacks.CyrifenProcessCallback;
import ai.cyrifen.sdk.config.Configuration;
import ai.cyrifen.sdk.constants.CyrifenEndpoints;
import ai.cyrifen.sdk.constants.HttpMethod;
import ai.cyrifen.sdk.data.enums.GeofenceEventType;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geofences as the app sees them, Play-services geofencing around the user, and the
 * notification shown when a geofence is entered.
 */
public class GeofencesManager {

    private static final String TAG = GeofencesManager.class.getSimpleName();

    private static final String META_GEOFENCE_ID = "meta_geofence";
    private static final String CURRENT_LOCATION_GEOFENCE_ID = "current_location_geofence";
    private static final String NOTIFICATION_CHANNEL_ID = "cyrifen_geofences";
    private static final int LOITERING_DELAY_MS = 5 * 60 * 1000;
    /**
     * Play services monitors at most 100 geofences per app; one is the current location's.
     */
    private static final int MAX_PLAY_SERVICES_GEOFENCES = 99;

    private static MultiProcessStorage storage;
    private static RequestQueue requestQueue;

    /**
     * Later calls keep what the first one set up.
     */
    public static void init(@NonNull Context context) {
        if (storage == null) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            GeofenceTracker.init(context);
            CyrifenSettingsManager.init(context);
            requestQueue = Volley.newRequestQueue(context);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }
    }

    /**
     * The south-west and north-east corners of the box around the meta geofence, or null when there
     * is no selection.
     */
    public static LatLng[] getSearchBox() {
        CyrifenGeofence metaGeofence = CustomGeofenceStorageManager.getMetaGeofence();
        if (metaGeofence == null) {
            return null;
        }
        double latitudeRange = Math.toDegrees(metaGeofence.getRadius() / Configuration.EARTH_AVERAGE_RADIUS_METERS);
        double longitudeRange = latitudeRange / Math.cos(Math.toRadians(metaGeofence.getLatitude()));
        return new LatLng[]{
                new LatLng(metaGeofence.getLatitude() - latitudeRange, metaGeofence.getLongitude() - longitudeRange),
                new LatLng(metaGeofence.getLatitude() + latitudeRange, metaGeofence.getLongitude() + longitudeRange)
        };
    }

    /**
     * The geofences selected around the user and the meta geofence around them (which isMetaFence
     * tells apart), or null before there is a selection.
     */
    public static List<CyrifenGeofence> getCurrentGeofences() {
        List<CyrifenGeofence> monitoredGeofences = CustomGeofenceStorageManager.getMonitoredGeofences();
        CyrifenGeofence metaGeofence = CustomGeofenceStorageManager.getMetaGeofence();
        if (monitoredGeofences == null || metaGeofence == null) {
            return monitoredGeofences;
        }
        List<CyrifenGeofence> currentGeofences = new ArrayList<>(monitoredGeofences);
        currentGeofences.add(metaGeofence);
        return currentGeofences;
    }

    public static boolean isMetaFence(CyrifenGeofence cyrifenGeofence) {
        return cyrifenGeofence != null && META_GEOFENCE_ID.equals(cyrifenGeofence.getId());
    }

    /**
     * True for the meta geofence of the current selection.
     */
    public static boolean isCurrentLocationMetaFence(CyrifenGeofence cyrifenGeofence) {
        CyrifenGeofence metaGeofence = CustomGeofenceStorageManager.getMetaGeofence();
        return isMetaFence(cyrifenGeofence) && metaGeofence != null
                && metaGeofence.getLatitude() == cyrifenGeofence.getLatitude()
                && metaGeofence.getLongitude() == cyrifenGeofence.getLongitude()
                && metaGeofence.getRadius() == cyrifenGeofence.getRadius();
    }

    public static void sync(Context context, CyrifenActionableCallback callback) {
        CustomGeofenceSyncManager.init(context);
        CustomGeofenceSyncManager.sync(context, callback);
    }

    /**
     * Asks Play services to watch the selected geofences and a geofence of the current geofence
     * radius around the location; leaving the latter updates the selection.
     */
    public static void startTracking(Context context, LocationInterface location, CyrifenProcessCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startTracking()");
        init(context);

        List<Geofence> geofences = new ArrayList<>();
        List<CyrifenGeofence> monitoredGeofences = CustomGeofenceStorageManager.getMonitoredGeofences();
        if (monitoredGeofences != null) {
            for (CyrifenGeofence geofence : monitoredGeofences.subList(0, Math.min(monitoredGeofences.size(), MAX_PLAY_SERVICES_GEOFENCES))) {
                geofences.add(toPlayServicesGeofence(geofence.getId(), geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius(),
                        Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL));
            }
        }
        if (location != null && location.getLocationInfo() != null) {
            CyrifenSettings settings = CyrifenSettingsManager.getSettings();
            int radius = settings == null ? Configuration.DEFAULT_CURRENT_GEOFENCE_RADIUS : settings.getCurrentGeofenceRadius();
            geofences.add(toPlayServicesGeofence(CURRENT_LOCATION_GEOFENCE_ID, location.getLocationInfo().getLatitude(),
                    location.getLocationInfo().getLongitude(), radius, Geofence.GEOFENCE_TRANSITION_EXIT));
        }
        if (geofences.isEmpty()) {
            CyrifenLogger.log("WARNING", "No geofences to track");
            callback.onProcessed(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startTracking()");
            return;
        }

        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences)
                .build();
        try {
            LocationServices.getGeofencingClient(context)
                    .addGeofences(request, getGeofencePendingIntent(context))
                    .addOnSuccessListener(result -> callback.onProcessed(true))
                    .addOnFailureListener(e -> {
                        CyrifenLogger.log("ERROR", "Could not track geofences: " + e.getMessage());
                        callback.onProcessed(false);
                    });
        } catch (SecurityException e) {
            CyrifenLogger.log("ERROR", "Could not track geofences, SecurityException: " + e.getMessage());
            callback.onProcessed(false);
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startTracking()");
    }

    /**
     * True when the user left the geofence around the location the selection was made for.
     */
    public static boolean shouldUpdateMonitoredGeofences(List<Geofence> triggeringGeofences) {
        if (triggeringGeofences != null) {
            for (Geofence geofence : triggeringGeofences) {
                if (CURRENT_LOCATION_GEOFENCE_ID.equals(geofence.getRequestId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the notification of a stored geofence that Play services reported, when the event is
     * the one the geofence is meant for (entering, when it names none).
     */
    public static void triggerGeofence(Context context, Geofence geofence, boolean isExit, boolean isDwell) {
        init(context);
        CyrifenGeofence cyrifenGeofence = new CyrifenDatabase(DatabaseHelper.getInstance(context)).getGeofenceById(geofence.getRequestId());
        if (cyrifenGeofence == null) {
            CyrifenLogger.log("GEOFENCE", "No stored geofence with ID " + geofence.getRequestId());
            return;
        }
        GeofenceEventType eventType = isExit ? GeofenceEventType.EXIT : (isDwell ? GeofenceEventType.DWELL : GeofenceEventType.ENTER);
        boolean meantForEvent = TextUtils.isEmpty(cyrifenGeofence.getType())
                ? eventType == GeofenceEventType.ENTER
                : eventType.matches(cyrifenGeofence.getType());
        if (!meantForEvent) {
            CyrifenLogger.log("GEOFENCE", "Geofence " + cyrifenGeofence.getId() + " is not meant for " + eventType);
            return;
        }
        showNotificationForGeofence(context, cyrifenGeofence, success ->
                CyrifenLogger.log("NOTIFICATION", (success ? "Posted" : "Did not post") + " notification for geofence " + cyrifenGeofence.getId()));
    }

    public static void showNotificationForGeofence(Context context, CyrifenGeofence geofence, CyrifenCompletionCallback callback) {
        showNotificationForGeofence(context, geofence, false, callback);
    }

    /**
     * Asks the back end for the geofence's notification; without an answer, one of the stored
     * definitions is shown instead. With neither, the notification is planned for when the network
     * is back, unless this already is that planned attempt. The settings' maximum per day holds for
     * all of them.
     */
    public static void showNotificationForGeofence(Context context, CyrifenGeofence geofence, boolean isPlanned, CyrifenCompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".showNotificationForGeofence(" + geofence.getId() + ")");
        init(context);

        Date now = new Date();
        CyrifenSettings settings = CyrifenSettingsManager.getSettings();
        int maxPerDay = settings == null ? Configuration.DEFAULT_MAX_NOTIFICATIONS_PER_DAY : settings.getMaxNotificationsPerDay();
        if (GeofenceNotificationManager.getNotificationLog().getNotificationCountForDate(now) >= maxPerDay) {
            CyrifenLogger.log("NOTIFICATION", "Maximum of " + maxPerDay + " notifications a day reached");
            callback.onCompleted(false);
            return;
        }

        String adId = ConsentManagerState.Companion.getAdId();
        if (adId == null || !CyrifenApi.isNetworkAvailable(context)) {
            showStoredNotification(context, geofence, isPlanned, now, callback);
            return;
        }

        final HashMap<String, Object> urlParameters = new HashMap<>();
        urlParameters.put("ad_id", adId);
        final JSONObject requestBody = new JSONObject();
        try {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            requestBody.put("geofence_id", geofence.getId());
            // the event the geofence is meant for (entering, when it names none)
            requestBody.put("event", TextUtils.isEmpty(geofence.getType()) ? GeofenceEventType.ENTER.getValue() : geofence.getType());
            requestBody.put("timestamp", isoFormat.format(now));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".showNotificationForGeofence(): " + e.getMessage());
        }
        JsonObjectRequest triggerRequest = new JsonObjectRequest(Request.Method.POST, CyrifenEndpoints.POST_GEOFENCE_TRIGGER.getUrl(urlParameters), requestBody,
                response -> {
                    CyrifenLogger.logNetworkResponse(HttpMethod.POST, "geofences/:ad_id/trigger", response, false);
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        showStoredNotification(context, geofence, isPlanned, now, callback);
                    } else {
                        GeofenceNotification notification = GeofenceNotification.fromOnlineJson(data);
                        postNotification(context, notification, now);
                        callback.onCompleted(true);
                    }
                },
                error -> {
                    CyrifenLogger.logNetworkError(HttpMethod.POST, "geofences/:ad_id/trigger", error);
                    showStoredNotification(context, geofence, isPlanned, now, callback);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return CyrifenApi.getHeaders(storage, "POST", getBodyContentType(), CyrifenApi.getEncodedRequestBody(requestBody.toString()), CyrifenEndpoints.POST_GEOFENCE_TRIGGER.getPath(urlParameters));
            }
        };
        triggerRequest.setTag(TAG).setRetryPolicy(CyrifenApi.defaultRetryPolicy).setShouldCache(false);
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "geofences/:ad_id/trigger", requestBody, false);
        requestQueue.add(triggerRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence(" + geofence.getId() + ")");
    }

    /**
     * Shows the first stored definition of the geofence that may show now, and records it as an
     * offline notification interaction.
     */
    private static void showStoredNotification(Context context, CyrifenGeofence geofence, boolean isPlanned, Date now, CyrifenCompletionCallback callback) {
        List<Long> notificationIds = geofence.getNotifications();
        LongSparseArray<GeofenceNotification> notifications = GeofenceNotificationManager.getNotifications(
                notificationIds == null ? null : notificationIds.toArray(new Long[0]));
        for (int i = 0; i < notifications.size(); i++) {
            GeofenceNotification notification = notifications.valueAt(i);
            if (notification.canShowAt(now)) {
                postNotification(context, notification, now);
                CampaignManager.addOfflineNotificationInteraction(notification.getNotificationId());
                callback.onCompleted(true);
                return;
            }
        }
        if (!isPlanned) {
            GeofencesNotificationPlanner.planNotificationForGeofence(geofence);
        }
        callback.onCompleted(false);
    }

    /**
     * Posts the notification with the icon the app set (or the SDK's) and the brand colour; a tap
     * opens the app's notification target with the notification's id and data. The display is
     * counted in the notification log.
     */
    private static void postNotification(Context context, GeofenceNotification notification, Date now) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.cyrifen_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent();
        String targetPackage = CyrifenConfigurationManager.getNotificationTargetPackage();
        String targetClass = CyrifenConfigurationManager.getNotificationTargetClass();
        if (!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(targetClass)) {
            intent.setClassName(targetPackage, targetClass);
        } else if (!TextUtils.isEmpty(targetPackage) && context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
        }
        intent.putExtra(Cyrifen.GEOFENCE_NOTIFICATION_ID, notification.getNotificationId());
        intent.putExtra(Cyrifen.GEOFENCE_NOTIFICATION_DATA, notification.getData());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) notification.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(storage.getInt("client_notification_icon", R.drawable.cyrifen_notification_icon))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setColor(parseColour(notification.getBrandColour()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify((int) notification.getNotificationId(), builder.build());
        CyrifenLogger.log("NOTIFICATION", "Posted notification " + notification.getNotificationId() + ": " + notification.getTitle());

        GeofenceNotificationManager.getNotificationLog().addNotification(notification.getNotificationId(), now);
        GeofenceNotificationManager.storeNotificationLog();
    }

    private static int parseColour(String colour) {
        try {
            return Color.parseColor(TextUtils.isEmpty(colour) ? Configuration.DEFAULT_NOTIFICATION_COLOUR : colour);
        } catch (IllegalArgumentException e) {
            return Color.parseColor(Configuration.DEFAULT_NOTIFICATION_COLOUR);
        }
    }

    private static Geofence toPlayServicesGeofence(String id, double latitude, double longitude, float radius, int transitionTypes) {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setTransitionTypes(transitionTypes)
                .setLoiteringDelay(LOITERING_DELAY_MS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    private static PendingIntent getGeofencePendingIntent(Context context) {
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        // Play services adds the event to the intent, so it must be mutable from Android 12 on.
        return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
