/*
 * Shows a map with a floating location button, runs the location service and feeds its position
 * and heading into the map view. Location SDK errors go to a replaceable ServiceErrorHandler.
 * onViewCreated builds the MapViewDelegate that mapView reads, wires the button and may reload the
 * last stored building and map. onResume may start the service, and startPositioningService
 * subscribes to errors, positions and headings. Each of the four CompositeDisposables is disposed
 * in its own lifecycle callback, and serviceStarted makes later resumes start the service again.
 */
package com.galrivo.android.fragments.sdk.map

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.extensions.delegatedNotNull
import com.galrivo.android.common.extensions.extraOptional
import com.galrivo.android.common.extensions.setGone
import com.galrivo.android.common.extensions.setVisible
import com.galrivo.android.common.extensions.stateProperty
import com.galrivo.android.common.extensions.StateHolder
import com.galrivo.android.common.extensions.StateHolderImpl
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.fragments.FragmentsFactory
import com.galrivo.android.fragments.R
import com.galrivo.android.fragments.map.MapViewDelegate
import com.galrivo.android.fragments.sdk.map.handler.ServiceErrorHandler
import com.galrivo.android.fragments.sdk.map.handler.StandardErrorHandler
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState.*
import com.galrivo.android.map.sdk.view.MapView

import com.galrivo.android.map.sdk.view.GalrivoMapView

import java.io.Serializable

/**
 * Fragment extension view class that displays map with floating action button.
 */
open class GalrivoMapFragment : Fragment(), MapFragment, StateHolder by StateHolderImpl() {
  /**
   * Becomes true in startPositioningService and is never reset here, so once the service has been
   * started every later onResume starts it again.
   */
  private var serviceStarted by stateProperty("service_started") { false }
  /**
   * These getters look the view up again on each access, and view!! throws if they run before
   * onCreateView or after the view is destroyed.
   */
  private val fab get() = view!!.findViewById<View>(R.id.fab)
  private val galrivoMapView get() = view!!.findViewById<GalrivoMapView>(R.id.galrivoMapView)
  private val progressView get() = view!!.findViewById<View>(R.id.progressView)
  /**
   * Reads mapViewDelegate, which is only assigned in initMapView during onViewCreated.
   */
  override val mapView: MapView by delegatedNotNull({ mapViewDelegate }, { })
  /**
   * Comes from the CONFIG argument written by newInstance, or from getDefaultConfig when absent,
   * which subclasses can override.
   */
  private val config by extraOptional<Config>(CONFIG) { getDefaultConfig() }
  private val settings = FragmentsFactory.getInstance().galrivoMapFragmentSettings

  /**
   * createdCompositeDisposable is disposed in onDestroy, resumedCompositeDisposable in onPause,
   * and viewCompositeDisposable in onDestroyView. serviceStartCompositeDisposable holds the
   * service subscriptions.
   */
  private val createdCompositeDisposable = CompositeDisposable()
  private val resumedCompositeDisposable = CompositeDisposable()
  private val serviceStartCompositeDisposable = CompositeDisposable()
  private val viewCompositeDisposable = CompositeDisposable()

  private var errorHandler: ServiceErrorHandler? = null

  override var lastKnownPosition: GalrivoPosition? = null
    protected set

