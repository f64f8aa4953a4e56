/*
 * Downloads the user's consents and on the main thread stores and saves them when present, then
 * runs checkConsents either way.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.core.CyrifenLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FETCH USER CONSENTS CALL FOR CyrifenManager
 */
internal suspend fun fetchUserConsentsCoroutine() {
    val userConsents = CyrifenManager.downloadUserConsents()
    CyrifenLogger.log(CyrifenLogger.NONE, "userConsents = $userConsents")
    withContext(Dispatchers.Main) {
        if (userConsents != null) {
            CyrifenManager.state.userConsents = userConsents
            CyrifenManager.save()
        }
        // A null download leaves the previously stored consents in place for this check.
        CyrifenManager.checkConsents()
    }
}
