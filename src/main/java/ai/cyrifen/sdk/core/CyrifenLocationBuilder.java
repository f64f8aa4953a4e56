/*
 * Collects the parts of a location through chained setters and turns them into a CyrifenLocation
 * in build. Without a JSON form the parts are used as set. With one, each part not set explicitly
 * is filled from the parsed JSON. A failed parse yields null, which CyrifenDatabase uses to skip
 * unreadable rows.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a CyrifenLocation from its parts, or from the JSON form it is stored in. The creation
 * date is now unless set.
 */
class CyrifenLocationBuilder implements CyrifenLocationBuilderInterface {

    private static final String TAG = CyrifenLocationBuilder.class.getSimpleName();

    private Date date;
    private LocationInfo locationInfo;
    private AdvertisingIdClient.Info advertisingInfo;
    private InformationFields informationFields;
    private UserActivity userActivity;
    private String jsonRepresentation;

    @Override
    public CyrifenLocationBuilder setDate(Date date) {
        this.date = date;
        return this;
    }

    @Override
    public CyrifenLocationBuilder setLocation(Location location) {
        this.locationInfo = new LocationInfo(location);
        return this;
    }

    @Override
    public CyrifenLocationBuilder setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    @Override
    public CyrifenLocationBuilder setAdvertisingInfo(AdvertisingIdClient.Info advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }

    @Override
    public CyrifenLocationBuilder setInformationFields(InformationFields informationFields) {
        this.informationFields = informationFields;
        return this;
    }

    @Override
    public CyrifenLocationBuilder setUserActivity(UserActivity userActivity) {
        this.userActivity = userActivity;
        return this;
    }

    @Override
    public CyrifenLocationBuilder setJsonRepresentation(String jsonRepresentation) {
        this.jsonRepresentation = jsonRepresentation;
        return this;
    }

    /**
     * With a JSON form set, the location is read from it (null when it can't be read); the other
     * parts set replace what it holds.
     */
    LocationInterface build() {
        // The creation time falls back to now here. With a JSON form and no date set, the stored
        // created_at replaces it below.
        CyrifenLocation location = new CyrifenLocation(locationInfo, advertisingInfo, informationFields, userActivity,
                date == null ? new Date() : date);
        if (jsonRepresentation == null) {
            return location;
        }
        try {
            JSONObject json = new JSONObject(jsonRepresentation);
            if (locationInfo == null) {
                location.setLocationInfo(LocationInfo.fromJson(json));
            }
            // isNull is true both for a missing key and for a JSON null, so a location stored
            // without an ad id keeps no advertising info; a missing ad_opt_out reads as false.
            if (advertisingInfo == null && !json.isNull("ad_id")) {
                location.setAdvertisingInfo(new AdvertisingIdClient.Info(json.getString("ad_id"), json.optBoolean("ad_opt_out")));
            }
            if (informationFields == null) {
                location.setInformationFields(InformationFields.fromJson(json));
            }
            // A created_at written by CyrifenLocation.getJson parses back to the same millisecond,
            // since both sides use isoFormat.
            if (date == null && json.has("created_at")) {
                location.setCreated(CyrifenLocation.isoFormat().parse(json.getString("created_at")));
            }
        } catch (JSONException | ParseException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".build(): " + e.getMessage());
            return null;
        }
        return location;
    }
}
