package com.galrivo.android.map.sdk.view

import android.graphics.Bitmap
import android.graphics.PointF
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.map.sdk.listeners.OnObjectSelectedListener
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType
import com.galrivo.android.map.sdk.view.drawable.layers.MarkersLayer

/**
 * Entry point of the map view API. Loading and the current map live here; every other feature is
 * reached through the controller groups inherited from MapViewControlProvider, each declared below
 * as a nested interface.
 */
interface MapView : MapViewControlProvider {

    /**
     * Loads the specified map. The id of the map which was loaded last time is remembered so the map will be loaded automatically
     * after device restart.
     *
     * @param buildingUUID building id
     * @param mapUUID map id
     */
    fun load(buildingUUID: String, mapUUID: String)

    /**
     * This is a default method that forwards to load() with the same arguments. Implementations
     * need not override it, and both names behave the same, including remembering the last loaded
     * map.
     */
    @Deprecated("Renamed with load()", replaceWith = ReplaceWith("mapView.load()"))
    fun loadMap(buildingUUID: String, mapUUID: String) = load(buildingUUID, mapUUID)

    /**
     * Callback invoked when a map is loaded.
     */
    var onMapLoadCompletedListener: Action1<GalrivoMap>?

    /**
     * Callback invoked when a map load failure happens. Invoked as well in case when a map was loaded earlier and then
     * removed by [Galrivo.closeMaps].
     */
    var onMapLoadFailedListener: Action0?

    /**
     * Returns the map that is currently loaded in the [MapView]. Returns _null_ if no map is loaded.
     */
    fun currentMap(): GalrivoMap?

    val currentMap: GalrivoMap?
        @Deprecated("Renamed with currentMap()", replaceWith = ReplaceWith("mapView.currentMap()"))
        get() = currentMap()

    /**
     * These flags gate only user gestures. Turning one off does not lock the camera, because calls
     * through MapViewControlProvider.camera can still move, zoom and rotate the map. The listeners
     * are nullable and are cleared by setting null.
     */
    interface TouchController {

        /**
         * Callback invoked when the user clicks on the map.
         */
        var onClickListener: Action1<Coordinates>?

        /**
         * Callback invoked when the user zooms the map.
         */
        var onZoomListener: Action0?

        /**
         * Callback invoked when the user moves the map.
         */
        var onMoveListener: Action0?

        /**
         * Callback invoked when the user rotates the map.
         */
        var onRotateListener: Action0?

        /**
         * Allow/disallow user to rotate the map. If disabled using methods [MapViewControlProvider.camera] are still
         * allowed.
         */
        var rotationEnabled: Boolean

        /**
         * Allow/disallow user to move the map. If disabled using methods [MapViewControlProvider.camera] are still
         * allowed.
         */
        var movementEnabled: Boolean

        /**
         * Allow/disallow user to zoom the map. If disabled using methods [MapViewControlProvider.camera] are still
         * allowed.
         */
        var zoomEnabled: Boolean
    }

    /**
     * An object is selected either by a point inside it or by its id. Every overload ends in the
     * abstract selectObjectAt(latitude, longitude, callListener) or selectObject(id,
     * callListener), so an implementation supplies only those two plus deselect().
     */
    interface SelectionController {

        /**
         * In order to get notified when map object is selected a callback to this property need to be bound.
         */
        var onObjectSelectedListener: OnObjectSelectedListener?

        /**
         * Select a map object at specific location. Selection is visually represented by the
         * position marker. Selected object info is written to the log.
         *
         * @param coordinates object coordinates
         * @param callListener determines whether given listener's method should be called
         */
        fun selectObjectAt(coordinates: Coordinates, callListener: Boolean = false) =
            selectObjectAt(coordinates.latitude, coordinates.longitude, callListener)

        /**
         * This overload gives Java callers a one-argument form, since Java cannot use Kotlin
         * default arguments. Kotlin calls that omit callListener also resolve here, because a
         * candidate needing no defaults wins. It passes false like the default above, so keep the
         * two in line.
         */
        fun selectObjectAt(coordinates: Coordinates) = selectObjectAt(coordinates.latitude, coordinates.longitude, false)

        /**
         * Select a map object at specific location. Selection is visually represented by the
         * position marker. Selected object info is written to the log.
         *
         * @param latitude latitude of a point which is within an object
         * @param longitude longitude of a point which is within an object
         * @param callListener determines whether given listener's method should be called
         */
        fun selectObjectAt(latitude: Double, longitude: Double, callListener: Boolean = false)

