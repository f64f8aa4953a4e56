package ai.cyrifen.sdk.core

import ai.cyrifen.sdk.config.Configuration
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class CampaignUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        private val TAG = CampaignUploadWorker::class.java.simpleName
    }

    override fun doWork(): Result {
        CyrifenLogger.init(applicationContext)
        CyrifenLogger.log("WORKMANAGER", "$TAG.doWork()")

        // Success is returned only once the upload has reported it below, so WorkManager retries
        // this work when the upload fails.
        val result = Result.success()

        CampaignManager.init(applicationContext)
        CyrifenLogger.log("SDK_FLOW", "Starting async campaign interactions upload")

        val uploaded = CountDownLatch(1)
        var succeeded = false
        // doWork waits below for the callback, which gives the upload's outcome.
        CampaignManager.upload(true) { succeed ->
            CyrifenLogger.log(
                "SDK_FLOW",
                "Async campaign interactions ${if (succeed) "succeeded" else "failed"}"
            )
            CyrifenLogger.log("WORKMANAGER", "$TAG - Work done")
            succeeded = succeed
            uploaded.countDown()
        }
        // An upload that has not answered in time is retried as well
        uploaded.await(Configuration.DEFAULT_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
        return if (succeeded) result else Result.retry()
    }
}
