/*
 * Exposes the map view's features as one controller property per area; MapView extends this, so
 * each controller is reached through the view.
 */
package com.galrivo.android.map.sdk.view

interface MapViewControlProvider {

    val touch: MapView.TouchController

    val marker: MapView.MarkerController

    val camera: MapView.CameraController

    val display: MapView.DisplayController

    val selection: MapView.SelectionController

    /**
     * This is the marker controller, not the camera's Coordinates property of the same name.
     */
    val position: MapView.PositionController

    val calibration: MapView.CalibrationController

    val navigation: MapView.NavigationController
}