        /**
         * This exists for the same reason as the Coordinates overload: a plain two-argument form
         * for Java, and the one Kotlin picks when callListener is omitted. It passes false,
         * matching the default, so the listener is not notified.
         */
        fun selectObjectAt(latitude: Double, longitude: Double) = selectObjectAt(latitude, longitude, false)

        /**
         * Select a map object with given ID. The object must be in the same map as the position
         * marker. Selection is visually represented by the position marker. Selected object info
         * is written to the log.
         *
         * @param id object id
         * @param callListener switch to turn on or off corresponding callback invocation. Provide `true` to invoke callback.
         */
        fun selectObject(id: String, callListener: Boolean = false)

        /**
         * This is the one-argument form for Java callers. It passes false like the default, so
         * onObjectSelectedListener is not invoked for this selection.
         */
        fun selectObject(id: String) = selectObject(id, false)

        /**
         * Deselect map objects.
         */
        fun deselect()
    }

    /**
     * Overloads taking GalrivoPosition read only start.coordinates before delegating. getDistance
     * results are nullable, and a value at or below zero is documented as no path found, so check
     * both before using a distance. Forms without a start point use the current position, and
     * onPositionUpdate() should follow each marker move while navigating.
     */
    interface NavigationController {

        /**
         * Starts the navigation to the destination object using the current position as the starting point.
         *
         * @param destinationObjectId ID of object in which to go
         */
        fun start(destinationObjectId: String)

        /**
         * Starts the navigation to the destination coordinates using the current position as the starting point.
         *
         * @param destinationCoordinates coordinates of destination place
         */
        fun start(destinationCoordinates: Coordinates)

        /**
         * Starts the navigation from the start coordinates to the destination coordinates.
         *
         * @param startCoordinates starting point
         * @param destinationCoordinates coordinates of destination place
         */
        fun start(startCoordinates: Coordinates, destinationCoordinates: Coordinates)

        /**
         * Starts the navigation from start object to the destination object.
         *
         * @param startObjectId ID of object from which to start navigation
         * @param destinationObjectId ID of object in which to go
         */
        fun start(startObjectId: String, destinationObjectId: String)

        /**
         * Starts the navigation from start coordinates to the destination object.
         *
         * @param startCoordinates coordinates of the starting point
         * @param destinationObjectId ID of object in which to go
         */
        fun start(startCoordinates: Coordinates, destinationObjectId: String)

        /**
         * Starts the navigation from given positions.
         *
         * @param start starting position
         * @param destinationCoordinates coordinates of the destination point
         */
        fun start(start: GalrivoPosition, destinationCoordinates: Coordinates) = start(start.coordinates, destinationCoordinates)

        /**
         * Starts the navigation from given starting position to position of destination object.
         *
         * @param start starting position
         * @param destinationObjectId ID of object in which to go
         */
        fun start(start: GalrivoPosition, destinationObjectId: String) = start(start.coordinates, destinationObjectId)

        /**
         * Stops the navigation.
         */
        fun stop()

        /**
         * Returns the distance between two points.
         * Note - this method can be used to measure the distance between two points not only during navigation.
         *
         * @param startCoordinates coordinates of a first point
         * @param destinationCoordinates coordinates of a second point
         */
        fun getDistance(startCoordinates: Coordinates, destinationCoordinates: Coordinates): Double?

        /**
         * Returns the distance between starting position and coordinates of destination point.
         * Note - this method can be used to measure the distance between two points not only during navigation.
         *
         * @param start starting position
         * @param destinationCoordinates coordinates of destination point
         * @return the distance between two points, lower or equal to zero if no path is found
         */
        fun getDistance(start: GalrivoPosition, destinationCoordinates: Coordinates) = getDistance(start.coordinates, destinationCoordinates)

        /**
         * Returns the distance between starting position and center of destination object.
         * Note - this method can be used to measure the distance between two points not only during navigation.
         *
         * @param start starting position
         * @param destinationObjectId ID of destination object
         * @return the distance between two points, lower or equal to zero if no path is found
         */
        fun getDistance(start: GalrivoPosition, destinationObjectId: String) = getDistance(start.coordinates, destinationObjectId)

        /**
         * Returns the distance between given starting coordinates and center of destination object.
         * Note - this method can be used to measure the distance between two points not only during navigation.
         *
         * @param startCoordinates coordinates of a starting point
         * @param destinationObjectId ID of destination object
         * @return the distance between two points, lower or equal to zero if no path is found
         */
        fun getDistance(startCoordinates: Coordinates, destinationObjectId: String): Double?

        /**
         * Returns the distance between the center of the destination object and current position.
         * Note - this method can be used to measure the distance between two points
         * not only during navigation.
         *
         * @param destinationObjectId ID of destination object
         * @return the distance between two points, lower or equal to zero if no path is found
         */
        fun getDistance(destinationObjectId: String): Double?

