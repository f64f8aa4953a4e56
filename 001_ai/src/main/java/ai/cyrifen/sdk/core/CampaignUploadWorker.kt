package ai.cyrifen.sdk.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

internal class CampaignUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        private val TAG = CampaignUploadWorker::class.java.simpleName
    }

    override fun doWork(): Result {
        CyrifenLogger.init(applicationContext)
        CyrifenLogger.log("WORKMANAGER", "$TAG.doWork()")

        // The result is fixed as success before the upload starts, so WorkManager never retries
        // this work when the upload fails.
        val result = Result.success()

        CampaignManager.init(applicationContext)
        CyrifenLogger.log("SDK_FLOW", "Starting async campaign interactions upload")

        // The callback may run after doWork has returned, and it only logs.
        CampaignManager.upload(true) { succeed ->
            CyrifenLogger.log(
                "SDK_FLOW",
                "Async campaign interactions ${if (succeed) "succeeded" else "failed"}"
            )
            CyrifenLogger.log("WORKMANAGER", "$TAG - Work done")
        }
        return result
    }
}
