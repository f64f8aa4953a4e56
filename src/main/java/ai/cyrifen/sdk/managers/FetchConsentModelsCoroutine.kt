/*
 * Downloads consent models, then on the main thread either ends the flow with finish(false) when
 * none came back, or stores and saves them and moves on to fetchUserConsents.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.core.CyrifenLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FETCH CONSENT MODELS CALL FOR CyrifenManager
 */
internal suspend fun fetchConsentModelsCoroutine() {
    val serverConsentModels = CyrifenManager.downloadConsentModels()
    CyrifenLogger.log(CyrifenLogger.NONE, "serverConsentModels = $serverConsentModels")
    withContext(Dispatchers.Main) {
        if (serverConsentModels == null) {
            CyrifenLogger.log("ERROR", "serverConsentModels are null")
            CyrifenManager.finish(false)
            // Returning here keeps a null result from overwriting the stored models.
            return@withContext
        }
        CyrifenManager.state.consentModels = serverConsentModels
        CyrifenManager.save()
        CyrifenManager.fetchUserConsents()
    }
}