        /**
         * Returns the distance between current position and the given coordinates.
         * Note - this method can be used to measure the distance between two points
         * not only during navigation.
         *
         * @param destinationCoordinates coordinates of a destination point
         * @return the distance between two points, lower or equal to zero if no path is found
         */
        fun getDistance(destinationCoordinates: Coordinates): Double?

        /**
         * Indicates that the user position has changed during the navigation.
         * Should be called whenever the position of the position marker changes in order
         * to recalculate the path and redraw the navigation.
         */
        fun onPositionUpdate()
    }

    /**
     * The Coordinates overload splits into latitude and longitude and passes autoLoadOnMapChange
     * through unchanged. Heading is in radians. After clearPosition(), navigation start is
     * documented to throw, so set a position again before starting navigation.
     */
    interface PositionController {

        /**
         * Set the position of position marker on the map. The position marker has a heading information for navigation.
         *
         * @param position position with map information to set
         * @param autoLoadOnMapChange consider switching map view automatically if received coordinates are in other map than current
         */
        fun setPosition(position: GalrivoPosition, autoLoadOnMapChange: Boolean)

        /**
         * Set the position of position marker on the map. The position marker has a heading information for navigation.
         *
         * @param buildingUuid ID of a building containing the position marker
         * @param mapUuid ID of a map containing the position marker
         * @param coordinates coordinates of position marker
         */
        fun setPosition(buildingUuid: String, mapUuid: String, coordinates: Coordinates, autoLoadOnMapChange: Boolean) = setPosition(
            buildingUuid,
            mapUuid,
            coordinates.latitude,
            coordinates.longitude,
            autoLoadOnMapChange
        )

        /**
         * Set the position of position marker on the map. The position marker has a heading information for navigation.
         *
         * @param buildingUuid ID of a building containing the position marker
         * @param mapUuid ID of a map containing the position marker
         * @param latitude latitude of position marker
         * @param longitude longitude of position marker
         */
        fun setPosition(buildingUuid: String, mapUuid: String, latitude: Double, longitude: Double, autoLoadOnMapChange: Boolean)

        /**
         * Set heading angle of position marker.
         *
         * @param angle heading angle of position marker in radians
         */
        fun setHeading(angle: Float)

        /**
         * Clears position marker from the view. After this method is invoked, [NavigationController.start] call results with exception.
         */
        fun clearPosition()
    }

    /**
     * Scale is read according to ScaleFactorType, either relative to the fit scale computed for
     * the loaded map or as the real map scale. The same number therefore means a different zoom in
     * each mode. For example, in fit mode 1.0 shows the whole building and 2.0 doubles it.
     * Rotation is in radians.
     */
    interface CameraController {

        /**
         * Provides the current position of the view inside the map.
         */
        /**
         * Sets the position of the view inside the map.
         */
        var position: Coordinates

        /**
         * Provides the current scale of the view inside the map.
         *
         * @param scaleFactorType determines whether scale factor is relative to scale calculated as fit scale or it's real scale
         */
        fun getScale(scaleFactorType: ScaleFactorType): Float

        /**
         * Zoom in or out the map view. When zooming, scale is relative to the view user see on the screen when first enters `MapActivity`.
         * When this method is called from within `onMapLoadCompleted()` callback in `MapActivity`, the `MapView` contains whole building
         * from side to side. If this method is called passing `1.0f`, the `MapView` will still contain whole building. Passing `2.0f` will
         * scale the map two times higher and passing `0.5f` result in letting user see only half the building. If you think about passing
         * `0.f` you actually pass minimal size of the map that applies for your building.
         *
         * @param scale scale to be applied to the view
         * @param scaleFactorType indicates if factor should be applied to current library's calculated scale we called fit scale or to the
         * real map scale
         */
        fun setScale(scale: Float, scaleFactorType: ScaleFactorType)

        /**
         * Overrides maximal scale of view. Typically one want to restricts the scale bellow `2.f`. This will eliminate
         * ability of `SdkUser` to zoom further so he will see difference that he cannot zoom more.
         *
         * @param scale maximal value of scale for this `MapView`
         */
        fun setMaxScale(scale: Float)

        /**
         * Provides rotation angle for map view (in radians). The map rotates so the angle of topmost point of the map differs from 0 by
         * this method result.
         */
        /**
         * Rotate the map view (in radians).
         *
         * @param angle rotation angle of map
         */
        var rotation: Float

