package ai.cyrifen.sdk.managers

import android.os.Build

/**
 * Runs code for the Android version the device has: the location permissions are asked
 * differently from Android 10 on.
 */
object VersionManager {

    @JvmStatic
    fun isBelowAndroid10(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    @JvmStatic
    @JvmOverloads
    fun whenBelow10(below10: Runnable, otherwise: Runnable? = null) {
        if (isBelowAndroid10()) below10.run() else otherwise?.run()
    }

    @JvmStatic
    fun when10OrHigher(from10: Runnable) {
        if (!isBelowAndroid10()) from10.run()
    }
}
