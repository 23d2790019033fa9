/*
 * Draws indoor navigation routes on the map. Each start overload turns its start and destination
 * into coordinates: given directly, taken from the label position of the object with that indoor
 * object id, or taken from the controller's last known position. It then routes between the
 * routing nodes nearest those coordinates and renders the result in the navigation paths layer.
 * When an object, position or path is missing, it clears that layer instead. Starts from the
 * user's position remember their destination so onPositionUpdate can re-route, and the distance
 * queries reuse the same path lookup.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.model.Node
import com.galrivo.android.common.model.getDistance
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView

internal class NavigationControllerImpl internal constructor(private val controller: GLMapViewController) : MapView.NavigationController {

    /**
     * Only the destination-only start overloads set USER_POSITION, and only USER_POSITION lets
     * onPositionUpdate re-route.
     */
    private var navigationStartPointType = NavigationStartPointType.CUSTOM_POSITION
    /**
     * Set only by the user-position overloads and cleared by stop; after a custom-start overload,
     * any earlier value stays but is ignored because the start type is CUSTOM_POSITION.
     */
    private var lastDestination: Destination? = null

    override fun start(startCoordinates: Coordinates, destinationCoordinates: Coordinates) {
        navigationStartPointType = NavigationStartPointType.CUSTOM_POSITION
        navigate(controller, startCoordinates, destinationCoordinates)
    }

    override fun start(startCoordinates: Coordinates, destinationObjectId: String) {
        navigationStartPointType = NavigationStartPointType.CUSTOM_POSITION
        navigate(controller, startCoordinates, destinationObjectId)
    }

    override fun start(destinationObjectId: String) {
        navigationStartPointType = NavigationStartPointType.USER_POSITION
        lastDestination = IdDestination(destinationObjectId)
        // With no known position, navigateFromLastKnownPosition calls stop, which nulls
        // lastDestination again, so later position updates will not resume this route.
        navigateFromLastKnownPosition { start -> navigate(controller, start, destinationObjectId) }
    }

    override fun start(startObjectId: String, destinationObjectId: String) {
        navigationStartPointType = NavigationStartPointType.CUSTOM_POSITION
        navigate(controller, startObjectId, destinationObjectId)
    }

    override fun start(destinationCoordinates: Coordinates) {
        navigationStartPointType = NavigationStartPointType.USER_POSITION
        lastDestination = CoordinatesDestination(destinationCoordinates)
        navigateFromLastKnownPosition { start -> navigate(controller, start, destinationCoordinates) }
    }

    override fun stop() {
        lastDestination = null
        stopNavigation(controller)
    }

    /**
     * Null when the map data has no paths, when either end has no nearest node, or when routing
     * finds no path; otherwise getDistance is applied to the node list.
     */
    override fun getDistance(startCoordinates: Coordinates, destinationCoordinates: Coordinates): Double? {
        return controller.getPath(startCoordinates, destinationCoordinates)?.getDistance()
    }

    override fun getDistance(startCoordinates: Coordinates, destinationObjectId: String): Double? {
        return controller.getPath(startCoordinates, destinationObjectId)?.getDistance()
    }

    /**
     * Also null when no position is known yet, unlike start, which clears the drawn path in that
     * case.
     */
    override fun getDistance(destinationObjectId: String): Double? {
        return controller.lastKnownPosition?.coordinates?.let { startPoint ->
            getDistance(startPoint, destinationObjectId)
        }
    }

    override fun getDistance(destinationCoordinates: Coordinates): Double? {
        return controller.lastKnownPosition?.coordinates?.let { startPoint ->
            getDistance(startPoint, destinationCoordinates)
        }
    }

    // Re-routes from the new user position when navigating from the user's location
    override fun onPositionUpdate() {
        // Re-running start recomputes and redraws the whole path from the new position and sets
        // lastDestination to an equal value.
        if (navigationStartPointType == NavigationStartPointType.USER_POSITION) {
            lastDestination?.apply {
                when (this) {
                    is IdDestination -> start(id)
                    is CoordinatesDestination -> start(coordinates)
                }
            }
        }
    }

    private fun navigate(glController: GLMapViewController, start: Coordinates, destination: Coordinates) {
        glController.getPath(start, destination)?.also {
            glController.layers.navigationPathsLayer.renderPath(it)
        } ?: run {
            stopNavigation(glController)
        }
    }

    private fun navigate(glController: GLMapViewController, startObjectId: String, destinationObjectId: String) {
        // The first object whose indoor object id matches is used, and the lookup yields null if
        // the map data, its osm section or its object list is null.
        val startObject = glController.currentMapData?.osm?.objects?.firstOrNull {
            it.properties?.indoorObjectId == startObjectId
        }

        if (startObject == null) {
            stopNavigation(glController)
            return
        }

        val destinationObject = glController.currentMapData?.osm?.objects?.firstOrNull {
            it.properties?.indoorObjectId == destinationObjectId
        }

        if (destinationObject == null) {
            stopNavigation(glController)
            return
        }

        // Routes run between the objects' label positions.
        navigate(glController, startObject.labelPosition, destinationObject.labelPosition)
    }

    private fun navigate(glController: GLMapViewController, start: Coordinates, destinationObjectId: String) {
        val destinationObject = glController.currentMapData?.osm?.objects?.firstOrNull {
            it.properties?.indoorObjectId == destinationObjectId
        }

        if (destinationObject == null) {
            stopNavigation(glController)
            return
        }

        navigate(glController, start, destinationObject.labelPosition)
    }

    /**
     * Unlike the private navigate overloads, an unknown id here only yields null and leaves the
     * drawn path untouched.
     */
    private fun GLMapViewController.getPath(start: Coordinates, destinationObjectId: String): List<Node>? {
        currentMapData?.osm?.objects?.firstOrNull {
            it.properties?.indoorObjectId == destinationObjectId
        }?.let { destinationObject ->
            return getPath(start, destinationObject.labelPosition)
        }
        return null
    }

    private fun GLMapViewController.getPath(start: Coordinates, destination: Coordinates): List<Node>? {
        // The paths data only gates the lookup, and the node search and route come from routing;
        // the returns inside let exit getPath itself.
        return currentMapData?.paths?.let {
            val fromNode = routing.getNearestNode(start)
            val toNode = routing.getNearestNode(destination)

            if (fromNode != null && toNode != null) {
                return routing.pathTo(fromNode, toNode)
            }
            return null
        }
    }

    private fun stopNavigation(glController: GLMapViewController) {
        glController.layers.navigationPathsLayer.clearPaths()
    }

    /**
     * The action's Unit result is non-null, so stop runs only when there is no last known
     * position.
     */
    private fun navigateFromLastKnownPosition(startAction : (start: Coordinates) -> Unit) {
        controller.lastKnownPosition ?.run {
            startAction(coordinates)
        } ?: stop()
    }
}
