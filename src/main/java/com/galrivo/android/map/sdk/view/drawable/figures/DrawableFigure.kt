package com.galrivo.android.map.sdk.view.drawable.figures

/**
 * A figure that a [com.galrivo.android.map.sdk.view.drawable.layers.MarkersLayer] draws on the map, found by its [id].
 */
abstract class DrawableFigure(val id: String)
