package com.galrivo.android.map.sdk.listeners

import com.galrivo.android.common.sdk.model.GalrivoObjectParameters

/**
 * Callbacks for object selection on the map. onSelectionCleared fires only once no object remains
 * selected, not on every deselection.
 */
interface OnObjectSelectedListener {
    /**
     * Called when object has been selected.
     * @param objectParameters selected object parameters.
     */
    fun onObjectSelected(objectParameters: GalrivoObjectParameters)

    /**
     * Called when object has been deselected and no object has been selected.
     */
    fun onSelectionCleared()

    /**
     * Indicates if object can be selected
     * @param objectParameters params of object which can or can not be selected
     * @return Boolean value, if true: object can be selected, false: it CANT be selected
     */
    fun canObjectBeSelected(objectParameters: GalrivoObjectParameters): Boolean
}
