/*
 * Uploads the user's consents and logs whether the upload reported success.
 */
package ai.cyrifen.sdk.managers

import ai.cyrifen.sdk.core.CyrifenLogger

internal suspend fun sendConsentsToServer() {
        val success = CyrifenManager.uploadUserConsents()
        CyrifenLogger.log("SDK_FLOW", "Upload consents succeeded? $success")
}
