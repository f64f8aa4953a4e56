/*
 * Reads the device ad ID, then on the main thread clears server consents when no ID comes back or
 * the ID or tracking flag differs from the stored state. It then stores and saves the new values,
 * uploads the user only when tracking is allowed, and moves on to
 * CyrifenManager.fetchConsentModels. Any exception thrown inside the try ends the flow through
 * finish(false).
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.core.CyrifenLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CHECK AD ID CALL FOR CyrifenManager
 */
internal suspend fun checkAdIdCoroutine() {
    try {
        val adIdInfo = CyrifenManager.loadAdId()
        withContext(Dispatchers.Main) {
            // Server consents are cleared when the ad ID is missing or its id or tracking state changed
            if (adIdInfo == null || CyrifenManager.state.adId != adIdInfo.id || CyrifenManager.state.adIdTrackingAllowed != !adIdInfo.isLimitAdTrackingEnabled) {
                // The when takes the first matching case, so a changed ID is reported even when
                // the tracking flag also changed.
                val clearingReason = when {
                    adIdInfo == null -> "adId == null"

                    CyrifenManager.state.adId != adIdInfo.id -> {
                        "adId changed from ${CyrifenManager.state.adId} to ${adIdInfo.id}"
                    }

                    else -> {
                        "tracking allowed changed from ${CyrifenManager.state.adIdTrackingAllowed} to ${!adIdInfo.isLimitAdTrackingEnabled}"
                    }
                }
                CyrifenLogger.log("WARNING", "Clearing server consents because: $clearingReason")
                CyrifenManager.clearServerConsents()
            }
            // With a null result the old ID and tracking flag stay stored, yet save below still
            // runs.
            if (adIdInfo != null) {
                CyrifenManager.state.adId = adIdInfo.id
                CyrifenManager.state.adIdTrackingAllowed = !adIdInfo.isLimitAdTrackingEnabled
            }
            CyrifenManager.save()
            // This flag is read after the update above, so a new value of false skips the upload.
            if (CyrifenManager.state.adIdTrackingAllowed) {
                CyrifenManager.uploadUser()
            }
            CyrifenManager.fetchConsentModels()
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "${CyrifenManager.TAG}.checkAdId()")
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            CyrifenLogger.log("ERROR", "Could not load ad ID: ${e.message}")
            CyrifenManager.finish(false)
        }
    }
}
