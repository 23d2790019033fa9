package com.galrivo.android.map.sdk.view.drawable.layers

import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableFigure
import com.galrivo.android.map.sdk.view.drawable.textures.BitmapTexture
import com.galrivo.android.map.sdk.view.drawable.textures.RemoteTexture

/**
 * A layer of custom figures on the map, added by [com.galrivo.android.map.sdk.view.MapView.MarkerController.addLayer].
 */
interface MarkersLayer {

    /**
     * Draws [drawableFigure]; a figure with the same id is replaced. Icons need their texture registered first.
     */
    fun add(drawableFigure: DrawableFigure)

    /**
     * Removes the figure [id].
     */
    fun remove(id: String)

    fun registerTexture(bitmapTexture: BitmapTexture)

    fun registerTexture(remoteTexture: RemoteTexture)

    /**
     * Removes the texture [id] with its icons.
     */
    fun removeTexture(id: String)

    /**
     * Applies the modifiers of [modificationsCollection] to every figure of the layer.
     */
    fun applyModifications(modificationsCollection: ModificationsCollection)

    fun setVisible(visible: Boolean)

    /**
     * The ids of the figures at [coordinates].
     */
    fun getFiguresAt(coordinates: Coordinates): List<String>
}
