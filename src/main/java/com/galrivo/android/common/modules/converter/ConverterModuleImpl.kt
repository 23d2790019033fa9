/*
 * Backs geometryConverter with a GeometryConverterImpl whose creation is left to the
 * provideSingleton delegate, not done on each property read.
 */
package com.galrivo.android.common.modules.converter

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.converter.geometry.GeometryConverter
import com.galrivo.android.common.modules.converter.geometry.GeometryConverterImpl

class ConverterModuleImpl : ConverterModule {
    override val geometryConverter: GeometryConverter by provideSingleton { GeometryConverterImpl() }
}
