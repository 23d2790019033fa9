/*
 * Combines the map module interfaces into one type, so a single reference exposes every map
 * feature.
 */
package com.galrivo.android.map

import com.galrivo.android.map.modules.EnvironmentModule
import com.galrivo.android.map.modules.GLCameraModule
import com.galrivo.android.map.modules.HelpersModule
import com.galrivo.android.map.modules.SpritesCollectionsModule
import com.galrivo.android.map.modules.ViewModule
import com.galrivo.android.map.modules.view.MapLayersModule
import com.galrivo.android.map.modules.view.MapViewModule
import com.galrivo.android.map.modules.view.elements.MapElementsModule

/**
 * It declares no members of its own, so its whole surface is what the eight module interfaces
 * declare.
 */
interface MapComponent : MapViewModule,
    ViewModule,
    MapElementsModule,
    MapLayersModule,
    EnvironmentModule,
    GLCameraModule,
    HelpersModule,
    SpritesCollectionsModule
