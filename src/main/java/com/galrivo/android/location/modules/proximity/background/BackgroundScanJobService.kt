/*
 * Runs a background BLE scan as a scheduled job: after initializing the SDK context, it starts the
 * scanner only when a token exists and the location SDK is idle, and it keeps the subscription.
 * When the scan completes or errors, the job is reported finished with a reschedule request, and
 * onStopJob disposes the subscription.
 */
package com.galrivo.android.location.modules.proximity.background

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.Log
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.GalrivoLocationSdk
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class BackgroundScanJobService : JobService() {

    /**
     * Stays null when onStartJob declines to scan.
     */
    private var serviceSubscription: Disposable? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d("BACKGROUND-SCAN", "onStartJob")

        GalrivoSdk.initContext(applicationContext)

        if (canStartService()) {
            val backgroundBleScanner = LocationFactory.getInstance().backgroundBleScanner

            serviceSubscription = backgroundBleScanner.start()
                .doOnComplete { onJobFinished(params) }
                .subscribe(onError = { onJobFinished(params) })
        } else {
            // Returning false tells the system that no work is pending, so jobFinished is not
            // expected.
            return false
        }

        return true
    }

    private fun onJobFinished(params: JobParameters?) {
        Log.d("BACKGROUND-SCAN", "onFinishJob")

        // Passing true asks the scheduler to reschedule, after completion and error alike.
        jobFinished(params, true)
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        serviceSubscription?.dispose()
        return true
    }

    private fun canStartService(): Boolean =
        !GalrivoSdk.token.isNullOrEmpty() && when (GalrivoLocationSdk.instance().state().current()) {
            GalrivoLocationSdkState.LOCATING_FOREGROUND,
            GalrivoLocationSdkState.LOCATING_BACKGROUND,
            GalrivoLocationSdkState.DETERMINING_LOCATION,
            GalrivoLocationSdkState.STARTING -> false
            GalrivoLocationSdkState.STOPPED,
            GalrivoLocationSdkState.ERROR -> true
        }
}
