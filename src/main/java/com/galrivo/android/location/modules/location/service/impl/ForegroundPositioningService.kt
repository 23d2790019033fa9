/*
 * Runs foreground positioning in three stages: it checks the location requirements, synchronises
 * radio maps into coreWrapper, then polls the requirements and feeds BLE scans and motion sensor
 * events into coreWrapper. Positions, direction, pitch, roll and state changes go to the
 * PositioningService base class. createdCompositeDisposable holds every subscription made from
 * onCreate and also contains serviceStartedCompositeDisposable, which holds only the sensor
 * subscriptions and is disposed when the requirements fail. After each position, a timer moves the
 * state back to DETERMINING_LOCATION if no newer position arrives within ten seconds. onDestroy
 * ends all of this and starts the background service controller.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.reactive.Notification
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered.FilteredBleDiscoveryController
import com.galrivo.android.location.modules.location.BackgroundServiceController
import com.galrivo.android.location.modules.location.requirements.LocationRequirementsHelper
import com.galrivo.android.location.modules.location.service.DirectionAndYawLimitedUpdater
import com.galrivo.android.location.modules.location.service.PositioningService
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManager
import com.galrivo.android.location.modules.sensors.SensorDataCollector
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

import java.util.concurrent.TimeUnit

class ForegroundPositioningService : PositioningService() {

    private val backgroundServiceController: BackgroundServiceController by lazy { LocationFactory.getInstance().backgroundServiceController }
    private val sensorDataCollector: SensorDataCollector by lazy(ForegroundPositioningServiceSensorDataCollectorClosure2)
    private val locationUploadManager: LocationUploadManager by lazy(ForegroundPositioningServiceLocationUploadManagerClosure2)
    private val discoveryController: FilteredBleDiscoveryController by lazy(ForegroundPositioningServiceDiscoveryControllerClosure2)
    private val directionAndYawLimitedUpdater: DirectionAndYawLimitedUpdater by lazy { DirectionAndYawLimitedUpdater(coreWrapper) }
    private val radioSyncDelegate: RadioSync by lazy(ForegroundPositioningServiceRadioSyncDelegateClosure2)

    private val createdCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private val serviceStartedCompositeDisposable: CompositeDisposable by lazy(ForegroundPositioningServiceServiceStartedCompositeDisposableClosure2)
    private val locationRequirementsHelper: LocationRequirementsHelper by lazy(ForegroundPositioningServiceLocationRequirementsHelperClosure2)
    private var positionTimeout: Disposable? = null
    /**
     * Used by setupPositionTimeout as the number of seconds without a position before the state
     * falls back.
     */
    private val determiningLocationTimeout = 10L // Seconds

    override fun onCreate() {
        super.onCreate()
        GalrivoSdk.initContext(applicationContext)

        onStateChanged(GalrivoLocationSdkState.STARTING)

        // Nests the sensor subscriptions in the created set, so the dispose in onDestroy reaches
        // them as well.
        createdCompositeDisposable.add(serviceStartedCompositeDisposable)

        // Errors are reported as retriable before retry resubscribes to the requirement check;
        // radio map synchronisation starts only after a successful check.
        locationRequirementsHelper.require()
            .doOnError { e ->
                getErrorFromThrowable(e)?.let { onErrorOccurred(it, retriable = true) }
            }
            .retry(1, TimeUnit.SECONDS)
            .subscribe { synchronizeRadioMaps() }
            .addTo(createdCompositeDisposable)
    }

    private fun synchronizeRadioMaps() {
        // Resets the core before every synchronisation, so maps from an earlier attempt are not
        // mixed with the new result.
        coreWrapper.reset()
        radioSyncDelegate.synchronize(coreWrapper)
            .doOnSubscribe { onStateChanged(GalrivoLocationSdkState.STARTING) }
            .doOnError { onErrorOccurred(GalrivoLocationSdkError.UnableToFetchData, retriable = true) }
            .doOnNext { syncResult ->
                if (syncResult.radioMaps.isNotEmpty()) {
                    onRadioMapsSynchronized()
                } else {
                    // An empty result is not retriable, so onRadioMapsSynchronized is never
                    // reached and the sensors are not started.
                    onErrorOccurred(GalrivoLocationSdkError.NoRadioMaps, retriable = false)
                }
            }
            .retryOnInternetConnection(this)
            .subscribe()
            .addTo(createdCompositeDisposable)
    }

    /**
     * materialize turns a failed check into an OnError value, so a failure does not end the
     * polling stream in onRadioMapsSynchronized.
     */
    private fun requirementsChange() = locationRequirementsHelper.require().materialize()

    private fun onRadioMapsSynchronized() {
        onStateChanged(GalrivoLocationSdkState.DETERMINING_LOCATION)

        // Re-checks the location requirements every second
        Observable.repeat(ForegroundPositioningServiceOnRadioMapsSynchronizedClosure, null, 1, TimeUnit.SECONDS)
            .flatMap { requirementsChange() }
            .merge(requirementsChange())
            .distinctUntilChanged()
            .subscribe {
                when (it) {
                    is Notification.OnError -> {
                        // Failing requirements stop all sensor and BLE subscriptions, while the
                        // polling keeps running so a later pass can restart them.
                        serviceStartedCompositeDisposable.dispose()

                        getErrorFromThrowable(it.throwable)?.let { onErrorOccurred(it, retriable = true) }
                    }

                    is Notification.OnNext -> {
                        startSensorsListening()
                    }
                }
            }
            .addTo(createdCompositeDisposable)
    }

    private fun startSensorsListening() {
        // BLE results are processed on a new-thread scheduler; updateMeasurement returns null when
        // the reading yields no new position.
        discoveryController.discoveredDevices
            .observeOn(CommonFactory.getInstance().newThreadScheduler())
            .subscribe {
                val newPosition = coreWrapper.updateMeasurement(
                    it.name,
                    it.id,
                    it.rssi
                )

                newPosition?.let { onPositionUpdate(it.toPosition()) }
            }
            .addTo(serviceStartedCompositeDisposable)

        sensorDataCollector.accelerometerSensorControl.sensorEvents
            .subscribe {
                coreWrapper.onAccelerometerUpdate(it)

                // On a detected step, the latest direction is sent to the core before updateStep,
                // so the step is applied with that heading.
                if (coreWrapper.wasStepMade(it)) {
                    directionAndYawLimitedUpdater.sendDirectionToCoreService()

                    val newPosition = coreWrapper.updateStep()

                    newPosition?.let { onPositionUpdate(it.toPosition()) }
                }
            }
            .addTo(serviceStartedCompositeDisposable)

        sensorDataCollector.gyroscopeSensorControl.sensorEvents
            .subscribe { coreWrapper.onGyroUpdate(it) }
            .addTo(serviceStartedCompositeDisposable)

        sensorDataCollector.rotationSensorControl.sensorEvents
            .subscribe {
                coreWrapper.onRotationUpate(it)
                // Stores the heading that sendDirectionToCoreService sends on the next detected
                // step.
                directionAndYawLimitedUpdater.currentDirection = it.direction
                onDirectionUpdate(it.direction)
                onPitchUpdate(it.pitch)
                onRollUpdate(it.roll)
            }
            .addTo(serviceStartedCompositeDisposable)
    }

    override fun onPositionUpdate(position: Position) {
        super.onPositionUpdate(position)

        // Every position marks the state as LOCATING_FOREGROUND and restarts the fallback timer.
        onStateChanged(GalrivoLocationSdkState.LOCATING_FOREGROUND)

        setupPositionTimeout()
    }

    private fun setupPositionTimeout() {
        // Cancels the previous timer, so only the latest position counts. For example, positions
        // at 0 s and 4 s lead to a fallback at 14 s, not 10 s.
        positionTimeout?.dispose()
        positionTimeout = Observable.delay(determiningLocationTimeout, TimeUnit.SECONDS, Unit)
            .subscribeOn(CommonFactory.getInstance().cachedExecutor)
            .subscribe { onStateChanged(GalrivoLocationSdkState.DETERMINING_LOCATION) }
    }

    override fun onDestroy() {
        // Subscriptions and the timer are ended before control passes to the background service
        // controller, so foreground updates stop before background positioning starts.
        createdCompositeDisposable.dispose()
        positionTimeout?.dispose()

        backgroundServiceController.start()
        directionAndYawLimitedUpdater.setAsNotInitialised()
        locationUploadManager.stop()

        super.onDestroy()
    }
}
