package ai.cyrifen.sdk.core;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;

/**
 * Common interface for all the custom SDK locations.
 */
public interface LocationInterface extends JsonObjectType {

    // Location position and time information
    LocationInfo getLocationInfo();

    /**
     * Setters allow a location to be built up or enriched after it has been constructed.
     */
    void setLocationInfo(final LocationInfo locationInfo);

    // Advertising information
    AdvertisingIdClient.Info getAdvertisingInfo();

    void setAdvertisingInfo(final AdvertisingIdClient.Info advertisingInfo);

    // Information fields
    InformationFields getInformationFields();

    void setInformationFields(final InformationFields informationFields);

    // Additional user-related info
    UserActivity getUserActivity();

    void setUserActivity(final UserActivity userActivity);

    /**
     * Creation time of this record, kept apart from the position time held in LocationInfo.
     */
    Date getCreated();

    void setCreated(final Date date);

}
