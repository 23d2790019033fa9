package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * Destination given by map coordinates.
 */
internal class CoordinatesDestination(val coordinates: Coordinates) : Destination()