        /**
         * This is a read-only alias kept for older callers. Its getter reads rotation, so both
         * always return the same value.
         */
        val mapRotation: Float
            /**
             * Only the getter carries the deprecation, since the alias has no setter.
             */
            @Deprecated("Renamed with getRotation()", replaceWith = ReplaceWith("getRotation()"))
            get() = rotation

        /**
         * This writes through the rotation setter, so whatever the implementation's setter does
         * also happens here.
         */
        @Deprecated("Renamed with setRotation()", replaceWith = ReplaceWith("setRotation()"))
        fun setMapRotation(angle: Float) {
            rotation = angle
        }
    }

    /**
     * Layers are drawn in priority order, with higher priority on top. Equal priorities fall back
     * to add order, with the later layer on top. addLayer() without a priority orders purely by
     * add time. Within one layer, newer markers draw above older ones.
     */
    interface MarkerController {

        /**
         * Add markers layer to the `MapView`. This method returns reference to a `MarkersLayer` instance which you can consider use.
         * Markers layer is represented on screen as an interface on which any number of markers can be added. New markers are said to
         * be rendered above previously added markers. The time the layer is added to `MapView` it starts to render markers. If more
         * than one layer is present, the one added later is rendered over layers added earlier and earlier added layer is rendered under
         * the one which is added later.
         *
         * @return `MarkersLayer` instance
         */
        fun addLayer(): MarkersLayer

        /**
         * Add markers layer to the `MapView` with explicitly given priority. This method returns reference to a `MarkersLayer` instance
         * which you can consider use. Markers layer is represented on screen as an interface on which any number of markers can be
         * added. New markers are said to be rendered above previously added markers. Rendering happens in order of priorities. Markers
         * layer with higher priority is rendered over markers layer with lower priority. If two markers layers has the same priority,
         * layer added later to the MapView is rendered over the other.
         *
         * @param priority higher priority means that layer will be on top of layers with lower priority
         * @return `MarkersLayer` instance
         */
        fun addLayer(priority: Float): MarkersLayer
    }

    /**
     * getCoordinates and getPoint convert in opposite directions between screen pixels and map
     * coordinates. A screen point depends on the camera, so a stored PointF goes stale once the
     * map moves, zooms or rotates. invalidate() only schedules a redraw, while bringToFront() is
     * the documented way to redraw at once.
     */
    interface DisplayController {

        /**
         * Asks the `MapView` to render the view. After this method is called the view will be lazily redrawn. If
         * you want to redraw the view immediately call [MapViewControlProvider.display]`.bringToFront()` instead.
         */
        fun invalidate()

        /**
         * Bring current view to the front of the view hierarchy. Ensures it redrawn immediately.
         */
        fun bringToFront()

        /**
         * Converts coordinates from screen space to map space.
         *
         * @param x x position on screen to convert
         * @param y y position on screen to convert
         * @return coordinates belonging to the map
         */
        fun getCoordinates(x: Float, y: Float): Coordinates

        /**
         * Converts coordinates from map space to screen space.
         *
         * @param coordinates coordinates object
         * @return point object containing x and y components
         */
        fun getPoint(coordinates: Coordinates): PointF

        /**
         * Allows to process image of the current view by given callback passed as parameter. Taking a screenshot is able to be triggered
         * by the library type which means `Renderer` type. For now `SdkUser` cannot change the rendering style from inside the library.
         *
         * @param callback method to be called when the screenshot is ready
         */
        fun makeScreenshot(callback: Action1<Bitmap>)
    }

    /**
     * start() begins calibration. complete() ends it and returns the heading offset in radians, or
     * 0 when nothing was collected. discard() ends it and throws the results away. With
     * canAutoRotate false, which is the default, the caller must apply the value returned by
     * complete() itself.
     */
    interface CalibrationController {

        /**
         * Get state of the calibration.
         *
         * @return `true` if calibration is running.
         */
        fun isActive(): Boolean

        /**
         * If set `true` and if calibration results with any reliable data, it will apply rotation of the map. By default it is set to
         * `false` which means you need manually apply resulting value from `CalibrationController.complete()`.
         */
        var canAutoRotate: Boolean

        /**
         * Start heading calibration. After calibration is deactivated `SdkUser` can use calibration data.
         */
        fun start()

        /**
         * Finishes calibration. Returns the difference between current heading value and the average calibration value in radians. If user
         * call this method and no calibration results are available, method returns `0`.
         *
         * @return difference between current heading value and the average calibration value in radians
         */
        fun complete(): Float

        /**
         * Deactivates and removes calibration results. At the moment of discarding, calibration is not active and there's no calibration
         * result returned.
         */
        fun discard()
    }
}
