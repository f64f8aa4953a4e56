/*
 * Fluent builder contract for a location record. Each setter returns the builder, so calls can
 * chain while supplying the fix, its time, advertising ID info, other context or a prebuilt JSON
 * form.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;

public interface CyrifenLocationBuilderInterface {
    CyrifenLocationBuilderInterface setDate(Date date);

    CyrifenLocationBuilderInterface setLocation(Location location);

    CyrifenLocationBuilderInterface setLocationInfo(LocationInfo locationInfo);

    CyrifenLocationBuilderInterface setAdvertisingInfo(AdvertisingIdClient.Info advertisingInfo);

    CyrifenLocationBuilderInterface setInformationFields(InformationFields informationFields);

    CyrifenLocationBuilderInterface setUserActivity(UserActivity userActivity);

    CyrifenLocationBuilderInterface setJsonRepresentation(String jsonRepresentation);
}
