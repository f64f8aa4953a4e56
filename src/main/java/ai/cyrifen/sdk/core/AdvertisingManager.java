/*
 * Caches the device's Google advertising ID and its limit-ad-tracking flag, and turns them into a
 * success or failure answer for the SDK start flow. init() must run first: it opens the shared
 * multi-process storage, and until then load(), store(), clear() and therefore start() throw
 * IllegalStateException. start() loads the cached JSON into the static advertisingInfo field and
 * fetches fresh info on an I/O thread, then persists it. On the main thread it compares that info
 * with the consent state and clears GDPR and location consent when the ID or tracking flag
 * changed. startFromBackground() skips the fetch and answers from the cached copy alone.
 */
package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.callbacks.CyrifenCompletionCallback;
import ai.cyrifen.sdk.data.models.ConsentManagerState;
import ai.cyrifen.sdk.managers.CyrifenConfigurationManager;
import ai.cyrifen.sdk.managers.RealmManager;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingManager {
    private static final String TAG = AdvertisingManager.class.getSimpleName();

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_LIMIT_AD_TRACKING = "limit_ad_tracking";

    /**
     * Collects the subscription made by each start() call, shared across all calls because
     * everything here is static.
     */
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Stays null until init(), and a non-null value is the only sign of initialisation, so
     * repeated init() calls are ignored.
     */
    private static MultiProcessStorage storage;
    /**
     * In-memory copy of the last loaded or accepted info; store() writes only to storage, so after
     * a fetch this keeps the older value until start() replaces it in its change branch.
     */
    private static AdvertisingIdClient.Info advertisingInfo;

    public static void init(Context context) {
        if (!isInitialized()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = MultiProcessStorage.getStorage(context, "cyrifen_multi_process_storage");
        }
    }

    private static boolean isInitialized() {
        return storage != null;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("AdvertisingManager has not yet been initialised.");
        }
    }

    /**
     * Rebuilds advertisingInfo from the JSON saved under "cyrifen_advertising_info". A missing or
     * empty entry, or JSON lacking either key or holding a wrong type, leaves the field null;
     * {"id":"x","limit_ad_tracking":true} loads as an Info with tracking limited.
     */
    private static void load() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".load()");

        checkInitialized();

        String infoJson = storage.getString("cyrifen_advertising_info", "");
        if (infoJson != null && !infoJson.isEmpty()) {
            try {

                JSONObject infoObject = new JSONObject(infoJson);
                String id = infoObject.getString(JSON_KEY_ID);
                boolean limitAdTracking = infoObject.getBoolean(JSON_KEY_LIMIT_AD_TRACKING);

                CyrifenLogger.log("ADVERTISING", "Ad ID = " + id + ", ad tracking is " + (limitAdTracking ? "" : "not ") + "limited");
                advertisingInfo = new AdvertisingIdClient.Info(id, limitAdTracking);

            } catch (JSONException e) {
                advertisingInfo = null;
                CyrifenLogger.log("JSON_ERROR", "Failed to load advertising info: " + e.getMessage());
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".load()");
        } else {
            advertisingInfo = null;
        }
    }

    /**
     * Drops both the in-memory copy and the persisted JSON, so a later load() also yields null.
     */
    private static void clear() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clear()");

        checkInitialized();

        advertisingInfo = null;
        storage.remove("cyrifen_advertising_info").commit();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clear()");
    }

    /**
     * Serialises the two fields under the same keys load() reads; a null argument clears instead
     * of writing.
     */
    private static void store(AdvertisingIdClient.Info advertisingInfo) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".store()");
        checkInitialized();

        if (advertisingInfo == null) {
            AdvertisingManager.clear();

            CyrifenLogger.log("SDK_FLOW", "Removing advertising info from storage because it is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
            return;
        }

        JSONObject objectToStore = new JSONObject();

        try {

            objectToStore.put(JSON_KEY_ID, advertisingInfo.getId());
            objectToStore.put(JSON_KEY_LIMIT_AD_TRACKING, advertisingInfo.isLimitAdTrackingEnabled());
            // commit() writes synchronously, which here runs on the I/O thread from start().
            storage.setValue("cyrifen_advertising_info", objectToStore.toString()).commit();

        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to store advertising info: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
    }

    /**
     * Answers true only when a fresh, valid ID with unlimited tracking is obtained, and resets
     * consents when the ID is invalid or differs from ConsentManagerState.
     */
    public static void start(final Context context, final CyrifenCompletionCallback onCompleted) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");

        // Runs synchronously on the caller's thread, so the comparison in the subscriber sees the
        // previously cached info rather than what doOnSuccess stores.
        load();

        // subscribeOn(io) runs the fetch, error handling and store() on an I/O thread, while
        // observeOn(mainThread) delivers the result and the callbacks on the main thread.
        compositeDisposable.add(
                Single.just(context)
                    .observeOn(Schedulers.io())
                    .map(ctxt -> {
                        CyrifenLogger.log("SDK_FLOW", "Getting adversing info");

                        AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctxt);

                        if (advertisingInfo == null) {
                            CyrifenLogger.log("ERROR", "Advertising info is null");
                            // Turns a null result into an error so the chain takes the failure
                            // path instead of carrying on.
                            throw new NullPointerException("Advertising info object received by the AdvertisingIdClient is null.");
                        }
                        if (advertisingInfo.isLimitAdTrackingEnabled()) {
                            CyrifenLogger.log("WARNING", "Ad tracking is limited");
                        }
                        return advertisingInfo;
                    })
                    .doOnError(throwable -> {
                        // Only these four types are logged here, but every error reaches
                        // onCompleted(false).
                        if (throwable instanceof NullPointerException ||
                                throwable instanceof IOException ||
                                throwable instanceof GooglePlayServicesNotAvailableException ||
                                throwable instanceof GooglePlayServicesRepairableException)
                        {
                            CyrifenLogger.log("ERROR", "Failed to get ad ID: " + throwable.getMessage());
                        }
                        onCompleted.onCompleted(false);
                    })
                    .doOnSuccess(AdvertisingManager::store)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe((advertisingIdInfo, throwable) -> {
                        // The callback already got false in doOnError, so this branch only logs.
                        if (throwable != null) {
                            CyrifenLogger.log("ERROR", "Failed to get ad ID: " + throwable.getMessage());
                            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
                            return;
                        }

                        if (advertisingIdInfo != null) {
                            CyrifenLogger.log("SDK_FLOW",
                                    "Fetched advertising info with ad ID = "
                                            + advertisingIdInfo.getId()
                                            + " and "
                                            + (advertisingIdInfo.isLimitAdTrackingEnabled() ? "" : "un")
                                            + "limited ad tracking");
                        } else {
                            CyrifenLogger.log("SDK_FLOW", "Fetched advertising info, but it is null");
                        }

                        // Managers are needed to check consent states
                        // if we have new Ad ID, we should reset consents
                        ConsentManager.init(context);
                        RealmManager.init(context);

                        // Limited tracking also fails this check, so such an ID takes this path:
                        // cache and consents are cleared, clear() also removes what doOnSuccess
                        // just persisted, and the answer is false.
                        if (!hasValidId(advertisingIdInfo)) {
                            CyrifenLogger.log("WARNING", "Ad ID is invalid");

                            AdvertisingManager.clear();

                            if (CyrifenConfigurationManager.hasGdprConsentFeature()) {
                                ConsentManager.clearGdprConsent();
                            }
                            if (CyrifenConfigurationManager.hasLocationPermissionFeature()) {
                                ConsentManager.clearLocationPermission();
                            }

                            AdvertisingManager.respond(onCompleted, false);
                            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
                            return;
                        }

                        String adId = advertisingIdInfo.getId();
                        // The fetched info counts as changed when nothing was cached, when its
                        // limit flag differs from ConsentManagerState's tracking setting, or when
                        // its ID differs from the ID held there; e.g. held ID "a" and fetched "b"
                        // trigger a consent reset.
                        if (AdvertisingManager.advertisingInfo == null ||
                                AdvertisingManager.isAdTrackingLimited() != advertisingIdInfo.isLimitAdTrackingEnabled() ||
                                !adId.equals(AdvertisingManager.getAdId()) ) {

                            CyrifenLogger.log("SDK_FLOW", "Ad ID is new or limit tracking has changed");
                            CyrifenLogger.log(CyrifenLogger.NONE, "advertisingInfo = " + AdvertisingManager.advertisingInfo);
                            CyrifenLogger.log(CyrifenLogger.NONE,
                                    AdvertisingManager.isAdTrackingLimited() +
                                            (AdvertisingManager.isAdTrackingLimited() == advertisingIdInfo.isLimitAdTrackingEnabled() ? " == " : " != ") +
                                            advertisingIdInfo.isLimitAdTrackingEnabled());
                            CyrifenLogger.log(CyrifenLogger.NONE, adId + (adId.equals(AdvertisingManager.getAdId()) ? " == " : "!= ") + AdvertisingManager.getAdId());

                            // Rewrite old advertising info with the new one
                            advertisingInfo = advertisingIdInfo;

                            // we have a new Ad ID (or tracking status is changed)
                            // clear consents and permissions
                            if (CyrifenConfigurationManager.hasGdprConsentFeature()) {
                                ConsentManager.clearGdprConsent();
                            }
                            if (CyrifenConfigurationManager.hasLocationPermissionFeature()) {
                                ConsentManager.clearLocationPermission();
                            }
                        }

                        // Reached for any valid ID, changed or not, so upload() is called after
                        // every start that gets a valid ID.
                        CyrifenUserManager.init(context);
                        CyrifenUserManager.upload();

                        if (advertisingInfo == null) {
                            CyrifenLogger.log("ERROR", "Advertising info is NULL");
                            AdvertisingManager.respond(onCompleted, false);
                            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG+ ".start()");
                            return;
                        }

                        // success is inverted limited ad tracking value
                        AdvertisingManager.respond(onCompleted, !advertisingInfo.isLimitAdTrackingEnabled());

                        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
                    })
        );

    }

    /**
     * Answers from storage only, with no Play Services call: true only if the saved ID is
     * non-empty and tracking was unlimited when saved.
     */
    public static void startFromBackground(final Context context, final CyrifenCompletionCallback onCompleted) {
       CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".startFromBackground()");

        // no ad ID is fetched, check if we have ad ID saved
        load();

        if (!hasValidId(AdvertisingManager.advertisingInfo)) {
            CyrifenLogger.log("WARNING", "User has invalid ad ID");

            AdvertisingManager.respond(onCompleted, false);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startFromBackground()");

            return;
        }

        if (AdvertisingManager.advertisingInfo != null) {
            CyrifenLogger.log("SDK_FLOW",
                    "Ad tracking is "
                            + (AdvertisingManager.advertisingInfo.isLimitAdTrackingEnabled() ? "" : "not ")
                            + "limited");

            // we have ad ID, if it is limited, return false, otherwise true
            AdvertisingManager.respond(onCompleted, !AdvertisingManager.advertisingInfo.isLimitAdTrackingEnabled());
        } else {
            CyrifenLogger.log("SDK_FLOW", "Ad tracking is unknown (AdvertisingManager.advertisingInfo is null)");

            AdvertisingManager.respond(onCompleted, false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".startFromBackground()");
    }

    /**
     * An ID of "abc" with tracking limited is still invalid.
     */
    private static boolean hasValidId(AdvertisingIdClient.Info advertisingInfo) {
        return advertisingInfo != null &&
                advertisingInfo.getId() != null &&
                !advertisingInfo.getId().isEmpty() &&
                !advertisingInfo.isLimitAdTrackingEnabled();
    }

    /**
     * Null callbacks are allowed and skipped.
     */
    private static void respond(CyrifenCompletionCallback onComplete, boolean success) {
        if(onComplete != null) {
            onComplete.onCompleted(success);
        }
    }

    /**
     * Reads the ID held in ConsentManagerState, which can differ from the cached advertisingInfo
     * field.
     */
    public static String getAdId() {
        return ConsentManagerState.Companion.getAdId();
    }

    /**
     * Reports limited whenever the consent state does not allow ad ID tracking, independent of the
     * cached info.
     */
    public static boolean isAdTrackingLimited() {
        return !ConsentManagerState.Companion.load().getAdIdTrackingAllowed();
    }

    /**
     * Lazily calls load(), which throws IllegalStateException if init() was not called; returns
     * null when storage has no usable entry.
     */
    public static AdvertisingIdClient.Info getAdvertisingInfo() {
        if(advertisingInfo == null) {
            load();
        }
        return advertisingInfo;
    }

    public static boolean hasValidAdId() {
        return ConsentManagerState.Companion.hasValidAdId();
    }

}
