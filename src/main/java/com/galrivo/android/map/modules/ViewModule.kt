/*
 * Declares the module that exposes the coordinates translator.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator

interface ViewModule {

    val coordinatesTranslator: CoordinatesTranslator
}
