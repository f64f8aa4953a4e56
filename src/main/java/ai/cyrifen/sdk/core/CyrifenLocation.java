/*
 * Holds the parts of one tracked location and flattens them into a single JSON object for storage
 * and upload. The keys of the position and information-field objects are merged into the top
 * level, and the activity is nested under its own key. The advertising id, the opt-out flag and
 * the UTC creation time are written last. CyrifenLocationBuilder uses the setters to replace parts
 * after construction.
 */
package ai.cyrifen.sdk.core;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracked location as it is stored and uploaded: position, advertising id, device fields and
 * activity, in one flat JSON object.
 */
class CyrifenLocation implements LocationInterface {

    private static final String TAG = CyrifenLocation.class.getSimpleName();

    private LocationInfo locationInfo;
    private AdvertisingIdClient.Info advertisingInfo;
    private InformationFields informationFields;
    private UserActivity userActivity;
    private Date created;

    CyrifenLocation(LocationInfo locationInfo, AdvertisingIdClient.Info advertisingInfo, InformationFields informationFields,
                    UserActivity userActivity, Date created) {
        this.locationInfo = locationInfo;
        this.advertisingInfo = advertisingInfo;
        this.informationFields = informationFields;
        this.userActivity = userActivity;
        this.created = created;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    @Override
    public AdvertisingIdClient.Info getAdvertisingInfo() {
        return advertisingInfo;
    }

    @Override
    public void setAdvertisingInfo(AdvertisingIdClient.Info advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }

    @Override
    public InformationFields getInformationFields() {
        return informationFields;
    }

    @Override
    public void setInformationFields(InformationFields informationFields) {
        this.informationFields = informationFields;
    }

    @Override
    public UserActivity getUserActivity() {
        return userActivity;
    }

    @Override
    public void setUserActivity(UserActivity userActivity) {
        this.userActivity = userActivity;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public void setCreated(Date date) {
        this.created = date;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // Merge order settles clashes: a key present in both the location info and the
            // information fields ends up with the information-field value, and the keys written
            // below override either.
            merge(json, locationInfo == null ? null : locationInfo.getJson());
            merge(json, informationFields == null ? null : informationFields.getJson());
            if (userActivity != null) {
                json.put("activity", userActivity.getJson());
            }
            // org.json drops the key when the value put is null. Without advertising info the
            // object therefore has no ad_id, which CyrifenLocationBuilder's isNull check reads as
            // no ad id.
            json.put("ad_id", advertisingInfo == null ? null : advertisingInfo.getId());
            json.put("ad_opt_out", advertisingInfo != null && advertisingInfo.isLimitAdTrackingEnabled());
            json.put("created_at", isoFormat().format(created));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    /**
     * The form of "created_at": UTC, to the millisecond.
     */
    static SimpleDateFormat isoFormat() {
        // Locale.UK keeps the digits ASCII whatever the device locale, and the literal 'Z' holds
        // only because the zone is set to UTC below. A new formatter per call avoids sharing a
        // SimpleDateFormat, which is not thread-safe, between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A null source leaves the target unchanged; keys already in the target are overwritten.
     */
    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
