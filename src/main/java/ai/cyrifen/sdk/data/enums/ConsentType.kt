package ai.cyrifen.sdk.data.enums

import android.Manifest
import android.os.Build

/**
 * The consents and permissions of the consent flow. [value] is the type the server uses.
 */
enum class ConsentType(val value: String) {
    UNKNOWN("unknown"),
    GDPR("gdpr"),
    IN_APP_LOCATION("inapp_permission"),
    ALWAYS_LOCATION("always_permission"),
    /**
     * Selects the background-location rationale and prompt from Android 11 on; its answer is kept
     * as [ALWAYS_LOCATION].
     */
    ANDROID_11_ALWAYS_LOCATION("android_11_always_permission");

    /**
     * The Android permissions that this type asks for. On Android 10 the background permission is
     * asked together with the foreground ones.
     */
    val systemPermissions: Array<String>
        get() = when (this) {
            IN_APP_LOCATION -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            ALWAYS_LOCATION -> if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            ANDROID_11_ALWAYS_LOCATION -> arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else -> arrayOf()
        }

    companion object {
        fun from(name: String): ConsentType = values().firstOrNull { it.name == name } ?: UNKNOWN

        fun fromValue(value: String): ConsentType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