  override val currentMap: GalrivoMap?
    get() = mapView.currentMap()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The elvis keeps a handler already supplied through startPositioningService(handler) and only
    // falls back to StandardErrorHandler when none is set.
    errorHandler = errorHandler ?: StandardErrorHandler(this)
  }

  protected open fun onPositionChanged(position: GalrivoPosition, reloadMapOnPositionChange: Boolean) =
      mapView.position.setPosition(position, reloadMapOnPositionChange)

  protected open fun onHeadingChanged(angle: Float) = mapView.position.setHeading(angle)

  protected open fun getDefaultConfig() = Config()

  override fun onDestroy() {
    createdCompositeDisposable.dispose()
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()

    // Nesting the service subscriptions here means the dispose in onPause also ends the error,
    // position and heading subscriptions.
    resumedCompositeDisposable.add(serviceStartCompositeDisposable)

    // For example, with startPositioningOnResume false and no button click yet, nothing starts.
    // After a click, serviceStarted is true and the next resume starts the service.
    if (canAutoStartService()) {
      startPositioningService()
    }
  }

  private fun canAutoStartService(): Boolean = serviceStarted || config.startPositioningOnResume

  override fun onPause() {
    resumedCompositeDisposable.dispose()
    mapView.calibration.discard()

    super.onPause()
  }

  internal var mapViewDelegate: MapViewDelegate? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.galrivo_fragment_map, container, false)!!

  /**
   * Forwards to the MapFragment default of the parameterless overload.
   */
  override fun startPositioningService() = super.startPositioningService()

  private fun subscribeToServiceStateChanges() {
    LocationFactory.getInstance().stateChanges.startWith(STOPPED)
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .subscribe {
          // The button is hidden only while locating in the foreground. It is enabled only in
          // STOPPED or ERROR, so during STARTING it is visible but disabled. startWith(STOPPED)
          // gives it an enabled, visible state before the first real emission.
          fab.visibility = when (it) {
            LOCATING_FOREGROUND -> View.GONE
            STARTING, DETERMINING_LOCATION, LOCATING_BACKGROUND, STOPPED, ERROR -> View.VISIBLE
          }
          fab.isEnabled = when (it) {
            STOPPED, ERROR -> true
            else -> false
          }
        }
        .addTo(viewCompositeDisposable)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    fab.setOnClickListener { startPositioningService() }

    val showLocationButton = canShowLocationButton()

    // When the button is allowed, its visibility follows the service state; otherwise it stays
    // hidden.
    if (showLocationButton) {
      subscribeToServiceStateChanges()
    } else if (!showLocationButton) {
      fab.setGone()
    }

    // initMapView must run first, because loadLastKnownMap loads through mapView, which reads the
    // delegate that initMapView assigns.
    initMapView()
    loadLastKnownMap()

    (activity as? MapFragment.OnMapFragmentReadyListener)?.onMapFragmentReady(this)
  }

  override fun onDestroyView() {
    viewCompositeDisposable.dispose()
    super.onDestroyView()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // Restarts the service on every permission result, whatever the request code or grant results.
    startPositioningService()

    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  private fun initMapView() {
    // The progress view shows when a load starts and hides on success or failure. A successful
    // load stores its building and map UUIDs for loadLastKnownMap.
    mapViewDelegate = MapViewDelegate(
        originalMapView = galrivoMapView,
        onMapLoadStarted = { progressView.setVisible() },
        onMapLoad = {
          settings.lastBuildingUuid.set(it.buildingUuid)
          settings.lastMapUuid.set(it.mapUuid)

          progressView.setGone()
        },
        onMapLoadFailed = { progressView.visibility = View.GONE }
    )
  }

  private fun loadLastKnownMap() {
    progressView.setVisible()

    if (config.loadLastKnownMap) {
      val lastBuildingUuid = settings.lastBuildingUuid.getOrDefault("")
      val lastMapUuid = settings.lastMapUuid.getOrDefault("")

      // For example, a stored map UUID with an empty building UUID counts as no last known map,
      // and nothing is loaded.
      val hasLastKnownMap = lastBuildingUuid.isNotEmpty() && lastMapUuid.isNotEmpty()

      if (hasLastKnownMap) {
        mapView.load(lastBuildingUuid, lastMapUuid)
      }
    }
  }

  /**
   * Once a BleNotSupported error has been recorded by the error subscription, the button stays
   * hidden on every later view creation.
   */
  private fun canShowLocationButton(): Boolean =
      config.locationButtonVisible && !settings.bleNotSupportedCalled.getOrDefault(false)

  override fun startPositioningService(newErrorHandler: ServiceErrorHandler?) {
    // Passing null keeps the current handler.
    errorHandler = newErrorHandler ?: errorHandler
    serviceStarted = true

    // Disposes the subscriptions of any earlier start before the new ones are added to the same
    // container.
    serviceStartCompositeDisposable.dispose()

    // distinctUntilChanged drops an error equal to the one just before it, and handlers run on the
    // main thread.
    LocationFactory.getInstance().errorBus.events
        .distinctUntilChanged()
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .subscribe { error ->
          when (error) {
            is GalrivoLocationSdkError.BleNotSupported -> {
              // Read before the flag is set, so the handler gets false on the first report ever
              // and true on every later one.
              val wasCalledBefore = settings.bleNotSupportedCalled.getOrDefault(false)

              errorHandler?.onBleNotSupported(wasCalledBefore)

              settings.bleNotSupportedCalled.set(true)
            }
            is GalrivoLocationSdkError.MissingPermission -> {
              errorHandler?.onMissingPermissions(arrayOf(error.permission))
            }
            is GalrivoLocationSdkError.BluetoothDisabled -> {
              errorHandler?.onBluetoothDisabled()
            }
            is GalrivoLocationSdkError.LocationDisabled -> {
              errorHandler?.onLocationDisabled()
            }
            else -> {}
          }
        }
        .addTo(serviceStartCompositeDisposable)

    // Unlike the error stream, position and heading are not moved to the main scheduler, so these
    // callbacks run on whatever thread emits.
    LocationFactory.getInstance().positionChanges
        .subscribe {
          // onPositionChanged runs before lastKnownPosition is updated, so an override still sees
          // the previous position there.
          onPositionChanged(it as GalrivoPosition, config.reloadMapOnPositionChange)
          lastKnownPosition = it
        }
        .addTo(serviceStartCompositeDisposable)

    LocationFactory.getInstance().headingChanges
        .subscribe {
          onHeadingChanged(it)
        }
        .addTo(serviceStartCompositeDisposable)
  }

  /**
   * Serializable so it can travel in the fragment arguments Bundle under CONFIG.
   */
  data class Config(
      /**
       * Show location Floating Action Button.
       */
      var locationButtonVisible: Boolean = true,

      /**
       * Immediately start positioning service after [Fragment.onResume] of [GalrivoMapFragment].
       */
      var startPositioningOnResume: Boolean = false,

      /**
       * Load the last known building and map that was loaded.
       */
      var loadLastKnownMap: Boolean = false,

      /**
       * Load new map on position changed event.
       */
      var reloadMapOnPositionChange: Boolean = true
  ) : Serializable

  companion object {
    private const val CONFIG = "config"

    /**
     * With a config the fragment gets an arguments Bundle holding it. Without one it has no
     * arguments, so config falls back to getDefaultConfig.
     */
    @JvmStatic
    @JvmOverloads
    fun newInstance(
        context: Context,
        config: Config? = null
    ): GalrivoMapFragment = config?.let {
      val args = Bundle()

      args.putSerializable(CONFIG, it)

      instantiate(context, GalrivoMapFragment::class.java.name, args) as GalrivoMapFragment
    } ?: instantiate(context, GalrivoMapFragment::class.java.name) as GalrivoMapFragment
  }
}
