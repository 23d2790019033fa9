/*
 * Supplies the coordinates translator by building a CoordinatesTranslatorImpl through the provide
 * delegate.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.common.factory.provide
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslatorImpl

class ViewModuleImpl : ViewModule {

    /**
     * Uses provide rather than provideSingleton.
     */
    override val coordinatesTranslator: CoordinatesTranslator by provide {
        CoordinatesTranslatorImpl()
    }
}
