/*
 * Gathers a snapshot of the device's state for one location record and packs it into
 * InformationFields. collectInformationFields reads the system services and the sticky battery
 * broadcast, then passes everything through getInformationFields. That method turns the location
 * context text back into a LocationContext. Wi-Fi name and BSSID are always left empty here, and
 * the location method is always fused.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Builds the InformationFields that go with a location.
 */
final class InformationFieldsFactory {

    /**
     * The method name written on every record that collectInformationFields builds.
     */
    private static final String LOCATION_METHOD_FUSED = "fused";

    private InformationFieldsFactory() {
    }

    static InformationFields getInformationFields(String manufacturer, String model, String chargingState, String operatingSystem,
                                                  String carrierName, String wifiSsid, String wifiBssid, String connectionType,
                                                  String locationMethod, String locationContext, UserActivity userActivity) {
        // The context comes in as text and is matched by fromValue, so text that no constant has
        // becomes UNKOWN rather than failing.
        return new InformationFields(manufacturer, model, chargingState, operatingSystem, carrierName, wifiSsid, wifiBssid,
                connectionType, locationMethod, LocationContext.fromValue(locationContext), userActivity);
    }

    /**
     * Reads the device's state now. The Wi-Fi network is not read: that needs a permission the SDK
     * doesn't ask for.
     */
    static InformationFields collectInformationFields(Context context, LocationTrackerConfigurationInterface configuration, UserActivity userActivity) {
        // Devices without telephony can return no service here, and the carrier name is then the
        // empty string.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The context is passed as UNKOWN's own text, which fromValue maps straight back to
        // UNKOWN; the system entry reads, for example, "Android 13".
        return getInformationFields(
                Build.MANUFACTURER,
                Build.MODEL,
                getChargingState(context),
                "Android " + Build.VERSION.RELEASE,
                telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName(),
                "",
                "",
                getConnectionType(context),
                LOCATION_METHOD_FUSED,
                LocationContext.UNKOWN.getValue(),
                userActivity);
    }

    private static String getChargingState(Context context) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 stands for both a missing broadcast and a missing status extra.
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case -1:
                return "unknown";
            default:
                // Any other status, such as discharging, gives not_charging.
                return "not_charging";
        }
    }

    private static String getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // Having no active network, or one that is not connected, gives none.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, not only mobile data, is reported as cellular.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }
}
