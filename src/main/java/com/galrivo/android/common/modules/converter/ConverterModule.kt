/*
 * Exposes the converter that turns GeoJSON shapes into SDK coordinates.
 */
package com.galrivo.android.common.modules.converter

import com.galrivo.android.common.modules.converter.geometry.GeometryConverter

interface ConverterModule {
    val geometryConverter : GeometryConverter
}
