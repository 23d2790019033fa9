package com.galrivo.android.location.modules.location.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.common.sdk.exceptions.MissingPermissionException
import com.galrivo.android.core.IPosition
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.broadcast.DataBus
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManager
import com.galrivo.android.location.sdk.exceptions.bluetooth.BLENotSupportedException
import com.galrivo.android.location.sdk.exceptions.bluetooth.BluetoothDisabledException
import com.galrivo.android.location.sdk.exceptions.location.LocationDisabledException
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

/**
 * Base service which publishes positioning updates to the location buses.
 */
abstract class PositioningService : Service() {

    /**
     * Carries no methods; bound clients receive only this handle.
     */
    inner class ServiceBinder : Binder()

    /**
     * Buses are fetched from LocationFactory on first use, not when the service is constructed.
     */
    private val errorBus: DataBus<GalrivoLocationSdkError> by lazy {
        LocationFactory.getInstance().errorBus
    }

    private val stateBus: DataBus<GalrivoLocationSdkState> by lazy {
        LocationFactory.getInstance().stateBus
    }

    private val positionBus: DataBus<Position> by lazy {
        LocationFactory.getInstance().positionBus
    }

    private val headingBus: DataBus<Float> by lazy {
        LocationFactory.getInstance().headingBus
    }

    private val pitchBus: DataBus<Float> by lazy {
        LocationFactory.getInstance().pitchBus
    }

    private val rollBus: DataBus<Float> by lazy {
        LocationFactory.getInstance().rollBus
    }

    private val locationUploadManager: LocationUploadManager by lazy {
        LocationFactory.getInstance().locationUploadManager
    }

    protected val coreWrapper: CoreWrapper by lazy {
        LocationFactory.getInstance().coreWrapper
    }

    private var stopState: GalrivoLocationSdkState = GalrivoLocationSdkState.STOPPED

    private val binder = ServiceBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * If the process is killed, the system recreates the service and may pass a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        START_STICKY

    override fun onCreate() {
        super.onCreate()
        // The application context outlives this service instance.
        GalrivoSdk.initContext(applicationContext)
    }

    /**
     * Is called when there is a heading change.
     *
     * @param direction changed
     */
    protected fun onDirectionUpdate(direction: Float) {
        headingBus.put(direction)
    }

    /**
     * Is called when the phone pitch has changed.
     *
     * @param direction changed
     */
    protected fun onPitchUpdate(direction: Float) {
        pitchBus.put(direction)
    }

    /**
     * Is called when the phone roll has changed.
     *
     * @param direction changed
     */
    protected fun onRollUpdate(direction: Float) {
        rollBus.put(direction)
    }

    /**
     * Is called when there is a position change.
     *
     * @param position position that has changed
     */
    protected open fun onPositionUpdate(position: Position) {
        // The upload is requested before positionBus subscribers receive the position.
        locationUploadManager.uploadLocation(position)
        positionBus.put(position)
    }

    /**
     * Is called when the state of the positioning service has changed.
     *
     * @param state new state of positioning service
     */
    protected fun onStateChanged(state: GalrivoLocationSdkState) {
        stateBus.put(state)
    }

    /**
     * Is called when error occurs in the positioning service
     *
     * @param error that occured
     * @param retriable whether the service may keep running after the error
     */
    protected fun onErrorOccurred(error: GalrivoLocationSdkError, retriable: Boolean) {
        // ERROR state is published before the error itself, for retriable and non-retriable errors
        // alike.
        onStateChanged(GalrivoLocationSdkState.ERROR)
        errorBus.put(error)
        if (!retriable) {
            // Must be set before forceStop so onDestroy publishes ERROR instead of STOPPED;
            // retriable errors leave stopState unchanged.
            stopState = GalrivoLocationSdkState.ERROR
            forceStop()
        }
    }

    /**
     * Is called when there is a need for stop service.
     */
    protected fun forceStop() {
        // Removes the foreground notification, then asks the system to stop the service; onDestroy
        // follows once no client is bound.
        stopForeground(true)
        stopSelf()
    }

    /**
     * Maps a known throwable to an SDK error; unknown throwables are rethrown.
     *
     * @param t Throwable error occurred
     */
    protected fun getErrorFromThrowable(t: Throwable): GalrivoLocationSdkError? {
        return when (t) {
            is MissingPermissionException -> {
                GalrivoLocationSdkError.MissingPermission(t.permission)
            }
            is BLENotSupportedException -> {
                GalrivoLocationSdkError.BleNotSupported
            }
            is BluetoothDisabledException -> {
                GalrivoLocationSdkError.BluetoothDisabled
            }
            is LocationDisabledException -> {
                GalrivoLocationSdkError.LocationDisabled
            }
            else -> {
                // Any other throwable propagates to the caller rather than being mapped to an SDK
                // error.
                throw t
            }
        }
    }

    /**
     * The final call you receive before your
     * service is destroyed. This can be called either because the
     * service is no longer needed or when previous invocation of
     * [.onStartCommand] has requested the service to stop itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Final state is STOPPED unless a non-retriable error switched stopState to ERROR.
        onStateChanged(stopState)
    }

    /**
     * Copies building, map, coordinates and uncertainty field by field.
     */
    protected fun IPosition.toPosition() =
        Position(buildingUuid, mapUuid, latitude, longitude, uncertainty)
}
