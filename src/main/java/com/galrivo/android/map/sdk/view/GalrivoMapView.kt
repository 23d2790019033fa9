/*
 * A RelativeLayout that hosts a MapViewController taken from MapFactory and forwards the MapView
 * API to it: loading, layers, the controller accessors and the two load listeners. The init block
 * must create the controller before any of these members are used, because they all read
 * mapViewController. In layout-editor previews no controller is created, and the view only paints
 * a fixed background.
 */
package com.galrivo.android.map.sdk.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galrivo.android.common.extensions.delegatedLateInit
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.toGalrivoMap
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.R
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.controller.MapViewController
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.sdk.config.MapViewConfig
import com.galrivo.android.map.sdk.view.MapView.CalibrationController
import com.galrivo.android.map.sdk.view.MapView.CameraController
import com.galrivo.android.map.sdk.view.MapView.DisplayController
import com.galrivo.android.map.sdk.view.MapView.MarkerController
import com.galrivo.android.map.sdk.view.MapView.NavigationController
import com.galrivo.android.map.sdk.view.MapView.PositionController
import com.galrivo.android.map.sdk.view.MapView.SelectionController
import com.galrivo.android.map.sdk.view.MapView.TouchController
import kotlin.math.roundToInt

/**
 * View wrapper of [MapViewController].
 */
open class GalrivoMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val mapViewConfig: MapViewConfigInterface = MapViewConfig(context.applicationContext)
) : RelativeLayout(context, attrs, defStyleAttr), MapView {

    /**
     * For creating the view in code with a chosen config and no XML attributes or style.
     */
    constructor(context: Context, mapViewConfig: MapViewConfigInterface) : this(context, null, 0, mapViewConfig)

    /**
     * Assigned only in init when not in edit mode. Every forwarding member and listener delegate
     * dereferences it.
     */
    protected lateinit var mapViewController: MapViewController

    // The controller is resolved lazily, only when a listener is read or written
    override var onMapLoadCompletedListener: Action1<GalrivoMap>? by delegatedLateInit({ mapViewController::onMapLoadCompletedListener })
    override var onMapLoadFailedListener: Action0? by delegatedLateInit({ mapViewController::onMapLoadFailedListener })

    init {

        // isInEditMode is true when the layout editor renders a preview, so no map engine is
        // started there.
        if (!isInEditMode) {
            mapViewController = MapFactory.getInstance().getMapViewController(mapViewConfig)
            // The map view is added before the logo, so the logo, added later, is drawn above it
            // and fills no space of its own.
            addView(mapViewController.getView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The logo starts INVISIBLE. The controller receives the ImageView so it can change it
            // later.
            mapViewController.setLogoView(addLogoView())
            setBackgroundColor(mapViewConfig.mapOutdoorBackgroundColor);
        } else {
            setBackgroundColor(Color.parseColor("#232529"));
        }
    }

    @Deprecated("Renamed with currentMap()", ReplaceWith("mapView.currentMap()"))
    override val currentMap get() = super.currentMap

    @Deprecated("Renamed with load()", ReplaceWith("mapView.load()"))
    override fun loadMap(buildingUUID: String, mapUUID: String) = super.loadMap(buildingUUID, mapUUID)

    /**
     * Null when the controller holds no current map data; otherwise that data converted to a
     * GalrivoMap.
     */
    override fun currentMap() = mapViewController.currentMapData?.toGalrivoMap()

    /**
     * Each accessor reads the controller's property on every call rather than caching it.
     */
    override val selection: SelectionController
        get() = mapViewController.selection
    override val touch: TouchController
        get() = mapViewController.touch
    override val navigation: NavigationController
        get() = mapViewController.navigation
    override val position: PositionController
        get() = mapViewController.position
    override val camera: CameraController
        get() = mapViewController.camera
    override val marker: MarkerController
        get() = mapViewController.marker
    override val display: DisplayController
        get() = mapViewController.display
    override val calibration: CalibrationController
        get() = mapViewController.calibration


    private fun addLogoView(): ImageView {

        // A 128x64 dp box pinned to the bottom-left corner, with a 2 dp bottom margin and a 10 dp
        // left margin.
        val params = LayoutParams(getPx(128), getPx(64)).apply {
            addRule(ALIGN_PARENT_BOTTOM, TRUE)
            addRule(ALIGN_PARENT_LEFT, TRUE)
            bottomMargin = getPx(2)
            leftMargin = getPx(10)
        }

        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.powered_by)
            visibility = View.INVISIBLE
        }

        addView(imageView, params)
        return imageView
    }

    /**
     * Converts dp to whole pixels using the screen density, rounding to the nearest integer. For
     * example, at density 1.5, 10 dp gives 15 px and 2 dp gives 3 px.
     */
    private fun getPx(dip: Int) = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), resources.displayMetrics)).roundToInt()

    /**
     * @see MapView.load
     */
    override fun load(buildingUUID: String, mapUUID: String) {
        mapViewController.loadMap(buildingUUID, mapUUID)
    }

    /**
     * Adds layer.
     *
     * @param layer    Layer to add
     * @param priority Priority of the layer
     */
    fun addLayer(layer: Layer, priority: Float): GalrivoMapView {
        // Returns this so several addLayer calls can be chained.
        mapViewController.addLayer(layer, priority)
        return this
    }

    /**
     * Brings the displayed layers of GalrivoMapView to the front of the layers of displayed
     * in other parts of the app.
     */
    override fun bringToFront() {
        // super only reorders this view among its sibling views. The display call also raises the
        // map's drawn layers above those of other parts of the app.
        super.bringToFront()
        display.bringToFront()
    }
}
