/*
 * Runs a foreground service that turns buffered Bluetooth discoveries into fingerprint-based
 * positions, which feed position updates and proximity-event handling. onCreate starts the
 * foreground notification, arms an inactivity timeout, listens for reset events, reports STARTING,
 * then checks requirements and synchronises radio configuration. Only after a sync that returns
 * radio maps does onConfigSynchronized subscribe three times to the discovery stream and watch
 * Bluetooth and location state. Every subscription goes into one composite disposable, which
 * onDestroy disposes.
 */
package com.galrivo.android.location.modules.location.service.impl

import android.content.Intent
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.reactive.Processor
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.filterNotNull
import com.galrivo.android.common.reactive.ungroupItems
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.location.service.PositioningService
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandler
import com.galrivo.android.location.sdk.GalrivoLocationSdk
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState
import java.util.concurrent.TimeUnit

/**
 * Foreground positioning service that stops itself when no position arrives within the timeout.
 */
class StickyPositioningService : PositioningService() {

    private val TAG = "PositioningService"
    /**
     * Length of each discovery batch; every five-second window becomes one list and at most one
     * position.
     */
    private val BUFFER_SECONDS = 5L
    /**
     * Longest gap allowed between computed positions before the service stops itself.
     */
    private val TIMEOUT_MINUTES = 2L
    private val NOTIFICATION_ID = 5424
    private val locationRequirementsHelper by lazy { LocationFactory.instance.locationReqirementsHelper }
    private val locationUploadManager by lazy { LocationFactory.instance.locationUploadManager }

    private val discoveryController by lazy { LocationFactory.instance.filteredBleDiscoveryControllerLowPower }

    private val radioSyncDelegate: RadioSync by lazy(StickyPositioningServiceRadioSyncDelegateClosure2)

    private val proximityEventsHandler: ProximityEventsHandler by lazy(StickyPositioningServiceProximityEventsHandlerClosure2)

    private val compositeDisposable by lazy { CompositeDisposable() }

    /**
     * Receives one Unit for each position produced; the timeout in onCreate measures the gaps
     * between these signals.
     */
    private val serviceWakeProcessor = Processor<Unit>()

    /**
     * Built when the service object is constructed, so discoveryController is resolved then, and
     * BUFFER_SECONDS must be declared above this property.
     */
    private val deviceDiscoverySubscription = discoveryController.discoveredDevices
        .buffer(BUFFER_SECONDS, TimeUnit.SECONDS)
        .observeOn(CommonFactory.instance.newThreadScheduler())
        .filter { it.isNotEmpty() }
        .map {
            // Empty windows were already dropped, so each list here holds at least one entry, for
            // example three discoveries giving one fingerprint.
            val measurements = coreWrapper.getMeasurementsForSignalEntries(it)
            val fingeprint = coreWrapper.createFingerprint(measurements)
            coreWrapper.getFingerprintBasedPosition(fingeprint)
        }
        .filterNotNull()
        .doOnNext { serviceWakeProcessor.onNext(Unit) }
        .map { it.toPosition() }
        .share()


    /**
     * All setup happens in onCreate, so this only returns START_STICKY and does nothing with the
     * intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        GalrivoSdk.initContext(applicationContext)
        startForegroundWithNotification()

        // The timeout error is turned into completion, which stops the service; the timer starts
        // here, so sync and the first position must arrive within two minutes.
        serviceWakeProcessor.timeout(TIMEOUT_MINUTES, TimeUnit.MINUTES).completeOnError()
            .doOnComplete { forceStop() }
            .subscribe()
            .addTo(compositeDisposable)

        LocationFactory.resetEvents().subscribe { forceStop() }.addTo(compositeDisposable)

        onStateChanged(GalrivoLocationSdkState.STARTING)

        // Any throwable from the checks or sync setup is mapped to an SDK error; if the mapping
        // returns null, nothing is reported.
        try {
            locationRequirementsHelper.assertRequirements()
            synchronizeConfiguration()
        } catch (t: Throwable) {
            getErrorFromThrowable(t)?.let { onErrorOccurred(it, false) }
        }

    }

    private fun startForegroundWithNotification() {
        val notificationBuilder = GalrivoLocationSdk.background().notificationBuilder
        val notification = notificationBuilder.buildNotificationForService(applicationContext)
        startForeground(NOTIFICATION_ID, notification)
    }

    private fun synchronizeConfiguration() {
        // Cleared before synchronisation so the sync starts from an empty core state.
        coreWrapper.reset()
        // Each failure is reported with the flag set to true before retryOnInternetConnection is
        // applied.
        radioSyncDelegate.synchronize(coreWrapper)
            .doOnNext { onConfigSynchronized(it) }
            .doOnError { onErrorOccurred(GalrivoLocationSdkError.UnableToFetchData, true) }
            .retryOnInternetConnection(this)
            .subscribe()
            .addTo(compositeDisposable)
    }

    private fun onConfigSynchronized(syncResult: RadioSync.SyncResult) {
        // No further subscriptions are made on this path, so no wake signals arrive and the
        // timeout stops the service after two minutes.
        if (syncResult.radioMaps.isEmpty()) {
            onErrorOccurred(GalrivoLocationSdkError.NoRadioMaps, false)
            return
        }

        proximityEventsHandler.syncDashboardEvents(syncResult.proximityEvents)

        watchBluetoothAndLocationState()

        deviceDiscoverySubscription
            .subscribe { onPositionUpdate(it) }
            .addTo(compositeDisposable)

        // Each selected position is mapped to a list of dashboard events; ungroupItems emits them
        // one by one, and each is handled on the main thread.
        deviceDiscoverySubscription
            .filter(StickyPositioningServiceOnConfigSynchronizedClosure2)
            .map(proximityEventsHandler::getDashboardProximityEventsToTrigger)
            .ungroupItems()
            .observeOn(CommonFactory.instance.mainThreadScheduler)
            .subscribe { StickyPositioningServiceOnConfigSynchronizedClosure4(it) }
            .addTo(compositeDisposable)

        // Same flow as above, but for custom proximity events and their own filter.
        deviceDiscoverySubscription
            .filter(StickyPositioningServiceOnConfigSynchronizedClosure5)
            .map(proximityEventsHandler::getCustomProximityEventsToTrigger)
            .ungroupItems()
            .observeOn(CommonFactory.instance.mainThreadScheduler)
            .subscribe { StickyPositioningServiceOnConfigSynchronizedClosure7(it) }
            .addTo(compositeDisposable)

    }

    private fun watchBluetoothAndLocationState() {
        val bluetoothStateReceiver = LocationFactory.instance.bluetoothStateReceiver
        val locationStateReceiver = LocationFactory.instance.locationStateReceiver

        bluetoothStateReceiver.state()
            .filter(StickyPositioningServiceWatchBluetoothAndLocationStateClosure)
            .subscribe { onErrorOccurred(GalrivoLocationSdkError.BluetoothDisabled, false) }
            .addTo(compositeDisposable)

        locationStateReceiver.state()
            .filter(StickyPositioningServiceWatchBluetoothAndLocationStateClosure3)
            .subscribe { onErrorOccurred(GalrivoLocationSdkError.LocationDisabled, false) }
            .addTo(compositeDisposable)
    }

    override fun onDestroy() {
        // Disposing first cancels the timeout and every stream before the upload manager is
        // stopped.
        compositeDisposable.dispose()
        locationUploadManager.stop()
        super.onDestroy()
    }
}
